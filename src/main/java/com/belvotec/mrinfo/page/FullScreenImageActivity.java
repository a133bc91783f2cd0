/*
 * Shows one or more images full screen, chosen by intent extras. loadImages runs after the views
 * are bound. With an "image_url_list" extra it fills the swipe pager through ImagePagerAdapter,
 * optionally jumps to an "index" and resets zoom on page change; otherwise it loads a single
 * "image_url" into the one zoomable view, or shows a no-photo image. A "display_disclaimer" extra
 * set to true shows a label that opens a dialog. The adapter reads imageUrls and resizeImages, and
 * its pages turn pager swiping off and on as the user zooms and pans.
 */
package com.belvotec.mrinfo.page;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.TouchImageView;
import com.belvotec.mrinfo.util.SwipeControlViewPager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;

public class FullScreenImageActivity extends AppCompatActivity {

    SwipeControlViewPager imagePager;
    TouchImageView touchImageView;
    ProgressBar progressBar;
    TextView disclaimerView;
    List<String> imageUrls;
    /**
     * Defaults to true, so images are sized for the screen width unless the intent passes "resize"
     * as false.
     */
    boolean resizeImages = true;

    /**
     * Needs imagePager, touchImageView, progressBar and disclaimerView bound first. Any exception
     * is printed and the remaining steps are skipped, leaving whatever visibility was already set.
     */
    void loadImages() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        progressBar.setVisibility(View.VISIBLE);
        try {
            if (getIntent().hasExtra("image_url_list")) {
                imageUrls = new ArrayList<>();
                imageUrls = getIntent().getStringArrayListExtra("image_url_list");
                // In list mode the standalone zoom view and the spinner are hidden, because each
                // page has its own.
                imagePager.setAdapter(new ImagePagerAdapter());
                touchImageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                if (getIntent().hasExtra("resize")) {
                    resizeImages = getIntent().getBooleanExtra("resize", true);
                }

                if (getIntent().hasExtra("index")) {
                    // The page-change listener is only added when an index is given.
                    imagePager.setCurrentItem(getIntent().getIntExtra("index", 0));

                    imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // The children are the pages the pager has kept alive, not just the
                            // visible one, so every retained page returns to normal scale when a
                            // new page is selected.
                            for (int index = 0; index < imagePager.getChildCount(); index++) {
                                View view = imagePager.getChildAt(index);
                                if (view != null) {
                                    ((TouchImageView) view.findViewById(R.id.scaleImageView)).resetImageScale();
                                }
                            }
                        }

                    });
                }
            } else {

                imagePager.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // An empty URL is treated like a missing one and shows the no-photo image.
                if (getIntent().hasExtra("image_url") && !getIntent().getStringExtra("image_url").isEmpty()) {

                    Picasso.with(this)
                            .load(getIntent().getStringExtra("image_url"))
                            .placeholder(R.drawable.loading_lg)
                            .error(R.drawable.no_photo_lg)
                            .noFade()
                            .into(touchImageView);

                    // into() returns before the download ends; once the spinner is hidden, the
                    // placeholder covers the wait.
                    progressBar.setVisibility(View.GONE);
                } else {
                    touchImageView.setImageResource(R.drawable.no_photo_lg);
                }

            }

            // The label is hidden both when the extra is absent and when it is false.
            if (getIntent().hasExtra("display_disclaimer")) {
                if (getIntent().getBooleanExtra("display_disclaimer", false)) {
                    disclaimerView.setVisibility(View.VISIBLE);

                    disclaimerView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            final Dialog dialog = new Dialog(FullScreenImageActivity.this, R.style.DisclaimerDialog);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.dialog_discalimer);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.show();

                            ((ImageView) dialog.findViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }

                            });
                        }

                    });
                } else {
                    disclaimerView.setVisibility(View.GONE);
                }
            } else {
                disclaimerView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * An inner class, so it can read imageUrls and resizeImages and control imagePager directly.
     */
    class ImagePagerAdapter extends PagerAdapter {

        LayoutInflater inflater;

        public ImagePagerAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the inflated view itself, whose root is cast to RelativeLayout
            // here.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.pager_image_item, container, false);

            TouchImageView imageView = (TouchImageView) view.findViewById(R.id.scaleImageView);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.imageProgressBar);

            if (getCount() == 0) {
                imageView.setImageResource(R.drawable.no_photo_lg);
            } else {
                imageView.setOnScaleListener(new TouchImageView.OnScaleListener() {

                    @Override
                    public void onResetScale() {

                    }

                    @Override
                    public void onScaleChanged(float arg0) {
                    }

                    @Override
                    public void onMaxScale() {
                    }

                    @Override
                    public void onOffsetInvalid() {
                        // Swiping is turned off while the zoomed image can still be panned, and
                        // back on once an edge is reached. A drag therefore moves the image before
                        // it moves the pager.
                        imagePager.setSwipeEnable(false);
                    }

                    @Override
                    public void onBoundaryReached() {
                        imagePager.setSwipeEnable(true);
                    }


                    @Override
                    public int getOffset() {
                        WindowManager wm = (WindowManager) getSystemService(FullScreenImageActivity.this.WINDOW_SERVICE);
                        // Supplies the full display width as the offset the zoom view works with.
                        return wm.getDefaultDisplay().getWidth();
                    }

                });

                try {
                    Log.v("robin", "imageList.get(position) " + imageUrls.get(position));
                    // For example, with resizeImages true the stored URL is passed with
                    // AppUtils.screenWidth to buildImageUrlNoHeight; with it false the URL is
                    // loaded as is.
                    String url_ = resizeImages ? AppUtils.buildImageUrlNoHeight(FullScreenImageActivity.this, AppUtils.screenWidth, imageUrls.get(position)) : imageUrls.get(position);
                    Picasso.with(FullScreenImageActivity.this)
                            .load(url_)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.loading_lg)
                            .error(R.drawable.no_photo_lg)
                            .into(imageView);
                    progressBar.setVisibility(View.GONE);
                    container.addView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The view serves as its own key, matching what instantiateItem returns.
            return view == object;
        }
    }
}
