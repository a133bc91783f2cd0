/*
 * Animates the opening and closing of expandable list groups. On expand, the adapter keeps a start
 * time per group; any child row it binds within ANIMATION_DURATION after that grows from 0 to its
 * height. On collapse, the rows of that group currently on screen are found through the adapter's
 * row-to-group map. Each row shrinks, and collapseGroup runs only when the last one finishes. The
 * static layoutHeights map holds each animating row's own layout height so it can be restored at
 * the end.
 */
package com.belvotec.mrinfo.custom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * ExpandableListView whose groups can open and close with their child rows growing from or
 * shrinking to zero height. The animation needs an AnimatedExpandableListAdapter; with any other
 * adapter the groups just open and close.
 */
public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * Milliseconds, used both as each animation's length and as the window after an expand in
     * which bound rows still animate.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Static and shared by every list. Weak keys let discarded rows drop out. The first recorded
     * height wins while an animation overrides params.height.
     */
    private static final WeakHashMap<View, Integer> layoutHeights = new WeakHashMap<>();

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter clears the field, so the animated methods fall back to plain expand
        // and collapse.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
        if (this.adapter != null) {
            // The back-reference lets getChildView measure rows against the list's width.
            this.adapter.listView = this;
        }
    }

    /**
     * Opens the group; its rows grow in as the list lays them out.
     */
    public boolean expandGroupWithAnimation(int groupPosition) {
        if (adapter != null) {
            // A start time rather than a flag, so only rows bound soon after the expand animate.
            // For example, expanding at t=1000 makes a row bound at 1250 grow, while one bound at
            // 1300 does not, since 1300-1000 is not under 300.
            adapter.expandStartTimes.put(groupPosition, SystemClock.uptimeMillis());
        }
        return expandGroup(groupPosition);
    }

    /**
     * Shrinks the group's rows on screen, then closes the group. With no row of the group on
     * screen it closes at once.
     */
    public boolean collapseGroupWithAnimation(final int groupPosition) {
        // A closed group, or an adapter without animation support, leaves nothing to shrink.
        if (adapter == null || !isGroupExpanded(groupPosition)) {
            return collapseGroup(groupPosition);
        }
        // Cleared first so rows rebound during the collapse do not start growing again.
        adapter.expandStartTimes.remove(groupPosition);
        final List<View> rows = new ArrayList<>();
        // Only attached children are scanned; rows scrolled off screen simply disappear when
        // collapseGroup runs.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer group = adapter.rowGroups.get(child);
            if (group != null && group == groupPosition) {
                rows.add(child);
            }
        }
        if (rows.isEmpty()) {
            return collapseGroup(groupPosition);
        }
        // A one-element array gives the anonymous callbacks a shared mutable counter. With 3 rows,
        // the group collapses when the third shrink ends.
        final int[] pending = {rows.size()};
        for (final View row : rows) {
            animateHeight(row, row.getHeight(), 0, new Runnable() {
                @Override
                public void run() {
                    pending[0]--;
                    if (pending[0] == 0) {
                        collapseGroup(groupPosition);
                    }
                }
            });
        }
        // Reports success at once, although the group closes only after the animations end.
        return true;
    }

    /**
     * Runs the row's height from one value to another, then puts back the height its layout gave
     * it and runs onEnd, if any.
     */
    private static void animateHeight(final View view, int from, int to, final Runnable onEnd) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A row without params gets list params with WRAP_CONTENT height, and that height is
            // what gets restored later.
            params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Recording only on the first call keeps a row animated twice from saving a mid-animation
        // height as its real one.
        if (!layoutHeights.containsKey(view)) {
            layoutHeights.put(view, params.height);
        }
        params.height = from;
        view.setLayoutParams(params);
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Putting back the layout height, e.g. WRAP_CONTENT, keeps a row shrunk to 0 from
                // staying invisible when it is reused.
                Integer layoutHeight = layoutHeights.remove(view);
                if (layoutHeight != null) {
                    view.getLayoutParams().height = layoutHeight;
                    view.requestLayout();
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }

    /**
     * Adapters implement getRealChildView and getRealChildrenCount; getChildView and
     * getChildrenCount are answered here from them.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        private final SparseArray<Long> expandStartTimes = new SparseArray<>();
        private final WeakHashMap<View, Integer> rowGroups = new WeakHashMap<>();
        private AnimatedExpandableListView listView;

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Remapped on every bind, so a recycled row always belongs to the group it was last
            // bound for.
            View row = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            rowGroups.put(row, groupPosition);
            Long start = expandStartTimes.get(groupPosition);
            if (start != null && SystemClock.uptimeMillis() - start < ANIMATION_DURATION) {
                // The saved height is checked first because a row in mid-animation has a frame
                // value in params.height.
                Integer layoutHeight = layoutHeights.get(row);
                if (layoutHeight == null && row.getLayoutParams() != null) {
                    layoutHeight = row.getLayoutParams().height;
                }
                int target;
                // Only a positive explicit height is used directly. MATCH_PARENT, WRAP_CONTENT or
                // 0 fall back to measuring the row at the list's width with unbounded height.
                if (layoutHeight != null && layoutHeight > 0) {
                    target = layoutHeight;
                } else {
                    int width = listView != null ? listView.getWidth() : parent.getWidth();
                    row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    target = row.getMeasuredHeight();
                }
                // Expanding needs no follow-up, so no end callback is passed.
                animateHeight(row, 0, target, null);
            }
            return row;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
