/*
 * The one test launches the app with Screens.launch and answers the language dialog. It follows
 * the first MainActivity_ to the screen it starts next, then waits for the splash ad and closes
 * it. Last, it waits for the home page's three lists, taking a screenshot after each step. Every
 * wait idles the main looper, which is what delivers the server's answers to the screens.
 */
package com.belvotec.mrinfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvotec.mrinfo.page.main.MainActivity_;
import com.belvotec.mrinfo.page.main.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as a new user meets it: SplashActivity, the language prompt, today's splash ad and the
 * home page with the server's data. Each screen reached is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashLeadsToTheHomePageWithLiveData() {
        MainActivity_ first = (MainActivity_) Screens.launch();
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the first start asks for a language", languages);
        Screens.screenshot(languages.getWindow().getDecorView(), "1-language");
        // Clicks the dialog's entry at position 2 with id 2, passing no row view.
        languages.getListView().performItemClick(null, 2, 2);
        // Runs what the choice posted, so the next screen has been started before follow looks for
        // it.
        Screens.idle();

        MainActivity_ home = (MainActivity_) Screens.follow(first);
        View splashAd = home.findViewById(R.id.splashLayout);
        assertTrue(AppHost.waitFor(() -> splashAd.getVisibility() == View.VISIBLE, 10000));
        Screens.screenshot(home, "2-splash-ad");
        home.findViewById(R.id.splashCloseImageView).performClick();

        MainFragment page = (MainFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView marquee = page.getView().findViewById(R.id.rvMarquee);
        RecyclerView stocks = page.getView().findViewById(R.id.rvMainPageStock);
        RecyclerView newDevelopments = page.getView().findViewById(R.id.rvMainPageHotNewStock);
        // Screens.count is -1 while a list has no adapter, so each of the three lists needs an
        // adapter with at least one row within 15 seconds.
        assertTrue("marquee, stock grid and new developments come from the server",
                AppHost.waitFor(() -> Screens.count(marquee) > 0 && Screens.count(stocks) > 0 && Screens.count(newDevelopments) > 0, 15000));
        Screens.screenshot(home, "3-home");
    }
}
