/*
 * Draws one dot per page of the attached pager, centred in the view, with the current page's dot
 * opaque and the rest half-transparent white. setViewPager registers a page listener that updates
 * currentPage and redraws. onMeasure and onDraw take the page count from the pager's adapter each
 * time they run.
 */
package com.belvotec.mrinfo.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot filled.
 */
public class PagerIndicator extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    private ViewPager viewPager;
    private int currentPage = 0;

    /**
     * Only page selection matters; scroll offsets are ignored, so the filled dot jumps rather than
     * slides.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            invalidate();
        }
    };

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp: at density 2 the radius is 8 px and the gap between dots is 16 px.
        radius = 4 * density;
        spacing = 8 * density;
        selectedPaint.setColor(Color.WHITE);
        // Alpha 0x80 makes the other dots roughly half-transparent white.
        normalPaint.setColor(Color.argb(0x80, 0xFF, 0xFF, 0xFF));
    }

    /**
     * Follows the pager's page changes from now on and starts at its current page.
     */
    public void setViewPager(ViewPager pager) {
        // Detaches from the old pager so its page changes no longer move this indicator.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        // pager must not be null; it is dereferenced here.
        viewPager.addOnPageChangeListener(pageChangeListener);
        currentPage = viewPager.getCurrentItem();
        // A new pager can have a different page count, so the width is measured again, not just
        // redrawn.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        // With no pager or no adapter the count is 0, giving a zero-width row and no drawing.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Three pages at density 2: 3 × 16 + 2 × 16 = 80 px plus padding; Math.max keeps 0 pages
        // at width 0 instead of minus one gap.
        int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        // resolveSize fits the wanted size to the parent's spec, so a fixed size overrides it and
        // an at-most size can shrink it.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * radius + (count - 1) * spacing;
        // Centres the row in the padded area and starts x at the first dot's centre, one radius in
        // from the row's left edge.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? selectedPaint : normalPaint);
            // Steps one dot diameter plus one gap to the next centre.
            x += 2 * radius + spacing;
        }
    }
}
