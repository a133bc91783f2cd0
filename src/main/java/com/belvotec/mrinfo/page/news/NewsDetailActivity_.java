/*
 * Sets the detail layout and binds the activity's views. onCreate sets activity_news_detail once
 * super.onCreate has returned. Each setContentView overload then fires the notifier, so
 * onViewChanged looks up the nine views and calls loadFromIntent, which starts the fetch right
 * after the layout is in place. The action-bar home item is routed to goBack.
 */
package com.belvotec.mrinfo.page.news;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class NewsDetailActivity_ extends NewsDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static swap makes init_ register this activity on its own notifier. The previous
        // notifier is restored before setContentView, which notifies onViewChangedNotifier_
        // directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        switch (item.getItemId()) {
            // The up arrow enabled in loadFromIntent arrives here and behaves like the back
            // button.
            case android.R.id.home:
                goBack();
                result_ = true;
                break;
            default:
                // Any other item keeps the default handling from the superclass.
                result_ = super.onOptionsItemSelected(item);
                break;
        }
        return result_;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        authorLabel = ((TextView) hasViews.internalFindViewById(R.id.authorLabelTextView));
        updateTimeLabel = ((TextView) hasViews.internalFindViewById(R.id.updateTimeLabelTextView));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.newsTitleTextView));
        authorView = ((TextView) hasViews.internalFindViewById(R.id.newsAuthorTextView));
        dateView = ((TextView) hasViews.internalFindViewById(R.id.newsDateTextView));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.newsDetailProgressBar));
        authorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.authorLayout));
        paragraphLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.paragraphLayout));
        imagesLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.imagesLayout));
        // Runs after every setContentView call, so setting the content again rebinds the views and
        // starts another request.
        loadFromIntent();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after super.setContentView has returned, so the lookups in onViewChanged find
        // the new layout's views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
