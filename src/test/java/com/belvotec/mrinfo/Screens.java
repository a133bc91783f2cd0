package com.belvotec.mrinfo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belvotec.mrinfo.page.SplashActivity;
import com.belvotec.mrinfo.page.main.MainActivity_;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Walks the app as a person would: from the launcher, through its own screens. */
public final class Screens {

    private Screens() {
    }

    /** Launches SplashActivity as the launcher does and follows it, after the splash delay, to the next screen. */
    public static Activity launch() {
        try {
            AppHost.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        screenshot(splash, "0-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(splash.isFinishing());
        return follow(splash);
    }

    /**
     * The start of a person who has used the app before: English chosen, tutorial seen. The splash
     * ad that the server names still comes over the home page, as for a new ad.
     */
    public static MainActivity_ launchHome() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_launch", false).putString("app_language", "en")
                .putBoolean("is_lang_opt_prompt_v6", true).putBoolean("is_tutorial_prompt", true)
                .putInt("day_of_last_prompt", Calendar.getInstance().get(Calendar.DAY_OF_YEAR))
                .putString("splash_ad_id", "").commit();
        MainActivity_ home = (MainActivity_) launch();
        idle();
        return home;
    }

    /** Taps a drawer item, by the id of its view, and returns the page it put in the container. */
    public static Fragment openDrawerItem(MainActivity_ home, int viewId) {
        View item = home.findViewById(viewId);
        assertNotNull("drawer item", item);
        item.performClick();
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The activity that from started last, created and resumed. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " starts the next screen", next);
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes what the view shows to target/screens/NAME.png. */
    public static void screenshot(View root, String name) {
        idle();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void screenshot(Activity activity, String name) {
        screenshot(activity.getWindow().getDecorView().getRootView(), name);
    }
}
