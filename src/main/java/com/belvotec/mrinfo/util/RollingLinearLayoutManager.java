package com.belvotec.mrinfo.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearLayoutManager whose smoothScrollToPosition takes a fixed time, whatever the distance, so
 * a ticker rolling back from its last row to the first takes as long as the given duration.
 */
public class RollingLinearLayoutManager extends LinearLayoutManager {

    private final int scrollDuration;

    /**
     * scrollDuration is in milliseconds.
     */
    public RollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int scrollDuration) {
        super(context, orientation, reverseLayout);
        this.scrollDuration = scrollDuration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        final int distance = estimateDistance(position);
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                if (distance <= 0) {
                    return super.calculateTimeForScrolling(dx);
                }
                return (int) Math.ceil((double) Math.abs(dx) * scrollDuration / distance);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    /**
     * Pixels between the first visible row and the target, taking every row as high (or wide) as
     * the first visible one.
     */
    private int estimateDistance(int position) {
        View first = getChildAt(0);
        if (first == null) {
            return 0;
        }
        int rowSize = getOrientation() == VERTICAL ? first.getHeight() : first.getWidth();
        return Math.abs(findFirstVisibleItemPosition() - position) * rowSize;
    }
}
