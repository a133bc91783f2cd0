/*
 * Binds TutorialActivity's views and handlers through the AndroidAnnotations notifier. onCreate
 * sets the window to full screen, registers this object and then sets activity_tutorial. The
 * setContentView overrides fire onViewChanged, which binds the fields, wires the skip button and
 * calls setupActionBar. The home action finishes the activity through closeTutorial.
 */
package com.belvotec.mrinfo.page.setting;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.util.PagerIndicator;

public final class TutorialActivity_ extends TutorialActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{
    private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();


    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Searches the activity's content view, so it yields null before setContentView.
        return (T) this.findViewById(id);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
		// This object's notifier is current while initialize registers the activity, and the
		// previous one is restored before the layout is set.
		final org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
			initialize(savedInstanceState);
			super.onCreate(savedInstanceState);
			org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout here triggers the notification that binds the views and starts the
		// pager setup.
		setContentView(R.layout.activity_tutorial);
    }

    private void initialize(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The full-screen flags are set before the content view is attached.
        this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        turtorialLayout = (LinearLayout) hasViews.internalFindViewById(R.id.turtorialLayout);
        tutorialPager = (ViewPager) hasViews.internalFindViewById(R.id.tutorialPager);
        pagerIndicator = (PagerIndicator) hasViews.internalFindViewById(R.id.pagerIndicator);
        skipTutorialButton = (Button) hasViews.internalFindViewById(R.id.skipTutorialButton);
        if (skipTutorialButton != null) {
            skipTutorialButton.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        skipTutorial();
                    }
                });
        }
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Home is handled here and reports true; every other item goes to the superclass, and its
        // result is returned.
        boolean options_item_handled_ = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                closeTutorial();
                break;
            default:
                options_item_handled_ = super.onOptionsItemSelected(item);
                break;
        }
        return options_item_handled_;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the view is attached, so onViewChanged always
        // sees the new hierarchy.
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        notifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged(this);
    }

}
