package com.belvotec.mrinfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belvotec.mrinfo.page.SplashActivity;
import com.belvotec.mrinfo.page.main.MainActivity_;
import com.belvotec.mrinfo.page.main.MainFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the server replacement comes up, the host binds MrinfoService, SplashActivity is
 * launched as the launcher would, and the app is followed to the home page. Each screen reached is
 * written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void splashLeadsToTheHomePageWithLiveData() throws IOException {
        AppHost.start();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        screenshot(splash, "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());

        Activity main = follow(splash);
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the first start asks for a language", languages);
        screenshot(main, "2-language");
        languages.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity_ home = (MainActivity_) follow(main);
        View splashAd = home.findViewById(R.id.splashLayout);
        assertTrue(AppHost.waitFor(() -> splashAd.getVisibility() == View.VISIBLE, 10000));
        screenshot(home, "3-splash-ad");
        home.findViewById(R.id.splashCloseImageView).performClick();

        MainFragment page = (MainFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView marquee = page.getView().findViewById(R.id.rvMarquee);
        RecyclerView stocks = page.getView().findViewById(R.id.rvMainPageStock);
        RecyclerView newDevelopments = page.getView().findViewById(R.id.rvMainPageHotNewStock);
        assertTrue("marquee, stock grid and new developments come from the server",
                AppHost.waitFor(() -> hasItems(marquee) && hasItems(stocks) && hasItems(newDevelopments), 15000));
        screenshot(home, "4-home");
    }

    private static boolean hasItems(RecyclerView list) {
        return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
    }

    private static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " starts the next screen", next);
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void screenshot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
