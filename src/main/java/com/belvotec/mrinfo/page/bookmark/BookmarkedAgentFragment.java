/*
 * Shows the user's bookmarked agents in a list. loadBookmarks reads a JSON array of licence
 * numbers from default shared preferences under "bookmarked_agent", joins them with commas and
 * sends one AgentDetailRequest through the hosting activity's spice manager. AgentDetailCallback
 * matches the returned agents to the stored numbers, fills bookmarkedAgents in stored order, drops
 * numbers the server did not return and writes the trimmed list back to the same key.
 * AgentAdapter2 renders bookmarkedAgents plus one trailing footer row, and removeListener deletes
 * an agent from both storage and the displayed list. The view fields recyclerView, swipeRefresh
 * and progressBar are assigned by BookmarkedAgentFragment_ and must be set before loadBookmarks
 * runs.
 */
package com.belvotec.mrinfo.page.bookmark;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.viewholder.BookmarkAgentViewHolder;
import com.belvotec.mrinfo.custom.viewholder.FooterTextViewHolder;
import com.belvotec.mrinfo.model.agent.Agent;
import com.belvotec.mrinfo.model.agent.AgentDetailData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.lang3.StringUtils;

import unnamed.AppUtils;
import unnamed.AgentDetailRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.crashlytics.android.Crashlytics;

public class BookmarkedAgentFragment extends AbsBookmarkedFragment {

    /**
     * Licence numbers as read from preferences; the callback prunes this list and then persists
     * it, so it decides what is written back under "bookmarked_agent".
     */
    List<String> bookmarkedLicenceNos = new ArrayList<>();
    /**
     * Agents shown by the adapter, indexed by row position; any position at or past its size is
     * the footer row.
     */
    List<Agent> bookmarkedAgents = new ArrayList<>();

    /**
     * Removes the agent from stored bookmarks through AppUtils and from the displayed list, then
     * redraws the whole list. It does not touch bookmarkedLicenceNos.
     */
    private BookmarkAgentViewHolder.OnRemoveListener removeListener = new BookmarkAgentViewHolder.OnRemoveListener() {
        @Override
        public void onRemoveAgent(Agent agent) {
            AppUtils.removeSavedAgent(getActivity(), agent.getLicenceNo());
            bookmarkedAgents.remove(agent);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    };

    public static BookmarkedAgentFragment newInstance() {
        Bundle bundle = new Bundle();
        // Creates the BookmarkedAgentFragment_ subclass, because that subclass is what assigns the
        // view fields this class reads.
        BookmarkedAgentFragment fragment = new BookmarkedAgentFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter() {
        // The adapter reads bookmarkedAgents straight from this fragment, so every change to that
        // list must be followed by notifyDataSetChanged.
        AgentAdapter2 adapter = new AgentAdapter2(getActivity(), removeListener);
        return adapter;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_bookmark_agent);
    }

    @Override
    public void loadBookmarks(boolean showLoading) {

        if (showLoading) {
            // When the field is still null, the miss is logged to Crashlytics and the bar is
            // looked up in the activity's view hierarchy instead.
            if (progressBar == null) {
                try {
                    Crashlytics.log(1, "Bookmark", "bookmarkedProgressBar is null. Class: " + getActivity().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                progressBar = (ProgressBar) getActivity().findViewById(R.id.bookmarkedProgressBar);
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        Log.d("Bookmark", getActivity().toString());

        // Both lists are emptied and redrawn before the request because the callback only appends;
        // without this, repeated loads would show each agent several times.
        bookmarkedAgents.clear();
        bookmarkedLicenceNos.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        swipeRefresh.setRefreshing(false);

        recyclerView.getLayoutManager().scrollToPosition(0);

        Gson gson = new Gson();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String jsonLicenceNos = pref.getString("bookmarked_agent", "");
        // Gson returns null for the empty default string, which the null check below turns into an
        // empty list.
        List<String> licenceNos = gson.fromJson(jsonLicenceNos, new TypeToken<List<String>>(){}.getType());

        if(licenceNos == null){
            licenceNos = new ArrayList<>();
        }


        bookmarkedLicenceNos.addAll(licenceNos);
        // Example: ["A1","B2"] becomes "A1,B2"; an empty list gives "", and requestAgentDetails
        // then makes no network call.
        String licenceNosStr = StringUtils.join(licenceNos.iterator(), ",");
        requestAgentDetails(licenceNosStr);
    }

    /**
     * Sends the request with the "app_language" preference, defaulting to the first entry of
     * SettingFragment.LANGUAGE_CODES. On empty input it hides the indicators itself, since no
     * callback will run to do it.
     */
    private void requestAgentDetails(String licenceNos){
        if(!licenceNos.isEmpty()) {
            ((AbsActivity) getActivity()).getSpiceManager().execute(
                    new AgentDetailRequest(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]), licenceNos)
                    , new AgentDetailCallback());
        } else{
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Uses view type 0 for agent rows and 1 for the single footer at the end. Because getItemCount
     * is always one more than the agent count, an empty bookmark list still shows the footer.
     */
    public class AgentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        BookmarkAgentViewHolder.OnRemoveListener removeListener;

        public AgentAdapter2(Context context, BookmarkAgentViewHolder.OnRemoveListener removeListener) {
            this.context = context;
            this.removeListener = removeListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            switch (viewType) {
                case 0:
                    View agent = LayoutInflater.from(parent.getContext())
                            .inflate(BookmarkAgentViewHolder.LAYOUT_ID, parent, false);
                    // Passes the fragment's removeListener and the value mEditMode has when the
                    // holder is created.
                    vh = new BookmarkAgentViewHolder(context, agent, BookmarkedAgentFragment.this.removeListener, mEditMode);
                    break;
                case 1:
                    View v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.listviewitem_footer_textview, parent, false);
                    vh = new FooterTextViewHolder(v, context, 30);
                    break;
                default:
                    View def = LayoutInflater.from(parent.getContext())
                            .inflate(BookmarkAgentViewHolder.LAYOUT_ID, parent, false);
                    vh = new BookmarkAgentViewHolder(context, def, BookmarkedAgentFragment.this.removeListener, mEditMode);
                    break;
            }
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only agent rows are bound; the footer position falls outside the list and is
            // skipped.
            if(bookmarkedAgents !=null && position < bookmarkedAgents.size()) {
                ((BookmarkAgentViewHolder) holder).bind(bookmarkedAgents.get(position));
            }
        }

        @Override
        public int getItemViewType(int position) {
            if(position < bookmarkedAgents.size()){
                return 0;
            }

            return 1;
        }


        @Override
        public int getItemCount() {
            return bookmarkedAgents.size()+1;
        }
    }

    /**
     * Receives the AgentDetailRequest result. Each path ends by hiding the progress bar and
     * stopping the swipe refresh.
     */
    final class AgentDetailCallback implements RequestListener {

        private AgentDetailCallback() {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // On failure the lists stay empty, as loadBookmarks cleared them, so only the footer
            // is shown.
            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onRequestSuccess(Object data) {
            onAgentsLoaded((AgentDetailData) data);
        }

        public void onAgentsLoaded(AgentDetailData data){
            try {

                // The outer loop walks stored numbers in order and the inner loop takes the first
                // agent with an equal licence number, so display order follows bookmark order, not
                // server order. Example: stored [A,B,C] and server [C,A] shows A then C, and saves
                // [A,C].
                if(data != null && data.getAgent() != null) {
                    for(ListIterator<String> bi = bookmarkedLicenceNos.listIterator(); bi.hasNext(); ) {
                        String bookmarkNo = bi.next();

                        boolean exists = false;

                        for (ListIterator<Agent> li = data.getAgent().listIterator(); li.hasNext(); ) {
                            Agent agent = li.next();

                            if(agent.getLicenceNo().equals(bookmarkNo)) {
                                exists = true;
                                bookmarkedAgents.add(agent);
                                break;
                            }

                        }

                        if(!exists){
                            // empty in the server. remove from bookmark
                            bi.remove();
                        }

                    }

                    // Preferences are rewritten only when the response carries an agent list; a
                    // null response leaves the stored bookmarks untouched.
                    Gson gson = new Gson();
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String jsonLicenceNos = gson.toJson(bookmarkedLicenceNos);
                    pref.edit().putString("bookmarked_agent", jsonLicenceNos).apply();
                }
                recyclerView.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            progressBar.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        }


    }

    @Override
    public void onDataChanged() {

    }

    /**
     * Reloads with the spinner shown; BookmarkedFragment.refreshAgentTab calls this.
     */
    public void refresh(){
        loadBookmarks(true);
    }
}
