/*
 * Base fragment for a bookmark list. Subclasses supply the title, the adapter and the loading of
 * bookmarks. setupViews wires the RecyclerView, pull-to-refresh and an edit toggle, then makes an
 * initial load with force set to true. The view fields must be bound before setupViews runs.
 */
package com.belvotec.mrinfo.page.bookmark;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;

import unnamed.DataChangeListener;

public abstract class AbsBookmarkedFragment extends Fragment implements DataChangeListener {

    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView titleView;
    TextView editButton;

    /**
     * Starts false and is flipped only by the edit button.
     */
    boolean mEditMode = false;

    protected abstract String getTitleText();

    protected abstract void loadBookmarks(boolean force);

    void setupViews() {
        titleView.setText(getTitleText());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(createAdapter());


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh asks for a load with force false, unlike the first load in
                // setupViews, which passes true.
                loadBookmarks(false);
            }
        });

        // Toggles edit mode; the adapter is recreated so it picks up the new mode
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditMode = !mEditMode;

                // The button shows done while editing and delete otherwise, so its label names the
                // action the next tap performs.
                if (mEditMode)
                    editButton.setText(getString(R.string.done));
                else
                    editButton.setText(getString(R.string.delete));

                recyclerView.setAdapter(createAdapter());
            }
        });

        loadBookmarks(true);
    }

    protected abstract RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter();



}
