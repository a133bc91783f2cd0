/*
 * Runs the home screen: a rolling marquee of price rows, a horizontal stock strip switched by
 * three tabs, a new-development strip switched by region, a recently browsed estate panel, and a
 * search mode with autocomplete suggestions and a grid of saved and server hot searches. Each
 * section sends a request through the host activity's spice manager. Its own RequestListener inner
 * class then fills a list field and notifies that section's adapter. setupViews must run after the
 * view fields are bound: it creates the lists, attaches the adapters and listeners, and then
 * checks the default tabs. Hot search history is stored as JSON in default shared preferences. The
 * marquee loop is a Runnable on a Handler, stopped in onPause and onDestroy.
 */
package com.belvotec.mrinfo.page.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.ad.model.Ad;
import com.belvotec.mrinfo.custom.AutoCompleteRequestListener;
import com.belvotec.mrinfo.custom.adapter.AutoCompleteSuggestionAdapter;
import com.belvotec.mrinfo.custom.adapter.DistrictEstateAdapter;
import com.belvotec.mrinfo.custom.adapter.StockGridRecyclerViewAdapter;
import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout;
import com.belvotec.mrinfo.custom.viewholder.EstatePriceChangeCountVH;
import com.belvotec.mrinfo.custom.viewholder.StockGridViewHolder;
import com.belvotec.mrinfo.custom.viewholder.SuggestionVH;
import com.belvotec.mrinfo.custom.viewholder.SuggestionWithTypeWithCountVH;
import com.belvotec.mrinfo.model.AutoCompleteData;
import com.belvotec.mrinfo.model.AutoCompleteList;
import com.belvotec.mrinfo.model.Marquee;
import com.belvotec.mrinfo.model.MarqueeList;
import com.belvotec.mrinfo.model.estate.DistrictEstate;
import com.belvotec.mrinfo.model.estate.DistrictEstateData;
import com.belvotec.mrinfo.model.firsthand.FirstHand;
import com.belvotec.mrinfo.model.firsthand.FirstHandData;
import com.belvotec.mrinfo.model.hot_search.HotSearchData;
import com.belvotec.mrinfo.model.hot_search.HotSearchDistrict;
import com.belvotec.mrinfo.model.hot_search.HotSearchDistrictList;
import com.belvotec.mrinfo.model.hot_search.HotSearchEstate;
import com.belvotec.mrinfo.model.hot_search.HotSearchEstateList;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.model.stock.StockList;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.WebViewActivity_;
import com.belvotec.mrinfo.page.bookmark.BookmarkedActivity_;
import com.belvotec.mrinfo.page.estate.HotEstateActivity_;
import com.belvotec.mrinfo.page.estate.NearestBuildingActivity_;
import com.belvotec.mrinfo.page.firsthand.FirstHandDetailActivity_;
import com.belvotec.mrinfo.page.firsthand.FirstHandListActivity_;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.belvotec.mrinfo.page.stock.StockSearchActivity_;
import com.belvotec.mrinfo.page.stock.StockSearchResultActivity_;
import com.belvotec.mrinfo.page.transaction.TransactionListActivity_;
import com.belvotec.mrinfo.util.RollingLinearLayoutManager;
import com.belvotec.mrinfo.util.WrapContentLinearLayoutManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import unnamed.AutoCompleteRequest;
import unnamed.AppUtils;
import unnamed.DataChangeListener;
import unnamed.EstatesByIdsRequest;
import unnamed.FirstHandDataRequest;
import unnamed.HotSearchRequest;
import unnamed.LocationStore;
import unnamed.MarqueeRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.StockListRequest2;
import unnamed.StockSearchRequest;

/**
 * Uses DataChangeListener only to redraw the stock strip in place when its data changes.
 */
public class MainFragment extends Fragment implements DataChangeListener {

SwipeRefreshLayout swipeRefresh;
ScrollView mainScrollView;
LinearLayout shortcutLayout;
ImageView bannerImage;
TextView headerText;
AppCompatCheckBox recentSearchToggle;

RadioGroup stockTypeGroup;
RadioButton interestRadio;

ProgressBar stockProgress;
RecyclerView stockGrid;

ProgressBar marqueeProgress;
RecyclerView marqueeList;

RadioButton newestRadio;
RadioGroup regionGroup;
ProgressBar firstHandProgress;
RecyclerView firstHandList;

TextView watchedStockTitle;
ProgressBar browsedProgress;
RecyclerView browsedEstateList;
TextView emptyText;
TextView emptySubText;

RecyclerView hotSearchList;
ProgressBar hotSearchProgress;

RelativeLayout recentSearchLayout;
EditText searchEditText;
RelativeLayout searchResultLayout;
ProgressBar suggestionProgress;
RecyclerView suggestionList;
TextView hosButtonText;
TextView emptyHint;
Menu optionsMenu;
/**
 * The adapters for stocks, suggestions and browsedEstates receive these list objects in their
 * constructors, so these lists are cleared and refilled in place rather than replaced.
 */
List<Stock> stocks;
List<FirstHand> firstHands;
List<DistrictEstate> browsedEstates;
/**
 * HotSearchAdapter reads hotDistricts and hotEstates through the fragment on every bind, so
 * refreshHotSearch can swap in new list objects without re-attaching the adapter.
 */
List<HotSearchDistrict> hotDistricts;
List<HotSearchEstate> hotEstates;

/**
 * Filled only by the newest autocomplete response and shown by the AutoCompleteSuggestionAdapter
 * set up in setupRecyclerViews.
 */
List<AutoCompleteData> suggestions;
/**
 * Id of the newest suggestion request; older responses and responses after clearing are ignored.
 */
int latestRequestId;
/**
 * Stays null until the first marquee response arrives, so onPause, onResume and onDestroy check
 * for null before touching the scroll loop.
 */
Handler marqueeHandler;

/**
 * Shared with MarqueeAdapter and the scroll Runnable, which compares the last visible position
 * with its size.
 */
List<Marquee> marquees;

/**
 * Region code sent with the new-development request and passed on when the full list is opened;
 * "HOT" matches the default newestRadio tab.
 */
String currentRegion = "HOT";
/**
 * Preference key for the saved district history; the estate history uses its own literal key in
 * loadSavedEstates and saveHotEstate.
 */
private final String hotDistrictPrefKey = "property_saved_hot_dist";
boolean searchMode = false;
/**
 * The browsed estate panel is loaded only the first time the recent-search toggle is checked;
 * later checks show what was already loaded.
 */
boolean initialRecentLoad = true;
/**
 * Set to false after the first entry into search mode, so the hot search grid is loaded only once.
 */
boolean hotSearchPending = true;
/**
 * Lets the first check of the interest tab, done by setupViews, load stocks without sending a
 * tracking event.
 */
boolean interestFirstTab = true;

// scrolls the marquee one row every 5 seconds, wrapping back to the top after the last item
Runnable marqueeRunnable = new Runnable() {
    public void run() {
        try {
            // Any exception is swallowed, for example an empty list where getChildAt(0) returns
            // null. The finally block still re-posts, so the loop keeps running until
            // removeCallbacks stops it.
            LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) marqueeList.getLayoutManager());
            // With three marquees the last index is 2; once row 2 is fully visible, the list
            // scrolls back to row 0 instead of moving further.
            if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == marquees.size()-1) {
                marqueeList.smoothScrollToPosition(0);
            } else {
                // Moves by the height of the first attached child, so each tick advances about one
                // row when the rows share one height.
                marqueeList.smoothScrollBy(0, marqueeList.getChildAt(0).getHeight());
            }
        } catch (Exception ex) {
        } finally {
            marqueeHandler.postDelayed(this, 5000);
        }
    }
};

/**
 * Rebuilds both hot lists from saved history. When each saved list holds six or more entries it
 * only redraws. Otherwise it asks the server, and HotSearchCallback tops the lists up to six.
 */
private void refreshHotSearch() {
    hotDistricts = new ArrayList<>();
    hotDistricts.clear();
    hotDistricts.addAll(loadSavedDistricts());

    hotEstates = new ArrayList<>();
    hotEstates.clear();
    hotEstates.addAll(loadSavedEstates());

    // Both lists must reach six; if either is short, the whole hot search is requested again.
    if (hotDistricts.size() >=6 && hotEstates.size() >=6) {
        hotSearchList.getAdapter().notifyDataSetChanged();
    }
    else {
        requestHotSearch();
    }
}

/**
 * Reads the saved district history as JSON. When nothing is stored or the parse yields null, it
 * returns an empty mutable list, so callers can add and remove without a null check.
 */
private List<HotSearchDistrict> loadSavedDistricts() {
    String value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(hotDistrictPrefKey, "");

    Gson g = new Gson();
    List<HotSearchDistrict> listValue = g.fromJson(value, new TypeToken<List<HotSearchDistrict>>() {}.getType());

    if (listValue == null) {
        listValue = new ArrayList<HotSearchDistrict>();
    }

    return listValue;
}

/**
 * Same as loadSavedDistricts, but for the estate history under its own key.
 */
private List<HotSearchEstate> loadSavedEstates() {
    String value = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("property_saved_hot_est", "");

    Gson g = new Gson();
    List<HotSearchEstate> listValue = g.fromJson(value, new TypeToken<List<HotSearchEstate>>() {}.getType());

    if (listValue == null) {
        listValue = new ArrayList<HotSearchEstate>();
    }

    return listValue;
}

/**
 * Hides the grid while the request runs; only a successful handleHotSearch shows it again, so
 * after a failure it stays hidden.
 */
private void requestHotSearch() {
    hotSearchList.setVisibility(View.GONE);
    // Falls back to the first entry of SettingFragment.LANGUAGE_CODES when no language has been
    // saved.
    String language = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);
    HotSearchRequest request = new HotSearchRequest(language);
    ((AbsActivity) getActivity()).getSpiceManager().execute(request, new HotSearchCallback());
}

final class HotSearchCallback implements RequestListener<HotSearchData> {

    @Override
    public void onRequestSuccess(HotSearchData response) {
        handleHotSearch(response);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        hotSearchProgress.setVisibility(View.GONE);
    }

    /**
     * Merges server hot items after the saved history, so saved entries keep the first slots. Any
     * exception, such as a null response or a parse failure, is only printed. setVisibility sits
     * inside the try, so the grid then stays hidden.
     */
    public void handleHotSearch(HotSearchData response) {
        hotSearchProgress.setVisibility(View.GONE);
        try {
            Gson g = new Gson();
            // The hot district field is itself a JSON string, which is parsed a second time into a
            // HotSearchDistrictList.
            List<HotSearchDistrict> serverDistricts = g.fromJson(response.getHot_search().getHot_dist(), HotSearchDistrictList.class);

            // top up the saved districts to six with hot districts not yet listed
            if (hotDistricts.size() < 6) {
                // Example: saved [A, B] and server [B, C, D, E, F, G]. B is skipped as a
                // duplicate, C to F are added, and the loop stops at six, so G is left out.
                for (HotSearchDistrict serverDistrict : serverDistricts) {
                    boolean canAdd = true;
                    for (HotSearchDistrict listedDistrict : hotDistricts) {
                        if (serverDistrict.getDist_id().equals(listedDistrict.getDist_id())) {
                            canAdd = false;
                            break;
                        }
                    }
                    if (canAdd) {
                        hotDistricts.add(serverDistrict);
                        if (hotDistricts.size() >= 6) {
                            break;
                        }
                    }
                }
            }

            // Estates follow the same rule, matched by estate id instead of district id.
            List<HotSearchEstate> serverEstates = g.fromJson(response.getHot_search().getHot_est(), HotSearchEstateList.class);

            // same for the estates
            if (hotEstates.size() < 6) {
                for(HotSearchEstate serverEstate: serverEstates) {
                    boolean canAdd = true;
                    for(HotSearchEstate listedEstate: hotEstates) {
                        if (serverEstate.getEstate_id().equals(listedEstate.getEstate_id())) {
                            canAdd = false;
                            break;
                        }
                    }
                    if (canAdd) {
                        hotEstates.add(serverEstate);
                        if (hotEstates.size() >= 6) {
                            break;
                        }
                    }
                }
            }
            // The grid is shown only after both lists are merged, so it never appears with only
            // the district half filled in.
            hotSearchList.setVisibility(View.VISIBLE);
            hotSearchList.getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/**
 * Uses the window token of the focused view; when nothing has focus the keyboard is left as it is.
 */
private void hideKeyboard() {
    View view = getActivity().getCurrentFocus();
    if (view != null) {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

/**
 * District items become a HotSearchDistrict, and any other type is saved as an estate along with
 * its district id and name.
 */
private void saveSearchHistoryItem(StockSearchFilterLayout.IFilterDistrictEstateItem item) {
    if (item.getType().equals(StockSearchFilterLayout.IFilterDistrictEstateItem.ItemType.TYPE_FILTER_ITEM_DIST)) {
        HotSearchDistrict district = new HotSearchDistrict(item.getItemId(), item.getItemName());
        saveHotDistrict(district);
    } else {
        HotSearchEstate estate = new HotSearchEstate(item.getItemId(), item.getItemName(),
                item.getItemDistId(), item.getItemDistName());
        saveHotEstate(estate);
    }

}

/**
 * Moves the district to the front of the saved history and keeps at most five entries. Example:
 * [A, B, C, D, E] plus C gives [C, A, B, D, E]; plus F gives [F, A, B, C, D, E], then E is
 * dropped. It writes the JSON back and reloads the grid through refreshHotSearch.
 */
private void saveHotDistrict(HotSearchDistrict district) {
    List<HotSearchDistrict> list = loadSavedDistricts();
    ListIterator<HotSearchDistrict> listIter = list.listIterator();
    // Removes every entry with the same id, not just the first, so duplicates never pile up.
    while(listIter.hasNext()){
        HotSearchDistrict lastItem = listIter.next();
        if(lastItem.getDist_id().equals(district.getItemId())) {
            listIter.remove();
        }
    }
    list.add(0, district);
    // The trim runs when the size reaches six, so the stored list ends at five.
    if (list.size() >= 6) {
        list.remove(list.size()-1);
    }

    Gson g = new Gson();
    String json = g.toJson(list);
    Log.v("casey", "save hot district " + json);
    // apply() updates the in-memory preferences at once, so the refreshHotSearch call below
    // already reads the new list.
    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
            .putString(hotDistrictPrefKey, json)
            .apply();

    refreshHotSearch();
}

/**
 * Same front-insert, de-duplicate and trim-to-five rule as saveHotDistrict, keyed by estate id and
 * stored under the estate key.
 */
private void saveHotEstate(HotSearchEstate estate) {
    List<HotSearchEstate> list = loadSavedEstates();
    ListIterator<HotSearchEstate> listIter = list.listIterator();
    while(listIter.hasNext()){
        HotSearchEstate lastItem = listIter.next();
        if(lastItem.getEstate_id().equals(estate.getItemId())) {
            listIter.remove();
        }
    }
    list.add(0, estate);
    if (list.size() >= 6) {
        list.remove(list.size()-1);
    }

    Gson g = new Gson();
    String json = g.toJson(list);
    Log.v("casey", "save hot estate " + json);
    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
            .putString("property_saved_hot_est", json)
            .apply();

    refreshHotSearch();
}

/**
 * The ids come from the stored browsed list; BrowsedEstateCallback filters and orders the result
 * against that same list.
 */
private void loadEstatesByIds(String ids) {
    String language = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);
    EstatesByIdsRequest request = new EstatesByIdsRequest(ids, language, "Y", 1, 10);
    ((AbsActivity) getActivity()).getSpiceManager().execute(request, new BrowsedEstateCallback());
}

/**
 * Fills the strip from the last saved search criteria. When none exist, it saves a default with tx
 * type "S", so openSelectedTab later finds a history to open.
 */
private void loadRecentSearchStocks(String page, String section, String action) {
    stocks.clear();
    SearchCriteria searchCriteria = SearchCriteria.getHistory(getActivity());
    if (searchCriteria == null) {
        searchCriteria = new SearchCriteria();
        searchCriteria.setTx_type("S");
        searchCriteria.saveAsHistory(getActivity());
    }
    // A new adapter is attached on each load so it gets this tab's tracking page, section and
    // action; it wraps the same stocks list.
    stockGrid.setAdapter(new StockGridRecyclerViewAdapter(getActivity(), stocks, StockGridViewHolder.LAYOUT_ID, "B", page, section, action));

    stockProgress.setVisibility(View.VISIBLE);
    String language = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);

    // All criteria fields go to the request as stored; StockSearchCallback appends the result to
    // stocks.
    StockSearchRequest stockSearchRequest = new StockSearchRequest(language, searchCriteria.getAreaFrom(), searchCriteria.getAreaTo(),
            searchCriteria.getAreaType(), searchCriteria.getBedroom(), searchCriteria.getEstateIds(), searchCriteria.getDistrictIds(),
            searchCriteria.getFeature(), searchCriteria.getTx_type(), searchCriteria.getPriceFrom(), searchCriteria.getPriceTo());

    ((AbsActivity) getActivity()).getSpiceManager().execute(stockSearchRequest, new StockSearchCallback());
}

/**
 * Clears the strip and requests one featured stock list; tx_type goes both to the adapter and to
 * the request.
 */
private void loadFeaturedStocks(String feature, String tx_type, String page, String section, String action) {
    stocks.clear();
    stockGrid.setAdapter(new StockGridRecyclerViewAdapter(getActivity(), stocks, StockGridViewHolder.LAYOUT_ID, tx_type, page, section, action));

    stockProgress.setVisibility(View.VISIBLE);
    String language = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);
    ((AbsActivity) getActivity()).getSpiceManager().execute(new StockListRequest2(language, feature, tx_type), new StockListCallback());
}

/**
 * silent skips the progress bar. The list and both empty texts are hidden until
 * handleBrowsedEstates decides which of them to show.
 */
private void loadBrowsedEstatesSection(boolean silent) {
    if (!silent) {
        browsedProgress.setVisibility(View.VISIBLE);
    }
    browsedEstates.clear();
    browsedEstateList.setVisibility(View.GONE);
    emptyText.setVisibility(View.GONE);
    emptySubText.setVisibility(View.GONE);

    // Joins the stored "browsed_estate" ids into the single string the request takes.
    String ids = AppUtils.joinStoredList(getActivity(), "browsed_estate");
    loadEstatesByIds(ids);
}

final class StockListCallback implements RequestListener<StockList> {

    @Override
    public void onRequestSuccess(StockList response) {
        handleStocks(response);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.v("jordan", "failure "+spiceException);
        stockProgress.setVisibility(View.GONE);
    }

    /**
     * Appends to stocks, which loadFeaturedStocks cleared first; any exception is printed and the
     * progress bar is already hidden.
     */
    public void handleStocks(StockList response) {
        stockProgress.setVisibility(View.GONE);
        try {
            stocks.addAll(response);
            stockGrid.getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

final class StockSearchCallback implements RequestListener<StockList> {

    @Override
    public void onRequestSuccess(StockList response) {
        handleStockSearch(response);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        Log.v("jordan", "failure "+spiceException);
        stockProgress.setVisibility(View.GONE);
    }

    /**
     * Skips a null result but still notifies, so the strip redraws even when nothing came back.
     */
    public void handleStockSearch(StockList response) {
        stockProgress.setVisibility(View.GONE);
        try {
            if (response != null) {
                stocks.addAll(response);
            }
            stockGrid.getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

final class MarqueeCallback implements RequestListener<MarqueeList> {

    @Override
    public void onRequestSuccess(MarqueeList response) {
        handleMarquees(response);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        marqueeProgress.setVisibility(View.GONE);
        Log.v("jordan", "failure " + spiceException);
    }

    /**
     * Each success creates a Handler on the calling thread and starts the scroll loop five seconds
     * later; onResume only restarts a loop once this handler exists.
     */
    public void handleMarquees(MarqueeList response) {
        marqueeProgress.setVisibility(View.GONE);
        try {
            marquees.addAll(response);
            marqueeList.getAdapter().notifyDataSetChanged();
            marqueeHandler = new Handler();
            marqueeHandler.postDelayed(marqueeRunnable, 5000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}

/**
 * Returns a MainFragment_ instance typed as MainFragment; callers get the subtype through this
 * factory.
 */
public static MainFragment newInstance() {
    MainFragment fragment = new MainFragment_();

    return fragment;
}

/**
 * Sent on every text change, without delay. Each response to the newest request replaces the
 * suggestions; older responses and responses after clearing are ignored. A null response keeps
 * the old suggestions while still showing the list.
 */
private void searchAutoComplete(String query) {
    String language = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);

    AutoCompleteRequest request = new AutoCompleteRequest(language, query, "", "ALL");

    suggestionProgress.setVisibility(View.VISIBLE);
    // Pre-incremented and copied into a final local that the callback captures. Example: typing
    // "a" then "ab" sends ids 1 and 2. If reply 1 arrives after 2 was sent, it no longer matches
    // latestRequestId and is dropped.
    final int requestId = ++latestRequestId;

    ((AbsActivity) getActivity()).getSpiceManager().execute(request,
            new AutoCompleteRequestListener(new AutoCompleteRequestListener.AutoCompleteCallback() {

                @Override
                public void onAutoCompleteSuccess(AutoCompleteList response) {
                    // Hidden before the staleness check, so even a dropped reply clears the
                    // spinner.
                    suggestionProgress.setVisibility(View.GONE);
                    if (requestId != latestRequestId) {
                        return;
                    }
                    suggestionList.setVisibility(View.VISIBLE);
                    try {
                        if (response != null) {
                            suggestions.clear();
                            // Copied item by item into the shared list that the suggestion adapter
                            // already holds.
                            for (AutoCompleteData item: response) {
                                suggestions.add(item);
                            }
                        }

                        suggestionList.getAdapter().notifyDataSetChanged();
                    }
                        catch (Exception ex) {
                            ex.printStackTrace();
                    }
                }

                @Override
                public void onAutoCompleteFailure(SpiceException e) {
                    suggestionProgress.setVisibility(View.GONE);
                }
            }));
}

/**
 * Clears the strip and scrolls it back to the start, so a region change never shows the old
 * region's items or scroll offset.
 */
private void loadFirstHands(String region) {
    firstHands.clear();
    firstHandList.getLayoutManager().scrollToPosition(0);
    firstHandProgress.setVisibility(View.VISIBLE);
    String language = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);

    FirstHandDataRequest request = new FirstHandDataRequest(language, region, "", "",  1, 5);
    ((AbsActivity) getActivity()).getSpiceManager().execute(request, new FirstHandCallback());
}

final class FirstHandCallback implements RequestListener<FirstHandData> {

    @Override
    public void onRequestSuccess(FirstHandData response) {
        handleFirstHands(response);
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        firstHandProgress.setVisibility(View.GONE);
    }

    /**
     * Clears again, so each reply replaces the strip and does not add to it. Example: 7 items give
     * subList(0, 5), so 5 are shown; 4 items are shown in full.
     */
    public void handleFirstHands(FirstHandData response) {
        try {
            firstHands.clear();
            if (response != null && response.getData() != null && response.getData().getList() != null) {
                if (response.getData().getList().size() > 4) {
                    firstHands.addAll(response.getData().getList().subList(0, 5));
                } else {
                    firstHands.addAll(response.getData().getList());
                }
            }
            firstHandList.getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Placed after the try, so the progress bar hides even when parsing throws.
        firstHandProgress.setVisibility(View.GONE);
    }
}

/**
 * Sets up all six lists. Each adapter is built on the list fields, which setupViews creates before
 * calling this.
 */
private void setupRecyclerViews() {
    RollingLinearLayoutManager rollingLayoutManager = new RollingLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, 2000);
    marqueeList.setAdapter(new MarqueeAdapter());
    marqueeList.setLayoutManager(rollingLayoutManager);

    WrapContentLinearLayoutManager stockGridLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    stockGrid.setLayoutManager(stockGridLayoutManager);
    // The initial adapter is replaced by loadRecentSearchStocks or loadFeaturedStocks as soon as a
    // tab is checked.
    stockGrid.setAdapter(new StockGridRecyclerViewAdapter(getActivity(), stocks, StockGridViewHolder.LAYOUT_ID, "B", "Main Page", "Grid stock  ", "Interest"));

    WrapContentLinearLayoutManager horizontalLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    firstHandList.setLayoutManager(horizontalLayoutManager);
    firstHandList.setAdapter(new FirstHandAdapter());

    LinearLayoutManager watchedLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    browsedEstateList.setLayoutManager(watchedLayoutManager);
    browsedEstateList.setAdapter(new DistrictEstateAdapter<EstatePriceChangeCountVH>(getActivity(), R.layout.listviewitem_estate_price_change_count, browsedEstates, EstatePriceChangeCountVH.class));

    GridLayoutManager hotSearchLayoutManager = new GridLayoutManager(getActivity(), 3);
    hotSearchList.setLayoutManager(hotSearchLayoutManager);
    hotSearchList.setAdapter(new HotSearchAdapter());

    // The two header rows span all three columns. Example: 4 districts put headers at positions 0
    // and 5, with districts 1 to 4 filling the rows between, three to a row.
    hotSearchLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            if (position == 0 || position == hotDistricts.size()+1) {
                return 3; // 3 columns
            }
            return 1; // 1 columns
        }
    });

    LinearLayoutManager suggestLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    suggestionList.setLayoutManager(suggestLayoutManager);
    suggestionList.setAdapter(new AutoCompleteSuggestionAdapter(getActivity(), R.layout.listviewitem_estate_district_suggestion, suggestions, SuggestionWithTypeWithCountVH.class,
            new SuggestionVH.OnSuggestionClickListener() {

                // Saves the suggestion into hot search history, since AutoCompleteData is used as
                // a district-or-estate item, and then opens the result screen for it.
                @Override
                public void onSuggestionSelected(AutoCompleteData data) {
                    if (data != null) {
                        saveSearchHistoryItem(data);

                        Intent intent = new Intent(getActivity(), StockSearchResultActivity_.class);
                        // Estate picks carry both district and estate extras; district picks carry
                        // only the district. Other types carry no location.
                        if (data.getType().equals(StockSearchFilterLayout.IFilterDistrictEstateItem.ItemType.TYPE_FILTER_ITEM_EST)) {
                            intent.putExtra("DIST_ID", data.getItemDistId());
                            intent.putExtra("DIST_NAME", data.getItemDistName());
                            intent.putExtra("EST_ID", data.getItemId());
                            intent.putExtra("EST_NAME", data.getItemName());
                        } else if (data.getType().equals(StockSearchFilterLayout.IFilterDistrictEstateItem.ItemType.TYPE_FILTER_ITEM_DIST)) {
                            intent.putExtra("DIST_ID", data.getItemId());
                            intent.putExtra("DIST_NAME", data.getItemName());
                        }
                        // A suggestion with no sale stock opens in tx type "L" instead of the
                        // default.
                        if (data.getNo_of_stock_s() == 0) {
                            intent.putExtra("TX_TYPE", "L");
                        }
                        // Started from the activity with request code 301, so the result goes to
                        // the activity's onActivityResult, not to this fragment.
                        getActivity().startActivityForResult(intent, 301);
                    }
                }
            }));
}

/**
 * Clears the shared list before requesting; MarqueeCallback appends the reply and starts the
 * scroll loop.
 */
private void loadMarquees() {
    marquees.clear();
    String language = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);
    ((AbsActivity) getActivity()).getSpiceManager().execute(new MarqueeRequest(language), new MarqueeCallback());
}

@Override
public void onDataChanged() {
    stockGrid.getAdapter().notifyDataSetChanged();
}

/**
 * Swaps the recent-search panel with the main scroll view. The browsed estates load once, with a
 * progress bar, on the first check only.
 */
void onRecentSearchToggled(CompoundButton view, boolean isChecked) {
    Log.v("casey", "clickBtnRecentSearch");
    if (isChecked) {
        AppUtils.trackEventWithAction(getActivity(), "Main Page", "Shortcut", "Recent search");
        recentSearchLayout.setVisibility(View.VISIBLE);
        mainScrollView.setVisibility(View.GONE);

        if (initialRecentLoad) {
            loadBrowsedEstatesSection(false);
            initialRecentLoad = false;
        }
    } else {
        recentSearchLayout.setVisibility(View.GONE);
        mainScrollView.setVisibility(View.VISIBLE);
    }
}

/**
 * Shows only the first ad. The image is sized to the screen width with height width / 6.5; for
 * example, 1080 px gives 166 px after the int cast. It is loaded with the memory cache skipped. A
 * null or empty ad list, or an empty image URL, leaves the banner as it is.
 */
public void showBanner(final List<Ad> ads) {
    if (ads != null && ads.size() > 0) {
        String image = ads.get(0).getImage(getActivity());
        if (!TextUtils.isEmpty(image)) {
            bannerImage.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(image)
                    .resize(AppUtils.screenWidth, (int) (AppUtils.screenWidth / 6.5))
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(bannerImage);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = ads.get(0).getUrl(getActivity());
                    if (!TextUtils.isEmpty(url)) {
                        AppUtils.trackEventWithAction(getActivity(), "Main Page", "Banner", "Click");
                        // target "2" opens the link outside the app
                        if (ads.get(0).getTarget().equals("2")) {
                            try {
                                // Any exception while opening the outside link, such as no app
                                // handling the URL, is swallowed.
                                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                            } catch (Exception ex) {
                            }
                        } else {
                            // Other targets open the URL inside the app's web view, not in full
                            // screen and with an empty title.
                            startActivity(new Intent().setClass(getActivity(), WebViewActivity_.class)
                                    .putExtra("URL", url)
                                    .putExtra("ARG_FULL_SCREEN", false)
                                    .putExtra("TITLE", ""));
                        }
                    }
                }
            });
        }
    }
}

/**
 * Order matters here: the lists are created before setupRecyclerViews hands them to adapters, and
 * the radio listeners are attached before the default tabs are checked, so those checks can
 * trigger the first loads.
 */
void setupViews() {
    stocks = new ArrayList<>();
    firstHands = new ArrayList<>();
    browsedEstates = new ArrayList<>();
    hotDistricts = new ArrayList<>();
    hotEstates = new ArrayList<>();
    suggestions = new ArrayList<>();
    marquees = new ArrayList<>();
    setupRecyclerViews();

    searchEditText.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // An empty field hides the suggestions and bumps latestRequestId, so a reply still in
        // flight is ignored. Any other text sends a request on every change.
        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().isEmpty()) {
                suggestionList.setVisibility(View.GONE);
                latestRequestId++;
            } else {
                searchAutoComplete(editable.toString());
            }
        }
    });

    loadMarquees();


    stockTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.rbMayInterestStock:
                    // The first interest check comes from setupViews below, so only later taps
                    // send the tab event.
                    if (interestFirstTab) {
                        interestFirstTab = false;
                    } else {
                        AppUtils.trackEventWithAction(getActivity(), "Main Page", "Tab", "Interest");
                    }
                    loadRecentSearchStocks("Main Page", "Grid stock", "Interest");
                    break;
                case R.id.rbPromoteStock:
                    // Buy and Rent load the featured lists with tx types "S" and "L";
                    // openSelectedTab opens the matching full results.
                    loadFeaturedStocks("hot_sell_stock", "S", "Main Page", "Grid stock", "Buy");
                    AppUtils.trackEventWithAction(getActivity(), "Main Page", "Tab", "Buy");
                    break;
                case R.id.rbPromoteRent:
                    loadFeaturedStocks("hot_rent_stock", "L", "Main Page", "Grid stock", "Rent");
                    AppUtils.trackEventWithAction(getActivity(), "Main Page", "Tab", "Rent");
                    break;
            }
        }
    });

    regionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            // An unmatched id keeps the previous region, but the strip is still reloaded.
            switch (checkedId) {
                case R.id.rbNewestStock:
                    currentRegion = "HOT";
                    break;
                case R.id.rbHKStock:
                    currentRegion = "HK";
                    break;
                case R.id.rbKWStock:
                    currentRegion = "KLN";
                    break;
                case R.id.rbNTStock:
                    currentRegion = "NT";
                    break;
            }
            loadFirstHands(currentRegion);
        }
    });

    // Checked after both listeners are attached, so the stock and new-development strips load
    // through those listeners when these checks change the selection.
    interestRadio.setChecked(true);
    newestRadio.setChecked(true);

    // Pull to refresh is off; only the browsed estate callbacks stop its spinner, if it ever runs.
    swipeRefresh.setEnabled(false);

    String language = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("app_language", SettingFragment.LANGUAGE_CODES[0]);

    Drawable icon = getResources().getDrawable(R.drawable.btn_property_hos);
    hosButtonText.setText(R.string.lbl_tv_hos_page);
    // The third language code swaps the HOS shortcut for property upgrade;
    // openPropertyUpgradeOrHos makes the same check, so the label and the action stay matched.
    if (language.equals(SettingFragment.LANGUAGE_CODES[2])) {
        icon = getResources().getDrawable(R.drawable.btn_upgrade_main);
        hosButtonText.setText(R.string.lbl_tv_stock_type_propertyupgrade);
    }

    hosButtonText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

    ((MainActivity_) getActivity()).loadAdConfig("banner_main");
}

/**
 * The icon shows as on when either unread flag is above zero. Before onCreateOptionsMenu runs,
 * optionsMenu is null and the exception is caught. The icon is then set when the menu is created.
 */
public void updateFavouriteIcon() {
    try {
        if (LocationStore.getInstance().getHasUnreadStock() <= 0 && LocationStore.getInstance().getHasUnreadCriteria() <= 0) {
            optionsMenu.findItem(R.id.action_favourite).setIcon(R.drawable.btn_favoff);
        } else {
            optionsMenu.findItem(R.id.action_favourite).setIcon(R.drawable.btn_favon);
        }
    } catch (Exception ex) {
        ex.printStackTrace();
    }
}

/**
 * Hides the main content and shows the search field, suggestions area and hint. The hot search
 * grid is loaded only on the first entry.
 */
void enterSearchMode() {
    searchMode = true;
    shortcutLayout.setVisibility(View.GONE);
    searchEditText.setVisibility(View.VISIBLE);
    searchResultLayout.setVisibility(View.VISIBLE);
    mainScrollView.setVisibility(View.GONE);
    recentSearchToggle.setVisibility(View.GONE);
    headerText.setVisibility(View.GONE);
    emptyHint.setVisibility(View.VISIBLE);

    uncheckRecentToggle();

    if (hotSearchPending) {
        refreshHotSearch();
        hotSearchPending = false;
    }
}

/**
 * Acts only when the toggle is checked, so an unchecked toggle is left alone.
 */
public void uncheckRecentToggle() {
    if (recentSearchToggle.isChecked()) {
        recentSearchToggle.setChecked(false);
    }
}

/**
 * Opens the advanced search screen from the magnifier icon; it differs from openAdvanceSearch only
 * in the tracking event sent.
 */
void openStockSearch() {
    AppUtils.trackEventWithLabel(getActivity(), "Main Page", "Magnify icon");
    startActivity(new Intent().setClass(getActivity(), StockSearchActivity_.class));
}

void onRecentSearchDismissed() {
    uncheckRecentToggle();
}

void openNearestBuilding() {
    startActivity(new Intent().setClass(getActivity(), NearestBuildingActivity_.class));
}

void openAdvanceSearch() {
    AppUtils.trackEventWithAction(getActivity(), "Main Page", "Shortcut", "Advance search");
    startActivity(new Intent().setClass(getActivity(), StockSearchActivity_.class));
}

void openNewBuyers() {
    AppUtils.trackEventWithAction(getActivity(), "Main Page", "Shortcut", "New Buyers");
    // Request code 301 is the same code the other result-screen launches here use.
    getActivity().startActivityForResult(new Intent().setClass(getActivity(), StockSearchResultActivity_.class)
            .putExtra("FEATURE", "first_buy_stock"), 301);
}

/**
 * Uses the same language test as setupViews: the third language opens the property-upgrade
 * results, and any other opens the HOS web page with live chat shown.
 */
void openPropertyUpgradeOrHos() {
    String language = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("app_language", SettingFragment.LANGUAGE_CODES[0]);
    if (language.equals(SettingFragment.LANGUAGE_CODES[2])) {
        AppUtils.trackEventWithAction(getActivity(), "Main Page", "Shortcut", "Property Upgrade");
        getActivity().startActivityForResult(new Intent().setClass(getActivity(), StockSearchResultActivity_.class)
                .putExtra("FEATURE", "change_house_stock"), 301);
    } else {
        AppUtils.trackEventWithAction(getActivity(), "Main Page", "Shortcut", "HOS Page");
        startActivity(new Intent().setClass(getActivity(), WebViewActivity_.class)
                .putExtra("URL", getString(R.string.url_hos))
                .putExtra("ARG_FULL_SCREEN", false)
                .putExtra("SHOW_LIVECHAT", true)
                .putExtra("TITLE", getString(R.string.nav_item_hos_page)));
    }
}

void openNewProperty() {
    AppUtils.trackEventWithAction(getActivity(), "Main Page", "Shortcut", "New Property");
    // Always opens the full new-development list on the "HOT" region, whatever tab the strip
    // shows.
    startActivity(new Intent().setClass(getActivity(), FirstHandListActivity_.class)
            .putExtra("REGION", "HOT"));
}

void openHotEstate() {
    AppUtils.trackEventWithAction(getActivity(), "Main Page", "Shortcut", "Hot Estate");
    startActivity(new Intent().setClass(getActivity(), HotEstateActivity_.class));
}

void openLatestTransaction() {
    AppUtils.trackEventWithAction(getActivity(), "Main Page", "Shortcut", "Latest Transaction");
    startActivity(new Intent().setClass(getActivity(), TransactionListActivity_.class));
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Needed for onCreateOptionsMenu below to be called for this fragment.
    setHasOptionsMenu(true);
}

/**
 * Stores the menu before updateFavouriteIcon, which needs optionsMenu to set the icon. The drawer
 * icon is updated only when the host is a MainActivity.
 */
@Override
public void onCreateOptionsMenu(android.view.Menu menu, android.view.MenuInflater inflater) {
    inflater.inflate(R.menu.menu_fragment_main, menu);
    optionsMenu = menu;

    updateFavouriteIcon();
    if (getActivity() instanceof MainActivity) {
        ((MainActivity) getActivity()).updateDrawerIcon();
    }
    super.onCreateOptionsMenu(menu, inflater);
}

/**
 * Stops the marquee loop, so no tick runs after the fragment is gone.
 */
@Override
public void onDestroy() {
    super.onDestroy();
    if (marqueeHandler != null) {
        marqueeHandler.removeCallbacks(marqueeRunnable);
    }
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
        // The bookmark screen is started from the activity with code 301, like the result screens.
        case R.id.action_favourite:
            getActivity().startActivityForResult(new Intent().setClass(getActivity(), BookmarkedActivity_.class), 301);
            return true;
        default:
            return false;
    }
}

/**
 * Pauses the marquee loop while the fragment is not in the foreground; onResume starts it again.
 */
@Override
public void onPause() {
    super.onPause();
    if (marqueeHandler != null) {
        marqueeHandler.removeCallbacks(marqueeRunnable);
    }
}

@Override
public void onResume() {
    super.onResume();

    ((AbsActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_main));

    AppUtils.trackScreen(getActivity(), "Main Page");

    // Removes first, so a resume never leaves two loops posted, then restarts after two seconds.
    // Before any marquee reply the handler is null and nothing starts.
    if (marqueeHandler != null) {
        marqueeHandler.removeCallbacks(marqueeRunnable);
        marqueeHandler.postDelayed(marqueeRunnable, 2000);
    }
    // Guarded by isAdded so the MainActivity cast runs only while attached.
    if (isAdded()) {
        ((MainActivity) getActivity()).loadUserPreferences();
    }
}

void openHos() {
    AppUtils.trackEventWithAction(getActivity(), "Main Page", "Shortcut", "HOS");
    getActivity().startActivityForResult(new Intent().setClass(getActivity(), StockSearchResultActivity_.class)
            .putExtra("FEATURE", "is_hos"), 301);
}

void openPropertyNews() {
    AppUtils.trackEventWithAction(getActivity(), "Main Page", "Shortcut", "Property News");
    startActivity(new Intent().setClass(getActivity(), WebViewActivity_.class)
            .putExtra("URL", getString(R.string.url_property_news))
            .putExtra("ARG_FULL_SCREEN", true)
            .putExtra("SHOW_LIVECHAT", true)
            .putExtra("TITLE", getString(R.string.nav_item_property_news)));
}

void openRent() {
    AppUtils.trackEventWithAction(getActivity(), "Main Page", "Shortcut", "Rent");
    getActivity().startActivityForResult(new Intent().setClass(getActivity(), StockSearchResultActivity_.class)
            .putExtra("FEATURE", "hot_rent_stock")
            .putExtra("TX_TYPE", "L"), 301);
}

/**
 * Opens the full results for the tab shown in the strip. The interest tab opens only when saved
 * criteria exist; otherwise the tap does nothing.
 */
void openSelectedTab() {
    switch(stockTypeGroup.getCheckedRadioButtonId()) {
        case R.id.rbMayInterestStock:
            SearchCriteria searchHistory = SearchCriteria.getHistory(getActivity());
            Log.v("casey", "searchHistory " + searchHistory);
            if (searchHistory != null) {
                getActivity().startActivityForResult(new Intent()
                        .setClass(getActivity(), StockSearchResultActivity_.class)
                        .putExtra("SEARCH_CRITERIA", searchHistory), 301);
            }
            break;
        case R.id.rbPromoteStock:
            AppUtils.trackEventWithAction(getActivity(), "Main Page", "Tab", "Buy");
            getActivity().startActivityForResult(new Intent()
                    .setClass(getActivity(), StockSearchResultActivity_.class)
                    .putExtra("FEATURE", "hot_sell_stock")
                    .putExtra("TX_TYPE", "S"), 301);
            break;
        case R.id.rbPromoteRent:
            AppUtils.trackEventWithAction(getActivity(), "Main Page", "Tab", "Rent");
            getActivity().startActivityForResult(new Intent()
                    .setClass(getActivity(), StockSearchResultActivity_.class)
                    .putExtra("FEATURE", "hot_rent_stock")
                    .putExtra("TX_TYPE", "L"), 301);
            break;
    }
}

/**
 * Passes currentRegion, so the full list opens on the region the strip shows.
 */
void openFirstHandList() {
    startActivity(new Intent().setClass(getActivity(), FirstHandListActivity_.class)
            .putExtra("REGION", currentRegion));
}

void onSearchCancel() {
    exitSearchMode();
}

/**
 * Clearing the text triggers the TextWatcher with an empty string, which hides the suggestions and
 * invalidates any pending autocomplete reply, before the layouts swap back.
 */
public void exitSearchMode() {
    searchEditText.setText("");
    searchResultLayout.setVisibility(View.GONE);
    mainScrollView.setVisibility(View.VISIBLE);
    recentSearchToggle.setVisibility(View.VISIBLE);
    headerText.setVisibility(View.VISIBLE);
    emptyHint.setVisibility(View.GONE);
    searchMode = false;
    hideKeyboard();
    shortcutLayout.setVisibility(View.VISIBLE);
    searchEditText.setVisibility(View.GONE);
    ((AbsActivity) getActivity()).showLiveChat();
}

/**
 * Holds one marquee row; the bound Marquee is kept so the row click can open its link.
 */
class MarqueeHolder extends RecyclerView.ViewHolder {
    TextView nameText;
    TextView priceText;
    LinearLayout otherLayout;
    LinearLayout riseDropLayout;
    Marquee marquee;
    float nameTextSize;

    public MarqueeHolder(View itemView) {
        super(itemView);

        this.nameText = (TextView) itemView.findViewById(R.id.tvMarqueeName);
        // getTextSize returns pixels; it is saved so rows can go back to the layout size after the
        // last row is set to 16.
        this.nameTextSize = nameText.getTextSize();
        this.priceText = (TextView) itemView.findViewById(R.id.tvMarqueePrice);
        this.otherLayout = (LinearLayout) itemView.findViewById(R.id.marqueeOtherLayout);
        this.riseDropLayout = (LinearLayout) itemView.findViewById(R.id.riseDropLayout);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the link outside the app, and only when it is non-empty.
                if (marquee.getLink() != null && !marquee.getLink().isEmpty()) {
                    startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(marquee.getLink())));
                }
            }
        });
    }

    /**
     * Clears the previous percentage view first, since holders are reused across rows; the price
     * is set only when one is present.
     */
    public void bindMarquee(Marquee marquee) {
        this.marquee = marquee;
        if (marquee != null) {
            riseDropLayout.removeAllViews();
            nameText.setText(marquee.getFormattedName());
            if (marquee.getAvg_price() != null) {
                priceText.setText(marquee.getAvg_price());
            }
            if (marquee.getFormattedChgLastMth() != null) {
                LinearLayout percentageLayout = AppUtils.createPercentageView(getActivity(), marquee.getFormattedChgLastMth());
                if (percentageLayout != null) {
                    riseDropLayout.addView(percentageLayout);
                }
            }
        }
    }
}

/**
 * Holds one new-development thumbnail; the bound FirstHand supplies the estate id and news flag
 * for the detail screen.
 */
class FirstHandHolder extends RecyclerView.ViewHolder {
    FirstHand firstHand;
    ImageView thumbnail;

    public FirstHandHolder(View itemView) {
        super(itemView);
        this.thumbnail = (ImageView) itemView.findViewById(R.id.imageView);

        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent().setClass(getActivity(), FirstHandDetailActivity_.class)
                        .putExtra("EST_ID", firstHand.getEst_id())
                        .putExtra("HAS_NEWS", firstHand.getHas_news()));
            }
        });
    }

    public void bindFirstHand(FirstHand firstHand) {
        this.firstHand = firstHand;
        try {
            if (firstHand.getWan_doc_path() != null && !firstHand.getWan_doc_path().isEmpty()) {
                // Requests an image a third of the screen wide at 0.5625 of that width (9/16).
                // Example: 1080 px gives 360 × 202 after the int cast.
                String path = AppUtils.buildWatermarkFreeImageUrl(getActivity(), AppUtils.screenWidth/3, (int) (AppUtils.screenWidth/3 * 0.5625), firstHand.getWan_doc_path());
                Picasso.with(getActivity()).load(path)
                        .placeholder(R.drawable.loading).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .error(R.drawable.no_photo)
                        .into(thumbnail);
            } else {
                // Cancels any pending load for this reused view, so an old image can't land over
                // the no-photo picture.
                Picasso.with(getActivity()).cancelRequest(thumbnail);
                thumbnail.setImageResource(R.drawable.no_photo);
            }
        } catch (Exception ex) {

        }
    }
}

/**
 * Shows the marquees list; its last row gets separate styling.
 */
class MarqueeAdapter extends RecyclerView.Adapter {

    public MarqueeAdapter() {

    }

    @Override
    public MarqueeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listviewitem_marquee, parent, false);

        return new MarqueeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MarqueeHolder) holder, position);
    }

    /**
     * The last row gets text size 16 and hides otherLayout; every other row restores the saved
     * pixel size and shows it. Example: with 4 marquees only position 3 is styled as last.
     */
    public void bindHolder(MarqueeHolder holder, int position) {
        if (position == marquees.size() - 1) {
            holder.bindMarquee(marquees.get(position));
            holder.nameText.setTextSize(16);
            holder.otherLayout.setVisibility(View.GONE);
        } else {
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.nameTextSize);
            holder.otherLayout.setVisibility(View.VISIBLE);
        }
        holder.bindMarquee(marquees.get(position));
    }

    @Override
    public int getItemCount() {
        return marquees.size();
    }
}

/**
 * Shows firstHands, which handleFirstHands caps at five.
 */
class FirstHandAdapter extends RecyclerView.Adapter {

    public FirstHandAdapter() {
    }

    @Override
    public FirstHandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listviewitem_image, parent, false);

        return new FirstHandHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FirstHandHolder) holder, position);
    }

    /**
     * Binds the item at the same index of firstHands.
     */
    public void bindHolder(FirstHandHolder holder, int position) {
        holder.bindFirstHand(firstHands.get(position));
    }

    @Override
    public int getItemCount() {
        return firstHands.size();
    }
}

/**
 * Lays out two headers and both hot lists in the three-column grid set up in setupRecyclerViews.
 */
class HotSearchAdapter extends RecyclerView.Adapter {

    public HotSearchAdapter() {

    }

    @Override
    public HotSearchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listviewitem_singletextview_with_divider, parent, false);

        return new HotSearchHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HotSearchHolder) holder, position);
    }

    // row 0 is the district header, then the districts, then the estate header, then the estates
    public void bindHolder(HotSearchHolder holder, int position) {
        // Headers bind a null item, so tapping a header does nothing; the text is set after
        // bindItem so it isn't overwritten.
        if (position == 0) {
            holder.bindItem(null);
            holder.label.setText(getString(R.string.lbl_hot_search_district));
            holder.label.setTextColor(getResources().getColor(R.color.action_bar_green));
            holder.divider.setVisibility(View.GONE);
        } else if (position >=1 && position <= hotDistricts.size()) {
            holder.bindItem(hotDistricts.get(position-1));
            holder.label.setTextColor(getResources().getColor(R.color.content_gray));
            holder.divider.setVisibility(View.GONE);
        } else if (position == hotDistricts.size()+1) {
            holder.bindItem(null);
            holder.label.setText(getString(R.string.lbl_hot_search_estate));
            holder.label.setTextColor(getResources().getColor(R.color.action_bar_green));
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            // Estates start two rows after the districts. Example: with 5 districts, position 7
            // maps to estate 7 − 5 − 2 = 0.
            holder.bindItem(hotEstates.get(position- hotDistricts.size() -2));
            holder.label.setTextColor(getResources().getColor(R.color.content_gray));
            holder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Adds 2 for the header rows; 5 districts and 6 estates give 13 rows.
        return hotDistricts.size() + hotEstates.size() + 2;
    }

    class HotSearchHolder extends RecyclerView.ViewHolder {
        TextView label;
        View divider;

        StockSearchFilterLayout.IFilterDistrictEstateItem item;

        public HotSearchHolder(View itemView) {
            super(itemView);

            divider = itemView.findViewById(R.id.dividerView);
            label = (TextView) itemView.findViewById(R.id.textView);

            // A tap moves the item to the front of saved history through saveHotDistrict or
            // saveHotEstate, then opens the results with a plain startActivity, not for a result.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        Intent intent = new Intent(getActivity(), StockSearchResultActivity_.class);
                        if (item.getType().equals(StockSearchFilterLayout.IFilterDistrictEstateItem.ItemType.TYPE_FILTER_ITEM_DIST)) {
                            intent.putExtra("DIST_ID", item.getItemId());
                            intent.putExtra("DIST_NAME", item.getItemName());
                            HotSearchDistrict district = new HotSearchDistrict(item.getItemId(), item.getItemName());
                            saveHotDistrict(district);
                        } else {
                            intent.putExtra("DIST_ID", item.getItemDistId());
                            intent.putExtra("DIST_NAME", item.getItemDistName());
                            intent.putExtra("EST_ID", item.getItemId());
                            intent.putExtra("EST_NAME", item.getItemName());
                            HotSearchEstate estate = new HotSearchEstate(item.getItemId(), item.getItemName(),
                                    item.getItemDistId(), item.getItemDistName());
                            saveHotEstate(estate);
                        }

                        getActivity().startActivity(intent);
                    }
                }
            });
        }

        /**
         * For header rows item is null; the exception from getItemName is swallowed and bindHolder
         * sets the header text itself.
         */
        public void bindItem(StockSearchFilterLayout.IFilterDistrictEstateItem item) {
            this.item = item;
            try {
                label.setText(item.getItemName());
            }
            catch (Exception ex) {
            }
        }
    }
}

/**
 * Fills the browsed estate panel and prunes the stored browsed ids to those the server still
 * returns.
 */
final class BrowsedEstateCallback implements RequestListener<DistrictEstateData> {

@Override
public void onRequestSuccess(DistrictEstateData response) {
    handleBrowsedEstates(response);
}

@Override
public void onRequestFailure(SpiceException spiceException) {
    // Hides the progress bar and stops any refresh spinner, but leaves the list and empty texts
    // hidden, as loadBrowsedEstatesSection set them.
    browsedProgress.setVisibility(View.GONE);
    if (swipeRefresh.isRefreshing()) {
        swipeRefresh.setRefreshing(false);
    }
}

/**
 * Walks the stored ids in order and adds the matching server estate for each. Example: stored
 * ["e3", "e1", "e9"] with server estates e1 and e3 shows e3 then e1 and stores ["e3", "e1"]. Any
 * exception, such as a null response, is printed and leaves the panel hidden.
 */
public void handleBrowsedEstates(DistrictEstateData response) {
    browsedProgress.setVisibility(View.GONE);
    if (swipeRefresh.isRefreshing()) {
        swipeRefresh.setRefreshing(false);
    }

    try {
        Gson g = new Gson();
        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
        String value = prefs.getString("browsed_estate", "");

        List<String> listValue = g.fromJson(value, new TypeToken<List<String>>() {}.getType());
        if (listValue == null) {
            listValue = new ArrayList<String>();
        }

        // keep only the stored ids the server still returns, in stored order
        ListIterator<String> listIter = listValue.listIterator();
        while(listIter.hasNext()){
            String id = listIter.next();  // must be called before listIter.remove()
            boolean match = false;

            for(ListIterator<DistrictEstate> listIterItem = response.estate.listIterator();
                listIterItem.hasNext();){
                DistrictEstate item = listIterItem.next();
                // Matching is by estate id; an id stored twice adds the same estate twice.
                if (item.getEstId().equals(id)) {
                    match = true;

                    browsedEstates.add(item);
                    break;
                }
            }

            if (!match) {
                listIter.remove();
            }
        }

        String json = g.toJson(listValue);

        // Writes the pruned id list back, so ids the server no longer returns are not requested
        // next time.
        prefs.edit().putString("browsed_estate", json).apply();

        // With no matches the empty texts show in place of the list.
        if (browsedEstates.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptySubText.setVisibility(View.VISIBLE);
            browsedEstateList.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            emptySubText.setVisibility(View.GONE);
            browsedEstateList.setVisibility(View.VISIBLE);
        }
        browsedEstateList.getAdapter().notifyDataSetChanged();

    } catch (Exception ex) {
        ex.printStackTrace();
    }
}
}

/**
 * True between enterSearchMode and exitSearchMode.
 */
public boolean isSearchMode() {
    return searchMode;
}

/**
 * Returns true only when the recent-search panel was visible; it then unchecks the toggle so the
 * panel can close. Otherwise nothing changes and it returns false.
 */
public boolean hideRecentSearchIfShown() {
    if (recentSearchLayout.getVisibility() == View.VISIBLE) {
        recentSearchToggle.setChecked(false);
        return true;
    }
    return false;
}
}
