/*
 * Lists first-hand results for a search key, one page at a time. initViews sets up the action bar,
 * a vertical RecyclerView and an endless-scroll listener, then resetList requests page 1. Each
 * request sends the language preference, empty region and district values, searchKey and the page
 * number. ResultCallback appends the returned items to results, which the adapter reads directly,
 * and shows the no-result text when nothing has loaded.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.viewholder.FirstHandViewHolder;
import com.belvotec.mrinfo.model.firsthand.FirstHand;
import com.belvotec.mrinfo.model.firsthand.FirstHandData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.EndlessScrollListener;
import unnamed.FirstHandDataRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class FirstHandSearchResultActivity extends AbsActivity {


    /**
     * Set from the "SEARCH_KEY" intent extra by the subclass. It stays null if the extra is absent
     * and is read each time a page is requested.
     */
    String searchKey;

    boolean loading = false;

    RecyclerView resultList;

    ProgressBar progressBar;

    TextView noResultText;

    /**
     * Shared by the adapter and ResultCallback. It is created in initViews, so no request may
     * start before that.
     */
    List<FirstHand> results;

    void initViews(){
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_search_result));
        }
        // Must exist before resetList, which clears it.
        results = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);
        resultList.setAdapter(new ResultAdapter());
        // The listener supplies the page number to fetch next. That number is passed straight to
        // the request.
        EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if(!loading)
                    loadPage(page);
            }
        };
        resultList.setOnScrollListener(scrollListener);
        resetList();
        setupLiveChat();
    }

    void closeActivity(){
        finish();
    }

    private void resetList(){
        // Empties the list, moves back to the top and hides the no-result text before page 1 is
        // fetched.
        results.clear();
        resultList.getLayoutManager().scrollToPosition(0);
        noResultText.setVisibility(View.GONE);
        requestPage(1);
    }

    private void loadPage(int page){
        requestPage(page);
    }

    private void requestPage(int page){
        getSpiceManager().execute(
                new FirstHandDataRequest(
                        AppUtils.getPreferenceString(FirstHandSearchResultActivity.this, "app_language", SettingFragment.LANGUAGE_CODES[0]),
                        "",
                        "",
                        searchKey,
                        page), new ResultCallback());
    }

    final class ResultCallback implements RequestListener<FirstHandData> {
        @Override
        public void onRequestSuccess(FirstHandData firstHandData) {
            handleData(firstHandData);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Stops the spinner and shows the no-result text only if nothing has loaded, so a
            // failed later page keeps the rows already shown.
            progressBar.setVisibility(View.GONE);
            if(results.size() == 0)
                noResultText.setVisibility(View.VISIBLE);
        }

        public void handleData(FirstHandData data){
            progressBar.setVisibility(View.GONE);
            try {
                // A missing data block or list adds nothing. For example, an empty first page
                // leaves results at size 0, and the no-result text is shown.
                if(data.getData()!=null && data.getData().getList()!=null){
                    results.addAll(data.getData().getList());
                }
                if(results.size() == 0)
                    noResultText.setVisibility(View.VISIBLE);
                resultList.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                // A null response throws inside the try and is only printed. By that point the
                // progress bar is already hidden.
                e.printStackTrace();
            }
        }

    }

    class ResultAdapter extends RecyclerView.Adapter<FirstHandViewHolder> {

        @Override
        public FirstHandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listviewitem_first_hand, parent, false);
            // Each row holder gets this activity as its context.
            return new FirstHandViewHolder(view, FirstHandSearchResultActivity.this);
        }

        @Override
        public void onBindViewHolder(FirstHandViewHolder holder, int position) {
            holder.bind(results.get(position));
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

    }


}
