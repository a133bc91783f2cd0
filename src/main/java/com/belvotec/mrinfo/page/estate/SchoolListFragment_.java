package com.belvotec.mrinfo.page.estate;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.R;

import unnamed.ViewFinder;
import unnamed.ViewChangedListener;
import unnamed.ViewChangedNotifier;

/**
 * Inflates fragment_school_list and binds its views in onViewCreated, then runs initViews.
 */
public final class SchoolListFragment_
        extends SchoolListFragment
        implements ViewFinder, ViewChangedListener
{

    private View contentView_;
    private final ViewChangedNotifier injector = new ViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ViewChangedNotifier previousNotifier = ViewChangedNotifier.replaceNotifier(injector);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        ViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used as is. Otherwise the layout is inflated
        // without attaching it, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = (View) inflater.inflate(R.layout.fragment_school_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references when the view is destroyed. A recreated view binds them again
        // through onViewCreated.
        contentView_ = null;
        rvSchoolList = null;
        pbSchoolList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This dispatch runs initViews, so every new view reloads the school list.
        injector.dispatchViewChanged(this);
    }

    private void bindInjector(Bundle savedInstanceState) {
        ViewChangedNotifier.register(this);
    }

    @Override
    public void onViewChanged(ViewFinder hasViews) {
        rvSchoolList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvSchoolList));
        pbSchoolList = ((ProgressBar) hasViews.internalFindViewById(R.id.pbSchoolList));
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

}
