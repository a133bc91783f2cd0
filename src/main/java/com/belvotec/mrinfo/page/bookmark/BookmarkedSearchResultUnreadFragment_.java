/*
 * Binds the unread fragment's views in the same way. onCreate swaps in binder so this fragment
 * registers as its listener. onCreateView inflates fragment_bookmarked_search_result because
 * neither parent class supplies a view. onViewCreated fires binder, and onViewChanged binds the
 * five views by id and calls setupViews. The view fields are nulled in onDestroyView, so request
 * callbacks that arrive later find getView returning null and stop.
 */
package com.belvotec.mrinfo.page.bookmark;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.view.StockSearchSortingLayout;

import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class BookmarkedSearchResultUnreadFragment_
    extends BookmarkedSearchResultUnreadFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    private void attachInjector(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View>
    T internalFindViewById(int id) {

        // Null whenever no root view is held, before onCreateView or after onDestroyView.
        return (rootView == null) ? null: (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Registration in attachInjector only reaches binder while binder is the current notifier;
        // the old notifier is restored right after.
        final OnViewChangedNotifier oldNotifier = OnViewChangedNotifier.replaceNotifier(binder);
        attachInjector(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(oldNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
        ViewGroup viewGroup,
        Bundle bundle) {

        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        // Neither parent class overrides onCreateView, so Fragment's default null leads to the
        // layout being inflated here.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_bookmarked_search_result, viewGroup, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        // Nulling these releases the old hierarchy; the callbacks check getView and do not touch
        // these fields after this point.
        this.recyclerView = null;
        this.refreshLayout = null;
        this.progressBar = null;
        this.noResultText = null;
        this.sortingLayout = null;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The ids are the same as in the base fragment's binder, because both use the same layout.
        recyclerView = ((RecyclerView) finder.internalFindViewById(R.id.rvBookmarkSearchResult));
        refreshLayout = ((SwipeRefreshLayout) finder.internalFindViewById(R.id.srlBookmarkSearchResult));
        progressBar = ((ProgressBar) finder.internalFindViewById(R.id.pbBookmarkSearchResult));
        noResultText = ((TextView) finder.internalFindViewById(R.id.noResultTextView));
        sortingLayout = ((StockSearchSortingLayout) finder.internalFindViewById(R.id.bookmarkedSearchSortingLayout));
        // Runs last because setupViews, and then prepareViews and createAdapter, use every bound
        // view.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the binding only once the view hierarchy exists.
        binder.notifyViewChanged(this);
    }
}
