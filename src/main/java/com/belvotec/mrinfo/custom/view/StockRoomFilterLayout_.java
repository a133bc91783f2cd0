/*
 * Wires StockRoomFilterLayout to layout_search_filter_room using the AndroidAnnotations
 * view-change API. Constructors load the room labels. onFinishInflate inflates the layout once and
 * notifies this view, whose onViewChanged binds roomListView and clearButton and then calls
 * initViews.
 */
package com.belvotec.mrinfo.custom.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class StockRoomFilterLayout_ extends StockRoomFilterLayout
    implements HasViews, OnViewChangedListener {


    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StockRoomFilterLayout_(Context context) {
        super(context);
        init_();
    }

    public StockRoomFilterLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public StockRoomFilterLayout_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * For views created in code: constructs the view and calls onFinishInflate so the layout is
     * inflated and initViews runs before the view is returned.
     */
    public static StockRoomFilterLayout build(Context context) {
        StockRoomFilterLayout_ instance = new StockRoomFilterLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static StockRoomFilterLayout build(Context context, AttributeSet attrs) {
        StockRoomFilterLayout_ instance = new StockRoomFilterLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static StockRoomFilterLayout build(Context context, AttributeSet attrs, int defStyle) {
        StockRoomFilterLayout_ instance = new StockRoomFilterLayout_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The registration below goes to this instance's notifier because that notifier is made
        // current first; the earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = this.getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        roomFilter = resources_.getStringArray(R.array.lbl_filter_room);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        // alreadyInflated_ makes repeat calls skip inflation and view binding, so initViews and
        // its listeners are set up once through this path.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_search_filter_room, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both ids must be present in layout_search_filter_room, or initViews throws on a null
        // view.
        roomListView = ((ListView) hasViews.internalFindViewById(R.id.roomListView));
        clearButton = ((Button) hasViews.internalFindViewById(R.id.clearButton));
        initViews();
    }

}
