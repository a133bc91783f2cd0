/*
 * A FrameLayout that lets the user pick district and estate filter items across pager tabs for
 * history, districts and estates, and reports the picks to a listener. The picks live in one
 * insertion-ordered map keyed by item id, capped at three entries. Every change to that map goes
 * through notifyAllAdapter, so the chip strip and every list's checkboxes keep mirroring it. Saved
 * picks become two JSON lists in SharedPreferences, each holding at most four recent items.
 * Opening the estate tab sends one request per selected district through a SpiceManager; when the
 * last reply arrives, the estate list is rebuilt with a group per district placed ahead of the
 * region groups.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.district.District;
import com.belvotec.mrinfo.model.district.DistrictData;
import com.belvotec.mrinfo.model.estate.DistrictEstate;
import com.belvotec.mrinfo.model.estate.DistrictEstateData;
import com.belvotec.mrinfo.model.search.FilterDistrictItem;
import com.belvotec.mrinfo.model.search.FilterEstateItem;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CountDownLatch;

import unnamed.AppUtils;
import unnamed.DistrictEstateRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class StockDistrictEstateFilterLayout extends FrameLayout {
    /**
     * Callback for the current selection; saveItem is true when a user action produced it and
     * false when updateDistEstFilter merged items in.
     */
    public interface DistrictEstateSelectedListener {
        void OnDistEstSelected(LinkedHashMap<String, StockSearchFilterLayout.IFilterDistrictEstateItem> districtEstateItems, boolean saveItem);
    }
    /**
     * Set only by the attribute constructor; when both stay false the pager shows all three tabs.
     */
    boolean isDistrictOnly=false;
    boolean isEstateOnly=false;
    /**
     * Counts the district requests still outstanding in one refresh batch; it is used only as a
     * counter, never to block, and a new latch replaces it for each batch.
     */
    CountDownLatch countDownLatch;
    SharedPreferences mPref;
    RecyclerView choosenFilterItemRecyclerView;
    LinearLayout choseItemLayout;
    Button searchButton;
    TabLayout filterTabLayout;
    ViewPager filterTypeViewpager;
    ExpandableListView estateFilterListView;
    DistrictEstateAdapter districtAdapter;
    DistrictEstateAdapter estateAdapter;
    DistrictEstateAdapter historyAdapter;
    DistrictEstateSelectedListener listener;
    /**
     * regionTab and regionId pair by index, so regionTab may hold at most three titles. historyTab
     * needs two entries, because the district history is titled by index 0 and the estate history
     * by index 1.
     */
    String[] regionTab,regionId={"10","20","30"},filterTab,estOnlyFilterTab,distOnlyFilterTab,historyTab;
    List<GroupItem> districts = new ArrayList<>();
    List<GroupItem> estates = new ArrayList<>();
    List<GroupItem> histories = new ArrayList<>();
    /**
     * The single selection store, keyed by item id; its insertion order sets the chip order and
     * the order in which saveDistrictEstate writes history.
     */
    LinkedHashMap<String, StockSearchFilterLayout.IFilterDistrictEstateItem> districtEstateItems = new LinkedHashMap<>();
    FrameLayout progressBarLayout;
    SpiceManager spiceManager;
    public StockDistrictEstateFilterLayout(Context context) {
        this(context, null);
    }

    public StockDistrictEstateFilterLayout(Context context,  AttributeSet attrs) {
        // Delegating first lets the superclass finish construction before the mode flags below are
        // set. With null attrs, as from the one-argument constructor, the attribute reads as 0 and
        // both tab kinds are shown.
        this(context, attrs, -1);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StockDistrictEstateFilterLayout , 0, 0);
        try {
            // 1: district only, 2: estate only
            int type = ta.getInteger(0, 0);
            if(type==1)isDistrictOnly=true;
            else if(type==2)isEstateOnly=true;

        } finally {
            // Recycling in finally returns the TypedArray even if reading the integer throws.
            ta.recycle();
        }
    }

    public StockDistrictEstateFilterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Rebuilds the estate groups as the region groups only, which discards any per-district groups
     * added by FilterRequestListener. Each region group's id is its title, so it can never match a
     * district id in the up-to-date check.
     */
    private  void ResetEstateGroup(){
        estates.clear();
        for (int i = 0; i < regionTab.length; i++) {
            GroupItem gi = new GroupItem();
            gi.title = regionTab[i];
            gi.id = regionTab[i];
            List<DistrictEstate> itemList = DistrictEstateData.getEstateList(regionId[i]);
            gi.items.addAll(itemList);
            this.estates.add(gi);
        }
        if(estateAdapter!=null)estateAdapter.notifyDataSetChanged();
    }
    private View buildDistrictTab(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filter_district, null, false);
        final ExpandableListView districtListView = (ExpandableListView)view.findViewById(R.id.districtFilterListView);
        // Moves the expand indicator near the right edge; with a screen width of 1080 the bounds
        // are 980 to 1030. The relative variant exists only from API 18.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2)districtListView.setIndicatorBounds(AppUtils.screenWidth-100,AppUtils.screenWidth-50);
        else districtListView.setIndicatorBoundsRelative(AppUtils.screenWidth-100,AppUtils.screenWidth-50);
        // The adapter is created once and reused, because the ViewPager may destroy this page and
        // build it again.
        if(districtAdapter==null)districtAdapter = new DistrictEstateAdapter(getContext(),districts);
        districtListView.setAdapter(districtAdapter);
        districtListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group, so at most one region is open at a time.
                for (int i = 0; i < districtAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        districtListView.collapseGroup(i);
                    }
                }
            }
        });
        return view;
    }
    private View buildEstateTab(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filter_estate, null, false);
        // Kept in a field so refreshEstateFilterDistrictGroup can collapse its groups before the
        // group list changes.
        estateFilterListView = (ExpandableListView)view.findViewById(R.id.estateFilterListView);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR2)estateFilterListView.setIndicatorBounds(AppUtils.screenWidth-100,AppUtils.screenWidth-50);
        else estateFilterListView.setIndicatorBoundsRelative(AppUtils.screenWidth-100,AppUtils.screenWidth-50);
        if(estateAdapter==null)estateAdapter = new DistrictEstateAdapter(getContext(),estates);
        estateFilterListView.setAdapter(estateAdapter);
        estateFilterListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for(int i=0;i<estateAdapter.getGroupCount();i++){
                    if(i!=groupPosition)estateFilterListView.collapseGroup(i);
                }
            }
        });
        return view;
    }
    private View buildHistoryTab(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_filter_history, null, false);
        ExpandableListView historyListView = (ExpandableListView)view.findViewById(R.id.distEstHistoryListView);
        // Consuming group clicks stops the history groups from being collapsed.
        historyListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        historyListView.setGroupIndicator(null);
        if(historyAdapter==null)historyAdapter = new DistrictEstateAdapter(getContext(),histories);
        historyListView.setAdapter(historyAdapter);
        // This needs at least one history group, which refreshHistoryItem provides in every mode.
        // The second group exists only when both district and estate history are shown.
        historyListView.expandGroup(0);
        if(histories.size()>1)historyListView.expandGroup(1);
        return view;
    }
    ViewPager.OnPageChangeListener onPageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            Log.v("Sam", "onPageSelected " + i);
            // The estate page is index 1 in the estate-only layout and index 2 in the full layout.
            // Reaching it reloads the per-district estate groups through the stored SpiceManager,
            // which does nothing while that manager is still null.
            if(isEstateOnly&&i==1)refreshEstateFilterDistrictGroup(spiceManager);
            else if(!isDistrictOnly&&!isEstateOnly&&i==2)refreshEstateFilterDistrictGroup(spiceManager);
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    /**
     * The view fields and the tab title arrays must be assigned before this runs. mPref has to be
     * set before refreshHistoryItem reads it. District groups are appended here, so a second call
     * would duplicate them.
     */
    void initViews(){
        choseItemLayout.setVisibility(GONE);
        mPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        choosenFilterItemRecyclerView.setLayoutManager(layoutManager);
        choosenFilterItemRecyclerView.setAdapter(new FilterChosenAdapter());
        if(isDistrictOnly) filterTypeViewpager.setAdapter(new DistrictFragmentPagerAdapter(getContext()));
        else if(isEstateOnly){
            filterTypeViewpager.setAdapter(new EstFragmentPagerAdapter(getContext()));
            // The page listener is registered before setCurrentItem(1) below, so in estate-only
            // mode opening the estate page already triggers a refresh attempt.
            filterTypeViewpager.addOnPageChangeListener(onPageChangeListener);
        }
        else {
            filterTypeViewpager.setAdapter(new FilterFragmentPagerAdapter(getContext()));
            filterTypeViewpager.addOnPageChangeListener(onPageChangeListener);
        }
        filterTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        filterTabLayout.setTabMode(TabLayout.MODE_FIXED);
        filterTabLayout.setupWithViewPager(filterTypeViewpager);
        for(int i=0;i<regionTab.length;i++){
            GroupItem gi = new GroupItem();
            gi.title = regionTab[i];
            List<District> itemList = DistrictData.getDistrictList(regionId[i]);
            gi.items.addAll(itemList);
            this.districts.add(gi);
        }
        ResetEstateGroup();
        refreshHistoryItem();
        // The single-type layouts open on their district or estate page, while the full layout
        // stays on history at index 0.
        if(isDistrictOnly||isEstateOnly){
            filterTypeViewpager.setCurrentItem(1);
        }
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){

                    AppUtils.trackEventWithAction(getContext(),"Stock Search List","Filter","Estate District");
                    listener.OnDistEstSelected(districtEstateItems,true);
                }
                // History is saved even when no listener is set.
                saveDistrictEstate();
            }
        });

    }
    /**
     * Holds one expandable group. id is filled only for estate groups and serves to match district
     * ids, while items may hold district, estate or history entries.
     */
    class GroupItem{
        String id;
        String title;
        List<StockSearchFilterLayout.IFilterDistrictEstateItem> items = new ArrayList<>();
    }
    /**
     * Lays out a group's items two per row, so row r shows items 2r and 2r+1.
     */
    public class DistrictEstateAdapter extends BaseExpandableListAdapter{
        LayoutInflater inflater;
        List<GroupItem> filterList;
        public DistrictEstateAdapter(Context context, List<GroupItem> filterList){
            inflater = LayoutInflater.from(context);
            this.filterList = filterList;
        }

        @Override
        public StockSearchFilterLayout.IFilterDistrictEstateItem getChild(int groupPosition, int childPosition) {
            // Returns the left item of the row.
            return filterList.get(groupPosition).items.get(childPosition*2);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // each child row shows two items side by side
            int leftItemPosition=childPosition*2;
            int rightItemPosition=leftItemPosition+1;
            StockSearchFilterLayout.IFilterDistrictEstateItem leftItem = filterList.get(groupPosition).items.get(leftItemPosition);
            StockSearchFilterLayout.IFilterDistrictEstateItem rightItem =null;
            if(filterList.get(groupPosition).items.size()>rightItemPosition)
                rightItem = filterList.get(groupPosition).items.get(rightItemPosition);

            DistrictFilterViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listviewitem_filter_double_items, parent, false);
                CheckBox leftItemCheckBox = (CheckBox)convertView.findViewById(R.id.leftItemCheckBox);
                CheckBox rightItemCheckBox = (CheckBox)convertView.findViewById(R.id.rightItemCheckBox);
                convertView.setTag(new DistrictFilterViewHolder(leftItemCheckBox,rightItemCheckBox));
            }
            viewHolder = (DistrictFilterViewHolder)convertView.getTag();

            // Tags are set before setChecked, so any listener that fires during the update reads
            // the item now shown. The checked state is taken from districtEstateItems, not from
            // the recycled view.
            viewHolder.leftItemCheckBox.setTag(leftItem);

            viewHolder.leftItemCheckBox.setText(leftItem.getItemName());
            if(districtEstateItems.containsKey(leftItem.getItemId())) viewHolder.leftItemCheckBox.setChecked(true);
            else viewHolder.leftItemCheckBox.setChecked(false);

            viewHolder.rightItemCheckBox.setTag(rightItem);
            // With an odd count the last row has no right item. For example, with 5 items, row 2
            // shows index 4 and hides the right box as INVISIBLE, which keeps the left box's
            // width.
            if(rightItem!=null)
            {
                viewHolder.rightItemCheckBox.setVisibility(VISIBLE);
                viewHolder.rightItemCheckBox.setText(rightItem.getItemName());
                if(districtEstateItems.containsKey(rightItem.getItemId())) viewHolder.rightItemCheckBox.setChecked(true);
                else viewHolder.rightItemCheckBox.setChecked(false);
            }else viewHolder.rightItemCheckBox.setVisibility(INVISIBLE);

            CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    StockSearchFilterLayout.IFilterDistrictEstateItem tag = (StockSearchFilterLayout.IFilterDistrictEstateItem)compoundButton.getTag();
                    if(b){
                        // Checkbox picks go through the district/estate replacement rules without
                        // telling the listener, which is told only by the search button. If the
                        // selection is full, the alert is shown and the box is unchecked again.
                        // That uncheck re-enters this listener and finds nothing to remove.
                        if(!isSelectedFilterAcceptable(tag,false)) compoundButton.setChecked(false);
                    }else {
                        if(districtEstateItems.containsKey(tag.getItemId())){
                            districtEstateItems.remove(tag.getItemId());
                            // A removal refreshes every list, since the same item may appear in
                            // history as well as in the district or estate tab.
                            notifyAllAdapter();
                        }
                    }
                }
            };
            viewHolder.rightItemCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
            viewHolder.leftItemCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Rounds up the pairs: 5 items give 2 + 1 = 3 rows, and 0 items give 0 rows.
            return (this.filterList.get(groupPosition).items.size()/2)+(this.filterList.get(groupPosition).items.size()%2);
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return this.filterList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.filterList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupItem gi = getGroup(groupPosition);
            if(convertView == null){
                convertView = inflater.inflate(R.layout.listviewitem_groupview_region_type,parent,false);
            }
            TextView textView = (TextView)convertView.findViewById(R.id.districtGroupTextView);
            textView.setText(gi.title);
            // The expanded group's title is black and the collapsed ones are gray.
            if(isExpanded)textView.setTextColor(getContext().getResources().getColor(R.color.black));
            else textView.setTextColor(getContext().getResources().getColor(R.color.content_gray));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which stay stable only while the group list is not reordered.
            return true;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }
        public class DistrictFilterViewHolder{
            CheckBox leftItemCheckBox;
            CheckBox rightItemCheckBox;
            public DistrictFilterViewHolder(CheckBox leftItemCheckBox,CheckBox rightItemCheckBox){
                this.leftItemCheckBox=leftItemCheckBox;
                this.rightItemCheckBox=rightItemCheckBox;
            }
        }

    }
    /**
     * Pager for the district-only layout, with history at page 0 and districts at page 1. The page
     * view itself serves as the key object, which isViewFromObject compares by identity.
     */
    public class DistrictFragmentPagerAdapter extends PagerAdapter {
        private Context context;

        public DistrictFragmentPagerAdapter(Context context) {
            this.context = context;
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0==arg1;
        }

        @Override
        public int getCount() {
            return distOnlyFilterTab.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return distOnlyFilterTab[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // An empty View is the fallback for any position the switch does not cover.
            View rootView = new View(getContext());
            switch (position) {
                case 0:
                    rootView = buildHistoryTab();
                    break;
                case 1:
                    rootView = buildDistrictTab();
                    break;
            }
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
    /**
     * Pager for the full layout, with history at 0, districts at 1 and estates at 2. The tab
     * titles come from filterTab.
     */
    public class FilterFragmentPagerAdapter extends PagerAdapter {
        private Context context;

        public FilterFragmentPagerAdapter(Context context) {
            this.context = context;
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0==arg1;
        }

        @Override
        public int getCount() {
            return filterTab.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return filterTab[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = new View(getContext());
            switch (position) {
                case 0:
                    rootView = buildHistoryTab();
                    break;
                case 1:
                    rootView = buildDistrictTab();
                    break;
                case 2:
                    rootView = buildEstateTab();
                    break;
            }
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
    /**
     * Pager for the estate-only layout, with history at 0 and estates at 1.
     */
    public class EstFragmentPagerAdapter extends PagerAdapter {
        private Context context;

        public EstFragmentPagerAdapter(Context context) {
            this.context = context;
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0==arg1;
        }

        @Override
        public int getCount() {
            return estOnlyFilterTab.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return estOnlyFilterTab[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View rootView = new View(getContext());
            switch (position) {
                case 0:
                    rootView = buildHistoryTab();
                    break;
                case 1:
                    rootView = buildEstateTab();
                    break;
            }
            container.addView(rootView);
            return rootView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

        /**
         * Adds an item without the district/estate replacement rule. It returns false if the item
         * is already selected, or if three items are already chosen, in which case the full-filter
         * alert is shown. On success it refreshes the views, reports with saveItem true and saves
         * history.
         */
        public boolean addDistrictEstate(StockSearchFilterLayout.IFilterDistrictEstateItem item){
            if(!districtEstateItems.containsKey(item.getItemId())){
                if(!isDistEstFilterFull(true)){
                    districtEstateItems.put(item.getItemId(),item);
                    notifyAllAdapter();
                    if(listener!=null) {
                        listener.OnDistEstSelected(districtEstateItems,true);
                    }
                    saveDistrictEstate();
                    return true;
                }else{
                    return false;
                }
            }else return false;
        }
    /**
     * Needs initViews to have run, because it uses the chip strip's adapter. The strip shows only
     * when something is selected.
     */
    private void notifyAllAdapter(){
        if(districtEstateItems.size()<1){
            choseItemLayout.setVisibility(GONE);
        }
        else{
            choseItemLayout.setVisibility(VISIBLE);
        }
        choosenFilterItemRecyclerView.getAdapter().notifyDataSetChanged();
        if(districtAdapter!=null) districtAdapter.notifyDataSetChanged();
        if(estateAdapter!=null) estateAdapter.notifyDataSetChanged();
        if(historyAdapter!=null) historyAdapter.notifyDataSetChanged();
    }
    // returns the number of non-empty history groups
    private int refreshHistoryItem(){
        histories.clear();
        int size = 0;
        Gson gson = new Gson();
        if(!isEstateOnly) {
            String searchHistoryDistStr = mPref.getString("search_history_dist", "");
            List<FilterDistrictItem> districtItems = gson.fromJson(searchHistoryDistStr, new TypeToken<List<FilterDistrictItem>>() {
            }.getType());
            if (districtItems == null) districtItems = new ArrayList<FilterDistrictItem>();
            if (districtItems.size() != 0) size += 1;
            GroupItem gi = new GroupItem();
            gi.title = historyTab[0];
            gi.items.addAll(districtItems);
            histories.add(gi);
        }
        if(!isDistrictOnly) {
            String searchHistoryEstStr = mPref.getString("search_history_est", "");
            List<FilterEstateItem> estateItems = gson.fromJson(searchHistoryEstStr, new TypeToken<List<FilterEstateItem>>() {
            }.getType());
            if (estateItems == null) estateItems = new ArrayList<FilterEstateItem>();
            if (estateItems.size() != 0) size += 1;
            GroupItem gi = new GroupItem();
            gi.title = historyTab[1];
            gi.items.addAll(estateItems);
            histories.add(gi);
        }
        if(historyAdapter!=null) historyAdapter.notifyDataSetChanged();
        return size;
    }
    /**
     * Merges the current selection into the stored histories, newest first. Each selected item, in
     * map order, first drops any entry with the same id and is then inserted at the front. For
     * example, history [A,B,C,D] with selection {E,B} becomes [E,A,B,C,D], then [B,E,A,C,D], and
     * is trimmed to [B,E,A,C].
     */
    private void saveDistrictEstate(){
        String searchHistoryDistStr = mPref.getString("search_history_dist", "");
        String searchHistoryEstStr = mPref.getString("search_history_est", "");
        Gson gson = new Gson();
        List<FilterDistrictItem> districtItems = gson.fromJson(searchHistoryDistStr, new TypeToken<List<FilterDistrictItem>>() {}.getType());
        if(districtItems==null) districtItems = new ArrayList<FilterDistrictItem>();
        List<FilterEstateItem> estateItems = gson.fromJson(searchHistoryEstStr, new TypeToken<List<FilterEstateItem>>() {}.getType());
        if(estateItems==null) estateItems = new ArrayList<FilterEstateItem>();
        for(int i=0;i<districtEstateItems.keySet().toArray().length;i++) {
            StockSearchFilterLayout.IFilterDistrictEstateItem item = districtEstateItems.get(districtEstateItems.keySet().toArray()[i]);
            // Only district-typed items go to the district list; every other type is stored as an
            // estate.
            if(item.getType().equals(StockSearchFilterLayout.IFilterDistrictEstateItem.ItemType.TYPE_FILTER_ITEM_DIST)){
                for (ListIterator<FilterDistrictItem> iter = districtItems.listIterator(); iter.hasNext(); ) {
                    FilterDistrictItem element = iter.next();
                    if(element.getItemId().equals(item.getItemId())) iter.remove();
                }
                districtItems.add(0, new FilterDistrictItem(item.getItemId(), item.getItemName(), item.getItemDistId(), item.getItemDistName()));
            }else{
                for (ListIterator<FilterEstateItem> iter = estateItems.listIterator(); iter.hasNext(); ) {
                    FilterEstateItem element = iter.next();
                    if(element.getItemId().equals(item.getItemId())) iter.remove();
                }
                estateItems.add(0, new FilterEstateItem(item.getItemId(), item.getItemName(), item.getItemDistId(), item.getItemDistName()));
            }
        }
        // Keeps at most four entries per list; clearing the subList removes them from the backing
        // list.
        if(districtItems.size()>4) districtItems.subList(4,districtItems.size()).clear();
        if(estateItems.size()>4) estateItems.subList(4,estateItems.size()).clear();
        searchHistoryDistStr = gson.toJson(districtItems);
        searchHistoryEstStr = gson.toJson(estateItems);
        // commit writes synchronously, so refreshHistoryItem below reads the new values.
        mPref.edit().putString("search_history_dist",searchHistoryDistStr).commit();
        mPref.edit().putString("search_history_est",searchHistoryEstStr).commit();
        refreshHistoryItem();
    }
    /**
     * Merges external items into the selection without removing any and without the replacement
     * rule. It stops adding once three entries exist, and districts are considered before estates.
     * For example, with two items selected, districts [X] and estates [Y,Z], only X is added.
     * Nothing is saved, and the listener gets saveItem false.
     */
    public void updateDistEstFilter(List<FilterDistrictItem> districtItems, List<FilterEstateItem> estateItems){
        if(districtItems!=null){
            for(int i=0;i<districtItems.size();i++){
                StockSearchFilterLayout.IFilterDistrictEstateItem itemCheck = districtItems.get(i);
                if(!districtEstateItems.containsKey(itemCheck.getItemId())&&districtEstateItems.size()<3) districtEstateItems.put(itemCheck.getItemId(),itemCheck);
            }
        }
        if(estateItems!=null){
            for(int i=0;i<estateItems.size();i++){
                StockSearchFilterLayout.IFilterDistrictEstateItem itemCheck = estateItems.get(i);
                if(!districtEstateItems.containsKey(itemCheck.getItemId())&&districtEstateItems.size()<3) districtEstateItems.put(itemCheck.getItemId(),itemCheck);
            }
        }
        notifyAllAdapter();
        if(listener!=null) listener.OnDistEstSelected(districtEstateItems,false);
    }
    public StockDistrictEstateFilterLayout setOnDistEstSelectedListener(DistrictEstateSelectedListener listener){
        this.listener = listener;
        return this;
    }
    /**
     * Returns the live map, so changes a caller makes skip the view refresh that notifyAllAdapter
     * performs.
     */
    public LinkedHashMap<String, StockSearchFilterLayout.IFilterDistrictEstateItem> getDistrictEstateItems(){
        return districtEstateItems;
    }
    /**
     * Full means three or more entries. The alert appears only when full and popUpAlert is true.
     */
    public boolean isDistEstFilterFull(boolean popUpAlert){
        boolean rtValue=false;
        if(districtEstateItems.size()>=3)rtValue=true;
        if(rtValue&&popUpAlert){
            new AlertDialog.Builder(getContext()).setMessage(getResources().getString(R.string.lbl_blank_filter_full)).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        }
        return rtValue;
    }
    /**
     * Shows the chosen items as removable chips in map order. Each bind converts the key set to an
     * array to turn a position into a key.
     */
    public class FilterChosenAdapter extends RecyclerView.Adapter<FilterChosenAdapter.ChosenDistrictEstateViewHolder>{
        @Override
        public ChosenDistrictEstateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.listviewitem_chosen_dist_est, parent, false);
            // With a null hideType the delete icon is always visible on these chips.
            return new ChosenDistrictEstateViewHolder(view,null);
        }

        @Override
        public void onBindViewHolder(ChosenDistrictEstateViewHolder holder, int position) {
            holder.bind(districtEstateItems.get(districtEstateItems.keySet().toArray()[position]));
        }

        @Override
        public int getItemCount() {
            return districtEstateItems.keySet().toArray().length;
        }

        public class ChosenDistrictEstateViewHolder extends RecyclerView.ViewHolder{
            TextView chosenItemTextView;
            ImageView deleteChosenItemImageView;
            StockSearchFilterLayout.IFilterDistrictEstateItem data;
            StockSearchFilterLayout.IFilterDistrictEstateItem.ItemType hideType;
            public ChosenDistrictEstateViewHolder(View itemView,StockSearchFilterLayout.IFilterDistrictEstateItem.ItemType hideType) {
                super(itemView);
                this.hideType=hideType;
                chosenItemTextView = (TextView)itemView.findViewById(R.id.chosenItemTextView);
                deleteChosenItemImageView = (ImageView)itemView.findViewById(R.id.deleteChosenItemImageView);
                deleteChosenItemImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removing a chip also unchecks that item in every list through
                        // notifyAllAdapter.
                        if(districtEstateItems.containsKey(data.getItemId())) {
                            districtEstateItems.remove(data.getItemId());
                            notifyAllAdapter();
                        }
                    }
                });
            }
            public void bind(StockSearchFilterLayout.IFilterDistrictEstateItem data){
                this.data=data;
                try{
                    // Hides the delete icon only for chips whose type equals hideType.
                    if(this.hideType!=null&&this.hideType.equals(this.data.getType())){
                        this.deleteChosenItemImageView.setVisibility(GONE);
                    }else this.deleteChosenItemImageView.setVisibility(VISIBLE);
                    this.chosenItemTextView.setText(this.data.getItemName());

                }catch (Exception e){}
            }
        }
    }
    /**
     * Returns true with no change when the item is already selected. Otherwise, picking a district
     * first removes selected estates of that district, and picking an estate removes the selected
     * district it belongs to. If anything was removed, the new item is added without the full
     * check, because the count did not grow. For example, with {E1, E2 in D, X} selected, picking
     * D leaves {X, D}.
     */
    public boolean isSelectedFilterAcceptable(StockSearchFilterLayout.IFilterDistrictEstateItem item,boolean notifyListener){
        if(!districtEstateItems.containsKey(item.getItemId())) {
            // a district replaces selected estates of the same district, and vice versa
            if(item.getType().equals(StockSearchFilterLayout.IFilterDistrictEstateItem.ItemType.TYPE_FILTER_ITEM_DIST)){
                List<String> removeItem = new ArrayList<>();
                boolean itemInSelected=false;
                StockSearchFilterLayout.IFilterDistrictEstateItem tempItem;
                for(int i=0;i<districtEstateItems.keySet().toArray().length;i++){
                    tempItem = districtEstateItems.get(districtEstateItems.keySet().toArray()[i]);
                    if(tempItem.getType().equals(StockSearchFilterLayout.IFilterDistrictEstateItem.ItemType.TYPE_FILTER_ITEM_EST)&&tempItem.getItemDistId().equals(item.getItemDistId())){
                        removeItem.add(tempItem.getItemId());
                        itemInSelected=true;
                    }
                }
                for(int i=0;i<removeItem.size();i++){
                    districtEstateItems.remove(removeItem.get(i));
                }
                if(itemInSelected) {
                    // A fresh FilterDistrictItem copy is stored, so the map entry has the district
                    // type whatever class the item came in as.
                    districtEstateItems.put(item.getItemId(),new FilterDistrictItem(item.getItemId(), item.getItemName(), item.getItemDistId(), item.getItemDistName()));
                    notifyAllAdapter();
                    if(notifyListener&&listener!=null)listener.OnDistEstSelected(districtEstateItems,true);
                    saveDistrictEstate();
                    return true;
                }
            }else{
                List<String> removeItem = new ArrayList<>();
                boolean itemInSelected=false;
                StockSearchFilterLayout.IFilterDistrictEstateItem tempItem;
                for(int i=0;i<districtEstateItems.keySet().toArray().length;i++){
                    tempItem = districtEstateItems.get(districtEstateItems.keySet().toArray()[i]);
                    if(tempItem.getType().equals(StockSearchFilterLayout.IFilterDistrictEstateItem.ItemType.TYPE_FILTER_ITEM_DIST)&&tempItem.getItemDistId().equals(item.getItemDistId())){
                        removeItem.add(tempItem.getItemId());
                        itemInSelected=true;
                    }
                }
                for(int i=0;i<removeItem.size();i++){
                    districtEstateItems.remove(removeItem.get(i));
                }
                if(itemInSelected) {
                    districtEstateItems.put(item.getItemId(),new FilterEstateItem(item.getItemId(), item.getItemName(), item.getItemDistId(), item.getItemDistName()));
                    notifyAllAdapter();
                    if(notifyListener&&listener!=null)listener.OnDistEstSelected(districtEstateItems,true);
                    saveDistrictEstate();
                    return true;
                }
            }
            // No replacement happened, so the normal three-item cap applies; when full, the alert
            // shows and false is returned.
            if(!isDistEstFilterFull(true)) {
                districtEstateItems.put(item.getItemId(), item);
                notifyAllAdapter();
                if(notifyListener&&listener!=null)listener.OnDistEstSelected(districtEstateItems,true);
                saveDistrictEstate();
                return true;
            }else{
                return false;
            }
        }else return true;
    }
    public void setSpiceManager(SpiceManager spiceManager){
        this.spiceManager=spiceManager;
    }
    public void refreshEstateFilterDistrictGroup(){
        // Runs only when the pager is on its last page, which is the estate page in the full and
        // estate-only layouts.
        if(spiceManager!=null&&filterTypeViewpager.getCurrentItem()==filterTypeViewpager.getAdapter().getCount()-1) {
            refreshEstateFilterDistrictGroup(spiceManager);
        }
    }
    public void refreshEstateFilterDistrictGroup(SpiceManager spiceManager){
        if(spiceManager!=null) {
            this.spiceManager = spiceManager;
            if(estateFilterListView!=null&&estateAdapter!=null){
                // Groups are collapsed first, so expanded positions do not carry over onto groups
                // that move when the list is rebuilt.
                for(int i=0;i<estateAdapter.getGroupCount();i++) estateFilterListView.collapseGroup(i);
            }
            if(districtEstateItems.size()!=0){
                // Collects each selected item's district id once, in selection order.
                List<String> requestDistrictId = new ArrayList<>();
                for(int i=0;i<districtEstateItems.size();i++){
                    if(!requestDistrictId.contains(districtEstateItems.get(districtEstateItems.keySet().toArray()[i]).getItemDistId())){
                        requestDistrictId.add(districtEstateItems.get(districtEstateItems.keySet().toArray()[i]).getItemDistId());
                    }
                }
                // the estate groups are already up to date when they hold exactly the selected districts plus the regions
                boolean refreshList=false;
                // For example, selected districts D1 and D2 with estate groups [D2, D1, R1, R2,
                // R3] give 5 = 2 + 3 and both ids present, so no request is sent.
                if(estates.size()==requestDistrictId.size()+3) refreshList=true;
                for(int j = 0; j< requestDistrictId.size(); j++){
                    boolean isExist=false;
                    for(int k=0;k< estates.size();k++){
                        if(estates.get(k).id.equals(requestDistrictId.get(j))) isExist=true;
                    }
                    if(isExist==false){
                        refreshList=false;
                        break;
                    }
                }
                if(!refreshList) {
                    // One count per district request; whichever reply arrives last rebuilds the
                    // groups.
                    countDownLatch= new CountDownLatch(requestDistrictId.size());
                    if(countDownLatch.getCount()!=0) {
                        progressBarLayout.setVisibility(VISIBLE);
                        for (int i = 0; i < requestDistrictId.size(); i++) {
                            // Each request carries the app language, falling back to the first
                            // language code, along with "top30" and one district id.
                            spiceManager.execute(
                                    new DistrictEstateRequest(
                                            AppUtils.getPreferenceString(
                                                    getContext()
                                                    ,"app_language"
                                                    ,SettingFragment.LANGUAGE_CODES[0])
                                            ,"top30"
                                            ,requestDistrictId.get(i)
                                    ),
                                    new FilterRequestListener()
                            );
                        }
                    }
                }
            }else ResetEstateGroup();;
        }
    }
    /**
     * Counts down the refresh batch and rebuilds the estate groups once every request has
     * answered.
     */
    final  class FilterRequestListener implements RequestListener<DistrictEstateData> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure is handled like a success: it counts down, and whichever answer comes last
            // rebuilds the estate groups and hides the progress overlay.
            onRequestSuccess(null);
        }

        @Override
        public void onRequestSuccess(DistrictEstateData districtEstateData) {
            // The reply object is not read; the estates come back through
            // DistrictEstateData.getEstateListByDistIds.
            countDownLatch.countDown();
            if(countDownLatch.getCount()==0){
                ResetEstateGroup();
                    List<String> requestDistrictId = new ArrayList<>();
                    StockSearchFilterLayout.IFilterDistrictEstateItem item;
                    for(int i=0;i<districtEstateItems.size();i++){
                        item = districtEstateItems.get(districtEstateItems.keySet().toArray()[i]);
                        if(!requestDistrictId.contains(item.getItemDistId())){
                            requestDistrictId.add(item.getItemDistId());
                            GroupItem gi = new GroupItem();
                            gi.title = item.getItemDistName();
                            gi.id = item.getItemDistId();
                            List<DistrictEstate> itemList = DistrictEstateData.getEstateListByDistIds(item.getItemDistId());
                            gi.items.addAll(itemList);
                            // Each district group is inserted at the front, so the final order
                            // runs from the last selected district to the first, followed by the
                            // regions. For example, D1 then D2 gives [D2, D1, R1, R2, R3]. Using
                            // the district id as the group id lets the next up-to-date check match
                            // these groups.
                            estates.add(0,gi);
                        }
                    }
                if(estateAdapter!=null) estateAdapter.notifyDataSetChanged();
                // The progress overlay is hidden only after the last reply, whether that reply
                // succeeded or failed.
                progressBarLayout.setVisibility(GONE);
            }
        }
    }
}
