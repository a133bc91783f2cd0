/*
 * Concrete form of the sort footer that loads its label arrays, inflates its layout into itself
 * and binds the view fields and click handlers. The constructors read the sell and rent label
 * arrays and register this instance for view-change callbacks. onFinishInflate inflates the layout
 * once and fires that callback. onViewChanged then looks up each view, wires the sell, rent, sort
 * and outside-tap clicks to the base class methods, and ends with initViews. The build factories
 * call onFinishInflate themselves, so instances created in code are complete when returned.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class StockSearchSortingLayout_
    extends StockSearchSortingLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout a second time if onFinishInflate is called both by build
     * and by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StockSearchSortingLayout_(Context context) {
        super(context);
        init_();
    }

    public StockSearchSortingLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StockSearchSortingLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Construction in code skips XML inflation, so onFinishInflate is called here to inflate and
     * bind the views.
     */
    public static StockSearchSortingLayout build(Context context) {
        StockSearchSortingLayout_ instance = new StockSearchSortingLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static StockSearchSortingLayout build(Context context, AttributeSet attrs) {
        StockSearchSortingLayout_ instance = new StockSearchSortingLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StockSearchSortingLayout build(Context context, AttributeSet attrs, int defStyleAttr) {
        StockSearchSortingLayout_ instance = new StockSearchSortingLayout_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Labels are loaded here, before onFinishInflate, because initViews immediately builds the
     * sell list from lbl_sell_sort. This instance's notifier is made current only while
     * registering, and the previous notifier is then put back.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        lbl_sell_sort = resources_.getStringArray(R.array.lbl_sell_sort);
        lbl_rent_sort = resources_.getStringArray(R.array.lbl_rent_sort);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_search_sorting_layer, this);
            // Triggers onViewChanged on this instance, which binds the fields and calls initViews.
            onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        footerBarLayout = hasViews.internalFindViewById(R.id.footerBarLayout);
        leftDividerView = hasViews.internalFindViewById(R.id.leftDividerView);
        rightDividerView = hasViews.internalFindViewById(R.id.rightDividerView);
        btnSell = ((LinearLayout) hasViews.internalFindViewById(R.id.btnSell));
        btnRent = ((LinearLayout) hasViews.internalFindViewById(R.id.btnRent));
        btnSorting = ((LinearLayout) hasViews.internalFindViewById(R.id.btnSorting));
        sortingScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.sortingScrollView));
        sortingListLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.sortingListLayout));
        invisibleClickableView = hasViews.internalFindViewById(R.id.invisibleClickableView);
        // Each listener is attached only if its view exists in the inflated layout.
        if (btnSorting!= null) {
            btnSorting.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    StockSearchSortingLayout_.this.btnSorting();
                }

            }
            );
        }
        if (btnSell!= null) {
            btnSell.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    StockSearchSortingLayout_.this.btnSell();
                }

            }
            );
        }
        if (btnRent!= null) {
            btnRent.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    StockSearchSortingLayout_.this.btnRent();
                }

            }
            );
        }
        if (invisibleClickableView!= null) {
            invisibleClickableView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    StockSearchSortingLayout_.this.invisibleClickableView();
                }

            }
            );
        }
        initViews();
    }

}
