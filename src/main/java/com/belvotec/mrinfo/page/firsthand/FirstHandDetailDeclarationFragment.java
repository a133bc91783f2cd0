/*
 * Shows the declaration records for one estate id. initView reads the id from the arguments,
 * attaches an empty DeclarationAdapter and starts a FirstHandDeclarationRequest.
 * DeclarationResponseListener stores the reply in declaration and then either shows noRecordView
 * or refreshes the list. The adapter reads declaration directly: a title row, one row per entry of
 * getDarList built from key and value rows, and a footer of key and value pairs with an optional
 * remark. The FirstHandDetailDeclarationFragment_ subclass assigns and clears the view fields.
 */
package com.belvotec.mrinfo.page.firsthand;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.firsthand.FirstHandDeclaration;
import com.belvotec.mrinfo.model.firsthand.FirstHandDeclarationDarList;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.FirstHandDeclarationRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class FirstHandDetailDeclarationFragment extends Fragment {

    private static String ARG_EST_ID = "estId";

    RecyclerView recyclerView;
    ProgressBar progressBar;
    TextView noRecordView;

    /**
     * Stays null until a reply arrives; while it is null, the adapter reports zero rows.
     */
    FirstHandDeclaration declaration;

    private String estId;

    /**
     * Builds the FirstHandDetailDeclarationFragment_ subclass, which binds the views and calls
     * initView.
     */
    public static FirstHandDetailDeclarationFragment newInstance(String estId) {
        FirstHandDetailDeclarationFragment fragment = new FirstHandDetailDeclarationFragment_();
        Bundle args = new Bundle();
        args.putString(ARG_EST_ID, estId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These callbacks can run after onDestroyView; the progressBar check drops a reply once the
     * subclass has cleared the views.
     */
    final class DeclarationResponseListener implements RequestListener {
        public void handleResult(FirstHandDeclaration firstHandDeclaration) {
            if (progressBar == null) return;
            progressBar.setVisibility(View.GONE);
            try {
                declaration = firstHandDeclaration;
                // A null reply or an empty getDarList shows the no-record text instead of the
                // list. Any exception in this block, such as one from a null getDarList, is caught
                // and printed.
                if (declaration == null || declaration.getDarList().size() == 0) {
                    noRecordView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    noRecordView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter was attached in initView with zero rows; this call makes it pick
                    // up the new count.
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object o) {
            // The cast assumes that the request result is a FirstHandDeclaration.
            handleResult((FirstHandDeclaration) o);
        }
    }


    private void loadDeclaration() {
        // The language comes from the "app_language" preference and defaults to the first entry of
        // SettingFragment.LANGUAGE_CODES. The host activity must be an AbsActivity.
        String language = AppUtils.getPreferenceString(getActivity(), "app_language", SettingFragment.LANGUAGE_CODES[0]);
        ((AbsActivity)getActivity()).getSpiceManager().execute(new FirstHandDeclarationRequest(language, estId), new DeclarationResponseListener());
    }

    void initView() {
        estId = getArguments().getString(ARG_EST_ID);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Attached before loading so that notifyDataSetChanged in the listener has an adapter to
        // call.
        recyclerView.setAdapter(new DeclarationAdapter());
        loadDeclaration();
    }



    class DeclarationAdapter extends RecyclerView.Adapter {

        /**
         * Example: three entries give 3+1+1 = 5 rows, with the title at 0, the entries at 1 to 3
         * and the footer at 4.
         */
        @Override
        public int getItemCount() {
            //header+dar+footer
            return declaration == null ? 0 : declaration.getDarList().size() + 1 + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            // The footer sits at size+1, the last position. This is called only when getItemCount
            // is above zero, so declaration is non-null here.
            if (position == declaration.getDarList().size() + 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            if (declaration == null) {
                return;
            }

            // Entry rows use position - 1 to skip the title row.
            if (viewHolder instanceof TitleHolder) {
                ((TitleHolder) viewHolder).titleView.setText(declaration.getTable_desc_label());
                ((TitleHolder) viewHolder).titleView.setTextColor(Color.BLACK);
                ((TitleHolder) viewHolder).titleView.setTextSize(16);
            } else if (viewHolder instanceof DarHolder) {
                ((DarHolder) viewHolder).bindDar(declaration, declaration.getDarList().get(position - 1));
            } else if (viewHolder instanceof FooterHolder) {
                ((FooterHolder) viewHolder).bindFooter(declaration);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            RecyclerView.ViewHolder viewHolder = null;

            // These type values match getItemViewType; any other value returns null.
            switch (type) {
                case 0:
                    View firstItemView = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.listviewitem_one_text, viewGroup, false);
                    viewHolder = new TitleHolder(firstItemView);
                    break;
                case 1:
                    View darView = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.listviewitem_first_hand_declaration, viewGroup, false);
                    viewHolder = new DarHolder(darView);
                    break;
                case 2:
                    View footerView = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.listviewitem_first_hand_declaration_footer, viewGroup, false);
                    viewHolder = new FooterHolder(footerView);
                    break;
                default:
                    break;
            }
            return viewHolder;
        }

        public class TitleHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            View dividerView;

            public TitleHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.textView);
                dividerView = view.findViewById(R.id.dividerView);
            }
        }

        public class DarHolder extends RecyclerView.ViewHolder {
            TextView saleDateView;
            LinearLayout itemLayout;

            public DarHolder(View view) {
                super(view);
                saleDateView = (TextView) view.findViewById(R.id.saleDateTextView);
                itemLayout = (LinearLayout) view.findViewById(R.id.declarationItemLayout);
            }

            /**
             * For each index of getDsrList, getDeclarationInnerItem supplies a group of key and
             * value rows. Only the last row of a group shows its divider, which separates the
             * groups. Example: groups of three and two items add five rows, with dividers on the
             * third and fifth.
             */
            public void bindDar(FirstHandDeclaration declaration, FirstHandDeclarationDarList dar) {

                try {
                    saleDateView.setText(declaration.getSale_date_label() + " " + dar.getSale_date());

                    // Holders are recycled, so rows from an earlier binding are removed before the
                    // new ones are added.
                    itemLayout.removeAllViews();
                    for (int i = 0; i < dar.getDsrList().size(); i++) {
                        List<FirstHandDeclaration.Item> itemList = new ArrayList<>();
                        itemList.addAll(declaration.getDeclarationInnerItem(dar.getDsrList(), i));

                        for (int j = 0; j < itemList.size(); j++) {
                            View view = LayoutInflater.from(FirstHandDetailDeclarationFragment.this.getActivity())
                                    .inflate(R.layout.listviewitem_key_and_value, null);
                            TextView keyView = (TextView) view.findViewById(R.id.keyTextView);
                            TextView valueView = (TextView) view.findViewById(R.id.valueTextView);
                            View dividerView = view.findViewById(R.id.dividerView);

                            keyView.setText(itemList.get(j).key);
                            valueView.setText(itemList.get(j).value);
                            if (j == itemList.size() - 1) {
                                dividerView.setVisibility(View.VISIBLE);
                            } else {
                                dividerView.setVisibility(View.GONE);
                            }
                            itemLayout.addView(view);
                        }
                    }
                } catch (Exception e) {
                    // On a failure, any rows already added stay in place and the rest are skipped.
                    e.printStackTrace();
                }
            }
        }


        public class FooterHolder extends RecyclerView.ViewHolder {
            TextView remarkView;
            LinearLayout footerLayout;


            public FooterHolder(View view) {
                super(view);

                footerLayout = (LinearLayout) view.findViewById(R.id.footerDeclarationLayout);
                remarkView = (TextView) view.findViewById(R.id.remarkTextView);
            }

            /**
             * Each footer item becomes a row with " : " added after its key and the split view
             * hidden.
             */
            public void bindFooter(FirstHandDeclaration declaration) {
                try {
                    List<FirstHandDeclaration.Item> itemList = new ArrayList<>();
                    itemList.addAll(declaration.getFooterDeclarationItemList());

                    // Clears the rows from an earlier binding of this recycled holder.
                    footerLayout.removeAllViews();
                    for (int i = 0; i < itemList.size(); i++) {
                        View view = LayoutInflater
                                .from(FirstHandDetailDeclarationFragment.this.getActivity())
                                .inflate(R.layout.view_key_and_value, null);

                        TextView keyView = (TextView) view.findViewById(R.id.tv_firsthand_estateinfo_detailitem_label);
                        TextView splitView = (TextView) view.findViewById(R.id.tv_firsthand_estateinfo_detailitem_split);
                        TextView valueView = (TextView) view.findViewById(R.id.tv_firsthand_estateinfo_detailitem_content);
                        keyView.setText(itemList.get(i).key + " : ");
                        splitView.setVisibility(View.GONE);
                        valueView.setText(itemList.get(i).value);
                        footerLayout.addView(view);
                    }

                    // A null or empty remark leaves remarkView with its current text, either the
                    // layout default or the text from an earlier binding.
                    if (declaration.getRemark() != null && !declaration.getRemark().isEmpty()) {
                        remarkView.setText(declaration.getRemark());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
