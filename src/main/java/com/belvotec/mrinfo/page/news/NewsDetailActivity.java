/*
 * Shows one news article. loadFromIntent reads news_id and starts a NewsDetailRequest. On success,
 * DetailCallback fills in the title, author, date and action-bar title, then renders the photo
 * list and the paragraphs. Each photo or paragraph gets its own inflated row in one of two
 * LinearLayouts. bindPhoto fills both kinds of row. The news field is set on success and read by
 * the render methods and by bindPhoto, so it must be assigned before either render method runs.
 * The view fields are bound by NewsDetailActivity_ before loadFromIntent is called.
 */
package com.belvotec.mrinfo.page.news;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.news.News;
import com.belvotec.mrinfo.model.news.NewsDetailDataObject;
import com.belvotec.mrinfo.model.news.NewsParagraph;
import com.belvotec.mrinfo.model.news.NewsPhoto;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.FullScreenImageActivity_;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.picasso.Picasso;

import unnamed.AppUtils;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.NewsDetailRequest;

public class NewsDetailActivity extends AbsActivity {
	
    TextView authorLabel;
    TextView updateTimeLabel;
    TextView titleView;
    TextView authorView;
    TextView dateView;
    
    ProgressBar progressBar;
    
    LinearLayout authorLayout;
    LinearLayout paragraphLayout;
    LinearLayout imagesLayout;
    
    News news;
    
    /**
     * Works on any inflated view that contains these ids, which is why paragraph rows reuse it. A
     * null URL or caption throws, and the caller's per-item catch then drops that row.
     */
    private View bindPhoto(View view, final NewsPhoto photo) {
    	
    	TextView imageCaptionHeaderTextView = (TextView) view.findViewById(R.id.imageCaptionHeaderTextView);
    	ImageView newsImageView = (ImageView) view.findViewById(R.id.newsImageView);
    	TextView imageOverlayCaptionFooterTextView = (TextView) view.findViewById(R.id.imageOverlayCaptionFooterTextView);
    	TextView imageCaptionFooterTextView = (TextView) view.findViewById(R.id.imageCaptionFooterTextView);
    	
    	// With an empty URL, the image view is hidden and no tap-to-fullscreen listener is set.
    	if (!photo.getUrl().isEmpty()) {
			Picasso.with(this).load(photo.getUrl())
    	    .placeholder(R.drawable.loading_lg)
    	    .error(R.drawable.no_photo_lg)
    	    .into(newsImageView);
			
			newsImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(NewsDetailActivity.this, FullScreenImageActivity_.class);
					intent.putExtra("image_url", photo.getUrl());
					startActivity(intent);
				}
			});
			
		} else {
			newsImageView.setVisibility(View.GONE);
		}
		
		if (!photo.getCaption().isEmpty()) {
			 
			 // category C1 shows the caption over the image
			 if (news.category.getId().equals("C1")) {
				 imageOverlayCaptionFooterTextView.setVisibility(View.VISIBLE);
				 imageOverlayCaptionFooterTextView.setText(photo.getCaption());
			 } else {
				 
				 // Outside category C1, the footer and header are each shown only when present and
				 // non-empty, independently of each other.
				 if (photo.getCaption_footer() != null && !photo.getCaption_footer().isEmpty()) {
					 imageCaptionFooterTextView.setVisibility(View.VISIBLE);
					 imageCaptionFooterTextView.setText(photo.getCaption_footer());
				 }
				 
				 if (photo.getCaption_header() != null && !photo.getCaption_header().isEmpty()) {
					 imageCaptionHeaderTextView.setVisibility(View.VISIBLE);
					 imageCaptionHeaderTextView.setText(photo.getCaption_header());
				 }
			 }
		}
		return view;
    }
    
    /**
     * Receives the spice request result. A failure only hides the progress bar, leaving the page
     * empty.
     */
    final class DetailCallback implements RequestListener {

		private DetailCallback() {}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onRequestSuccess(Object result) {
			
			bindNews((NewsDetailDataObject)result);
		}

		public void bindNews(NewsDetailDataObject result) {
			
			Log.v("Alex", "onRequestSuccess " + result.news);
			// Hidden before the try block, so the spinner clears even if binding throws.
			progressBar.setVisibility(View.GONE);
			try {
				news = result.news;
				titleView.setText(news.title);
				
				if (news.author != null && news.author.name != null && !news.author.name.isEmpty()) {
					authorLayout.setVisibility(View.VISIBLE);
					authorView.setText(news.author.name);
				} else {
					authorLayout.setVisibility(View.GONE);
				}
				
				if (news.post_datetime != null && news.post_datetime.date != null && !news.post_datetime.date.isEmpty()) {
					updateTimeLabel.setVisibility(View.VISIBLE);
					dateView.setText(news.post_datetime.date);
				} else {
					updateTimeLabel.setVisibility(View.GONE);
				}
				
				// A null category throws here, and the catch then skips rendering both images and
				// paragraphs.
				getSupportActionBar().setTitle(news.category.getContent());
				
				renderImages();
				renderParagraphs();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    	
    }	
    
    private void loadNewsDetail(String newsId) {
    	
    	progressBar.setVisibility(View.VISIBLE);
    	getSpiceManager().execute(new NewsDetailRequest(newsId), new DetailCallback());
    }
    
    private void renderImages() {
    	
    	// Clearing first keeps a second successful load from appending duplicate rows.
    	imagesLayout.removeAllViews();
    	
    	try {
    		
    		// The outer catch covers a null photo list. The inner catch skips only the photo that
    		// failed.
    		for (int i =0; i < news.photos.getPhoto().size(); i++) {
        		
        		try {
        			NewsPhoto photo = news.photos.getPhoto().get(i);
            		
            		View view =	getLayoutInflater().inflate(R.layout.layout_news_image_caption, null, false);
            		
            		bindPhoto(view, photo);

            		imagesLayout.addView(view);
        		} catch (Exception e) { }
        	}
    	} catch (Exception e) { }
    	
    }
    
    private void renderParagraphs() {
    	
    	paragraphLayout.removeAllViews();
    	
    	try {
    		for (int i =0; i < news.content.paragraphs.paragraph.size(); i++) {
        		
            	try {
            		NewsParagraph paragraph = news.content.paragraphs.paragraph.get(i);
                	
                	// Inflated without a parent. addView below attaches the row to
                	// paragraphLayout.
                	View view =	getLayoutInflater().inflate(R.layout.layout_news_paragraph, null, false);
                	TextView newsDetailTextView = (TextView) view.findViewById(R.id.newsDetailTextView);
                	newsDetailTextView.setText(paragraph.getText());
                	
                	// A paragraph without an image keeps its text and hides the image view.
                	if (paragraph.getImage() != null) {
                		bindPhoto(view, paragraph.getImage());
                	} else {
                		view.findViewById(R.id.newsImageView).setVisibility(View.GONE);
                	}
                	paragraphLayout.addView(view);
               	} catch (Exception e) { }

            }
    	} catch (Exception e) { e.printStackTrace(); }
    	
    }
    
    void goBack() {
    	onBackPressed();
    }
    
    void loadFromIntent() {
    	
    	// The action bar can be absent, so the up arrow is enabled only when it exists.
    	if (getSupportActionBar()!= null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
    	
    	Intent intent = getIntent();
		
		// Without a news_id extra, the activity closes without making any request.
		if (intent.hasExtra("news_id")) {
			String newsId = intent.getStringExtra("news_id");
			Log.v("jamie","news_id " + newsId);
			loadNewsDetail(newsId);
		} else {
			finish();
		}
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Sends the screen name for tracking on every resume.
		AppUtils.trackScreen(this, "Property News Detail");
	}
	
   }
