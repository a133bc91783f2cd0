package com.belvotec.mrinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belvotec.mrinfo.api.robospice.MrinfoService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import stubserver.StubServer;

/**
 * The host's part for tests and the start: runs the server replacement (stubs/server), points the
 * app's one setting (system properties mrinfo.api.url, mrinfo.push.url) at it, and binds
 * MrinfoService for RoboSpice as Android would. The server comes up before each application is
 * created (ServerFirst), because the app reaches the push server from Application.onCreate. Images
 * that URL templates in resources name under the API's named host reach the setting's URL through
 * Picasso's request transformer (pointPicasso).
 */
public final class AppHost {

    /** The API's named host, the default of mrinfo.api.url. */
    static final String NAMED_HOST = "https://api.example";

    /** Picasso's singleton in this class loader, as Picasso.with would make it once, with the request transformer. */
    private static Picasso picasso;

    private AppHost() {
    }

    /** Registered in META-INF/services: Robolectric runs it before it creates the application. */
    public static final class ServerFirst implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            try {
                startServer();
            } catch (IOException e) {
                throw new IllegalStateException("the server replacement did not start", e);
            }
            newProcess();
        }
    }

    /**
     * Each test is a new start of the app: the app's static state is set back to what a new
     * process has, as the tests share one class loader.
     */
    static void newProcess() {
        try {
            java.lang.reflect.Constructor<unnamed.LocationStore> store = unnamed.LocationStore.class.getDeclaredConstructor();
            store.setAccessible(true);
            setStatic(unnamed.LocationStore.class, "instance", store.newInstance());
            setStatic(unnamed.PushNotificationClient.class, "instance", null);
            setStatic(unnamed.GpsTracker.class, "instance", null);
            setStatic(com.belvotec.mrinfo.ad.AdConfigRequestHandler.class, "mAdConfigRequestHandler", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Nor does it run the old one's background work: a task of the old start still waiting in
        // doInBackground (the push sync waits for answers that the old main looper no longer
        // delivers) would hold up the new start's AsyncTasks, so it is interrupted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("AsyncTask #") && thread.getState() == Thread.State.WAITING
                    && java.util.Arrays.stream(thread.getStackTrace()).anyMatch(frame -> "doInBackground".equals(frame.getMethodName()))) {
                thread.interrupt();
            }
        }
        MrinfoApplication.udid = "";
        MrinfoApplication.referenceCount = 0;
        MrinfoApplication.codeList.clear();
        unnamed.AppUtils.liveChatMinimized = false;
        com.belvotec.mrinfo.page.branch.BranchMapActivity.mapFetchPaused = false;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the server replacement (once per class loader) and points the app at it. */
    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start();
        System.setProperty("mrinfo.api.url", server.apiUrl());
        System.setProperty("mrinfo.push.url", server.pushUrl());
        return server;
    }

    /** Creates MrinfoService and hands its binder to whoever binds it (SpiceManager). */
    public static MrinfoService bindSpiceService() {
        Application app = RuntimeEnvironment.getApplication();
        MrinfoService service = Robolectric.setupService(MrinfoService.class);
        Intent intent = new Intent(app, MrinfoService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MrinfoService.class), service.onBind(intent));
        return service;
    }

    /** The above, in the order they must happen (the service reads the setting when created), before the app's first screen. */
    public static StubServer start() throws IOException {
        StubServer server = startServer();
        bindSpiceService();
        pointPicasso();
        return server;
    }

    /**
     * Makes Picasso's singleton, before the app first calls Picasso.with, one that swaps the named
     * host for the setting's URL. The tests share Picasso's static singleton; one made elsewhere
     * before this (by Picasso.with) is replaced.
     */
    static void pointPicasso() {
        if (picasso == null) {
            picasso = new Picasso.Builder(RuntimeEnvironment.getApplication()).requestTransformer(AppHost::toSetting).build();
        }
        try {
            setStatic(Picasso.class, "singleton", picasso);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The request, its URL under the named host moved to the setting's URL; as it is without a setting. */
    static Request toSetting(Request request) {
        String url = System.getProperty("mrinfo.api.url"), uri = String.valueOf(request.uri);
        if (url == null || !uri.startsWith(NAMED_HOST + "/")) return request;
        return request.buildUpon().setUri(Uri.parse(url + uri.substring(NAMED_HOST.length()))).build();
    }

    /** Runs the main looper until done holds or timeoutMillis passed; background work runs meanwhile. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
