/*
 * Runs the app's main screen: one container whose fragment is swapped by navigation-drawer
 * selections, with splash-ad and tutorial overlays on top of it. Each selection pushes its drawer
 * id onto the shared MrinfoApplication.codeList, and onBackPressed pops that list to replay
 * earlier selections, so the list works as a back stack that choosing the main page resets.
 * initMainScreen builds the toolbar, drawer and first page, restoring the last id in the list when
 * there is one. onResume either runs a version check (gated to once per 30 minutes) whose callback
 * loads the "all" ad config, or loads only the "splash" config. Most other methods pass an event
 * to whatever fragment is in the container after an instanceof check.
 */
package com.belvotec.mrinfo.page.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belvotec.mrinfo.MrinfoApplication;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.ad.AdConfigRequestHandler;
import com.belvotec.mrinfo.ad.model.AdResponse;
import com.belvotec.mrinfo.custom.adapter.TutorialAdapter;
import com.belvotec.mrinfo.model.notification.UserPreferenceData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.AbsBookmarkActionActivity;
import com.belvotec.mrinfo.page.WebViewActivity_;
import com.belvotec.mrinfo.page.WebViewFragment;
import com.belvotec.mrinfo.page.agent.TopAgentFragment;
import com.belvotec.mrinfo.page.bookmark.BookmarkedFragment;
import com.belvotec.mrinfo.page.branch.BranchMainFragment;
import com.belvotec.mrinfo.page.estate.EstateListingFragment;
import com.belvotec.mrinfo.page.estate.HotEstateFragment;
import com.belvotec.mrinfo.page.estate.NearestBuildingFragment;
import com.belvotec.mrinfo.page.firsthand.FirstHandListFragment;
import com.belvotec.mrinfo.page.news.LatestNewsFragment;
import com.belvotec.mrinfo.page.pricetrend.PropertyPriceTrendFragment;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.belvotec.mrinfo.page.stock.StockSearchFragment;
import com.belvotec.mrinfo.page.stock.StockSearchResultFragment;
import com.belvotec.mrinfo.page.tool.ToolFragment;
import com.belvotec.mrinfo.page.transaction.TransactionListFragment;
import com.belvotec.mrinfo.util.PagerIndicator;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.DataChangeListener;
import unnamed.AppUtils;
import unnamed.DistrictRequest;
import unnamed.Top30Request;
import unnamed.PushNotificationClient;
import unnamed.LocationStore;

/**
 * Drawer callbacks arrive through onNavigationDrawerItemSelected, and the base classes supply
 * preferences, adResponse, checkVersion, setupLiveChat and the spice manager used below.
 */
public class MainActivity extends AbsBookmarkActionActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks {

    Toolbar toolbar;
    LinearLayout tutorialLayout;
    ViewPager tutorialPager;
    PagerIndicator pagerIndicator;

    FrameLayout splashLayout;
    ImageView splashImage;

    ImageView splashCloseButton;

    /**
     * Popup settings read by initMainScreen: popupKind "msg" shows a dialog with popupMessage,
     * popupRedirect is appended to the redirect URL, popupTarget "1" opens it in the external
     * browser, and popupType 1 starts on the Settings page instead of the usual one.
     */
    int popupType;
    String popupKind;
    String popupMessage;
    String popupRedirect;
    String popupTarget;

    /**
     * Assigned in initMainScreen and used by every selection and back press, so drawer selections
     * must not run before that method has set it.
     */
    private NavigationDrawerFragment navigationDrawer;

    private FragmentManager fragmentManager;
    /**
     * Set by the first back press at the root and cleared by a delayed runnable 2000 ms later; a
     * second press inside that window exits.
     */
    private boolean backPressedOnce = false;

    /**
     * Passed to checkVersion from onResume; once the check finishes it loads the "all" ad config,
     * which covers both the splash and the main banner.
     */
    AbsActivity.VersionCheckCallback refreshAdsListener = new AbsActivity.VersionCheckCallback() {

        @Override
        public void onCheckDone() {
            loadAdConfig("all");
        }
    };

    /**
     * Shows the tutorial only while the "is_tutorial_prompt" key is absent; dismissTutorial and a
     * shown splash ad both write that key, so after either of them this does nothing.
     */
    private void showTutorial() {
        if (!preferences.contains("is_tutorial_prompt")) {
            tutorialPager.setAdapter(new TutorialAdapter(this));
            pagerIndicator.setViewPager(tutorialPager);

            tutorialLayout.setVisibility(View.VISIBLE);

        }
    }

    private void requestLanguageConfig() {

        // Falls back to the first language code when no language has been chosen yet.
        String language = AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]);


        DistrictRequest districtRequest = new DistrictRequest(language);

        // No listener is passed, so nothing in this class reacts to the result.
        getSpiceManager().execute(districtRequest, null);
    }


    private void requestTop30Stocks() {


        String language = AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]);


        // The same request is sent three times, differing only in the third argument ("10", "20",
        // "30"); each is executed without a listener.
        Top30Request top30Request = new Top30Request(language, "top30", "10", 1);
        getSpiceManager().execute(top30Request, null);

        top30Request = new Top30Request(language, "top30", "20", 1);
        getSpiceManager().execute(top30Request, null);

        top30Request = new Top30Request(language, "top30", "30", 1);
        getSpiceManager().execute(top30Request, null);

    }

    private void dismissTutorial() {
        // Writing the key makes showTutorial skip the tutorial from now on.
        preferences.edit().putBoolean("is_tutorial_prompt", true).apply();
        tutorialLayout.setVisibility(View.GONE);
    }


    /**
     * Called when an item in the navigation drawer is selected.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

        // position is a drawer view id, not an index. Each case either returns early, because the
        // page is already shown or because a separate activity was launched, in which case history
        // is left untouched; or it sets the toolbar title and targetFragment and breaks to the
        // shared tail. The tail replaces the container, resets the history when the main page is
        // chosen, pushes the id and highlights it. An id with no case reaches the tail with a null
        // target, so only the push and highlight happen.
        Fragment targetFragment = null;
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

        switch (position) {
            case R.id.llPriceTrend:
                if (!(currentFragment instanceof PropertyPriceTrendFragment)) {
                    toolbar.setTitle(getString(R.string.nav_item_property_price_trend));
                    targetFragment = PropertyPriceTrendFragment.newInstance();

                } else {
                    return;
                }
                break;
            case R.id.llCorpInfo:
                // Drawer: Corporate Info
                String language = preferences.getString("app_language", "");

                String url = "https://www.corp-site.example/chi/";
                if (language.equals(SettingFragment.LANGUAGE_CODES[0])) {
                    url = "https://www.corp-site.example/chi/";
                } else if (language.equals(SettingFragment.LANGUAGE_CODES[1])) {
                    url = "https://www.corp-site.example/gb/";
                } else if (language.equals(SettingFragment.LANGUAGE_CODES[2])) {
                    url = "https://www.corp-site.example/eng/";
                }

                // A failed launch is swallowed, and the return below still skips the history push.
                try {
                    startActivity(new Intent().setClass(MainActivity.this,
                            WebViewActivity_.class).putExtra("URL", url)
                            .putExtra("ARG_FULL_SCREEN", true).putExtra("TITLE", getString(R.string.nav_item_corp_info)));

                } catch (Exception e) {

                }
                return;
            case R.id.llMainPage:
                if (!(currentFragment instanceof MainFragment)) {
                    toolbar.setTitle(getString(R.string.title_main));
                    targetFragment = MainFragment.newInstance();
                } else {
                    return;
                }
                break;


            case R.id.llNearestEstate:
                if (!(currentFragment instanceof NearestBuildingFragment)) {
                    toolbar.setTitle(getString(R.string.nav_item_estate_nearest));
                    targetFragment = NearestBuildingFragment.newInstance();
                } else {
                    return;
                }
                break;
            // Search - Estate List
            case R.id.llHotEstate:
                Log.v("dev", "llHotEstate");
                if (!(currentFragment instanceof HotEstateFragment)) {
                    toolbar.setTitle(getString(R.string.nav_item_estate_hot));
                    targetFragment = HotEstateFragment.newInstance(null, null);
                } else {
                    return;
                }
                break;

            case R.id.llAdvancedSearch:
                if (!(currentFragment instanceof StockSearchFragment)) {
                    toolbar.setTitle(getString(R.string.nav_item_adv_search));
                    targetFragment = StockSearchFragment.newInstance();
                } else {
                    return;
                }
                break;
            case R.id.tvHotHouseRent:
                // Search - Hot Houses & Rent
                if (currentFragment instanceof StockSearchResultFragment) {
                    ((StockSearchResultFragment) currentFragment).setFeature("hot_rent_stock");
                    // When a search-result page is already shown, its feature is switched in place
                    // instead of building a new fragment. The id is pushed only when it differs
                    // from the last entry, so tapping the same item again does not stack
                    // duplicates. This expects codeList to hold at least one entry.
                    if (MrinfoApplication.codeList.get(MrinfoApplication.codeList.size() - 1) != position)
                        MrinfoApplication.codeList.add(position);


                    return;
                } else {
                    toolbar.setTitle(getString(R.string.title_activity_search_result));

                    targetFragment = StockSearchResultFragment.newInstance("hot_rent_stock", "L", "", "", "", "", null);

                }
                break;
            case R.id.tvSoleAgentStock:
                // Search - Sole Agent
                if (currentFragment instanceof StockSearchResultFragment) {
                    ((StockSearchResultFragment) currentFragment).setFeature("sole_agent");
                    if (MrinfoApplication.codeList.get(MrinfoApplication.codeList.size() - 1) != position)
                        MrinfoApplication.codeList.add(position);
                    return;
                } else {
                    toolbar.setTitle(getString(R.string.title_activity_search_result));
                    targetFragment = StockSearchResultFragment.newInstance("sole_agent", "", "", "", "", "", null);
                }
                break;
            case R.id.tvChangeHouseStock:
                // Search - Change House
                if (currentFragment instanceof StockSearchResultFragment) {
                    ((StockSearchResultFragment) currentFragment).setFeature("change_house_stock");
                    if (MrinfoApplication.codeList.get(MrinfoApplication.codeList.size() - 1) != position)
                        MrinfoApplication.codeList.add(position);
                    return;
                } else {
                    toolbar.setTitle(getString(R.string.title_activity_search_result));
                    targetFragment = StockSearchResultFragment.newInstance("change_house_stock", "", "", "", "", "", null);

                }
                break;
            case R.id.tvFirstBuyStock:
                // Search - First Buyer
                if (currentFragment instanceof StockSearchResultFragment) {
                    ((StockSearchResultFragment) currentFragment).setFeature("first_buy_stock");
                    if (MrinfoApplication.codeList.get(MrinfoApplication.codeList.size() - 1) != position)
                        MrinfoApplication.codeList.add(position);
                    return;
                } else {
                    toolbar.setTitle(getString(R.string.title_activity_search_result));
                    targetFragment = StockSearchResultFragment.newInstance("first_buy_stock", "", "", "", "", "", null);

                }
                break;
            case R.id.tvReducePriceStock:
                // Search - Recently Price Reduction
                if (currentFragment instanceof StockSearchResultFragment) {
                    ((StockSearchResultFragment) currentFragment).setFeature("reduce_price_stock");
                    if (MrinfoApplication.codeList.get(MrinfoApplication.codeList.size() - 1) != position)
                        MrinfoApplication.codeList.add(position);
                    return;
                } else {
                    toolbar.setTitle(getString(R.string.title_activity_search_result));
                    targetFragment = StockSearchResultFragment.newInstance("reduce_price_stock", "", "", "", "", "", null);
                }
                break;
            case R.id.tvHosStock:
                if (currentFragment instanceof StockSearchResultFragment) {
                    ((StockSearchResultFragment) currentFragment).setFeature("is_hos");
                    if (MrinfoApplication.codeList.get(MrinfoApplication.codeList.size() - 1) != position)
                        MrinfoApplication.codeList.add(position);
                    return;
                } else {
                    toolbar.setTitle(getString(R.string.title_activity_search_result));
                    targetFragment = StockSearchResultFragment.newInstance("is_hos", "", "", "", "", "", null);
                }
                break;
            case R.id.llNewStock:
                // Search - New Stock
                if (!(currentFragment instanceof FirstHandListFragment)) {
                    toolbar.setTitle(getString(R.string.lbl_tv_stock_new));
                    targetFragment = FirstHandListFragment.newInstance("");
                } else {
                    return;
                }
                break;

            case R.id.llEstateDetail:
                // Returns early only when the current page is an EstateListingFragment that is
                // neither a HotEstateFragment nor a TransactionListFragment; in every other case a
                // new listing page is created.
                if (!((currentFragment instanceof EstateListingFragment) && !(currentFragment instanceof HotEstateFragment) && !(currentFragment instanceof TransactionListFragment))) {
                    toolbar.setTitle(getString(R.string.nav_item_estate_detail));
                    targetFragment = EstateListingFragment.newInstance();
                } else {
                    return;
                }
                break;
            case R.id.llLatestNews:
                if (!(currentFragment instanceof LatestNewsFragment)) {
                    toolbar.setTitle(getString(R.string.nav_item_latest_news));
                    targetFragment = LatestNewsFragment.newInstance();

                } else {
                    return;
                }
                break;


            // Web pages open as separate activities and return at once, so pressing back from them
            // lands on the current page and the history is unchanged.
            case R.id.llMrinfoClub:
                startActivity(new Intent().setClass(MainActivity.this,
                        WebViewActivity_.class).putExtra("URL", "https://www.member-club.example/mobile/index.jsp")
                        .putExtra("ARG_FULL_SCREEN", true).putExtra("TITLE", getString(R.string.lbl_tv_mrinfo_club)));

                return;
            case R.id.llPropertyNews:

                startActivity(new Intent().setClass(MainActivity.this,
                        WebViewActivity_.class).putExtra("URL", getString(R.string.url_property_news))
                        .putExtra("SHOW_LIVECHAT", true).putExtra("ARG_FULL_SCREEN", true)
                        .putExtra("TITLE", getString(R.string.nav_item_property_news)));

                return;


            case R.id.tvTool:
                // Tool Pages
                if (!(currentFragment instanceof ToolFragment)) {
                    toolbar.setTitle(getString(R.string.nav_item_tool));
                    targetFragment = ToolFragment.newInstance();
                } else {
                    return;
                }
                break;
            case R.id.tvAgent:
                // Top Agent page
                if (!(currentFragment instanceof TopAgentFragment)) {
                    toolbar.setTitle(getString(R.string.nav_item_agent));
                    targetFragment = TopAgentFragment.newInstance();

                } else {
                    return;
                }
                break;

            case R.id.tvBranches:
                // Branches
                if (!(currentFragment instanceof BranchMainFragment)) {
                    toolbar.setTitle(getString(R.string.nav_item_branch));
                    targetFragment = BranchMainFragment.newInstance();

                } else {
                    return;
                }
                break;



            case R.id.llHOSPage:
                startActivity(new Intent().setClass(MainActivity.this,
                        WebViewActivity_.class).putExtra("URL", getString(R.string.url_hos)).putExtra("ARG_FULL_SCREEN", false).putExtra("SHOW_LIVECHAT", true)
                        .putExtra("TITLE", getString(R.string.nav_item_hos_page)));

                return;


            case R.id.llMyFavourite:
                if (!(currentFragment instanceof BookmarkedFragment)) {
                    toolbar.setTitle(getString(R.string.title_my_favourite));
                    targetFragment = BookmarkedFragment.create();

                } else {
                    return;
                }
                break;

            case R.id.llTransaction:


                if (!(currentFragment instanceof TransactionListFragment)) {
                    toolbar.setTitle(getString(R.string.nav_item_transaction));
                    targetFragment = TransactionListFragment.newInstance();
                } else {
                    return;
                }
                break;

            case R.id.llSetting:


                if (!(currentFragment instanceof SettingFragment)) {
                    toolbar.setTitle(getString(R.string.nav_item_setting));
                    targetFragment = SettingFragment.newInstance();

                } else {
                    return;
                }
                break;


        }


        // Rebuilds the options menu so it matches the page being switched to.
        invalidateOptionsMenu();

        // and refresh the View
        if (targetFragment != null) {
            // commit is asynchronous, so findFragmentById keeps returning the old fragment until
            // the transaction has run.
            fragmentManager.beginTransaction()
                    .replace(R.id.container, targetFragment).commit();

        }


        // The main page is the root of the history. For example, [main, hot estate, setting]
        // followed by choosing the main page becomes [main] once the push below runs.
        if (targetFragment instanceof MainFragment) {
            MrinfoApplication.codeList.clear();
        }

        // Pushed even when targetFragment is null or a fresh search-result page was built, so
        // every selection that reaches here adds exactly one entry.
        MrinfoApplication.codeList.add(position);
        navigationDrawer.highlightSelectedItem(position);
    }

    @Override
    protected void onBookmarkResult(Intent data) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof BookmarkedFragment && data != null && data.hasExtra("stockId")) {
            ((BookmarkedFragment) currentFragment).search(data.getStringExtra("stockId"));
        }
    }

    /**
     * trackEvent is true for the close button (onSplashClosed) and false after an ad click. The
     * method removes the layout's click listener, leaves full screen and stores today's day of the
     * year as "day_of_last_prompt", which handleAdResponse compares against. Only the day number
     * is stored, with no year.
     */
    void hideSplash(boolean trackEvent) {
        if (trackEvent) {
            AppUtils.trackEventWithAction(this, "Main Page", "Splash screen", "Close");
        }

        splashLayout.setOnClickListener(null);
        splashLayout.setVisibility(View.GONE);
        setFullScreen(false);

        Calendar calendar = Calendar.getInstance();
        preferences.edit().putInt("day_of_last_prompt", calendar.get(Calendar.DAY_OF_YEAR)).apply();
    }

    /**
     * One flag is added and its opposite cleared so that only one of the two is set on the window;
     * the splash layout is then laid out again for the new window size.
     */
    void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        splashLayout.requestLayout();
    }


    /**
     * position names the ad slots to fetch; "splash" and "all" also drive the splash and tutorial,
     * and any value can update the main banner. Both callback paths act only while MainFragment is
     * in the container.
     */
    public void loadAdConfig(final String position) {


        AdConfigRequestHandler.getInstance().getAdConfig(position, new Callback<AdResponse>() {

            @Override
            public void success(AdResponse ad, Response response) {
                handleAdResponse(ad, response);
            }


            @Override
            public void failure(RetrofitError error) {
                // On failure, a splash-capable request falls back to the tutorial, so a network
                // error never leaves both overlays unshown on the main page.
                error.printStackTrace();
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (!(currentFragment instanceof MainFragment)) {
                    return;
                }
                if (position.equals("splash") || position.equals("all")) {
                    MainActivity.this.showTutorial();
                }
            }

            public void handleAdResponse(AdResponse ad, Response response) {

                // A null response changes nothing, and any earlier adResponse is kept.
                if (ad != null) {
                    // Stored before the page check, so the latest config is kept even when another
                    // page is showing.
                    adResponse = ad;

                    Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

                    if (!(currentFragment instanceof MainFragment)) {
                        return;
                    }


                    if (position.equals("splash") || position.equals("all")) {

                        if (adResponse.getSplash() != null) {
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                            String adId = sharedPreferences.getString("splash_ad_id", "");
                            Log.v("splash", "adId " + adId);
                            try {
                                // The splash shows when it has not been closed today or when its
                                // id differs from the stored one. Example: stored day 100 and id
                                // "A", today is day 100 and the response id is "A", so it is
                                // skipped; a response id of "B" shows it. When it is skipped, the
                                // tutorial is not offered either.
                                if (sharedPreferences.getInt("day_of_last_prompt", 0) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR) || !adResponse.getSplash().getId().equals(adId)) {
                                    // The id is saved before the image check, so a response with
                                    // an empty image still records its id.
                                    sharedPreferences.edit().putString("splash_ad_id", adResponse.getSplash().getId()).apply();
                                    String url = adResponse.getSplash().getImage(MainActivity.this);

                                    // With no image URL, neither the splash nor the tutorial is
                                    // shown.
                                    if (TextUtils.isEmpty(url)) {
                                        return;
                                    }

                                    splashLayout.setVisibility(View.VISIBLE);


                                    // Marks the tutorial as prompted so it is not shown once a
                                    // splash has appeared.
                                    sharedPreferences.edit().putBoolean("is_tutorial_prompt", true).apply();

                                    setFullScreen(true);

                                    // Picasso loads the image asynchronously; the overlay is
                                    // already visible while it loads.
                                    Picasso.with(MainActivity.this).load(url).into(splashImage);


                                    splashImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                AppUtils.trackEventWithAction(MainActivity.this, "Main Page", "Splash screen", "Click");
                                                String url = adResponse.getSplash().getUrl(MainActivity.this);
                                                if (!TextUtils.isEmpty(url)) {
                                                    // Target "2" opens the ad link in the external
                                                    // browser, and anything else opens it in the in-app
                                                    // web view. Either way the splash is then hidden
                                                    // without logging a close. When the link is empty
                                                    // the click does nothing and the splash stays up.
                                                    if (adResponse.getSplash().getTarget().equals("2")) {

                                                        try {
                                                            startActivity(new Intent(
                                                                    Intent.ACTION_VIEW)
                                                                    .setData(Uri.parse(url)));
                                                        } catch (Exception e) {
                                                        }
                                                    } else {
                                                        startActivity(new Intent()
                                                                .setClass(MainActivity.this,
                                                                        WebViewActivity_.class)
                                                                .putExtra("URL", url)
                                                                .putExtra("ARG_FULL_SCREEN", false)
                                                                .putExtra("TITLE", ""));
                                                    }
                                                    hideSplash(false);
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                MainActivity.this.showTutorial();
                            }
                        } else {
                            // A response without a splash ad goes straight to the tutorial.
                            if (position.equals("splash") || position.equals("all")) {

                                MainActivity.this.showTutorial();
                            }
                        }
                    }
                    // The earlier page check guarantees that currentFragment is a MainFragment
                    // here, whatever position was requested.
                    if (adResponse.getBanner_main() != null) {
                        ((MainFragment) currentFragment).showBanner(adResponse.getBanner_main());
                    }
                }


            }
        });
    }


    /**
     * Passes the read-all state to the bookmark page; ignored on any other page.
     */
    public void updateBookmarkedState(boolean readAllAvailable) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof BookmarkedFragment) {
            ((BookmarkedFragment) currentFragment).setReadAllAvailable(readAllAvailable);
        }
    }

    /**
     * Any page that implements DataChangeListener is told that bookmark data changed.
     */
    @Override
    protected void reloadBookmarks() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof DataChangeListener) {
            ((DataChangeListener) currentFragment).onDataChanged();
        }
    }


    /**
     * Only the bookmark page and the top-agent page refresh; other pages are left as they are.
     */
    @Override
    protected void refreshViews() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof BookmarkedFragment) {
            ((BookmarkedFragment) currentFragment).refreshAgentTab();
        }
        if (currentFragment instanceof TopAgentFragment) {
            ((TopAgentFragment) currentFragment).notifyDataChanged();
        }
    }


    /**
     * Runs in this order: optional news popup, startup requests and push sync, toolbar and drawer
     * setup, then the first page. fragmentManager and navigationDrawer are assigned before any
     * page is selected.
     */
    protected void initMainScreen() {

        if (popupKind != null && !popupKind.isEmpty() && popupKind.equals("msg")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(popupMessage);
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton(R.string.go, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.trackEventWithAction(MainActivity.this, "Main Page", "News pop-up", "Click");
                    // popupRedirect is concatenated as is after "/go?r=" on the push client's base
                    // URL.
                    String url = PushNotificationClient.baseUrl + "/go?r=" + popupRedirect;

                    // Target "1" opens the link in the external browser, where a failed launch is
                    // swallowed; otherwise the in-app web view opens with popupMessage as its
                    // title. The dialog is dismissed in both cases.
                    if (popupTarget != null && popupTarget.equals("1")) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri
                                    .parse(url)));
                        } catch (Exception e) {

                        }
                    } else {
                        startActivity(new Intent().setClass(MainActivity.this,
                                WebViewActivity_.class).putExtra("URL", url).putExtra("TITLE", popupMessage));
                    }

                    dialog.dismiss();

                }
            });

            builder.show();
            AppUtils.trackEventWithAction(this, "Main Page", "News pop-up", "Popup");
        }

        loadStartupData();
        PushNotificationClient.getInstance().syncWithServer(getApplicationContext());


        toolbar.setBackgroundColor(getResources().getColor(R.color.action_bar_bg_color));
        // The title is set before setSupportActionBar and set again after drawer setup, so
        // title_main is what ends up shown.
        toolbar.setTitle(getString(R.string.nav_item_main));
        setSupportActionBar(toolbar);
        navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawer.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout),
                toolbar);
        toolbar.setTitle(getString(R.string.title_main));


        fragmentManager = getSupportFragmentManager();

        // Opening on Settings seeds the history as [main, setting], so one back press returns to
        // the main page.
        if (popupType == 1) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, SettingFragment.newInstance()).commit();
            MrinfoApplication.codeList.clear();
            MrinfoApplication.codeList.add(R.id.llMainPage);
            MrinfoApplication.codeList.add(R.id.llSetting);
            navigationDrawer.highlightSelectedItem(R.id.llSetting);

        } else {

            if (MrinfoApplication.codeList.size() != 0) {
                // The last id is removed first because selecting it pushes it again; without the
                // removal the entry would be doubled. When the restored page is already shown the
                // selection returns early, so the id is pushed back here if it is missing. This
                // call uses fragmentManager and navigationDrawer, so both must be assigned before it.
                int lastId = MrinfoApplication.codeList.remove(MrinfoApplication.codeList.size() - 1);
                onNavigationDrawerItemSelected(lastId);
                if (MrinfoApplication.codeList.isEmpty() || MrinfoApplication.codeList.get(MrinfoApplication.codeList.size() - 1) != lastId) {
                    MrinfoApplication.codeList.add(lastId);
                }
            } else {
                // With no history the main page is shown and the history becomes [main].
                Fragment currentFragment = MainFragment.newInstance();
                // and refresh the View
                fragmentManager.beginTransaction()
                        .replace(R.id.container, currentFragment).commit();
                MrinfoApplication.codeList.clear();
                MrinfoApplication.codeList.add(R.id.llMainPage);
                navigationDrawer.highlightSelectedItem(R.id.llMainPage);

            }
        }

        if (getIntent() != null) {
            // The flag stays in AppUtils.liveChatMinimized until onDestroy resets it to false.
            AppUtils.liveChatMinimized = getIntent().getBooleanExtra("liveChatButtonMinimize", false);
        }


        // Runs after liveChatMinimized has been read from the intent.
        setupLiveChat();

    }

    /**
     * Sends the district and top-30 requests; both use the stored language.
     */
    public void loadStartupData() {

        requestLanguageConfig();
        requestTop30Stocks();
    }

    public void loadUserPreferences() {
        // On success, stores the unread stock and criteria counts in LocationStore and refreshes
        // the drawer icon only while the main or bookmark page is shown (the main page's favourite
        // icon as well). Errors are only logged, and exceptions in the success path are caught and
        // printed.
        PushNotificationClient.getInstance().fetchPreference(this, new PushNotificationClient.CloudCallback<UserPreferenceData>() {
            @Override
            public void onError(int statusCode) {
                Log.v("dev", "onRequestFail " + statusCode);
            }

            @Override
            public void onSuccess(UserPreferenceData data) {
                try {
                    LocationStore.getInstance().setHasUnreadStock(data.getHas_unread_stock());
                    LocationStore.getInstance().setHasUnreadCriteria(data.getHas_unread_criteria());
                    Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                    if (currentFragment instanceof MainFragment) {
                        updateDrawerIcon();
                        ((MainFragment) currentFragment).updateFavouriteIcon();
                    } else if (currentFragment instanceof BookmarkedFragment) {
                        updateDrawerIcon();
                    }

                    Log.v("dev", "hasUnreadStock@MainActivity " + LocationStore.getInstance().getHasUnreadStock());
                    Log.v("dev", "hasUnreadCriteria@MainActivity " + LocationStore.getInstance().getHasUnreadCriteria());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void refreshMainFragment() {

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof MainFragment) {

            if (((MainFragment) currentFragment).isSearchMode())
                ((MainFragment) currentFragment).exitSearchMode();

            ((MainFragment) currentFragment).hideRecentSearchIfShown();
        }

    }

    public void refreshBookmarkedList() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof BookmarkedFragment) {
            ((BookmarkedFragment) currentFragment).updateStockBadge();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The page is read before super is called, and that is the page the result is routed to.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        super.onActivityResult(requestCode, resultCode, data);

        // The stock search page receives every result, whatever its code, including cancelled
        // ones. For other pages only RESULT_OK is handled, and only request code 301 has an
        // effect.
        if (currentFragment instanceof StockSearchFragment) {
            ((StockSearchFragment) currentFragment).applyFilterResult(requestCode, resultCode, data);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // returning from login
                case 301:
                    if (currentFragment instanceof MainFragment) {
                        ((MainFragment) currentFragment).updateFavouriteIcon();
                    }
                    updateDrawerIcon();
                    break;


            }
        }

    }

    @Override
    public void onBackPressed() {

        try {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

            if (currentFragment instanceof NearestBuildingFragment && ((NearestBuildingFragment) currentFragment).hideFilters()) {
                return;
            }
            if (currentFragment instanceof MainFragment) {
                if (tutorialLayout.getVisibility() == View.VISIBLE) {
                    dismissTutorial();
                    return;
                }

                if (((MainFragment) currentFragment).isSearchMode()) {
                    ((MainFragment) currentFragment).exitSearchMode();
                    return;
                }

                if (((MainFragment) currentFragment).hideRecentSearchIfShown()) {
                    return;
                }

            }
            // hideSuggestions runs only when closeFilters returns false, so one press closes one
            // thing.
            if (currentFragment instanceof StockSearchResultFragment &&
                    (((StockSearchResultFragment) currentFragment).closeFilters() || ((StockSearchResultFragment) currentFragment).hideSuggestions())) {
                return;
            }


            if (currentFragment instanceof WebViewFragment && ((WebViewFragment) currentFragment).handleBack()) {
                return;
            }


            if (navigationDrawer.isDrawerOpen()) {
                navigationDrawer.closeDrawer();
            } else {


                if (MrinfoApplication.codeList.size() > 0) {
                    // Pops the current page, then pops and reselects the one before it, which
                    // pushes it again. Example: [main, hot estate, setting] becomes [main, hot
                    // estate] with hot estate shown. With only [main] the entry is put back and
                    // the press falls through to the exit logic.
                    int pos = MrinfoApplication.codeList.remove(MrinfoApplication.codeList.size() - 1);


                    if (MrinfoApplication.codeList.size() != 0) {
                        onNavigationDrawerItemSelected(MrinfoApplication.codeList.remove(MrinfoApplication.codeList.size() - 1));
                        return;
                    } else
                        MrinfoApplication.codeList.add(pos);
                }


                // The first press at the root shows a toast; a second press within 2000 ms calls
                // super and leaves the activity.
                if (backPressedOnce) {
                    super.onBackPressed();
                } else {
                    backPressedOnce = true;
                    Toast.makeText(this, getString(R.string.double_click_to_exit), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            backPressedOnce = false;
                        }
                    }, 2000);
                }


            }
        } catch (Exception e) {

            e.printStackTrace();
            // Any failure while handling back resets the screen to the main page.
            onNavigationDrawerItemSelected(R.id.llMainPage);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the key's presence matters; on the first run without it, "property_saved_hot_est"
        // is cleared once.
        if (!preferences.contains("is_603_first_launch")) {
            preferences.edit().putString("property_saved_hot_est", "").apply();
            preferences.edit().putString("is_603_first_launch", "").apply();
        }


        // Until a language is chosen, this dialog cannot be dismissed, and onResume skips the
        // version check and ads. The choice's index picks from LANGUAGE_CODES, so the
        // R.array.language entries must be in the same order. This activity then restarts as
        // MainActivity_, finishes, and syncs preferences.
        if (!preferences.contains("is_lang_opt_prompt_v6")) {
            String[] options = getResources().getStringArray(R.array.language);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);

            builder.setItems(options, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    preferences.edit().putBoolean("is_lang_opt_prompt_v6", true).apply();
                    preferences.edit().putString("app_language", SettingFragment.LANGUAGE_CODES[which]).apply();

                    Intent intent = new Intent(MainActivity.this, MainActivity_.class);
                    startActivity(intent);
                    finish();
                    PushNotificationClient.getInstance().syncPreferences(MainActivity.this, null);
                    dialog.dismiss();
                }
            });


            AlertDialog dialog = builder.show();
            // Together with setCancelable(false), the dialog can be closed only by picking a
            // language.
            dialog.setCanceledOnTouchOutside(false);
        }

    }


    @Override
    protected void onDestroy() {
        AppUtils.liveChatMinimized = false;
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The screen size is stored again on every resume.
        AppUtils.storeScreenSize(this);
        if (preferences.getBoolean("is_lang_opt_prompt_v6", false)) {
            long timestamp = System.currentTimeMillis();

            // Example: with the last check at 12:00, a resume at 12:10 loads only the splash
            // config, while one at 12:31 saves the new time and runs the version check, which then
            // loads "all".
            if (timestamp - LocationStore.getInstance().getLastVersionCheckTime() >= TimeUnit.MINUTES.toMillis(30)) {
                LocationStore.getInstance().setLastVersionCheckTime(timestamp);
                checkVersion(refreshAdsListener);
            } else {
                loadAdConfig("splash");
            }
        }

    }

    /**
     * Refreshes the bookmark page's search badge; ignored on any other page.
     */
    public void resetBookmarkedView() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof BookmarkedFragment) {
            ((BookmarkedFragment) currentFragment).updateSearchBadge();
        }
    }

    void onTutorialDismissed() {
        dismissTutorial();
    }

    void onSplashClosed() {
        // Unlike the path after an ad click, closing the splash this way logs a close event.
        hideSplash(true);
    }

    /**
     * The icon is off only when both unread counts are zero; any nonzero count turns it on. A
     * missing drawer fragment raises an exception that is caught and printed.
     */
    public void updateDrawerIcon() {
        try {
            NavigationDrawerFragment fragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
            if (LocationStore.getInstance().getHasUnreadStock() == 0 && LocationStore.getInstance().getHasUnreadCriteria() == 0) {
                fragment.setFavouriteImage(R.drawable.menu_favoff);
            } else {
                fragment.setFavouriteImage(R.drawable.menu_favon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true on every page except the bookmark page, where it returns that page's read-all
     * state.
     */
    public boolean isBookmarkedBackHandled() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof BookmarkedFragment) {
            return ((BookmarkedFragment) currentFragment).isReadAllAvailable();
        }
        return true;
    }
}
