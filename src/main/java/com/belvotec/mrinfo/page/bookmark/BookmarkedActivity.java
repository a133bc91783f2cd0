/*
 * Hosts a BookmarkedFragment in R.id.container and relays calls to it. Each relay looks up the
 * fragment currently in the container and acts only if it has the expected type. When opened with
 * a push type, it may run a version check and then fetch the splash ad config; a splash image then
 * covers the screen in full-screen mode until it is closed or tapped. Default SharedPreferences
 * hold the last splash id and the day of year of the last dismissal, and these two values decide
 * whether a splash appears again.
 */
package com.belvotec.mrinfo.page.bookmark;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.ad.AdConfigRequestHandler;
import com.belvotec.mrinfo.ad.model.AdResponse;
import com.belvotec.mrinfo.model.notification.UserPreferenceData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.AbsBookmarkActionActivity;
import com.belvotec.mrinfo.page.WebViewActivity_;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.DataChangeListener;
import unnamed.LocationStore;
import unnamed.PushNotificationClient;

public class BookmarkedActivity extends AbsBookmarkActionActivity {

    /**
     * Read from the push_type extra. A non-empty value selects the push branch in setupContent.
     */
    String pushType;

    FrameLayout container;

    FrameLayout splashLayout;

    ImageView splashImage;

    /**
     * Passed to checkVersion in setupContent so that the splash config is fetched only after the
     * version check finishes.
     */
    AbsActivity.VersionCheckCallback splashListener = new AbsActivity.VersionCheckCallback() {
        @Override
        public void onCheckDone() {
            loadAdConfig("splash");
        }
    };

    /**
     * Any non-null response is stored in the inherited adResponse field whatever the adType, but
     * only the splash type can show anything here. A failure is only printed.
     */
    private void loadAdConfig(final String adType) {
        AdConfigRequestHandler.getInstance().getAdConfig(adType, new Callback<AdResponse>() {
            @Override
            public void success(AdResponse adResponse, Response response) {
                if (adResponse != null) {
                    BookmarkedActivity.this.adResponse = adResponse;

                    if (adType.equals("splash") && BookmarkedActivity.this.adResponse.getSplash() != null) {


                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(BookmarkedActivity.this);

                        // The empty default means that on first run any splash id differs from the
                        // stored one.
                        String lastSplashId = preferences.getString("splash_ad_id", "");

                        // day_of_last_prompt defaults to 0, and DAY_OF_YEAR is never below 1, so
                        // the check passes whenever no splash has ever been dismissed.
                        try {
                            // The splash is shown once a day, or again when a new splash ad arrives
                            if (preferences.getInt("day_of_last_prompt", 0) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
                                    || !BookmarkedActivity.this.adResponse.getSplash().getId().equals(lastSplashId)) {
                                // The id is saved before the image URL is checked, so a splash
                                // with an empty image URL is still recorded as seen.
                                preferences.edit().putString("splash_ad_id", BookmarkedActivity.this.adResponse.getSplash().getId()).apply();

                                String url = BookmarkedActivity.this.adResponse.getSplash().getImage(BookmarkedActivity.this);
                                if (!TextUtils.isEmpty(url)) {

                                    // Made visible before the image arrives, because Picasso loads
                                    // it into splashImage asynchronously.
                                    splashLayout.setVisibility(View.VISIBLE);

                                    preferences.edit().putBoolean("is_tutorial_prompt", true).apply();
                                    setFullscreen(true);

                                    Picasso.with(BookmarkedActivity.this)
                                            .load(url)
                                            .into(splashImage);

                                    splashImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // When the splash has no URL, a tap does nothing and
                                            // the splash stays. Otherwise target "2" opens the URL
                                            // in another app through ACTION_VIEW, and any other
                                            // target opens WebViewActivity_ without full screen
                                            // and with an empty title.
                                            String url = BookmarkedActivity.this.adResponse.getSplash().getUrl(BookmarkedActivity.this);
                                            if (!TextUtils.isEmpty(url)) {
                                                if (BookmarkedActivity.this.adResponse.getSplash().getTarget().equals("2")) {
                                                    try {
                                                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                                                    } catch (Exception e) {
                                                    }
                                                } else {
                                                    startActivity(new Intent().setClass(BookmarkedActivity.this, WebViewActivity_.class)
                                                            .putExtra("URL", url)
                                                            .putExtra("ARG_FULL_SCREEN", false)
                                                            .putExtra("TITLE", ""));
                                                }
                                                // Closing through hideSplash records today's day of
                                                // year, which suppresses the splash for the rest of
                                                // the day unless a different splash id arrives.
                                                hideSplash();
                                            }
                                        }
                                    });
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
            }
        });
    }

    @Override
    protected void onBookmarkResult(Intent data) {
        // Passes the stockId extra to the fragment's search. Results without that extra, or with
        // another fragment in the container, are ignored.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);

        if (f instanceof BookmarkedFragment && data != null && data.hasExtra("stockId")) {
            ((BookmarkedFragment) f).search(data.getStringExtra("stockId"));
        }
    }

    /**
     * FLAG_FORCE_NOT_FULLSCREEN overrides FLAG_FULLSCREEN, so each branch sets one of the two
     * flags and clears the other. The action bar is hidden or shown to match.
     */
    void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getSupportActionBar().hide();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getSupportActionBar().show();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Re-lays out the splash so it fits the window after the flags change its size.
        splashLayout.requestLayout();
    }

    public void setFragmentEditMode(boolean readAllAvailable) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof BookmarkedFragment) {
            ((BookmarkedFragment) f).setReadAllAvailable(readAllAvailable);
        }
    }

    @Override
    protected void reloadBookmarks() {
        final Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        if (f instanceof DataChangeListener)
            ((DataChangeListener) f).onDataChanged();
    }


    @Override
    protected void refreshViews() {
        final Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);

        if (f instanceof BookmarkedFragment) {
            ((BookmarkedFragment) f).refreshAgentTab();
        }
    }

    /**
     * Called from the home button in BookmarkedActivity_ so that the caller receives RESULT_OK.
     */
    void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Must run after the views are bound, because the splash path uses splashLayout and
     * splashImage. Only the push branch can lead to a splash, and only when the inherited
     * preferences hold is_lang_opt_prompt_v6 as true.
     */
    void setupContent() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_my_favourite));
        }

        if (pushType != null && !pushType.isEmpty()) {

            getSupportFragmentManager().beginTransaction().replace(R.id.container, BookmarkedFragment.newInstance(pushType)).commit();

            if (preferences.getBoolean("is_lang_opt_prompt_v6", false)) {
                long curTime = System.currentTimeMillis();
                // Runs the version check at most once per 30 minutes, tracked through the
                // LocationStore lastVersionCheckTime. Within that window it goes straight to the
                // splash fetch. A lastVersionCheckTime of 0 always triggers the check.
                if (curTime - LocationStore.getInstance().getLastVersionCheckTime() >= TimeUnit.MINUTES.toMillis(30)) {
                    LocationStore.getInstance().setLastVersionCheckTime(curTime);
                    checkVersion(splashListener);
                } else {
                    loadAdConfig("splash");
                }
            }

        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, BookmarkedFragment.create())
                    .commit();
        }

        setupLiveChat();
    }


    /**
     * Copies the unread-stock and unread-criteria flags into the LocationStore singleton, where
     * other screens can read them. An error code is only logged, and an exception while copying is
     * caught and printed.
     */
    public void fetchUserPreferences() {
        PushNotificationClient.getInstance().fetchPreference(this, new PushNotificationClient.CloudCallback<UserPreferenceData>() {
            @Override
            public void onError(int errorCode) {
                Log.v("devlog", "onRequestFail " + errorCode);
            }

            @Override
            public void onSuccess(UserPreferenceData data) {
                try {
                    LocationStore.getInstance().setHasUnreadStock(data.getHas_unread_stock());
                    LocationStore.getInstance().setHasUnreadCriteria(data.getHas_unread_criteria());

                    Log.v("devlog", "hasUnreadStock@BookmarkedActivity " + LocationStore.getInstance().getHasUnreadStock());
                    Log.v("devlog", "hasUnreadCriteriak@BookmarkedActivity " + LocationStore.getInstance().getHasUnreadCriteria());
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    public void refreshBookmarks() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);

        if (f instanceof BookmarkedFragment) {
            ((BookmarkedFragment) f).updateStockBadge();
        }
    }

    /**
     * Despite its name, this updates the fragment's search badge, while refreshBookmarks updates
     * the stock badge.
     */
    public void resetBookmarks() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);

        if (f instanceof BookmarkedFragment) {
            ((BookmarkedFragment) f).updateSearchBadge();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK); // Do nothing different if normal back button is pressed
        super.onBackPressed();
    }

    /**
     * Removes splashLayout's click listener, hides the layout and leaves full-screen mode. The
     * stored day then makes loadAdConfig skip the same splash id until the day of year changes.
     */
    void hideSplash() {
        splashLayout.setOnClickListener(null);
        splashLayout.setVisibility(View.GONE);
        setFullscreen(false);

        // record time
        Calendar calendar = Calendar.getInstance();
        preferences.edit()
                .putInt("day_of_last_prompt", calendar.get(Calendar.DAY_OF_YEAR))
                .apply();
    }

    /**
     * Back is allowed whenever the container holds something other than a BookmarkedFragment,
     * including nothing at all. Otherwise the fragment's read-all flag decides.
     */
    public boolean isBackAllowed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);

        if (f instanceof BookmarkedFragment) {
            return ((BookmarkedFragment) f).isReadAllAvailable();
        } else
            return true;
    }
}
