/*
 * Shows a search box in the action bar and, depending on the integer searchType passed in, either
 * opens an agent or first-hand result screen when the text is submitted, or fetches auto-complete
 * suggestions on every edit and lists them. setupList picks the list adapter and what a tapped
 * suggestion does, while onCreateOptionsMenu installs the query listener. The three request
 * methods share latestRequestId, so only the newest response refills the suggestions list. For
 * type 107 a tapped suggestion is merged into the incoming SearchCriteria, recent picks are kept
 * in default SharedPreferences as JSON lists capped at four, and the criteria go back to the
 * caller as the activity result.
 */
package com.belvotec.mrinfo.page;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.AutoCompleteRequestListener;
import com.belvotec.mrinfo.custom.adapter.AutoCompleteSuggestionAdapter;
import com.belvotec.mrinfo.custom.viewholder.SuggestionVH;
import com.belvotec.mrinfo.custom.viewholder.SuggestionWithCountVH;
import com.belvotec.mrinfo.model.AutoCompleteData;
import com.belvotec.mrinfo.model.AutoCompleteList;
import com.belvotec.mrinfo.model.search.FilterDistrictItem;
import com.belvotec.mrinfo.model.search.FilterEstateItem;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.page.agent.AgentSearchResultActivity_;
import com.belvotec.mrinfo.page.estate.EstateDetailActivity_;
import com.belvotec.mrinfo.page.firsthand.FirstHandSearchResultActivity_;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.belvotec.mrinfo.page.stock.StockSearchResultActivity_;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import unnamed.AppUtils;
import unnamed.AutoCompleteRequest;
import unnamed.AutoCompleteSuggestRequest;
import unnamed.EstateSuggestRequest;

/**
 * Auto Complete Activity
 */
public class InputSearchActivity extends AbsActivity {

    //bind views
    RecyclerView suggestionList;

    /**
     * Shown when a suggestion request starts and hidden when any response or failure arrives,
     * including responses that are then ignored as stale.
     */
    LinearLayout progressLayout;

    //bind arguments
    int searchType;

    /**
     * Filter built up so far, read from the ARG_CRITERIA extra; only type 107 reads or changes it,
     * and when it is null a tap simply returns null under ARG_CRITERIA.
     */
    SearchCriteria criteria;

    //local variables
    List<AutoCompleteData> suggestions = new ArrayList<>();

    /**
     * Id of the newest suggestion request; older responses and responses after clearing are ignored.
     */
    int latestRequestId;

    /**
     * Sets up the action bar and the suggestion list for the current searchType, and relies on
     * suggestionList, searchType and criteria already being set, which the subclass does before
     * calling this from onViewChanged. Types 106 and 108 never show the list because their search
     * runs on submit. Every other type gets a vertical list whose row layout, view holder class
     * and tap action depend on the type.
     */
    void setupList() {

        // getSupportActionBar returns null when the activity has no action bar, so both calls are
        // guarded.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // 106: agent search, 108: first hand search
        if (searchType == 106) {
            suggestionList.setVisibility(View.GONE);
        } else if (searchType == 108) {
            suggestionList.setVisibility(View.GONE);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            suggestionList.setLayoutManager(layoutManager);

            // Type 105 uses rows with counts, and a tap opens the stock search results for the
            // tapped estate and its district.
            if (searchType == 105) {
                AutoCompleteSuggestionAdapter suggestionAdapter = new AutoCompleteSuggestionAdapter(this,
                        R.layout.listviewitem_estate_with_count_suggestion, suggestions,
                        SuggestionWithCountVH.class,
                        new SuggestionVH.OnSuggestionClickListener() {
                            @Override
                            public void onSuggestionSelected(AutoCompleteData data) {

                                if (data != null) {
                                    Intent param = new Intent(InputSearchActivity.this, StockSearchResultActivity_.class);

                                    param.putExtra("DIST_ID", data.getHint_district_id());
                                    param.putExtra("DIST_NAME", data.getHint_district());

                                    param.putExtra("EST_ID", data.getHint_id());
                                    param.putExtra("EST_NAME", data.getHint_name());

                                    // TX_TYPE L is added only when the suggestion's
                                    // getNo_of_stock_s count is zero; otherwise no TX_TYPE extra
                                    // is sent.
                                    if (data.getNo_of_stock_s() == 0) {
                                        param.putExtra("TX_TYPE", "L");
                                    }

                                    startActivity(param);
                                }
                            }
                        });

                suggestionList.setAdapter(suggestionAdapter);
            } else if (searchType == 107) {
                // Type 107 edits criteria instead of opening a screen, then hands criteria back
                // through setResult and closes.
                AutoCompleteSuggestionAdapter suggestionAdapter = new AutoCompleteSuggestionAdapter(this,
                        R.layout.listviewitem_estate_with_count_suggestion, suggestions,
                        SuggestionWithCountVH.class,
                        new SuggestionVH.OnSuggestionClickListener() {
                            @Override
                            public void onSuggestionSelected(AutoCompleteData data) {

                                // Null lists are replaced with empty ones and written back first,
                                // so addToCriteria and the size checks below can call size and add
                                // without null checks.
                                if (criteria != null) {
                                    List<FilterDistrictItem> criteriaDistricts = criteria.getDistrict();
                                    if (criteriaDistricts == null) {
                                        criteriaDistricts = new ArrayList<>();
                                    }
                                    criteria.setDistrict(criteriaDistricts);

                                    List<FilterEstateItem> criteriaEstates = criteria.getEstate();
                                    if (criteriaEstates == null) {
                                        criteriaEstates = new ArrayList<>();
                                    }
                                    criteria.setEstate(criteriaEstates);

                                    // True means the item was already present or has just replaced
                                    // entries of the other kind; in both cases nothing more is
                                    // added and no history is saved.
                                    boolean isAlreadyInCriteria = addToCriteria(data);

                                    // At most three districts and estates together are allowed.
                                    // With 2 estates and 0 districts the sum is 2, so the pick is
                                    // added and saved to history; with 2 estates and 1 district
                                    // the sum is 3 and the branch below shows a dialog instead.
                                    if (!isAlreadyInCriteria && (criteria.getEstate().size() + criteria.getDistrict().size() < 3)) {
                                        //saving history

                                        if (data.getHint_type().equals("DISTRICT")) {
                                            // A hint type of DISTRICT goes into the district list,
                                            // and any other hint type is treated as an estate.
                                            FilterDistrictItem districtItem = new FilterDistrictItem(data.getHint_id(), data.getHint_name(), data.getHint_district_id(), data.getHint_district());
                                            criteria.getDistrict().add(districtItem);
                                            saveDistrictHistory(districtItem);
                                        } else {
                                            FilterEstateItem estateItem = new FilterEstateItem(data.getHint_id(), data.getHint_name(), data.getHint_district_id(), data.getHint_district());
                                            criteria.getEstate().add(estateItem);
                                            saveEstateHistory(estateItem);
                                        }

                                    } else {
                                        // Repeats the full-list test so that an item already
                                        // present or swapped in still falls through to return the
                                        // criteria.
                                        if (!isAlreadyInCriteria && (criteria.getEstate().size() + criteria.getDistrict().size() >= 3)) {

                                            AlertDialog.Builder builder = new AlertDialog.Builder(InputSearchActivity.this)
                                                    .setMessage(getResources().getString(R.string.lbl_blank_filter_full))
                                                    .setPositiveButton(getResources().getString(R.string.confirm),
                                                            new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    dialog.dismiss();
                                                                }
                                                            });

                                            builder.show();

                                            // Returning here keeps the activity open with nothing
                                            // added, so the user can pick something else after
                                            // dismissing the dialog.
                                            return;
                                        }
                                    }
                                }

                                // Reached after an add, after a duplicate or swap, or when
                                // criteria was null; the caller receives criteria under
                                // ARG_CRITERIA.
                                Intent result = new Intent();
                                result.putExtra("ARG_CRITERIA", criteria);
                                setResult(Activity.RESULT_OK, result);
                                finish();
                            }
                        });

                suggestionList.setAdapter(suggestionAdapter);
            } else if (searchType == 109) {

                // Type 109 uses plain rows, and a tap opens the estate detail screen for the
                // tapped id and name.
                AutoCompleteSuggestionAdapter suggestionAdapter = new AutoCompleteSuggestionAdapter(this,
                        R.layout.listviewitem_estate_suggestion, suggestions,
                        SuggestionVH.class,
                        new SuggestionVH.OnSuggestionClickListener() {
                            @Override
                            public void onSuggestionSelected(AutoCompleteData data) {

                                if (data != null) {
                                    startActivity(new Intent().setClass(InputSearchActivity.this, EstateDetailActivity_.class)
                                            .putExtra("estate_id", data.getHint_id())
                                            .putExtra("estate_name", data.getHint_name())
                                            .putExtra("position", 2)
                                    );
                                }
                            }
                        });

                suggestionList.setAdapter(suggestionAdapter);
            } else {

                // Any other type lists suggestions with no tap listener.
                AutoCompleteSuggestionAdapter suggestionAdapter = new AutoCompleteSuggestionAdapter(this,
                        R.layout.listviewitem_estate_suggestion, suggestions,
                        SuggestionVH.class,
                        null);

                suggestionList.setAdapter(suggestionAdapter);
            }
        }
    }

    /**
     * Folds a tapped suggestion into criteria when it overlaps what is there, and returns whether
     * the caller should stop adding; both criteria lists must be non-null. A district counts as a
     * duplicate when a district with the same district id exists; otherwise every estate in that
     * district is removed and, if any was, the district takes their place. An estate is a
     * duplicate when an estate with the same item id exists; otherwise districts with its district
     * id are replaced by the estate. Example: estates A and B in district D, then picking D,
     * leaves only D and returns true.
     */
    private boolean addToCriteria(AutoCompleteData data){

        boolean added = false;

        if (data.getHint_type().equals("DISTRICT")) {

            for (int i = 0; i < criteria.getDistrict().size(); i++){
                if (criteria.getDistrict().get(i).getItemDistId().equals(data.getItemDistId())){
                    added = true;
                    return added;
                }
            }

            // An Iterator is used so matching estates can be removed during the walk without a
            // ConcurrentModificationException.
            Iterator<FilterEstateItem> iterator = criteria.getEstate().iterator();
            boolean removed = false;
            while (iterator.hasNext()){
                FilterEstateItem estateItem = iterator.next();
                if (estateItem.getItemDistId().equals(data.getItemDistId())){
                    iterator.remove();
                    removed = true;
                }
            }

            // The district is added only when it displaced at least one estate, so the total never
            // grows here; with no overlap the caller adds it under the three-item limit.
            if (removed){
                FilterDistrictItem districtItem = new FilterDistrictItem(data.getHint_id(), data.getHint_name(), data.getHint_district_id(), data.getHint_district());
                criteria.getDistrict().add(districtItem);
                added = true;
            }
        } else {
            for (int i = 0; i < criteria.getEstate().size(); i++){
                if (criteria.getEstate().get(i).getItemId().equals(data.getItemId())){
                    added = true;
                    return added;
                }
            }

            Iterator<FilterDistrictItem> iterator = criteria.getDistrict().iterator();
            boolean removed = false;
            while (iterator.hasNext()){
                FilterDistrictItem districtItem = iterator.next();
                if (districtItem.getItemDistId().equals(data.getItemDistId())){
                    iterator.remove();
                    removed = true;
                }
            }

            // At least one district was removed and exactly one estate is added, so the total
            // never grows in this branch either.
            if (removed) {
                FilterEstateItem estateItem = new FilterEstateItem(data.getHint_id(), data.getHint_name(), data.getHint_district_id(), data.getHint_district());
                criteria.getEstate().add(estateItem);
                added = true;
            }
        }

        return added;
    }

    /**
     * Keeps the four most recent district picks, newest first, as JSON under search_history_dist.
     * An entry with the same item id is removed before the new copy goes to index 0, so re-picking
     * moves it to the front: [a,b,c,d] with c picked becomes [c,a,b,d], and picking e gives
     * [e,a,b,c,d], trimmed to [e,a,b,c].
     */
    private void saveDistrictHistory(FilterDistrictItem selected) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String json = prefs.getString("search_history_dist", "");
        Gson gson = new Gson();
        List<FilterDistrictItem> local = gson.fromJson(json, new TypeToken<List<FilterDistrictItem>>() {}.getType());
        // Gson yields null when no history is stored yet, so the list starts empty.
        if (local == null) {
            local = new ArrayList<>();
        }

        ListIterator<FilterDistrictItem> iterator = local.listIterator();
        while (iterator.hasNext()){
            FilterDistrictItem item = iterator.next();
            if (item.getItemId().equals(selected.getItemId())){
                iterator.remove();
            }
        }
        local.add(0, new FilterDistrictItem(selected.getItemId(), selected.getItemName(), selected.getItemDistId(), selected.getItemDistName()));
        if (local.size() > 4){
            // subList(4, size).clear() drops everything after the fourth entry in place.
            local.subList(4, local.size()).clear();
        }

        String historyJson = gson.toJson(local);
        // commit writes synchronously, here on the UI thread that handled the tap.
        prefs.edit().putString("search_history_dist", historyJson).commit();
    }

    /**
     * Same procedure as saveDistrictHistory, for estates under search_history_est, also
     * deduplicated by item id and capped at four.
     */
    private void saveEstateHistory(FilterEstateItem selected) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String json = prefs.getString("search_history_est", "");
        Gson gson = new Gson();
        List<FilterEstateItem> local = gson.fromJson(json, new TypeToken<List<FilterEstateItem>>() {}.getType());
        if (local == null) {
            local = new ArrayList<>();
        }
        ListIterator<FilterEstateItem> iterator = local.listIterator();
        while (iterator.hasNext()){
            FilterEstateItem item = iterator.next();
            if (item.getItemId().equals(selected.getItemId())){
                iterator.remove();
            }
        }
        local.add(0, new FilterEstateItem(selected.getItemId(), selected.getItemName(), selected.getItemDistId(), selected.getItemDistName()));
        if (local.size() > 4){
            local.subList(4, local.size()).clear();
        }

        String historyJson = gson.toJson(local);
        prefs.edit().putString("search_history_est", historyJson).commit();
    }

    /**
     * Expects the menu to already hold action_search_expanded, which the subclass inflates before
     * calling this. Opens and focuses the SearchView, sets a hint for the search type and installs
     * the listener that drives suggestion requests and submits.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuItem searchItem = menu.findItem(R.id.action_search_expanded);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setIconifiedByDefault(false);
        // With iconified-by-default off and the action view expanded, the text field is open as
        // soon as the screen appears.
        searchView.onActionViewExpanded();
        searchView.requestFocus();

        // search_src_text is the SearchView's inner text field, looked up to change its text size
        // and hint.
        EditText editTextSearch = (EditText) searchView.findViewById(R.id.search_src_text);
        editTextSearch.setTextSize(16);

        if (searchType == 106) {
            editTextSearch.setHint(Html.fromHtml(getString(R.string.lbl_agent_search_hint)));
        } else if (searchType == 108) {
            editTextSearch.setHint(Html.fromHtml(getString(R.string.lbl_property_search_hint)));
        } else if (searchType == 107) {
            editTextSearch.setHint(Html.fromHtml(getString(R.string.lbl_estate_district_hint)));
        } else {
            editTextSearch.setHint(Html.fromHtml(getString(R.string.lbl_estate_search_hint)));
        }

        // Uses the width held in AppUtils.screenWidth so the field can span the bar.
        searchView.setMaxWidth(AppUtils.screenWidth);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Runs on every edit. Types 106 and 108 ignore edits; an empty query hides the list
            // and bumps latestRequestId so that any pending response is dropped. Otherwise the
            // type chooses the request: 107 asks for hints of every type, 105 only estate hints,
            // 109 the estate suggest request and every other type the general suggest request.
            @Override
            public boolean onQueryTextChange(String newText) {
                if (searchType == 106 || searchType == 108) {

                } else if (newText.isEmpty()) {
                    suggestionList.setVisibility(View.GONE);
                    latestRequestId++;
                } else if (searchType == 107) {
                    requestHints(newText, "", "ALL");
                } else if (searchType == 105) {
                    requestHints(newText, "ESTATE", "ALL");
                } else if (searchType == 109) {
                    requestEstateSuggestions(newText);
                } else {
                    requestSuggestions(newText);
                }
                return true;
            }

            // Only 106 and 108 act on submit: they open the agent or first-hand result screen with
            // the typed text as SEARCH_KEY, then clear the box and its focus so the screen is
            // empty on return. Returning false leaves the SearchView's own submit handling in
            // place.
            @Override
            public boolean onQueryTextSubmit(String query) {

                Log.v("jordan", "onQueryTextSubmit query" + query);

                if (searchType == 106) {
                    startActivity(new Intent().setClass(InputSearchActivity.this, AgentSearchResultActivity_.class)
                            .putExtra("SEARCH_KEY", searchView.getQuery().toString())
                    );

                    searchView.setQuery("", false);
                    searchView.clearFocus();
                } else if (searchType == 108) {
                    startActivity(new Intent().setClass(InputSearchActivity.this, FirstHandSearchResultActivity_.class)
                            .putExtra("SEARCH_KEY", searchView.getQuery().toString())
                    );

                    searchView.setQuery("", false);
                    searchView.clearFocus();
                }

                return false;
            }
        });


        return true;
    }


    /**
     * Called by the subclass for the home button; it finishes without setResult, so a type 107
     * caller receives the default canceled result.
     */
    void closeScreen() {
        finish();
    }


    /**
     * Sends an auto-complete request with the query, a hint type filter and a page value, in the
     * stored app language or the first LANGUAGE_CODES entry. Each call takes the next id: typing a
     * then ab sends ids 1 and 2, and if id 1 answers after id 2 was sent, its result is ignored.
     */
    private void requestHints(String query, String type, String page) {
        progressLayout.setVisibility(View.VISIBLE);
        final int requestId = ++latestRequestId;

        String lang = AppUtils.getPreferenceString(this, "app_language",
                SettingFragment.LANGUAGE_CODES[0]);

        AutoCompleteRequest request = new AutoCompleteRequest(lang, query, type, page);
        getSpiceManager().execute(request, new AutoCompleteRequestListener(new AutoCompleteRequestListener.AutoCompleteCallback() {
            @Override
            public void onAutoCompleteSuccess(AutoCompleteList response) {

                progressLayout.setVisibility(View.GONE);
                // Only the response to the newest request, and none that arrives after the box was
                // cleared, may change the list.
                if (requestId != latestRequestId) {
                    return;
                }
                suggestionList.setVisibility(View.VISIBLE);

                // Exceptions while refreshing the list are printed and not rethrown.
                try {
                    if (response != null) {
                        // A null response keeps the previous suggestions but still shows the list.
                        suggestions.clear();
                        suggestions.addAll(response);
                    }
                    suggestionList.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAutoCompleteFailure(SpiceException SpiceException) {
                // On failure only the spinner is hidden, and the suggestions already shown stay.
                progressLayout.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Same flow as requestHints for the general suggest request, which takes only language and
     * text; it shares latestRequestId, so a newer request of any kind makes this one stale.
     */
    private void requestSuggestions(String newText) {
        progressLayout.setVisibility(View.VISIBLE);
        final int requestId = ++latestRequestId;

        String lang = AppUtils.getPreferenceString(this, "app_language",
                    SettingFragment.LANGUAGE_CODES[0]);

        AutoCompleteSuggestRequest request = new AutoCompleteSuggestRequest(lang, newText);
        getSpiceManager().execute(request, new AutoCompleteRequestListener(new AutoCompleteRequestListener.AutoCompleteCallback() {
            @Override
            public void onAutoCompleteSuccess(AutoCompleteList response) {

                progressLayout.setVisibility(View.GONE);
                if (requestId != latestRequestId) {
                    return;
                }
                suggestionList.setVisibility(View.VISIBLE);

                try {
                    if (response != null) {
                        suggestions.clear();
                        suggestions.addAll(response);
                    }
                    suggestionList.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAutoCompleteFailure(SpiceException SpiceException) {

                progressLayout.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Same flow for type 109, using the estate suggest request.
     */
    private void requestEstateSuggestions(String query) {
        progressLayout.setVisibility(View.VISIBLE);
        final int requestId = ++latestRequestId;

        String lang = AppUtils.getPreferenceString(this, "app_language",
                SettingFragment.LANGUAGE_CODES[0]);

        EstateSuggestRequest request = new EstateSuggestRequest(lang, query);
        getSpiceManager().execute(request, new AutoCompleteRequestListener(new AutoCompleteRequestListener.AutoCompleteCallback() {
            @Override
            public void onAutoCompleteSuccess(AutoCompleteList response) {

                progressLayout.setVisibility(View.GONE);
                if (requestId != latestRequestId) {
                    return;
                }
                suggestionList.setVisibility(View.VISIBLE);

                try {
                    if (response != null) {
                        suggestions.clear();
                        suggestions.addAll(response);
                    }
                    suggestionList.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAutoCompleteFailure(SpiceException SpiceException) {

                progressLayout.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Logs a screen view each time the screen comes to the front: nothing for types 106 and 107,
     * one label for 105 and another label for every other type.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (this.searchType == 106 || this.searchType == 107) {
        } else if (this.searchType == 105) {
            AppUtils.trackScreen(InputSearchActivity.this, "Hot Estate Search List");
        } else {
            AppUtils.trackScreen(InputSearchActivity.this, "Estate Search List");
        }
    }
}
