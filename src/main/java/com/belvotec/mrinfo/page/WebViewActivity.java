/*
 * Hosts a WebViewFragment that shows a URL in a single container, with an optional title,
 * full-screen mode, 360 viewing and live chat. The fields are filled from intent extras by the
 * generated subclass WebViewActivity_, which also calls showWebFragment once the content view is
 * set. Back presses go to the fragment first.
 */
package com.belvotec.mrinfo.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.belvotec.mrinfo.R;

public class WebViewActivity extends AbsActivity {

    FrameLayout container;

    String url;

    String title;

    boolean fullScreen;

    boolean view360;

    boolean showLiveChat = false;

    void closeActivity() {
        finish();
    }

    void showWebFragment() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (title != null)
            getSupportActionBar().setTitle(title);

        // The fragment always receives a non-null URL; a missing one becomes an empty string.
        if (url == null) {
            url = "";
        }

        if (fullScreen) {
            getSupportActionBar().hide();
        }

        // replace swaps out any fragment already in the container, so each call leaves exactly one
        // WebViewFragment there.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, WebViewFragment.newInstance(url, fullScreen, view360))
                .commit();

        if (showLiveChat) {
            setupLiveChat();
        } else {
            hideLiveChat();
        }
    }

    @Override
    public void onBackPressed() {

        // The activity's own back handling runs only when the container holds no WebViewFragment
        // or handleBack returns false.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof WebViewFragment
                && ((WebViewFragment) fragment).handleBack()) {
            // fragment handled it
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // view360 is already set here because WebViewActivity_ reads the extras before calling
        // this onCreate; the window flags must be set before the content view.
        if (view360) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onCreate(savedInstanceState);
    }
}
