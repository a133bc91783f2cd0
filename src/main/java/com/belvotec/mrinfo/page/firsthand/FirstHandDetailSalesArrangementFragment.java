/*
 * Shows the sales arrangement documents of one first-hand estate in a vertical list. The estate
 * comes in through the fragment arguments. Once the views are bound, initView sets up the list and
 * starts a document request. On success, buildItems flattens the response into items, and a new
 * Adapter shows a details header, one row per document and an announcement footer. The fields
 * detailData and items are shared between the callbacks and the adapter, so they must be set
 * before the adapter is created.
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
public class FirstHandDetailSalesArrangementFragment extends FirstHandDetailDocumentFragment implements FirstHandDocumentRequestListener.FirstHandDocumentCallback {
    private static String TAG = "FirstHandDetailSalesManualFragment";

    /**
     * Returns the subclass FirstHandDetailSalesArrangementFragment_, which binds the views and
     * triggers initView. The estate travels under the key "first_hand_detail", which initView
     * reads back with the same key.
     */
    public static FirstHandDetailSalesArrangementFragment newInstance(FirstHandDetail detail) {
        FirstHandDetailSalesArrangementFragment fragment = new FirstHandDetailSalesArrangementFragment_();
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
    int order = 0;

    /**
     * Sends the request through the hosting AbsActivity's spice manager, so the fragment must be
     * attached to an AbsActivity. The request takes the saved "app_language" preference
     * (defaulting to LANGUAGE_CODES[0]), the estate id and the type code "SA". The listener
     * reports back to this fragment through onFirstHandDocumentSuccess or
     * onFirstHandDocumentFailure.
     */
    private void requestDocuments() {
        ((AbsActivity) getActivity()).getSpiceManager().execute(new FirstHandDocumentRequest(AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]), detail.getEst_id(), "SA"),
                new FirstHandDocumentRequestListener(this));
    }

    /**
     * Flattens the documents of every sub type of the first data entry into one list in display
     * order. When getData() is null or empty the list stays empty. Only entry 0 is read.
     */
    private void buildItems() {
        items = new ArrayList<>();

        if(detailData.getData() != null && !detailData.getData().isEmpty()) {
            for(int i=0; i<detailData.getData().get(0).getSub_type().size(); i++) {
                FirstHandDocumentDetailSubType subType = detailData.getData().get(0).getSub_type().get(i);

                for(int a=0; a<subType.getDocs().size(); a++) {
                    FirstHandDocumentItem item = new FirstHandDocumentItem();
                    // Stores the sub type's index rather than the object; onBindViewHolder later
                    // uses this index to look the sub type up again in entry 0.
                    item.subtype = i;
                    // The order comes from the document's own ordering string, not its position.
                    // That string must parse as an int, or parseInt throws NumberFormatException
                    // and stops the whole build.
                    item.docorder = Integer.parseInt(subType.getDocs().get(a).getOrdering());
                    item.document = subType.getDocs().get(a);
                    // Marks the final document of each sub type. With 3 docs, only a == 2 gives
                    // isLast true.
                    item.isLast = a == subType.getDocs().size() - 1;
                    items.add(item);
                }
            }
        }
    }

    /**
     * Called once the views are bound. detail must be read here first, because requestDocuments
     * reads its estate id.
     */
    void initView() {
        detail = getArguments().getParcelable("first_hand_detail");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        requestDocuments();
    }

    @Override
    public void onFirstHandDocumentSuccess(FirstHandDocumentDetailData data) {
        // The subclass nulls both views in onDestroyView, so a response that arrives after the
        // view is gone is dropped here instead of touching dead views.
        if (progressBar == null || recyclerView == null) return;
        progressBar.setVisibility(View.GONE);
        // detailData must be stored before buildItems runs and before the Adapter is built,
        // because both read it, and the Adapter constructor also sizes itself from items.
        detailData = data;
        buildItems();
        recyclerView.setAdapter(new Adapter());
    }

    @Override
    public void onFirstHandDocumentFailure(SpiceException e) {
        // On failure no adapter is set, so the list stays empty and refreshList has nothing to
        // notify.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }

    @Override
    void refreshList() {
        if(isAdded() && recyclerView != null) {
            if(recyclerView.getAdapter() != null)
                recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Rows are position 0 for details, positions 1 to count - 2 for items, and the last position
     * for the announcement.
     */
    class Adapter extends RecyclerView.Adapter {
        int count;

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the header, 2 is the footer, and every row between them is type 1.
            // onCreateViewHolder builds its view from this type.
            if(position == 0) {
                return 0;
            }else if(position == count - 1){
                return 2;
            }else {
                return 1;
            }
        }

        /**
         * Counts are fixed at construction. For example, 4 items give 4 + 1 + 1 = 6 rows, and 0
         * items still give 1 + 1 + 1 = 3, keeping one item row. A new Adapter is needed when items
         * change size.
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
                // The header is only ever at position 0, so this reads entry 0. When data is null
                // or empty, the header view is left unbound.
                FirstHandDocumentDetail detail = (detailData.getData() != null && !detailData.getData().isEmpty()) ? detailData.getData().get(position) : null;
                if(detail != null) {
                    ((DetailsHolder)holder).detailsView.bindModel(detail, detailData.getRedirect_disclaimer(), "Arrangements");
                }
            }else if(holder instanceof ItemHolder) {
                // Item rows start at position 1, so they are offset by one into items: position 1
                // reads items.get(0). With no items, the single item row is bound with a null sub
                // type and a null item.
                if(items.size() != 0) {
                    FirstHandDocumentItem item = items.get(position - 1);
                    // The stored index is resolved against entry 0, the same entry buildItems read
                    // from.
                    FirstHandDocumentDetailSubType subType = detailData.getData().get(0).getSub_type().get(item.subtype);
                    ((ItemHolder) holder).itemView.bindModel(true, item.docorder == 1, subType, item, detailData.getRedirect_disclaimer(), "Arrangements");
                }
                else {
                    ((ItemHolder) holder).itemView.bindModel(true, true, null, null, detailData.getRedirect_disclaimer(), "Arrangements");
                }
            }else if(holder instanceof AnnouncementHolder) {
                ((AnnouncementHolder)holder).announcementView.bindModel(getActivity(), detailData.getDisclaimer());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only types 0, 1 and 2 are ever returned by getItemViewType, so every call sets
            // holder.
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
