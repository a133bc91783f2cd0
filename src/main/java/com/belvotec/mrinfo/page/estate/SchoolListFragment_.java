/*
 * Supplies SchoolListFragment's layout and view fields, and triggers initViews once the view
 * exists. onCreate registers the fragment with its own notifier. onCreateView inflates the layout
 * when the parent returns no view. onViewCreated then notifies the listener, so onViewChanged can
 * look up the list and progress bar before calling initViews.
 */
package com.belvotec.mrinfo.page.estate;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SchoolListFragment_
        extends SchoolListFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // SchoolListFragment does not override onCreateView, so the base Fragment returns null and
        // this layout is inflated.
        if (contentView_ == null) {
            contentView_ = (View) inflater.inflate(R.layout.fragment_school_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting these to null lets later callbacks detect a missing view through their null
        // checks, and makes internalFindViewById return null.
        contentView_ = null;
        rvSchoolList = null;
        pbSchoolList = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged(this);
    }

    private void bindInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rvSchoolList = ((RecyclerView) hasViews.internalFindViewById(R.id.rvSchoolList));
        pbSchoolList = ((ProgressBar) hasViews.internalFindViewById(R.id.pbSchoolList));
        // Runs for every new view, so coming back to the fragment rebuilds the list and sends the
        // request again.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

}
