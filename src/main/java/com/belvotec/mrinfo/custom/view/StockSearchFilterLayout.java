/*
 * A drop-down filter bar with four panels (district/estate, price, area and bedroom) that keeps
 * the chosen search values in fields and hands them to a search listener. Each header button
 * toggles its own panel and closes the others. The selection listeners set up in initViews close
 * every panel, store the new values, recolour and relabel the header button, and may fire
 * searchCallBack. The views and label arrays are assigned by the subclass before initViews or any
 * button handler runs. The stored values feed save and saveAsHistory, and updateFilter restores
 * them from a SearchCriteria.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.search.FilterDistrictItem;
import com.belvotec.mrinfo.model.search.FilterEstateItem;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.page.AbsActivity;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.StockFilterController;

public class StockSearchFilterLayout extends RelativeLayout implements StockFilterController {
	LinearLayout searchBarLayout;

	protected LinearLayout btnRegion;
	protected LinearLayout btnPrice;
	protected LinearLayout btnArea;
	protected LinearLayout btnRoom;

	/**
	 * Drop-down panels. Opening one through OnFilterLayoutClicked first hides all of them, so at
	 * most one is visible after a button click.
	 */
	protected View regionFilterLayout;
	protected View priceFilterLayout;
	protected View areaFilterLayout;
	protected View roomFilterLayout;

	/**
	 * Header labels show the default text in content_gray when nothing is chosen, and the chosen
	 * text in action_bar_green otherwise.
	 */
	protected TextView regionFilterBtnTextView;
	protected TextView priceFilterBtnTextView;
	protected TextView areaFilterBtnTextView;
	protected TextView roomFilterBtnTextView;

	/**
	 * Panel widgets whose selection callbacks are attached in initViews. Every district/estate
	 * query and change is delegated to distEstFilter.
	 */
	StockDistrictEstateFilterLayout distEstFilter;
	StockPriceFilterLayout priceFilter;
	StockAreaFilterLayout areaFilter;
	StockRoomFilterLayout roomFilter;

	/**
	 * Cast to AbsActivity when a region is chosen, so this view must be created with such an
	 * activity as its context.
	 */
	Context context;

	@Override
	public void setSpiceManager(SpiceManager spiceManager) {
		// Only the district/estate panel receives the manager. This must be called after the views
		// are bound, because distEstFilter is read here.
		distEstFilter.setSpiceManager(spiceManager);
	}

	/**  Customize Overall Layer = Drop Down Menu < Region  Price  Area  BedRoom>  */
	public interface OnSearchHeaderFocusListener {
		/**
		 * Invoked on every header button click, whether the click opens or closes a panel.
		 */
		void onFocus();
	}

	public void setOnSearchHeaderFocusListener(
			OnSearchHeaderFocusListener listener) {
		mOnSearchHeaderFocusListener = listener;
	}

	/**
	 * May be null, in which case clicks toggle panels without notifying anyone.
	 */
	OnSearchHeaderFocusListener mOnSearchHeaderFocusListener;

	// string array for filter selection.
	String[] priceFilterStrAry, rentPriceFilterStrAry, areaFilterStrAry,
			roomFilterStrAry;

	public StockSearchFilterLayout(Context context) {
		this(context, null);
		this.context = context;
	}

	public StockSearchFilterLayout(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
		this.context = context;
	}

	public StockSearchFilterLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;

	}

	/**
	 * Must run after the views are bound, because it dereferences all four filter panels. Every
	 * listener closes the panels, stores the new values and fires a search only when notify is
	 * true. A strIndex of -1 means no selection and restores the default gray label.
	 */
	void initViews() {
		// DistrictEstate
		distEstFilter
				.setOnDistEstSelectedListener(new StockDistrictEstateFilterLayout.DistrictEstateSelectedListener() {
					@Override
					public void OnDistEstSelected(
							LinkedHashMap<String, IFilterDistrictEstateItem> ary,
							boolean notify) {
						hideAllFilter();

						// Both lists are rebuilt on each selection, so the fields always mirror
						// the latest map; saveAsHistory reads these fields.
						district = new ArrayList<FilterDistrictItem>();
						estate = new ArrayList<FilterEstateItem>();

						// Walks the map in insertion order and splits entries by getType: DIST
						// entries go to district and every other type to estate. For example, one
						// district and two estates give lists of size 1 and 2.
						for (int i = 0; i < ary.keySet().toArray().length; i++) {
							IFilterDistrictEstateItem item = ary.get(ary
									.keySet().toArray()[i]);

							if (ary.get(ary.keySet().toArray()[i]).getType()
									.equals(
											IFilterDistrictEstateItem.ItemType.TYPE_FILTER_ITEM_DIST))
								district.add(new FilterDistrictItem(item));
							else
								estate.add(new FilterEstateItem(item));
						}

						// Joined id strings are the values later passed to onSearch.
						districtIds = unnamed.AppUtils.joinItemIds(district);
						estIds = unnamed.AppUtils.joinItemIds(estate);

						// An empty selection restores the default gray label; the activity
						// subtitle is left unchanged in that case.
						if (ary.keySet().toArray().length == 0) {
							regionFilterBtnTextView.setText(getResources()
									.getString(R.string.lbl_btn_district_est));
							regionFilterBtnTextView.setTextColor(getContext()
									.getResources().getColor(
											R.color.content_gray));
						} else {
							// The joined names become both the button label and the activity's
							// second subtitle.
							String filterString = unnamed.AppUtils
									.joinItemNames(new ArrayList<IFilterDistrictEstateItem>(
											ary.values()));
							regionFilterBtnTextView.setText(filterString);
							((AbsActivity) context)
									.setSubtitleTwo(filterString);
							regionFilterBtnTextView
									.setTextColor(getContext().getResources()
											.getColor(R.color.action_bar_green));
						}

						// A false notify lets the panel report a change, for example when a saved
						// search is restored, without triggering a search.
						if (notify)
							searchCallBack();
					}
				});

		// Price
		priceFilter
				.setOnPriceSelectedListener(new StockPriceFilterLayout.OnPriceSelectedListener() {

					@Override
					public void OnPriceSelected(int strIndex, String minVal,
							String maxVal, String txType, boolean notify) {
						hideAllFilter();

						// The values are stored before searchCallBack so the listener receives
						// them; the label is updated only after the search has fired.
						priceFrom = minVal;
						priceTo = maxVal;
						priceStrIndex = strIndex;
						if (notify)
							searchCallBack();

						if (strIndex == -1) {
							priceFilterBtnTextView.setText(getContext()
									.getString(R.string.lbl_btn_price));
							priceFilterBtnTextView.setTextColor(getContext()
									.getResources().getColor(
											R.color.content_gray));
						} else {
							priceFilterBtnTextView
									.setTextColor(getContext().getResources()
											.getColor(R.color.action_bar_green));
							// A txType of "S" picks labels from the sale price array and any other
							// value picks from the rent array. strIndex must be a valid index into
							// whichever array is chosen.
							if (txType.equals("S")) {
								priceFilterBtnTextView
										.setText(priceFilterStrAry[strIndex]);
							} else {
								priceFilterBtnTextView
										.setText(rentPriceFilterStrAry[strIndex]);
							}
						}
					}

				});

		// Area
		areaFilter
				.setOnAreaSelectedListener(new StockAreaFilterLayout.AreaSelectedListener() {

					@Override
					public void OnAreaSelected(String areaType, int strIndex,
							String minVal, String maxVal, boolean notify) {
						hideAllFilter();

						areaFrom = minVal;
						areaTo = maxVal;
						// The area type is kept alongside the range and passed through to onSearch
						// and the saved criteria.
						area_type = areaType;
						areaStrIndex = strIndex;
						if (notify)
							searchCallBack();

						if (strIndex == -1) {
							areaFilterBtnTextView.setText(getContext()
									.getString(R.string.lbl_btn_area));
							areaFilterBtnTextView.setTextColor(getContext()
									.getResources().getColor(
											R.color.content_gray));
						} else {
							areaFilterBtnTextView
									.setTextColor(getContext().getResources()
											.getColor(R.color.action_bar_green));
							// Area labels are parsed as HTML before being shown, unlike the other
							// labels.
							areaFilterBtnTextView.setText(Html
									.fromHtml(areaFilterStrAry[strIndex]));

						}
					}

				});

		// Room
		roomFilter
				.setOnRoomSelectedListener(new StockRoomFilterLayout.OnRoomSelectedListener() {

					@Override
					public void OnRoomSelected(int strIndex, String value,
							boolean notify) {
						hideAllFilter();
						// The bedroom value and its label index are stored separately; save and
						// saveAsHistory persist both of them.
						bedroom = value;
						roomStrIndex = strIndex;
						if (notify)
							searchCallBack();

						if (strIndex == -1) {
							roomFilterBtnTextView.setText(getContext()
									.getString(R.string.lbl_btn_room));
							roomFilterBtnTextView.setTextColor(getContext()
									.getResources().getColor(
											R.color.content_gray));
						} else {
							roomFilterBtnTextView
									.setTextColor(getContext().getResources()
											.getColor(R.color.action_bar_green));
							roomFilterBtnTextView
									.setText(roomFilterStrAry[strIndex]);
						}
					}
				});

	}

	/**
	 * The district groups are refreshed on every click, including a click that closes the panel.
	 */
	void btnRegion() {
		OnFilterLayoutClicked(regionFilterLayout, btnRegion);
		distEstFilter.refreshEstateFilterDistrictGroup();
	}

	void btnPrice() {
		OnFilterLayoutClicked(priceFilterLayout, btnPrice);
	}

	void btnArea() {
		OnFilterLayoutClicked(areaFilterLayout, btnArea);
	}

	void btnRoom() {
		OnFilterLayoutClicked(roomFilterLayout, btnRoom);
	}

	/**
	 * toggle the given filter layout and the selected state of its button
	 */
	private void OnFilterLayoutClicked(View iFilterLayout,
			LinearLayout oFilterLayoutBtn) {
		// Focus is reported before the toggle, so the listener runs even when the panel is being
		// closed.
		if (mOnSearchHeaderFocusListener != null)
			mOnSearchHeaderFocusListener.onFocus();

		// A visible panel is simply closed. Otherwise every panel is closed first and this one is
		// then shown, so switching from price to area closes price.
		if (iFilterLayout.getVisibility() == View.VISIBLE) {
			iFilterLayout.setVisibility(View.GONE);

			oFilterLayoutBtn.setSelected(false);
		} else {
			hideAllFilter();
			iFilterLayout.setVisibility(View.VISIBLE);

			oFilterLayoutBtn.setSelected(true);
		}
	}

	/**
	 * Reports whether any panel was open before this call, then closes all four panels and
	 * deselects their buttons. A false result means nothing was dismissed.
	 */
	public boolean hideAllFilter() {
		boolean isAnyVisible = regionFilterLayout.getVisibility() == View.VISIBLE
				|| priceFilterLayout.getVisibility() == View.VISIBLE
				|| areaFilterLayout.getVisibility() == View.VISIBLE
				|| roomFilterLayout.getVisibility() == View.VISIBLE;

		btnRegion.setSelected(false);
		btnPrice.setSelected(false);
		btnArea.setSelected(false);
		btnRoom.setSelected(false);

		regionFilterLayout.setVisibility(View.GONE);
		priceFilterLayout.setVisibility(View.GONE);
		areaFilterLayout.setVisibility(View.GONE);
		roomFilterLayout.setVisibility(View.GONE);

		return isAnyVisible;
	}

	// //////////////////////// nearby search mode hide region filter
	public void showRegionFilter() {
		setIsNearbySearchMode(false);
	}

	@Override
	public boolean isSelectedFilterAcceptable(
			IFilterDistrictEstateItem selectedDistrict, boolean isRemove) {
		return distEstFilter.isSelectedFilterAcceptable(selectedDistrict,
				isRemove);
	}

	@Override
	public void hideRegionFilter() {
		setIsNearbySearchMode(true);
	}

	@Override
	public boolean addDistrictOrEstate(IFilterDistrictEstateItem item) {
		return distEstFilter.addDistrictEstate(item);
	}

	public void setIsNearbySearchMode(boolean isNearbySearchMode) {
		// Nearby mode only hides the region button; the region panel's visibility and stored
		// district/estate values are not touched.
		if (isNearbySearchMode) {
			btnRegion.setVisibility(View.GONE);
		} else {
			btnRegion.setVisibility(View.VISIBLE);
		}
	}

	/**  Value Related to Search  */
	String districtIds = "", estIds = "";
	/**
	 * An empty string and an index of -1 mean no selection; these are the initial values sent to
	 * onSearch before the user picks anything.
	 */
	String priceFrom = "", priceTo = "";
	int priceStrIndex = -1;
	String areaFrom = "", areaTo = "", area_type = "";
	int areaStrIndex = -1;
	String bedroom = "";
	int roomStrIndex = -1;
	/**
	 * Defaults to "S", which the price listener treats as selecting the sale label array.
	 */
	String tx_type = "S";

	public interface OnSearchListener {
		/**
		 * Receives a snapshot of every stored filter value, in this fixed parameter order.
		 */
		void onSearch(String districtIds, String estIds, String priceFrom,
				String priceTo, String areaFrom, String areaTo,
				String area_type, String bedroom, String tx_type);
	}

	public void setOnSearchListener(OnSearchListener listener) {
		mOnSearchHeaderActionListener = listener;
	}

	OnSearchListener mOnSearchHeaderActionListener;

	public void setTxType(String id) {
		// The price panel is switched to the new transaction type before the search, and the
		// search always fires here with no notify flag.
		tx_type = id;
		priceFilter.resetPriceFilterType(id);

		searchCallBack();
	}

	private void searchCallBack() {
		// Does nothing when no listener is set; the stored values stay available through the
		// getters.
		if (mOnSearchHeaderActionListener != null)
			mOnSearchHeaderActionListener.onSearch(districtIds, estIds,
					priceFrom, priceTo, areaFrom, areaTo, area_type, bedroom,
					tx_type);
	}

	public String getDistrictIds() {
		return districtIds;
	}

	public String getEstIds() {
		return estIds;
	}

	public String getPriceFrom() {
		return priceFrom;
	}

	public String getPriceTo() {
		return priceTo;
	}

	public String getAreaFrom() {
		return areaFrom;
	}

	public String getAreaTo() {
		return areaTo;
	}

	public String getArea_type() {
		return area_type;
	}

	public String getBedroom() {
		return bedroom;
	}


	public boolean isDistEstFilterFull(boolean isShowAlert) {
		return distEstFilter.isDistEstFilterFull(isShowAlert);
	}

	public void refreshEstateFilterDistrictGroup(SpiceManager mSpiceManager) {
		distEstFilter.refreshEstateFilterDistrictGroup(mSpiceManager);
	}

	/**  Save as Favourite or History  */
	List<FilterDistrictItem> district;
	/**
	 * These stay null until the region listener runs or updateFilter sets them, which is why
	 * saveAsHistory checks them before joining ids.
	 */
	List<FilterEstateItem> estate;

	@Override
	public void save(String name, String code) {
		// Unlike saveAsHistory, this reads the district/estate panel's current map rather than the
		// fields, and also stamps a name, the current time in milliseconds and an id from the
		// context.
		SearchCriteria searchCriteria = new SearchCriteria();
		searchCriteria.setName(name);
		searchCriteria.setDate(System.currentTimeMillis());
		searchCriteria.setId(getContext());

		searchCriteria.setTx_type(tx_type);

		searchCriteria.setAreaFrom(areaFrom);
		searchCriteria.setAreaTo(areaTo);
		searchCriteria.setAreaType(area_type);
		searchCriteria.setAreaIndex(areaStrIndex);

		searchCriteria.setBedroom(bedroom);
		searchCriteria.setBedroomIndex(roomStrIndex);

		searchCriteria.setPriceFrom(priceFrom);
		searchCriteria.setPriceTo(priceTo);
		searchCriteria.setPriceIndex(priceStrIndex);

		LinkedHashMap<String, IFilterDistrictEstateItem> ary = distEstFilter
				.getDistrictEstateItems();

		// Local lists shadow the fields, so saving never changes the selection state kept by the
		// region listener.
		List<FilterDistrictItem> district = new ArrayList<FilterDistrictItem>();
		List<FilterEstateItem> estate = new ArrayList<FilterEstateItem>();

		for (int i = 0; i < ary.keySet().toArray().length; i++) {
			IFilterDistrictEstateItem item = ary.get(ary.keySet().toArray()[i]);

			if (ary.get(ary.keySet().toArray()[i]).getType()
					.equals(IFilterDistrictEstateItem.ItemType.TYPE_FILTER_ITEM_DIST))
				district.add(new FilterDistrictItem(item));
			else
				estate.add(new FilterEstateItem(item));
		}

		searchCriteria.setDistrict(district);
		searchCriteria.setEstate(estate);

		searchCriteria
				.setDistrictIds(unnamed.AppUtils.joinItemIds(district));
		searchCriteria
				.setEstateIds(unnamed.AppUtils.joinItemIds(estate));

		searchCriteria
				.setFeature(code);

		searchCriteria.onSave(getContext());
	}

	@Override
	public void saveAsHistory(String code) {
		// Built from the stored fields only, with no name, date or id set; district and estate may
		// be null here.
		SearchCriteria searchCriteria = new SearchCriteria();

		searchCriteria.setTx_type(tx_type);

		searchCriteria.setAreaFrom(areaFrom);
		searchCriteria.setAreaTo(areaTo);
		searchCriteria.setAreaType(area_type);
		searchCriteria.setAreaIndex(areaStrIndex);

		searchCriteria.setBedroom(bedroom);
		searchCriteria.setBedroomIndex(roomStrIndex);

		searchCriteria.setPriceFrom(priceFrom);
		searchCriteria.setPriceTo(priceTo);
		searchCriteria.setPriceIndex(priceStrIndex);

		searchCriteria.setDistrict(district);
		searchCriteria.setEstate(estate);

		// Ids are joined only when a list exists, so a history entry saved before any region
		// selection carries no id strings.
		if (district != null)
			searchCriteria.setDistrictIds(
					unnamed.AppUtils.joinItemIds(district));

		if (estate != null)
			searchCriteria
					.setEstateIds(unnamed.AppUtils.joinItemIds(estate));

		searchCriteria
				.setFeature(code);

		searchCriteria.saveAsHistory(getContext());
	}

	/**
	 * The transaction type and price are restored after the region, area and room, and then one
	 * search fires with all the restored values.
	 */
	public void updateFilter(SearchCriteria item) {
		// The fields are set directly as well as through the panel, so saveAsHistory sees the
		// restored lists even if the panel reports no change.
		this.district = item.getDistrict();
		this.estate = item.getEstate();
		distEstFilter.updateDistEstFilter(item.getDistrict(), item.getEstate());

		areaFilter.updateAreaFilter(item.getAreaIndex(), item.getAreaFrom(),
				item.getAreaTo(), item.getAreaType());
		roomFilter.updateRoomFilter(item.getBedroomIndex(), item.getBedroom());
		tx_type = item.getTx_type();
		// The price panel is switched to the restored transaction type before the restored price
		// index is applied, so the index is read against the matching price list.
		priceFilter.resetPriceFilterType(item.getTx_type());
		priceFilter.updatePriceFilter(item.getPriceIndex(),
				item.getPriceFrom(), item.getPriceTo(), item.getTx_type());
		// One search fires with all the restored values, whatever the panels' update calls do.
		searchCallBack();
	}

	// ..Filter With Districts and Estate

	/**
	 * Interface for appending to district or estate selection. This interface
	 * defines general behaviour across different class connected to this
	 * interface
	 */
	public interface IFilterDistrictEstateItem {
		public static String TYPE_FILTER_ITEM_DIST = "dist";
		public static String TYPE_FILTER_ITEM_EST = "est";

		public String getItemName();

		public String getItemId();

		public String getItemDistName();

		public String getItemDistId();

		public ItemType getType();

		/**
		 * The split loops compare against TYPE_FILTER_ITEM_DIST only, so an item of any other type
		 * is filed as an estate.
		 */
		public static enum ItemType {
			TYPE_FILTER_ITEM_DIST, TYPE_FILTER_ITEM_EST
		}
	}


}
