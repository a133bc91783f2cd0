/*
 * Wraps FullScreenImageActivity to set full-screen window flags, bind its views and start loading.
 * onCreate installs this object's notifier, sets the flags, runs the superclass onCreate, restores
 * the previous notifier and then sets the layout. Each setContentView call notifies the notifier,
 * which calls onViewChanged to bind the four views and run loadImages.
 */
package com.belvotec.mrinfo.page;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.TouchImageView;
import com.belvotec.mrinfo.util.SwipeControlViewPager;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class FullScreenImageActivity_
    extends FullScreenImageActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    private void initFullScreen(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The flag is set before super.onCreate and before any content exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initFullScreen(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(com.belvotec.mrinfo.R.layout.activity_full_screen_image);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        touchImageView = ((TouchImageView) hasViews.internalFindViewById(R.id.scaleImageView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.imageProgressBar));
        imagePager = ((SwipeControlViewPager) hasViews.internalFindViewById(R.id.fullScreenImageViewPager));
        disclaimerView = ((TextView) hasViews.internalFindViewById(R.id.tvDisclaimer));
        // loadImages uses all four views just bound, so it must come after the lookups.
        loadImages();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is attached lets the lookups in onViewChanged find the views;
        // calling setContentView again binds the views and loads the images again.
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

}
