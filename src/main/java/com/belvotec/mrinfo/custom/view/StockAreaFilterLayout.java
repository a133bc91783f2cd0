/*
 * Presents area-size filters as an expandable list in which each group, one per area-type label,
 * holds the same set of size-range labels, and reports the chosen range to an
 * AreaSelectedListener. initViews needs areaType, areaFilter, areaListView and clearButton already
 * set; it builds the groups, installs AreaAdapter and wires the group, child and clear-button
 * clicks. Selection state lives in type, currentIndex and lastSelectedGroupPosition. The click
 * handlers and updateAreaFilter change that state and then refresh the adapter, whose
 * getRealChildView reads it back to highlight the chosen row.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;

public class StockAreaFilterLayout extends FrameLayout {

    Button clearButton;
    AnimatedExpandableListView areaListView;
    /**
     * One group is created per entry. The click handler later maps group index 0 to "net_area" and
     * any other index to "area".
     */
    String [] areaType;
    /**
     * Every group gets all of these labels as children, in this order, and the child index is what
     * the click handler maps to a numeric range.
     */
    String [] areaFilter;
    AreaSelectedListener listener;

    /**
     * Backs AreaAdapter. initViews fills it and nothing clears it, so each further initViews call
     * would append another full set of groups.
     */
    List<GroupItem> items = new ArrayList<StockAreaFilterLayout.GroupItem>();

    /**
     * Child index of the current selection within the group in lastSelectedGroupPosition, or -1
     * when nothing is selected.
     */
    int currentIndex = -1;
    /**
     * Group last opened by a tap or by updateAreaFilter, kept so it can be collapsed when another
     * group opens; -1 when none is open.
     */
    private int lastExpandedPosition = -1;
    /**
     * Group of the current selection, or -1. Together with currentIndex it detects a second tap on
     * the row that is already selected.
     */
    private int lastSelectedGroupPosition = -1;
    /**
     * Selection kind shared with the adapter: "net_area" highlights in group 0, "area" in group 1,
     * and "" highlights nothing.
     */
    String type = "net_area";

    public StockAreaFilterLayout(Context context) {
        this(context, null);
    }

    public StockAreaFilterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StockAreaFilterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Example: with 2 area types and 6 filter labels this builds 2 groups of 6 identical children.
     * Any of the four fields left unset makes this throw NullPointerException.
     */
    void initViews() {

        for (int i = 0; i < areaType.length; i++) {
            GroupItem item = new GroupItem();
            item.title = areaType[i];

            for (int j = 0; j < areaFilter.length; j++) {
                item.items.add(areaFilter[j]);
            }

            items.add(item);
        }

        // Place the group indicator near the right edge of the screen
        if (Build.VERSION.SDK_INT < 18) {
            // With AppUtils.screenWidth at 1080 the indicator spans x 980 to 1030.
            // setIndicatorBoundsRelative exists only from API 18, which is why older devices take
            // the absolute variant.
            areaListView.setIndicatorBounds(AppUtils.screenWidth - 100,
                    AppUtils.screenWidth - 50);
        } else {
            areaListView.setIndicatorBoundsRelative(AppUtils.screenWidth - 100,
                    AppUtils.screenWidth - 50);
        }

        areaListView.setAdapter(new AreaAdapter(getContext()));
        // Returning true consumes the click, so only the animated expand or collapse below runs
        // and the list's default toggle does not.
        areaListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v,
                                        int groupPosition, final long id) {

                Log.v("Jordan", "setOnGroupClickListener " + lastExpandedPosition);

                if (areaListView.isGroupExpanded(groupPosition)) {
                    areaListView.collapseGroupWithAnimation(groupPosition);

                } else {
                    // Opening a group also scrolls to the top and collapses the previously opened
                    // group, so each tap leaves at most one group open.
                    areaListView.expandGroupWithAnimation(groupPosition);
                    areaListView.smoothScrollToPosition(0);

                    if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                        areaListView.collapseGroupWithAnimation(lastExpandedPosition);
                    }

                    lastExpandedPosition = groupPosition;
                }

                return true;
            }
        });

        areaListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView listView, final View view,
                                        int groupPosition, int childPosition, final long id) {

                // type is taken from the tapped group before the repeat-tap test, which may then
                // blank it.
                if (groupPosition == 0) {
                    type = "net_area";
                } else {
                    type = "area";
                }

                // A second tap on the selected row clears the selection. For example, with group 1
                // child 3 selected, tapping it again sets type "" and currentIndex -1 and hides
                // the clear button.
                if (lastSelectedGroupPosition == groupPosition
                        && currentIndex == childPosition) {

                    type = "";
                    currentIndex = -1;
                    lastSelectedGroupPosition = -1;

                    clearButton.setVisibility(GONE);

                } else {
                    currentIndex = childPosition;
                    lastSelectedGroupPosition = groupPosition;

                    clearButton.setVisibility(VISIBLE);
                }

                AnimatedExpandableListView.AnimatedExpandableListAdapter adapter =
                        (AnimatedExpandableListView.AnimatedExpandableListAdapter) areaListView.getExpandableListAdapter();
                // Redraws the rows so getRealChildView moves the highlight to the new selection,
                // or removes it.
                adapter.notifyDataSetChanged();

                if (listener != null) {
                    AppUtils.trackEventWithAction(getContext(), "Stock Search List",
                            "Filter", "Area");

                    // currentIndex picks the reported bounds. Child 2 of group 0 reports
                    // ("net_area", 2, "600", "1000", true), child 5 leaves the upper bound "" as
                    // open-ended, and -1 after a deselect falls to default with both bounds "".
                    switch (currentIndex){
                        case 0:
                            listener.OnAreaSelected(type, currentIndex, "0",
                                    "300", true);
                            break;

                        case 1:
                            listener.OnAreaSelected(type, currentIndex, "300",
                                    "600", true);
                            break;

                        case 2:
                            listener.OnAreaSelected(type, currentIndex, "600",
                                    "1000", true);
                            break;

                        case 3:
                            listener.OnAreaSelected(type, currentIndex, "1000",
                                    "1500", true);
                            break;

                        case 4:
                            listener.OnAreaSelected(type, currentIndex, "1500",
                                    "3000", true);
                            break;

                        case 5:
                            listener.OnAreaSelected(type, currentIndex, "3000",
                                    "", true);
                            break;

                        default:
                            listener.OnAreaSelected(type, currentIndex, "", "", true);
                            break;
                    }

                }

                // Returning false leaves the child click unconsumed by this listener.
                return false;
            }
        });

        // Clear resets type and currentIndex and reports empty bounds. lastSelectedGroupPosition
        // and the expanded group stay as they are.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                type = "";
                currentIndex = -1;

                AnimatedExpandableListView.AnimatedExpandableListAdapter adapter =
                        (AnimatedExpandableListView.AnimatedExpandableListAdapter) areaListView.getExpandableListAdapter();
                adapter.notifyDataSetChanged();

                if (listener != null) {
                    listener.OnAreaSelected(type, currentIndex, "", "", true);
                }

                clearButton.setVisibility(GONE);
            }
        });
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public StockAreaFilterLayout setOnAreaSelectedListener(AreaSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Syncs the view with a filter chosen elsewhere, without a tap. initViews must have run, and
     * type must be non-null when index is not -1 because equals is called on it. areaFrom and
     * areaTo are passed to the listener unchanged and not checked against index.
     */
    public void updateAreaFilter(int index, String areaFrom, String areaTo, String type) {
        currentIndex = index;

        if (currentIndex == -1) {
            clearButton.setVisibility(GONE);
        } else clearButton.setVisibility(VISIBLE);

        if (index != -1) {
            this.type = type;

            // Only "net_area" maps to group 0; any other string maps to group 1.
            if (type.equals("net_area")) {
                lastSelectedGroupPosition = 0;
            } else lastSelectedGroupPosition = 1;

            // Collapses a different group only if it is still expanded, then opens the selected
            // group so the highlighted row is visible.
            if (lastExpandedPosition != -1 && lastExpandedPosition != lastSelectedGroupPosition
                    && areaListView.isGroupExpanded(lastExpandedPosition)) {
                areaListView.collapseGroupWithAnimation(lastExpandedPosition);
            }

            areaListView.expandGroupWithAnimation(lastSelectedGroupPosition);
            lastExpandedPosition = lastSelectedGroupPosition;

        } else this.type = "";

        AnimatedExpandableListView.AnimatedExpandableListAdapter adapter =
                (AnimatedExpandableListView.AnimatedExpandableListAdapter) areaListView.getExpandableListAdapter();
        // Invalidates the adapter so the visible rows are rebuilt with the new highlight.
        adapter.notifyDataSetInvalidated();

        if (listener != null) {
            // fromUser is false here, which lets the listener tell this sync apart from a tap.
            listener.OnAreaSelected(this.type, currentIndex, areaFrom, areaTo, false);
        }

    }

    /**
     * areaFrom and areaTo are the lower and upper bounds as strings, and "" leaves that side
     * unset. fromUser is true for taps in this view and false for updateAreaFilter.
     */
    public interface AreaSelectedListener {
        void OnAreaSelected(String type, int index, String areaFrom, String areaTo,
                            boolean fromUser);
    }

    /**
     * One group row: title is the header text, and items are the child labels shown under it.
     */
    private class GroupItem {
        String title;
        List<String> items = new ArrayList<String>();
    }

    public class AreaAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        LayoutInflater inflater;

        public AreaAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions. hasStableIds returning true holds only because items is not
            // reordered after initViews fills it.
            return childPosition;
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            GroupItem item = getGroup(groupPosition);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listviewitem_groupview_area_type,
                        parent, false);
            }

            TextView areaGroupTextView = (TextView) convertView.findViewById(R.id.areaGroupTextView);
            areaGroupTextView.setText(item.title);

            return convertView;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                     View convertView, ViewGroup parent) {

            String item = getChild(groupPosition, childPosition);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listviewitem_filter_item, parent, false);
            }

            TextView filterItemTextView = (TextView) convertView
                    .findViewById(R.id.filterItemTextView);
            // Labels are parsed as HTML, so markup in the label strings is rendered rather than
            // shown as text.
            filterItemTextView.setText(Html.fromHtml(item));
            // Reset first because a recycled convertView may still carry the highlight from
            // another row.
            filterItemTextView.setSelected(false);

            // A row is highlighted only when type matches its group. With type "area" and
            // currentIndex 2, child 2 of group 1 is selected, but child 2 of group 0 is not.
            if (type.equals("net_area")) {
                if (groupPosition == 0 && childPosition == currentIndex) {
                    filterItemTextView.setSelected(true);
                }
            }

            if (type.equals("area")) {
                if (groupPosition == 1 && childPosition == currentIndex) {
                    filterItemTextView.setSelected(true);
                }
            }

            return convertView;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).items.size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
