/*
 * Fills the fields of FirstHandDetailNewsDetailsActivity from the launching intent and the
 * inflated layout, and sends the menu's home and share actions to its handlers. onCreate installs
 * this activity's own OnViewChangedNotifier, registers itself on it, reads the POST_ID and
 * BAR_TITLE extras, and puts the previous notifier back after super.onCreate. Each setContentView
 * overload then notifies, which reaches onViewChanged. That method looks up the eight views and
 * calls setupViews last, so setupViews sees both the extras and the views.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

/**
 * Binds the intent extras and the views of activity_first_hand_detail_news_details into the fields
 * of FirstHandDetailNewsDetailsActivity, then calls its setupViews.
 */
public final class FirstHandDetailNewsDetailsActivity_ extends FirstHandDetailNewsDetailsActivity implements HasViews, OnViewChangedListener {

    /**
     * Carries only this activity's listener; the static registration in registerListener lands
     * here because onCreate has made this notifier current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, so it can be put back once
        // super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // readExtras runs before super.onCreate, so newsId and title are already set when the
        // base onCreate runs.
        registerListener(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The notifier is restored first. The overridden setContentView then fires onViewChanged,
        // which binds the views and calls setupViews.
        setContentView(R.layout.activity_first_hand_detail_news_details);
    }

    private void registerListener(Bundle savedInstanceState) {
        // Must run while onViewChangedNotifier_ is current, or onViewChanged would never be
        // reached from setContentView.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification follows the superclass call because internalFindViewById can only find
        // children once the layout is attached.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps newsId and title in step with a replacing intent; views are not bound again here,
        // so setupViews does not rerun.
        readExtras();
    }

    private void readExtras() {
        Bundle extras_ = getIntent().getExtras();
        // An absent key leaves the field at its prior value, while a key mapped to null sets the
        // field to null.
        if (extras_!= null) {
            if (extras_.containsKey("POST_ID")) {
                this.newsId = extras_.getString("POST_ID");
            }
            if (extras_.containsKey("BAR_TITLE")) {
                this.title = extras_.getString("BAR_TITLE");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.pbFirstHandNewsDetails));
        headerImage = ((ImageView) hasViews.internalFindViewById(R.id.ivNewsImage));
        videoContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.vgNewsVideoContainer));
        imageContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.vgNewsImageContainer));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tvNewsTitle));
        dateView = ((TextView) hasViews.internalFindViewById(R.id.tvNewsDate));
        contentView = ((TextView) hasViews.internalFindViewById(R.id.tvNewsContent));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scNews));
        // Runs after all eight assignments, so setupViews can use any view field.
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Handled items return true to consume the event; any other item falls back to the
        // superclass result.
        if (id == android.R.id.home) {
            closeActivity();
        } else if (id == R.id.action_share) {
            onShareClick();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type surfaces as a ClassCastException at the
        // typed assignment in onViewChanged.
        return (T) findViewById(id);
    }
}
