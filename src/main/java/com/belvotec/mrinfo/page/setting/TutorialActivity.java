package com.belvotec.mrinfo.page.setting;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.adapter.TutorialAdapter;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.util.PagerIndicator;

/**
 * Shows a full-screen paged tutorial: once the views are bound, setupActionBar hides the action
 * bar and setupPager links a TutorialAdapter to the pager and the indicator, while the skip button
 * and the home action both close the activity.
 */
public class TutorialActivity extends AbsActivity {

    LinearLayout turtorialLayout;
    ViewPager tutorialPager;
    PagerIndicator pagerIndicator;
    Button skipTutorialButton;

    void skipTutorial(){
        finish();
    }

    void closeTutorial(){
        finish();
    }

    void setupActionBar(){
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.lbl_setting_tutorial));
        //Hide it to create fullscreen feel
        getSupportActionBar().hide();

        // Pager setup starts from here, so it runs only after the subclass has bound the views.
        setupPager();
    }

    private void setupPager(){
        TutorialAdapter adapter = new TutorialAdapter(this);
        tutorialPager.setAdapter(adapter);
        pagerIndicator.setViewPager(tutorialPager);
        // The container is made visible only after the pager and the indicator are connected.
        turtorialLayout.setVisibility(View.VISIBLE);
    }

}
