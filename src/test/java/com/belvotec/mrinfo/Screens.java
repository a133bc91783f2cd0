package com.belvotec.mrinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.SplashActivity;
import com.belvotec.mrinfo.page.main.MainActivity_;
import com.octo.android.robospice.SpiceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.DeviceStore;
import stubserver.StubServer;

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

    /**
     * The start up to the home page as a returning user sees it: today's splash ad, once the ad
     * server's answer shows it, closed, and the page's lists filled from the server.
     */
    public static MainActivity_ home() {
        MainActivity_ home = launchHome();
        View splash = home.findViewById(R.id.splashLayout);
        assertTrue("today's splash ad shows", waitWithClock(() -> splash.getVisibility() == View.VISIBLE, 15000));
        home.findViewById(R.id.splashCloseImageView).performClick();
        idle();
        View page = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        int[] lists = {R.id.rvMarquee, R.id.rvMainPageStock, R.id.rvMainPageHotNewStock};
        int[] bars = {R.id.pbMarquee, R.id.pbMainPageStock, R.id.pbMainPageHotNewStock};
        assertTrue("the home page's lists come from the server", waitWithClock(() -> {
            for (int i = 0; i < lists.length; i++) {
                if (count(page.findViewById(lists[i])) <= 0 || page.findViewById(bars[i]).getVisibility() == View.VISIBLE) return false;
            }
            return true;
        }, 15000));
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

    /**
     * Like AppHost.waitFor, and the main looper's clock moves on meanwhile, as it does on a device
     * (Picasso's dispatcher delivers its batches after a delay on that clock; with the
     * Choreographer paused, frames pass only as the clock moves).
     */
    public static boolean waitWithClock(BooleanSupplier done, long timeoutMillis) {
        return AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return done.getAsBoolean();
        }, timeoutMillis);
    }

    /**
     * Waits, the clock passing, until the server replacement has been sent request ("METHOD
     * /path?query" or its start) and image shows the bitmap Picasso delivered for it.
     */
    public static boolean waitForImage(ImageView image, String request, long timeoutMillis) {
        StubServer server;
        try {
            server = StubServer.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return waitWithClock(() -> image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")
                && server.requests().stream().anyMatch(r -> r.startsWith(request)), timeoutMillis);
    }

    /**
     * This device's record on the push server, once the app has registered the device there (the
     * app stores its udid only after the push server has taken it, from a background task).
     */
    public static DeviceStore.Device device() {
        StubServer server;
        try {
            server = StubServer.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue("the device is registered on the push server",
                waitWithClock(() -> server.devices.get(prefs.getString("udid", "")) != null, 15000));
        return server.devices.get(prefs.getString("udid", ""));
    }

    /**
     * Lets the screen lay out (pages in pagers start their requests then) and waits, as a person
     * does, until it has no request queued or in flight and every answer is applied: its request
     * queue stays empty over several turns of the main looper, each of which runs what the answers
     * posted (an answer that starts the next request fills the queue again).
     */
    public static void settle(AbsActivity screen) {
        SpiceManager spice = screen.getSpiceManager();
        int[] quiet = {0};
        assertTrue("the screen's requests are answered", waitWithClock(() -> {
            quiet[0] = spice.getRequestToLaunchCount() == 0 && spice.getPendingRequestCount() == 0 ? quiet[0] + 1 : 0;
            return quiet[0] >= 5;
        }, 15000));
    }

    /** The rows of a list's adapter; -1 while it has none. */
    public static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * The view of row position: the one the list shows, scrolled into place (a list that is not laid
     * out yet, a page off screen, is laid out first); else a row bound as the list would bind it.
     */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 320), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 470), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        if (holder == null) {
            RecyclerView.Adapter adapter = list.getAdapter();
            holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
        }
        return holder.itemView;
    }

    /** Taps a row of a list. */
    public static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        idle();
    }

    public static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    /** The text of view viewId in each row that shows it. */
    public static List<String> column(RecyclerView list, int viewId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            TextView view = row(list, i).findViewById(viewId);
            if (view != null && view.getVisibility() == View.VISIBLE) out.add(view.getText().toString());
        }
        return out;
    }

    /** Every text that root and the views inside it show, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The first view of that type in root, root included. */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Swipes a pager to a tab and returns the view of that tab's page. */
    public static View tab(ViewPager pager, int position) {
        pager.setCurrentItem(position);
        idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        idle();
        return page.getView();
    }

    /** The choices of a TitleSpinnerLayout. */
    public static List<String> items(View spinnerLayout) {
        Spinner spinner = find(spinnerLayout, Spinner.class);
        List<String> out = new ArrayList<>();
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) out.add(String.valueOf(spinner.getAdapter().getItem(i)));
        return out;
    }

    /**
     * Chooses an entry of a TitleSpinnerLayout, once it is drawn and listens. The two-argument
     * setSelection reports the choice once, as a device does; Robolectric's one-argument form
     * reports it a second time at once.
     */
    public static void pick(View spinnerLayout, int position) {
        Spinner spinner = find(spinnerLayout, Spinner.class);
        assertTrue(AppHost.waitFor(() -> spinner.getOnItemSelectedListener() != null && spinner.getCount() > position
                && !spinner.isLayoutRequested(), 10000));
        spinner.setSelection(position, false);
        idle();
    }

    /** Chooses the entry with that label, once the spinner has it. */
    public static void pick(View spinnerLayout, String label) {
        assertTrue(label, AppHost.waitFor(() -> items(spinnerLayout).contains(label), 10000));
        pick(spinnerLayout, items(spinnerLayout).indexOf(label));
    }

    /** The page a result screen shows in its container. */
    public static Fragment resultOf(Activity screen) {
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The stock list of a result page, once the server's stocks are in it. */
    public static RecyclerView loaded(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.listRecyclerView);
        assertTrue("stocks come from the server", waitWithClock(() -> count(list) > 0, 15000));
        idle();
        return list;
    }

    /**
     * From the start: the sole-agent page, then the stock at position, once its detail has come from
     * the server. The detail re-lays its live chat button from a global layout listener that it never
     * removes; Robolectric runs frames at once, so frames are let through only as the clock moves.
     */
    public static Activity openSoleAgentDetail(int position) {
        MainActivity_ home = home();
        RecyclerView list = loaded(openDrawerItem(home, R.id.tvSoleAgentStock));
        ShadowChoreographer.setPaused(true);
        row(list, position).performClick();
        Activity detail = follow(home);
        TextView name = detail.findViewById(R.id.tvStockName);
        RecyclerView nearby = detail.findViewById(R.id.rvSameEstateStock);
        assertTrue("the detail comes from the server", waitWithClock(() -> name.getText().length() > 0 && count(nearby) > 0, 15000));
        return detail;
    }

    /** The page asked for the fine location; the person answers, and the answer comes back as Android sends it. */
    public static void answerLocationRequest(Activity host, boolean allow) {
        idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertNotNull("the page asks for the location", asked);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** A GPS fix at the given place. */
    public static void moveDevice(Activity host, double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
    }
}
