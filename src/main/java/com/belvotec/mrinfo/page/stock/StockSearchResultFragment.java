/*
 * Shows a paged list of property stocks that match a search filter, with an estate and district
 * autocomplete in the action bar and a floating live chat button. initViews reads the arguments
 * built by newInstance into the query fields and lets a saved criteria override them. It then
 * wires the list, suggestions, swipe refresh, sort and filter listeners and runs the first search
 * through refreshStocks. refreshStocks empties the shared stocks list and asks for page 1; later
 * pages come from the endless scroll listener through loadPage, and StockListRequestListener
 * appends each reply. The filter's onSearch callback rewrites the query fields and refreshes,
 * while numbered autocomplete requests let only the newest answer fill the suggestions.
 */
package com.belvotec.mrinfo.page.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.AutoCompleteRequestListener;
import com.belvotec.mrinfo.custom.adapter.AutoCompleteSuggestionAdapter;
import com.belvotec.mrinfo.custom.adapter.StockListRecyclerViewAdapter;
import com.belvotec.mrinfo.custom.view.StockSearchFilterLayout;
import com.belvotec.mrinfo.custom.view.StockSearchLayout;
import com.belvotec.mrinfo.custom.view.StockSearchSortingLayout;
import com.belvotec.mrinfo.custom.viewholder.SuggestionVH;
import com.belvotec.mrinfo.custom.viewholder.SuggestionWithTypeWithCountVH;
import com.belvotec.mrinfo.model.AutoCompleteData;
import com.belvotec.mrinfo.model.AutoCompleteList;
import com.belvotec.mrinfo.model.search.FilterDistrictItem;
import com.belvotec.mrinfo.model.search.FilterEstateItem;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.model.stock.StockList;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.main.MainActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;
import com.zopim.android.sdk.widget.ChatWidgetService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.AutoCompleteRequest;
import unnamed.DataChangeListener;
import unnamed.EndlessScrollListener;
import com.octo.android.robospice.request.listener.RequestListener;
import unnamed.StockSearchRequest;

@EFragment
public class StockSearchResultFragment extends Fragment implements  DataChangeListener{

	@ViewById
	ProgressBar progressBar;

	@ViewById
	TextView emptyView;

    @ViewById
	TextView featureLabel;

    @ViewById
	LinearLayout suggestionLoading;

	@ViewById
	RecyclerView listRecyclerView, suggestionRecyclerView;

	@ViewById
	StockSearchLayout searchLayout;

	@ViewById
	SwipeRefreshLayout refreshLayout;

	/**
	 * Created once in initViews and afterwards only cleared or appended; this same list object is
	 * passed to every list adapter the fragment creates, so notifyDataSetChanged is enough to show
	 * new pages.
	 */
	List<Stock> stocks;

	AutoCompleteSuggestionAdapter suggestionAdapter;

	/**
	 * Same list object as the one given to suggestionAdapter; it is emptied when the query text
	 * becomes empty.
	 */
	List<AutoCompleteData> suggestions;

	/**
	 * Id of the newest suggestion request; older responses and responses after clearing are ignored.
	 */
	int latestRequestId;

    ViewGroup liveChatContainer = null;

    View liveChatButton = null;

    View minimizeButton = null;

	SearchView searchView;

	EndlessScrollListener scrollListener;

	/**
	 * Filled from the arguments in initViews, and feature again by setFeature; feature, txTypeArg,
	 * estateId and districtId are tested with isEmpty, so callers of newInstance must pass empty
	 * strings rather than null for absent values.
	 */
	String districtId, estateId, districtName, estateName, feature, txTypeArg;

	SearchCriteria criteriaArg;

	/**
	 * Current query sent by requestStocks; it starts empty with txType "S", then the arguments, a
	 * saved criteria or the filter's onSearch callback overwrite it.
	 */
	String areaFrom = "", areaTo = "", areaType = "", bedroom = "", estateIds = "", districtIds = "", searchFeature = "", priceFrom = "",
		   priceTo = "", txType = "S";

	/**
	 * Set true when a page comes back null or empty, and set back to false by refreshStocks.
	 */
	boolean endReached = false;

    private boolean sendToggle = false;


	/**
	 * Bundle keys must match those read in initViews; criteria may be null, in which case
	 * initViews skips the criteria branch.
	 */
	public static StockSearchResultFragment newInstance(String feature, String txType, String estId, String estName, String distId, String distName, SearchCriteria criteria){
		StockSearchResultFragment fragment = new StockSearchResultFragment_();
		Bundle args = new Bundle();
		args.putString("FEATURE", feature);
		args.putString("TX_TYPE", txType);
		args.putString("EST_ID", estId);
		args.putString("EST_NAME", estName);
		args.putString("DIST_ID", distId);
		args.putString("DIST_NAME", distName);
		args.putParcelable("ARG_CRITERIA", criteria);
		fragment.setArguments(args);
		return fragment;
	}

	private void loadPage(int page) {
		requestStocks(page);
	}

	/**
	 * Builds the request from the query fields, the current sort in searchLayout and the language
	 * preference (defaulting to the first entry of LANGUAGE_CODES); pages are 20 items and start
	 * at 1, and each reply is appended by a new StockListRequestListener, so page 2 lands after
	 * page 1.
	 */
	private void requestStocks(int page) {
		int pageSize = 20;
		StockSearchRequest request = new StockSearchRequest(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]) , areaFrom, areaTo, areaType, bedroom, estateIds,  districtIds,  searchFeature, priceFrom, priceTo,  searchLayout.getSortValue(), txType, page, pageSize);
		((AbsActivity)getActivity()).getSpiceManager().execute(request, new StockListRequestListener());

		// Runs for every page requested, including pages loaded by scrolling, and records
		// searchFeature in the filter history.
		searchLayout.getFilter().saveAsHistory(searchFeature);
	}

	private void requestAutoComplete(String text) {

		suggestionLoading.setVisibility(View.VISIBLE);
		// Pre-incrementing gives each request a fresh id before it is sent; if "ab" gets id 1 and
		// "abc" id 2, a late answer for id 1 fails the check below because latestRequestId is 2.
		final int requestId = ++latestRequestId;

		AutoCompleteRequest request = new AutoCompleteRequest(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]), text, "");
		((AbsActivity)getActivity()).getSpiceManager().execute(request, new AutoCompleteRequestListener(new AutoCompleteRequestListener.AutoCompleteCallback() {
			@Override
			public void onAutoCompleteSuccess(AutoCompleteList o) {
				suggestionLoading.setVisibility(View.GONE);
				if (requestId != latestRequestId) {
					return;
				}
				try {
					// A null answer keeps the previous suggestions but still shows the list.
					if (o != null) {
						suggestions.clear();
						suggestions.addAll(o);
					}

					suggestionRecyclerView.setVisibility(View.VISIBLE);
					suggestionRecyclerView.getAdapter().notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onAutoCompleteFailure(SpiceException spiceException) {
				suggestionLoading.setVisibility(View.GONE);
			}
		}));
	}

	/**
	 * Maps a feature key to its localized header label, for example "hot_rent_stock" to the
	 * featured-rent text; any other key gives an empty string, and a null key throws because a
	 * switch on a String dereferences it.
	 */
	private String getStockTypeLabel(String stockType){
		String typeName = "";
		switch (stockType) {
			case "hot_sell_stock":
				typeName = getString(R.string.lbl_tv_stock_type_hotsale_no_next_line);
				break;
			case "reduce_price_stock":
				typeName = getString(R.string.lbl_tv_stock_type_markdown_no_next_line);
				break;
			case "hot_rent_stock":
				typeName = getString(R.string.lbl_tv_stock_type_featuredrent_no_next_line);
				break;
			case "first_buy_stock":
				typeName = getString(R.string.lbl_tv_stock_type_newbuyers_no_next_line);
				break;
			case "sole_agent":
				typeName = getString(R.string.lbl_tv_stock_type_soleagent_no_next_line);
				break;
			case "change_house_stock":
				typeName = getString(R.string.lbl_tv_stock_type_propertyupgrade_no_next_line);
				break;
			case "is_hos":
				typeName = getString(R.string.lbl_tv_stock_type_hos);
				break;
		}
		return typeName;
	}

	/**
	 * Only "hot_rent_stock" gives "L"; the other six listed keys give "S" and any other key gives
	 * an empty string, which setFeature then stores as the criteria tx type.
	 */
	private String getTxTypeFor(String stockType){
		String tx = "";
		switch (stockType) {
			case "hot_sell_stock":
				tx = "S";
				break;
			case "reduce_price_stock":
				tx = "S";
				break;
			case "hot_rent_stock":
				tx = "L";
				break;
			case "first_buy_stock":
				tx = "S";
				break;
			case "sole_agent":
				tx = "S";
				break;
			case "change_house_stock":
				tx = "S";
				break;
			case "is_hos":
				tx = "S";
				break;
		}
		return tx;
	}

	/**
	 * Redraws the stock list from the shared stocks list.
	 */
	@Override
	public void onDataChanged(){
		listRecyclerView.getAdapter().notifyDataSetChanged();
	}

    /**
     * Called from onCreateOptionsMenu each time the menu is built, so searchView is replaced with
     * the new menu's view; its width is capped at the screen width minus the save-criteria button
     * width.
     */
    public void setupSearchMenu(Menu menu){

		searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search_expanded));
        searchView.setIconifiedByDefault(false);
        searchView.clearFocus();
        searchView.setMaxWidth(AppUtils.screenWidth - (int)getActivity().getResources().getDimension(R.dimen.save_criteria_width));

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Regaining focus brings the suggestions back only if the previous answer left
				// entries in the list.
				if (hasFocus) {
					if (suggestions.size() != 0)
						suggestionRecyclerView.setVisibility(View.VISIBLE);
				}
			}
		});

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                Log.v("jordan","onQueryTextChange "+newText);

                // An empty query hides and clears the suggestions and bumps latestRequestId, so
                // any request still running is dropped by its id check when it answers.
                if (newText.isEmpty()) {
					suggestions.clear();
					suggestionRecyclerView.getAdapter().notifyDataSetChanged();

					suggestionRecyclerView.setVisibility(View.GONE);
					latestRequestId++;

				} else
					requestAutoComplete(newText);
				return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView itself; searching happens
                // only through suggestions and the filter.
                return false;
            }
        });

		((EditText)searchView.findViewById(R.id.search_src_text)).setHint(Html.fromHtml("<small>" + getString(R.string.lbl_estate_district_hint) + "</<small>"));

        menu.findItem(R.id.action_save_condition).getActionView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network is checked when the dialog opens and again on confirm, because the
				// connection can drop while the dialog is open.
				if (!AppUtils.isNetworkConnected(getActivity())) {
					AppUtils.showNetworkErrorDialog(getActivity());
				} else {
					final View layout;
					layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_name, null);

					AlertDialog.Builder saveAs = new AlertDialog.Builder(getActivity());
					saveAs.setTitle(getString(R.string.title_search_criteria_add_name));
					saveAs.setView(layout);
					final AlertDialog saveAsDialog = saveAs.create();

					final EditText text = (EditText) layout.findViewById(R.id.nameEditText);

					// Proposes the next number after the saved criteria: with 3 saved, the field
					// starts as the default text followed by " 4".
					int cgSize = SearchCriteria.getSearchCriteria(getActivity()).size() + 1;

					text.setText(getString(R.string.default_text_save_criteria) + " " + cgSize);

					Button cancelBtn = (Button) layout.findViewById(R.id.cancelBtn);
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							saveAsDialog.cancel();
						}
					});

					Button confirmBtn = (Button) layout.findViewById(R.id.confirmBtn);
					confirmBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!AppUtils.isNetworkConnected(getActivity())) {
								AppUtils.showNetworkErrorDialog(getActivity());
							} else {
								AppUtils.trackEventWithLabel(getActivity(), "Stock Search List", "Bookmark criteria");

								String name = text.getText().toString();
								searchLayout.getFilter().save(name, searchFeature);

								saveAsDialog.dismiss();
							}
						}
					});

					saveAsDialog.show();
				}
			}
		});
    }

	/**
	 * Needs the views and arguments from initViews; the header label shows the empty string for a
	 * feature key getStockTypeLabel does not know.
	 */
	public void setFeature(String feature){
		featureLabel.setText(getStockTypeLabel(feature));

		// The new feature is written back into the arguments, and the filter is reset to only the
		// tx type derived from it. The filter update runs the search.
		getArguments().putString("FEATURE", feature);
		this.feature = getArguments().getString("FEATURE");
		this.searchFeature = this.feature;

		// Closes any open filter panel before the filter is replaced.
		searchLayout.hideAllChild();

		SearchCriteria criteria = new SearchCriteria();
		criteria.setTx_type(getTxTypeFor(feature));
		searchLayout.updateFilter(criteria);
	}

	/**
	 * Order matters: the list is emptied, scrolled to the top and its paging state reset before
	 * page 1 is asked for, so the new query's rows never mix with the old ones. fromSwipeRefresh
	 * true skips the progress bar because the swipe indicator is already spinning; the listener
	 * stops both.
	 */
	public void refreshStocks(boolean fromSwipeRefresh) {

		// A non-empty feature always overrides searchFeature here, so a feature passed as an argument
		// or through setFeature wins over the feature stored in a saved criteria. feature must be
		// non-null.
		if (!feature.isEmpty()) {
			searchFeature = feature;
			((AbsActivity)getActivity()).setSubtitleOne(getStockTypeLabel(searchFeature));
		}

		emptyView.setVisibility(View.GONE);
		if (!fromSwipeRefresh)
			progressBar.setVisibility(View.VISIBLE);
		stocks.clear();
		listRecyclerView.getLayoutManager().scrollToPosition(0);
		// Reset before page 1 is requested so the scroll listener's paging state does not carry
		// over from the previous query.
		scrollListener.resetState(0, false);
		endReached = false;
		// A new adapter is built rather than notified because the adapter receives txType at
		// construction, and onSearch may have changed it.
		listRecyclerView.setAdapter(new StockListRecyclerViewAdapter(getActivity(), stocks, R.layout.listviewitem_stock_rect, true, txType, "Stock Search List"));

		requestStocks(1);
	}

	@Click
	void navHome() {
		getActivity().onBackPressed();
	}

	/**
	 * Steps run in order: arguments, then a saved criteria overriding them, then the adapters,
	 * then scrollListener, which must exist before refreshStocks at the end calls resetState on
	 * it.
	 */
	@AfterViews
	void initViews() {
		((AbsActivity) getActivity()).getSupportActionBar().setTitle("");

		// Makes onCreateOptionsMenu run, which creates searchView; until then searchView is null,
		// and the suggestion click handler below relies on it.
		setHasOptionsMenu(true);

		// The activity must be an AbsActivity; its request manager is shared by the filter and by
		// this fragment's requests.
		searchLayout.getFilter().setSpiceManager(((AbsActivity) getActivity()).getSpiceManager());

		this.feature = getArguments().getString("FEATURE");
		this.txTypeArg = getArguments().getString("TX_TYPE");
		this.estateId = getArguments().getString("EST_ID");
		this.estateName = getArguments().getString("EST_NAME");
		this.districtId = getArguments().getString("DIST_ID");
		this.districtName = getArguments().getString("DIST_NAME");
		this.criteriaArg = getArguments().getParcelable("ARG_CRITERIA");

		stocks = new ArrayList<>();
		suggestions = new ArrayList<>();

		if (!feature.isEmpty()) {
			searchFeature = feature;
			featureLabel.setText(getStockTypeLabel(searchFeature));
			((AbsActivity) getActivity()).setSubtitleOne(getStockTypeLabel(searchFeature));
		}

		if (!txTypeArg.isEmpty()) {
			txType = txTypeArg;
			searchLayout.setTxType(txType);
		}

		// An estate needs all four values and wins over a district; with EST_ID empty but DIST_ID
		// "12" and a district name set, only districtIds becomes "12" and a district item is added
		// to the filter.
		if (!estateId.isEmpty() && !estateName.isEmpty() && !districtId.isEmpty() && !districtName.isEmpty()) {
			estateIds = this.estateId;
			FilterEstateItem estate = new FilterEstateItem(this.estateId, this.estateName, this.districtId, this.districtName);
			searchLayout.getFilter().addDistrictOrEstate(estate);
		} else if(!this.districtId.isEmpty() && !this.districtName.isEmpty()){
			districtIds = this.districtId;
			FilterDistrictItem district = new FilterDistrictItem(this.districtId, this.districtName, this.districtId, this.districtName);
			searchLayout.getFilter().addDistrictOrEstate(district);
		}

		// Runs after the estate/district arguments above, so a criteria overwrites estateIds,
		// districtIds, txType and searchFeature set from those arguments.
		if (criteriaArg != null) {
			searchLayout.updateFilter(criteriaArg);

			this.areaFrom = criteriaArg.getAreaFrom();
			this.areaTo = criteriaArg.getAreaTo();
			this.areaType = criteriaArg.getAreaType();
			this.bedroom = criteriaArg.getBedroom();
			this.estateIds = criteriaArg.getEstateIds();
			this.districtIds = criteriaArg.getDistrictIds();
			this.searchFeature = criteriaArg.getFeature();
			this.priceFrom = criteriaArg.getPriceFrom();
			this.priceTo = criteriaArg.getPriceTo();
			this.txType = criteriaArg.getTx_type();


			this.searchFeature = criteriaArg.getFeature();
			if (!searchFeature.isEmpty())
				featureLabel.setText(getStockTypeLabel(searchFeature));
		}

		// The header label is hidden when neither the arguments nor a criteria supplied a feature.
		if(searchFeature.isEmpty())
			featureLabel.setVisibility(View.GONE);

		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		listRecyclerView.setLayoutManager(manager);
		listRecyclerView.requestFocus();
		listRecyclerView.setAdapter(new StockListRecyclerViewAdapter(getActivity(), stocks, R.layout.listviewitem_stock_rect, true, txType, "Stock Search List"));

		LinearLayoutManager suggestionManager = new LinearLayoutManager(getActivity());

		suggestionRecyclerView.setLayoutManager(suggestionManager);
		// Created with the txType known now; onSearch later passes a new type through
		// setRequestType. The query is cleared and the list hidden only when the filter accepts
		// the chosen item.
		suggestionAdapter = new AutoCompleteSuggestionAdapter(getActivity(), R.layout.listviewitem_estate_district_suggestion, suggestions, SuggestionWithTypeWithCountVH.class, txType, new SuggestionVH.OnSuggestionClickListener() {
			@Override
			public void onSuggestionSelected(AutoCompleteData item) {
				if(item != null) {
					if (searchLayout.getFilter().isSelectedFilterAcceptable(item, true)) {
						searchView.clearFocus();
						searchView.setQuery("", false);
						suggestionRecyclerView.setVisibility(View.GONE);
					}
				}
			}
		});

		suggestionRecyclerView.setAdapter(suggestionAdapter);

		// The page number given by the scroll listener goes straight to requestStocks through
		// loadPage.
		scrollListener = new EndlessScrollListener(manager) {
			@Override
			public void onLoadMore(int page) {
				loadPage(page);
			}
		};

		listRecyclerView.setOnScrollListener(scrollListener);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshStocks(true);
			}
		});

		// requestStocks reads the sort value from searchLayout, so a refresh is enough to apply
		// the new order.
		searchLayout.setOnSortListener(new StockSearchSortingLayout.SortListener() {
			@Override
			public void onSortChanged(String sortText) {
				refreshStocks(false);
			}
		});

		// Replaces every query field except searchFeature, so the current feature stays part of
		// the search.
		searchLayout.setOnSearchListener(new StockSearchFilterLayout.OnSearchListener() {
			@Override
			public void onSearch(String districtIds, String estateIds, String priceFrom, String priceTo, String areaFrom, String areaTo, String areaType, String bedroom, String type) {
				StockSearchResultFragment.this.districtIds = districtIds;
				StockSearchResultFragment.this.estateIds = estateIds;
				StockSearchResultFragment.this.areaFrom = areaFrom;
				StockSearchResultFragment.this.areaTo = areaTo;
				StockSearchResultFragment.this.areaType = areaType;
				StockSearchResultFragment.this.bedroom = bedroom;
				StockSearchResultFragment.this.priceFrom = priceFrom;
				StockSearchResultFragment.this.priceTo = priceTo;
				StockSearchResultFragment.this.txType = type;


				suggestionAdapter.setRequestType(type);

				refreshStocks(false);
			}
		});
		refreshStocks(false);

	    // Inside StockSearchResultActivity the activity runs its own chat button; inside
	    // MainActivity the activity's button is hidden and this fragment's setupLiveChat is used,
	    // and onDestroy shows the activity's button again.
	    if (getActivity() instanceof AbsActivity) {
            if (getActivity() instanceof StockSearchResultActivity) {
                ((AbsActivity) getActivity()).setupLiveChat();
            } else if (getActivity() instanceof MainActivity) {
                ((AbsActivity)getActivity()).hideLiveChat();
                setupLiveChat();
            }
        }
	}

	/**
	 * Returns true only when it hid a visible suggestion list, false when nothing changed.
	 */
	public boolean hideSuggestions(){

		if(suggestionRecyclerView.getVisibility() == View.VISIBLE) {

			suggestionRecyclerView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	/**
	 * Returns whatever searchLayout.hideAllChild reports about closing its panels.
	 */
	public boolean closeFilters(){
		return searchLayout.hideAllChild();
	}

	/**
	 * Gives the container a fixed small size, looks up the minimize button once and caches it,
	 * hides it, and lets the chat button fill the container without margins.
	 */
	public void shrinkLiveChat(){
        liveChatContainer.getLayoutParams().width = (int)getResources().getDimension(R.dimen.live_chat_container_width);
        liveChatContainer.getLayoutParams().height = (int)getResources().getDimension(R.dimen.live_chat_container_height);

        if (minimizeButton == null)
            minimizeButton = getActivity().findViewById(R.id.btnMinimize);
        minimizeButton.setVisibility(View.GONE);


        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ((RelativeLayout.LayoutParams)params).setMargins(0, 0, 0, 0);

        liveChatButton.setBackgroundResource(R.drawable.btn_livechat_small);
        liveChatButton.setLayoutParams(params);
    }

    /**
     * The container wraps a fixed big button with the same margin on every side; tapping minimize
     * sets the static minimized flag and shrinks.
     */
    public void expandLiveChat(){
        liveChatContainer.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        liveChatContainer.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

        if (minimizeButton == null)
            minimizeButton = getActivity().findViewById(R.id.btnMinimize);
        minimizeButton.setVisibility(View.VISIBLE);

        minimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.liveChatMinimized = true;
                getActivity().findViewById(R.id.btnMinimize).setVisibility(View.GONE);
                shrinkLiveChat();
            }
        });

        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams((int)getResources().getDimension(R.dimen.live_chat_button_big_width), (int)getResources().getDimension(R.dimen.live_chat_button_big_height));
        ((RelativeLayout.LayoutParams)params).setMargins((int)getResources().getDimension(R.dimen.live_chat_button_big_margin), (int)getResources().getDimension(R.dimen.live_chat_button_big_margin), (int)getResources().getDimension(R.dimen.live_chat_button_big_margin), (int)getResources().getDimension(R.dimen.live_chat_button_big_margin));

        liveChatButton.setBackgroundResource(R.drawable.btn_livechat_big);
        liveChatButton.setLayoutParams(params);

		// The padding view is optional; when the activity has one, its height is rounded up to
		// whole pixels from the big padding dimension.
		if (getActivity().findViewById(R.id.live_chat_button_overlay_padding) != null)
			getActivity().findViewById(R.id.live_chat_button_overlay_padding).getLayoutParams().height = (int) Math.ceil(getResources().getDimension(R.dimen.live_chat_button_overlay_padding_big));
    }

    /**
     * liveChatButton and liveChatContainer must be set before this runs. The size follows
     * AppUtils.liveChatMinimized, a static flag, so a chat minimized on one screen stays small on
     * the next.
     */
    public void setupLiveChat(){
        liveChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.trackLiveChatClick(getActivity());

                ZopimChat.SessionConfig config = new ZopimChat.SessionConfig().fileSending(true);

                String lcTracker = "";

                if (((AbsActivity) getActivity()).getSupportActionBar() != null && ((AbsActivity) getActivity()).getSupportActionBar().getTitle() != null)
                    lcTracker = ((AbsActivity) getActivity()).getSupportActionBar().getTitle().toString();

                lcTracker += " - " + AppUtils.currentScreen;


                String firstPart = ((AbsActivity)getActivity()).getSubtitleOne().isEmpty() ? "" : ((AbsActivity)getActivity()).getSubtitleOne() + " - ";
                String secondPart = ((AbsActivity)getActivity()).getSubtitleTwo().isEmpty() ? "" : ((AbsActivity)getActivity()).getSubtitleTwo() + " - ";
                String lastPart = AppUtils.currentScreen;

                // Joins the non-empty subtitles and the screen name with " - ": subtitle one "Hot
                // sale", an empty subtitle two and screen "Stock list" give "Hot sale - Stock
                // list".
                String lc = firstPart + secondPart + lastPart;

                // every other call appends a trailing space to the event text
                if(sendToggle)
                    lc = lc + " ";

                sendToggle = !sendToggle;

                Log.d("MyZenDesk", lc);

                ZopimChat.trackEvent(lc);
                ZopimChatActivity.startActivity(getActivity(), config);

                ChatWidgetService.disable();
            }
        });

        if (AppUtils.liveChatMinimized)
            shrinkLiveChat();
        else
            expandLiveChat();
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // Cleared first so items added by the activity or by an earlier build of this menu are not
	    // duplicated.
	    menu.clear();
	    inflater.inflate(R.menu.menu_stock_search_result, menu);

        setupSearchMenu(menu);

	    super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Gives the activity its chat button back when the fragment leaves, except in
	 * StockSearchResultActivity, whose button initViews never hid.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getActivity() instanceof AbsActivity) {
            if (!(getActivity() instanceof StockSearchResultActivity))
                ((AbsActivity) getActivity()).showLiveChat();
        }

	}

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.trackScreen(getActivity(), "Stock Search List");
    }

    /**
     * Appends each page's rows to the shared stocks list and switches between the list and the
     * empty view; one listener is created per request.
     */
    final class StockListRequestListener implements RequestListener {


		public void onStockListLoaded(StockList stockList) {
			progressBar.setVisibility(View.GONE);

			if(refreshLayout.isRefreshing())
				refreshLayout.setRefreshing(false);

			try {
				// Page 1 returning no rows leaves stocks empty and shows the empty view; page 3
				// returning none after 40 rows only sets endReached and keeps the list visible.
				if (stockList == null || stockList.size() == 0) {
					endReached = true;
				} else {
					stocks.addAll(stockList);
				}

				if(stocks.size() == 0){
					emptyView.setVisibility(View.VISIBLE);
					listRecyclerView.setVisibility(View.GONE);
				}else{
					emptyView.setVisibility(View.GONE);
					listRecyclerView.setVisibility(View.VISIBLE);
				}

				listRecyclerView.getAdapter().notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onRequestSuccess(Object result) {
			StockList data = (StockList) result;
			onStockListLoaded(data);
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			Log.v("jordan","failure "+spiceException);

			progressBar.setVisibility(View.GONE);

			if(refreshLayout.isRefreshing())
				refreshLayout.setRefreshing(false);
		}
	}

}
