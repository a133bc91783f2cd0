/*
 * Shows the documents requested with the "PL" code for one first-hand detail as a RecyclerView in
 * three parts: a details header, one row per document and an announcement footer with the
 * disclaimer. initViews reads the FirstHandDetail argument, sets a vertical layout manager and
 * sends a FirstHandDocumentRequest; this fragment is itself the callback. On success the response
 * is kept in documentData and flattened into documentItems. A new PriceListAdapter is then set,
 * and it takes its row count once from documentItems. refreshList only rebinds the current
 * adapter; documentItems is not rebuilt.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class FirstHandDetailPriceListFragment extends FirstHandDetailDocumentFragment implements FirstHandDocumentRequestListener.FirstHandDocumentCallback{

    private static String TAG = "PriceListFragment";

    /**
     * Assigned by the subclass when the view is bound, and null before that and after
     * onDestroyView; the callbacks rely on that.
     */
    RecyclerView recyclerView;

    ProgressBar progressBar;

    /**
     * The last successful response; the adapter reads it again on every bind.
     */
    FirstHandDocumentDetailData documentData;
    List<FirstHandDocumentItem> documentItems;

    int listOffset = 0;

    private FirstHandDetail detail;

    /**
     * The detail travels as a Parcelable argument, which initViews reads back under the same key.
     */
    public static FirstHandDetailPriceListFragment newInstance(FirstHandDetail detail) {
        FirstHandDetailPriceListFragment fragment = new FirstHandDetailPriceListFragment_();
        Bundle args = new Bundle();
        args.putParcelable("first_hand_detail",detail);
        fragment.setArguments(args);
        return fragment;
    }

    private void requestDocuments() {
        Log.v(TAG,"requestSalesManual");
        AbsActivity activity = (AbsActivity) getActivity();
        // The language comes from the app_language preference, defaulting to the first entry of
        // SettingFragment.LANGUAGE_CODES.
        FirstHandDocumentRequest request = new FirstHandDocumentRequest(
                AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]),
                detail.getEst_id(),
                "PL");
        // The reply arrives at onFirstHandDocumentSuccess or onFirstHandDocumentFailure of this
        // fragment.
        activity.getSpiceManager().execute(request,new FirstHandDocumentRequestListener(this));
    }

    /**
     * Flattens the docs of every subtype of the first data entry into one ordered list. Only
     * get(0) is read. When the data is null or empty, the list
     * stays empty and the adapter shows a single placeholder row.
     */
    private void buildDocumentItems() {
        documentItems = new ArrayList<>();
        if (documentData.getData()!=null && !documentData.getData().isEmpty()) {
            for (int i = 0; i < documentData.getData().get(0).getSub_type().size(); i++) {
                FirstHandDocumentDetailSubType subtype = documentData.getData().get(0).getSub_type().get(i);
                for (int j = 0; j < subtype.getDocs().size(); j++) {
                    FirstHandDocumentItem item = new FirstHandDocumentItem();
                    // Stores the index into get(0).getSub_type(), which onBindViewHolder uses to
                    // look the subtype up again.
                    item.subtype = i;
                    // ordering is a string; a non-numeric value throws NumberFormatException out
                    // of buildDocumentItems before any adapter is set.
                    item.docorder = Integer.parseInt(subtype.getDocs().get(j).getOrdering());
                    item.document = subtype.getDocs().get(j);
                    // Marks the final doc of each subtype; for a subtype with 3 docs only j = 2
                    // gets true.
                    item.isLast = j == subtype.getDocs().size() - 1;
                    documentItems.add(item);
                }
            }
        }
    }

    void initViews() {
        detail = getArguments().getParcelable("first_hand_detail");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        requestDocuments();
    }

    @Override
    public void onFirstHandDocumentSuccess(FirstHandDocumentDetailData firstHandDocumentDetailData) {

        // A reply after onDestroyView finds the views null and is ignored, leaving documentData
        // unchanged.
        if (progressBar == null || recyclerView == null) return;
        progressBar.setVisibility(View.GONE);

        // Both are assigned before the adapter is built, because its constructor reads
        // documentItems.size() and binding reads documentData.
        documentData = firstHandDocumentDetailData;
        buildDocumentItems();
        // A new adapter is set on each success rather than notifying the old one, because the row
        // count is fixed when an adapter is constructed.
        recyclerView.setAdapter(new PriceListAdapter());
    }

    @Override
    public void onFirstHandDocumentFailure(SpiceException e) {
        // No adapter is set on failure, so the list stays empty.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    void refreshList() {
        // Does nothing before the first successful reply, when there is no adapter yet. Because
        // the row count is frozen, this rebinds the rows but cannot change how many there are.
        if (isAdded() && recyclerView != null && recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    class PriceListAdapter extends RecyclerView.Adapter{

        /**
         * Fixed in the constructor, so documentItems must keep its size while this adapter is
         * attached.
         */
        int itemCount;

        /**
         * For example, 4 documents give 6 rows: header at 0, documents at 1 to 4 and footer at 5.
         * No documents give 3 rows, with a placeholder at 1.
         */
        PriceListAdapter() {
            // details header, document rows (at least one placeholder row) and announcement footer
            itemCount = (documentItems.size() == 0?1:documentItems.size()) + 1 + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The footer type follows getItemCount, so the last row is always the announcement
            // whatever the count.
            if (position==0) {
                return 0;
            } else if (position==getItemCount()-1) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // getItemViewType yields only 0, 1 or 2, so one of the branches below assigns
            // itemView.
            RecyclerView.ViewHolder itemView = null;
            if (viewType==0) {
                FirstHandDocumentDetailsView documentDetailsView = FirstHandDocumentDetailsView_.build(getActivity());
                // Width MATCH_PARENT makes each row fill the RecyclerView's width.
                documentDetailsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                itemView = new DocumentDetailsViewHolder(documentDetailsView);
            } else if (viewType==1) {
                FirstHandDocumentItemView documentItemView = FirstHandDocumentItemView_.build(getActivity());
                documentItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                itemView = new DocumentItemViewHolder(documentItemView);
            } else if (viewType==2) {
                FirstHandAnnouncementView announcementView = FirstHandAnnouncementView_.build(getActivity());
                announcementView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                itemView = new AnnouncementViewHolder(announcementView);
            }
            return itemView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            if (viewHolder instanceof DocumentDetailsViewHolder) {
                // Only position 0 has this holder, so get(i) reads the first data entry; with null
                // or empty data the header is left unbound.
                FirstHandDocumentDetail detail = documentData.getData() != null && !documentData.getData().isEmpty() ? documentData.getData().get(i) : null;
                if (detail!=null) {
                    ((DocumentDetailsViewHolder) viewHolder).detailsView.bindModel(detail, documentData.getRedirect_disclaimer(), "Price");
                }
            } else if (viewHolder instanceof DocumentItemViewHolder) {
                // With no documents, the single middle row binds as a placeholder with a null
                // subtype and a null item.
                if (documentItems.size()!=0) {
                    // Minus 1 here because the first item is for details view
                    FirstHandDocumentItem item = documentItems.get(i-1);
                    // Uses the index stored by buildDocumentItems; the second flag passed to
                    // bindModel is true only for a doc whose ordering parses to 1.
                    FirstHandDocumentDetailSubType subType = documentData.getData().get(0).getSub_type().get(item.subtype);
                    ((DocumentItemViewHolder) viewHolder).documentItemView.bindModel(true, item.docorder == 1, subType, item, documentData.getRedirect_disclaimer(), "Price");
                } else {
                    ((DocumentItemViewHolder) viewHolder).documentItemView.bindModel(true,true,null,null,documentData.getRedirect_disclaimer(),"Price");
                }
            } else if (viewHolder instanceof AnnouncementViewHolder) {
                ((AnnouncementViewHolder) viewHolder).announcementView.bindModel(getActivity(),documentData.getDisclaimer());
            }
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        /**
         * Each holder keeps a typed reference to its custom view, so onBindViewHolder can call
         * bindModel without casting itemView.
         */
        class DocumentDetailsViewHolder extends RecyclerView.ViewHolder {
            FirstHandDocumentDetailsView detailsView;
            public DocumentDetailsViewHolder(FirstHandDocumentDetailsView itemView) {
                super(itemView);
                this.detailsView = itemView;
            }
        }

        class DocumentItemViewHolder extends RecyclerView.ViewHolder {
            FirstHandDocumentItemView documentItemView;
            public DocumentItemViewHolder(FirstHandDocumentItemView itemView) {
                super(itemView);
                this.documentItemView = itemView;
            }
        }

        class AnnouncementViewHolder extends RecyclerView.ViewHolder {
            FirstHandAnnouncementView announcementView;
            public AnnouncementViewHolder(FirstHandAnnouncementView itemView) {
                super(itemView);
                this.announcementView = itemView;
            }
        }
    }
}
