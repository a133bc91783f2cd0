/*
 * Shows the sales brochure documents of one first-hand estate in a vertical list. The estate is
 * read from the arguments once the views are bound, and a document request is sent with type code
 * "SB". On success, the response is flattened into items, and an Adapter shows a details header,
 * one row per document and an announcement footer. The fields detailData and items link the
 * callbacks to the adapter.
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
 * Fragment for displaying first hand estate detail
 */
public class FirstHandDetailSalesManualFragment extends FirstHandDetailDocumentFragment implements FirstHandDocumentRequestListener.FirstHandDocumentCallback {
    private static String TAG = "SalesManualFragment";

    /**
     * Builds FirstHandDetailSalesManualFragment_, the subclass that binds views and calls
     * initView. The estate is stored under "first_hand_detail".
     */
    public static FirstHandDetailSalesManualFragment newInstance(FirstHandDetail detail) {
        FirstHandDetailSalesManualFragment fragment = new FirstHandDetailSalesManualFragment_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("first_hand_detail", detail);
        fragment.setArguments(bundle);
        return fragment;
    }

    private FirstHandDetail detail;

    RecyclerView recyclerView;
    ProgressBar progressBar;

    FirstHandDocumentDetailData detailData;
    List<FirstHandDocumentItem> items;

    /**
     * Needs the host to be an AbsActivity for its spice manager. The request passes the
     * "app_language" preference (default LANGUAGE_CODES[0]), the estate id and the type code "SB",
     * and results come back through the callback methods below.
     */
    private void requestDocuments() {
        ((AbsActivity) getActivity()).getSpiceManager().execute(new FirstHandDocumentRequest(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]), detail.getEst_id(), "SB"),
                new FirstHandDocumentRequestListener(this));
    }

    /**
     * Flattens every document under the first data entry's sub types into one list. A null or
     * empty getData() leaves it empty, and only entry 0 is read.
     */
    private void buildItems() {
        items = new ArrayList<>();

        if(detailData.getData() != null && !detailData.getData().isEmpty()) {
            for(int i=0; i<detailData.getData().get(0).getSub_type().size(); i++) {
                FirstHandDocumentDetailSubType subType = detailData.getData().get(0).getSub_type().get(i);

                for(int a=0; a<subType.getDocs().size(); a++) {
                    FirstHandDocumentItem item = new FirstHandDocumentItem();
                    item.subtype = i;
                    // Here docorder is the zero-based position within the sub type, so the first
                    // document of each sub type gets 0. The adapter tests for this value.
                    item.docorder = a;
                    item.document = subType.getDocs().get(a);
                    // True only for the final index. A sub type with one doc has that doc both
                    // first (docorder 0) and last.
                    item.isLast = a == subType.getDocs().size() - 1;
                    items.add(item);
                }
            }
        }
    }

    /**
     * Runs after view binding. detail is set before requestDocuments, which reads its estate id.
     */
    void initView() {
        detail = getArguments().getParcelable("first_hand_detail");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        requestDocuments();
    }

    @Override
    public void onFirstHandDocumentSuccess(FirstHandDocumentDetailData data) {
        // Both views become null in onDestroyView, so a late response after the view is destroyed
        // is ignored.
        if (progressBar == null || recyclerView == null) return;
        progressBar.setVisibility(View.GONE);
        // Order matters: buildItems and the Adapter constructor both depend on detailData, and the
        // constructor sizes itself from items.
        detailData = data;
        buildItems();
        recyclerView.setAdapter(new Adapter());
    }

    @Override
    public void onFirstHandDocumentFailure(SpiceException e) {
        // Only the spinner is hidden; without an adapter, the list shows nothing.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    void refreshList() {
        // Does nothing until a successful load has set an adapter, or while the fragment is
        // detached.
        if(isAdded() && recyclerView != null) {
            if(recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Rows are ordered header, then items, then footer, with at least one item row even when there
     * are no documents.
     */
    class Adapter extends RecyclerView.Adapter {
        int count;

        @Override
        public int getItemViewType(int position) {
            // 0 is the header at the first position, 2 is the footer at the last, and 1 is each
            // row between them.
            if(position == 0) {
                return 0;
            }else if(position == count - 1){
                return 2;
            }else {
                return 1;
            }
        }

        /**
         * Example: 2 items give 2 + 1 + 1 = 4 rows (header, two items, footer). An empty list
         * gives 3 rows, with one placeholder item row.
         */
        private Adapter() {
            // details header, at least one item row, and the announcement footer
            int itemCount = items.size() == 0 ? 1 : items.size() ;
            itemCount += 1;
            count = itemCount + 1;
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof DetailsHolder) {
                // The header is always at position 0, so this is entry 0. A null or empty data
                // list leaves the header unbound.
                FirstHandDocumentDetail detail = (detailData.getData() != null && !detailData.getData().isEmpty()) ? detailData.getData().get(position) : null;
                if(detail != null) {
                    ((DetailsHolder)holder).detailsView.bindModel(detail, detailData.getRedirect_disclaimer(), "Brochure");
                }
            }else if(holder instanceof ItemHolder) {
                // Position 1 maps to items.get(0) because the header takes position 0. When items
                // is empty, the lone item row is bound with null sub type and item.
                if(items.size() != 0) {
                    FirstHandDocumentItem item = items.get(position - 1);
                    // Looks the sub type up by the index stored in buildItems, within entry 0.
                    FirstHandDocumentDetailSubType subType = detailData.getData().get(0).getSub_type().get(item.subtype);
                    ((ItemHolder) holder).itemView.bindModel(false, item.docorder == 0, subType, item, detailData.getRedirect_disclaimer(), "Brochure");
                }
                else {
                    ((ItemHolder) holder).itemView.bindModel(true, true, null, null, detailData.getRedirect_disclaimer(), "Brochure");
                }
            }else if(holder instanceof AnnouncementHolder) {
                ((AnnouncementHolder)holder).announcementView.bindModel(getActivity(), detailData.getDisclaimer());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType only yields 0, 1 or 2, so one branch always assigns holder.
            RecyclerView.ViewHolder holder = null;
            if(viewType == 0) {
                FirstHandDocumentDetailsView detailsView = FirstHandDocumentDetailsView_.build(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                detailsView.setLayoutParams(params);
                holder = new DetailsHolder(detailsView);
            }else if(viewType == 1) {
                FirstHandDocumentItemView itemView = FirstHandDocumentItemView_.build(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
                holder = new ItemHolder(itemView);
            }else if(viewType == 2) {
                FirstHandAnnouncementView announcementView = FirstHandAnnouncementView_.build(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                announcementView.setLayoutParams(params);
                holder = new AnnouncementHolder(announcementView);
            }
            return holder;
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            FirstHandDocumentItemView itemView;

            public ItemHolder(FirstHandDocumentItemView itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }

        class DetailsHolder extends RecyclerView.ViewHolder {
            FirstHandDocumentDetailsView detailsView;

            public DetailsHolder(FirstHandDocumentDetailsView detailsView) {
                super(detailsView);
                this.detailsView = detailsView;
            }
        }

        class AnnouncementHolder extends RecyclerView.ViewHolder {
            FirstHandAnnouncementView announcementView;

            public AnnouncementHolder(FirstHandAnnouncementView announcementView) {
                super(announcementView);
                this.announcementView = announcementView;
            }
        }
    }
}
