/*
 * Binds one news item into a list row. The constructor looks up the row's views once and makes a
 * tap on the container open the news detail screen; bind stores the current item and fills in the
 * thumbnail, title, excerpt, date and play icon. The tap handler reads the item field when the tap
 * happens, so it opens whichever item was bound last, and bind must run before any tap. The
 * excerpt's line cap is fitted to the text view's measured height by one-shot layout listeners,
 * registered after the text is set and again when the thumbnail load finishes or fails.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.firsthand.FirstHandNews;
import com.belvotec.mrinfo.page.firsthand.FirstHandDetailNewsDetailsActivity_;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import unnamed.AppUtils;

public class FirstHandNewsViewHolder extends RecyclerView.ViewHolder {

    /**
     * The constructor casts this context to AppCompatActivity, so it must be one that has a
     * support action bar.
     */
    Context mContext;

    /**
     * Holds the item from the latest bind call; it is null until then.
     */
    FirstHandNews firstHandNews;

    LinearLayout firstHandNewsContainer;

    ImageView firstHandNewsThumbnail;

    ImageView firstHandNewsPlayBtnSmall;

    TextView firstHandNewsTitle;

    TextView firstHandNewsContent;

    TextView firstHandNewsDate;



    public FirstHandNewsViewHolder(View itemView, final Context context) {
        super(itemView);
        mContext = context;

        firstHandNewsContainer = (LinearLayout) itemView.findViewById(R.id.firstHandNewsContainer);
        firstHandNewsThumbnail = (ImageView) itemView.findViewById(R.id.firstHandNewsThumbnail);
        firstHandNewsPlayBtnSmall = (ImageView) itemView.findViewById(R.id.firstHandNewsPlayBtnSmall);
        firstHandNewsTitle = (TextView) itemView.findViewById(R.id.firstHandNewsTitle);
        firstHandNewsContent = (TextView) itemView.findViewById(R.id.firstHandNewsContent);
        firstHandNewsDate = (TextView) itemView.findViewById(R.id.firstHandNewsDate);

        // The action bar title is read once, when the holder is created, and sent unchanged with
        // every tap as BAR_TITLE. A later title change does not reach holders that already exist.
        final String title = ((AppCompatActivity) context).getSupportActionBar().getTitle().toString();
        firstHandNewsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, FirstHandDetailNewsDetailsActivity_.class)
                        .putExtra("POST_ID", firstHandNews.getId())
                        .putExtra("BAR_TITLE", title));
            }
        });
    }

    public void bind(FirstHandNews firstHandNews) {
        this.firstHandNews = firstHandNews;

        try {
            if (this.firstHandNews.getThumbnail() != null && !this.firstHandNews.getThumbnail().isEmpty()) {
                // NO_CACHE makes Picasso skip its memory-cache lookup. Both callbacks register the
                // same line-cap listener, so the cap is worked out once more after the image
                // result is in.
                Picasso.with(mContext)
                        .load(this.firstHandNews.getThumbnail())
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.no_photo_lg)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(firstHandNewsThumbnail, new Callback() {
                            @Override
                            public void onSuccess() {
                                firstHandNewsContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        // Counts whole lines that fit the current height: a 200 px
                                        // view with 40 px lines gets 5, and integer division drops
                                        // any partial line.
                                        int maxLines = firstHandNewsContent.getHeight() / firstHandNewsContent.getLineHeight();
                                        firstHandNewsContent.setMaxLines(maxLines);
                                        // Removing itself keeps the listener one-shot; left
                                        // attached, it would rerun on every later layout pass.
                                        firstHandNewsContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                                firstHandNewsContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                    @Override
                                    public void onGlobalLayout() {
                                        int maxLines = firstHandNewsContent.getHeight() / firstHandNewsContent.getLineHeight();
                                        firstHandNewsContent.setMaxLines(maxLines);
                                        firstHandNewsContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                });
                            }
                        });
            } else {
                // Cancelling stops an earlier load started for this recycled row from arriving
                // later and replacing the fallback image.
                Picasso.with(mContext).cancelRequest(firstHandNewsThumbnail);
                firstHandNewsThumbnail.setImageResource(R.drawable.no_photo_lg);
            }

            firstHandNewsContent.setText(this.firstHandNews.getExcerpt());
            firstHandNewsTitle.setText(this.firstHandNews.getTitle());
            // Only "1" shows the play icon; "0" and any other value hide it, which also clears an
            // icon left by the previous item in a recycled row.
            if (this.firstHandNews.getPost_format().equals("0")) {
                firstHandNewsPlayBtnSmall.setVisibility(View.GONE);
            } else if (this.firstHandNews.getPost_format().equals("1")) {
                firstHandNewsPlayBtnSmall.setVisibility(View.VISIBLE);
            } else
                firstHandNewsPlayBtnSmall.setVisibility(View.GONE);

            firstHandNewsDate.setText(AppUtils.formatDateOnly(this.firstHandNews.getDate()));

            // Registered after the text is set, so the cap is computed on the next layout pass
            // with this item's content.
            firstHandNewsContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int maxLines = firstHandNewsContent.getHeight() / firstHandNewsContent.getLineHeight();
                    firstHandNewsContent.setMaxLines(maxLines);
                    firstHandNewsContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        } catch (Exception e) {
            // Any failure while binding is only logged; views the steps before it already set keep
            // their new values.
            e.printStackTrace();
        }
    }
}
