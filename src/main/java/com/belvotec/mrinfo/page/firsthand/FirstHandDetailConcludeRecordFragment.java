/*
 * Shows a list of documents for one estate. newInstance stores a FirstHandDetail in the arguments,
 * and initView reads it back, sets a vertical layout and requests the documents through the host
 * activity's SpiceManager. The reply comes to onFirstHandDocumentSuccess, which keeps it in
 * detailData, flattens its documents into documentItems with buildDocumentItems, and only then
 * attaches a ConcludeRecordAdapter, so the adapter can rely on both fields being filled. The
 * adapter shows a details header, the document rows (or one empty row) and an announcement footer.
 * The FirstHandDetailConcludeRecordFragment_ subclass binds and clears recyclerView and
 * progressBar, and the callbacks return early once those are null.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belvotec.mrinfo.custom.FirstHandDocumentRequestListener;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandAnnouncementView;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandAnnouncementView_;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandDocumentDetailsView;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandDocumentDetailsView_;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandDocumentItemView;
import com.belvotec.mrinfo.custom.view.firsthand.FirstHandDocumentItemView_;
import com.belvotec.mrinfo.model.firsthand.FirstHandDetail;
import com.belvotec.mrinfo.model.firsthand.FirstHandDocumentDetail;
import com.belvotec.mrinfo.model.firsthand.FirstHandDocumentDetailData;
import com.belvotec.mrinfo.model.firsthand.FirstHandDocumentDetailSubType;
import com.belvotec.mrinfo.model.firsthand.FirstHandDocumentItem;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.FirstHandDocumentRequest;

/**
 * The fragment is its own request callback, so a reply can arrive after its view is gone; the null
 * checks in both callbacks cover that case.
 */
public class FirstHandDetailConcludeRecordFragment extends FirstHandDetailDocumentFragment implements FirstHandDocumentRequestListener.FirstHandDocumentCallback {
    private static String TAG = "ConcludeRecordFragment";


    RecyclerView recyclerView;
    ProgressBar progressBar;

    /**
     * Stays null until the first successful reply; the adapter is created only after this is set.
     */
    FirstHandDocumentDetailData detailData;
    /**
     * Flat list of every document under the sub types of the first data entry, in sub type order
     * and then document order.
     */
    List<FirstHandDocumentItem> documentItems;

    private FirstHandDetail detail;

    /**
     * Creates the FirstHandDetailConcludeRecordFragment_ subclass, which binds the views and calls
     * initView; a plain instance of this class would leave recyclerView null. The detail goes into
     * the arguments under "first_hand_detail" so that initView can read it back.
     */
    public static FirstHandDetailConcludeRecordFragment newInstance(FirstHandDetail detail) {
        FirstHandDetailConcludeRecordFragment fragment = new FirstHandDetailConcludeRecordFragment_();
        Bundle args = new Bundle();
        args.putParcelable("first_hand_detail", detail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs detail to be set, so it is called only from initView after the arguments are read.
     */
    private void loadDocuments() {
        // The language comes from the "app_language" preference and falls back to the first entry
        // of SettingFragment.LANGUAGE_CODES. The host activity must be an AbsActivity for the cast
        // on the next line.
        String language = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);
        ((AbsActivity)getActivity()).getSpiceManager().execute(new FirstHandDocumentRequest(language, detail.getEst_id(), "CR"), new FirstHandDocumentRequestListener(this));
    }

    private void buildDocumentItems() {
        documentItems = new ArrayList<FirstHandDocumentItem>();
        if (detailData.getData() != null && !detailData.getData().isEmpty()) {
            // Only data entry 0 is read. Example: sub types holding two docs and one doc give
            // three items with subtype 0, 0, 1 and isLast false, true, true.
            for (int i = 0; i < detailData.getData().get(0).getSub_type().size(); i++) {
                FirstHandDocumentDetailSubType subType = detailData.getData().get(0).getSub_type().get(i);
                for (int j = 0; j < subType.getDocs().size(); j++) {
                    FirstHandDocumentItem item = new FirstHandDocumentItem();
                    // An index into getSub_type, which onBindViewHolder uses to fetch the same sub
                    // type again.
                    item.subtype = i;
                    // The ordering string must parse as an int; otherwise parseInt throws
                    // NumberFormatException before the adapter is attached.
                    item.docorder = Integer.parseInt(subType.getDocs().get(j).getOrdering());
                    item.document = subType.getDocs().get(j);
                    item.isLast = j == subType.getDocs().size() - 1;
                    documentItems.add(item);
                }
            }
        }
    }

    void initView() {
        // Read before loadDocuments, which needs the est id from it.
        detail = getArguments().getParcelable("first_hand_detail");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        loadDocuments();
    }

    @Override
    public void onFirstHandDocumentSuccess(FirstHandDocumentDetailData result) {
        // The subclass nulls both views in onDestroyView, so a reply that lands after that is
        // dropped.
        if (progressBar == null || recyclerView == null) return;
        progressBar.setVisibility(View.GONE);
        detailData = result;
        buildDocumentItems();
        // A new adapter is built for each reply because the adapter fixes its row count when it is
        // constructed.
        recyclerView.setAdapter(new ConcludeRecordAdapter());
    }

    @Override
    public void onFirstHandDocumentFailure(SpiceException spiceException) {
        // No adapter is attached on failure, so the list stays empty.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }


    /**
     * Only rebinds the current rows: itemCount is fixed per adapter, so a changed number of
     * documents would not show. Does nothing before the first successful reply, when there is no
     * adapter yet.
     */
    @Override
    void refreshList() {
        if (isAdded() && recyclerView != null) {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Position 0 is the details header, the last position is the announcement, and every position
     * in between is an item row. itemCount is computed once from documentItems. Example: three
     * documents give 3+1+1 = 5 rows, and no documents give 1+1+1 = 3 rows with one empty item row.
     */
    class ConcludeRecordAdapter extends RecyclerView.Adapter {
        //+1 List Header
        //+1 no record
        //+1 announcement
        int itemCount = (documentItems.size() == 0 ? 1 : documentItems.size()) + 1 + 1;

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // With itemCount 3, position 1 falls through to type 1, the empty item row.
            if (position == 0) {
                return 0;
            }
            if (position == itemCount - 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            if(viewHolder instanceof DetailsHolder){
                // Only position 0 reaches this branch, so get(position) reads the first data
                // entry; with no data, the header stays unbound.
                FirstHandDocumentDetail detail = (detailData.getData() != null && !detailData.getData().isEmpty()) ? detailData.getData().get(position) : null;
                if(detail != null){
                    ((DetailsHolder) viewHolder).detailsView.bindModel(detail, detailData.getRedirect_disclaimer(), "Tx");
                }
            }else if (viewHolder instanceof ItemHolder) {

                // With no documents, the single middle row is bound with a null sub type and a
                // null item.
                if(documentItems.size() != 0) {
                    // Subtract one for the header: position 1 maps to documentItems index 0.
                    FirstHandDocumentItem item = documentItems.get(position - 1);
                    // item.subtype indexes the same first data entry that buildDocumentItems
                    // walked.
                    FirstHandDocumentDetailSubType subType = detailData.getData().get(0).getSub_type().get(item.subtype);
                    ((ItemHolder) viewHolder).documentItemView.bindModel(true, item.docorder == 1, subType, item, detailData.getRedirect_disclaimer(), "Tx");
                }else{
                    ((ItemHolder) viewHolder).documentItemView.bindModel(true, true, null, null, detailData.getRedirect_disclaimer(), "Tx");
                }
            } else if (viewHolder instanceof AnnouncementHolder) {
                ((AnnouncementHolder) viewHolder).announcementView.bindModel(getActivity(), detailData.getDisclaimer());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            RecyclerView.ViewHolder viewHolder = null;

            // These type values match getItemViewType; any other value returns null.
            if (type == 0) {
                FirstHandDocumentDetailsView detailsView = FirstHandDocumentDetailsView_.build(getActivity());
                detailsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new DetailsHolder(detailsView);
            }else if (type == 1) {
                FirstHandDocumentItemView itemView = FirstHandDocumentItemView_.build(getActivity());
                itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new ItemHolder(itemView);
            } else if (type == 2) {
                FirstHandAnnouncementView announcementView = FirstHandAnnouncementView_.build(getActivity());
                announcementView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                viewHolder = new AnnouncementHolder(announcementView);
            }
            return viewHolder;
        }

        /**
         * Each view type has its own holder class because onBindViewHolder picks the binding by
         * holder class.
         */
        class DetailsHolder extends RecyclerView.ViewHolder{

            FirstHandDocumentDetailsView detailsView;

            public DetailsHolder(FirstHandDocumentDetailsView view) {
                super(view);
                detailsView = view;
            }
        }

        class ItemHolder extends RecyclerView.ViewHolder {

            FirstHandDocumentItemView documentItemView;

            public ItemHolder(FirstHandDocumentItemView view) {
                super(view);
                documentItemView = view;
            }
        }

        class AnnouncementHolder extends RecyclerView.ViewHolder {

            FirstHandAnnouncementView announcementView;

            public AnnouncementHolder(FirstHandAnnouncementView view) {
                super(view);
                announcementView = view;
            }
        }
    }
}
