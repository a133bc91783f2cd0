/*
 * Shows the stock search filter screen by filling in the view fields and click actions of its
 * StockSearchFragment superclass. During onCreate, its own notifier is made the current one, this
 * fragment registers on it, and the previous notifier is then put back. onCreateView keeps the
 * root view in contentView_. onViewCreated fires the notifier, so onViewChanged finds the child
 * views through internalFindViewById, binds each filter area to its open method, and calls
 * resetCriteria. onDestroyView drops every view reference, and the options menu adds a collapsed
 * search item that calls openInputSearch.
 */
package com.belvotec.mrinfo.page.stock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class StockSearchFragment_
    extends StockSearchFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment; the listener registered in init_ lands here and is called once the
     * view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView, and in both cases lookups through
     * internalFindViewById return null.
     */
    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // A lookup with no view returns null instead of throwing, and onViewChanged skips listener
        // setup for any null result.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier sets the static current notifier and returns the old one, so init_ must
        // run while ours is current for registerOnViewChangedListener to add this fragment to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier stops components created later from registering on this
        // fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass is used as is, and fragment_stock_search is inflated
        // only as a fallback, unattached because the framework adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_stock_search, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after contentView_ is set, so the lookups in onViewChanged search its children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.menu_search_collapsed, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The search item counts as consumed and returns true, and every other item returns what
        // the superclass reports.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_search_collapsed:
                openInputSearch();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        // After the view is destroyed, the fragment can outlive it, so every view field is cleared
        // to release the old hierarchy; onViewChanged fills them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        districtView = null;
        estateView = null;
        txTypeView = null;
        areaView = null;
        priceView = null;
        roomView = null;
        lnDistrict = null;
        lnEstate = null;
        lnArea = null;
        lnPrice = null;
        lnRoom = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is missing from the layout, and the casts assume the
        // ids name TextView and LinearLayout views.
        districtView = ((TextView) hasViews.internalFindViewById(R.id.districtTextView));
        estateView = ((TextView) hasViews.internalFindViewById(R.id.estateTextView));
        txTypeView = ((TextView) hasViews.internalFindViewById(R.id.vxTypeTextView));
        areaView = ((TextView) hasViews.internalFindViewById(R.id.areaTextView));
        priceView = ((TextView) hasViews.internalFindViewById(R.id.priceTextView));
        roomView = ((TextView) hasViews.internalFindViewById(R.id.roomTextView));
        lnDistrict = ((LinearLayout) hasViews.internalFindViewById(R.id.distFilterBtnLayout));
        lnEstate = ((LinearLayout) hasViews.internalFindViewById(R.id.estFilterBtnLayout));
        lnArea = ((LinearLayout) hasViews.internalFindViewById(R.id.areaFilterBtnLayout));
        lnPrice = ((LinearLayout) hasViews.internalFindViewById(R.id.priceFilterBtnLayout));
        lnRoom = ((LinearLayout) hasViews.internalFindViewById(R.id.roomFilterBtnLayout));
        // These three only need click listeners, so they are kept as locals rather than fields.
        View _typeFilterLayout = hasViews.internalFindViewById(R.id.typeFilterBtnLayout);
        View _resetBtn = hasViews.internalFindViewById(R.id.resetBtn);
        View _confirmBtn = hasViews.internalFindViewById(R.id.confirmBtn);
        // Listeners are attached only to views that were found, so a layout without one of these
        // ids simply lacks that action.
        if (lnDistrict!= null){
            lnDistrict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {openDistrictFilter();}
            });
        }
        if (lnEstate!= null){
            lnEstate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){openEstateFilter();}
            });
        }
        if (_typeFilterLayout!= null){
            _typeFilterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {showTxTypeDialog();}
            });
        }
        if (lnArea!= null){
            lnArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){openAreaFilter();}
            });
        }
        if (lnPrice!= null){
            lnPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){openPriceFilter();}
            });
        }
        if (lnRoom!= null){
            lnRoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){openRoomFilter();}
            });
        }
        if (_resetBtn!= null){
            _resetBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){clearAllFilters();}
            });
        }
        if (_confirmBtn!= null){
            _confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){openSearchResult();}
            });
        }
        // Runs after every view field above is assigned, and again each time the view is
        // recreated.
        resetCriteria();
    }

}
