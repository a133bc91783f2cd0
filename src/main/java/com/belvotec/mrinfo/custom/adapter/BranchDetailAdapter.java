/*
 * Lays out a branch detail screen as one RecyclerView: position 0 is a header row showing the
 * branch, its static map and its department head, and each later position is a stock row handled
 * by StockRecyclerViewAdapter with the index shifted down by one. setBranchDetail and setStockList
 * replace the data and call notifyDataSetChanged, which rebinds the header too, so its stock label
 * follows the current list. The header holder reads the adapter's context, tracking category and
 * stock list directly, and its click handlers open a map, dial the phone or start an email for the
 * bound branch.
 */
package com.belvotec.mrinfo.custom.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.viewholder.StockListViewHolder;
import com.belvotec.mrinfo.model.Map;
import com.belvotec.mrinfo.model.branch.BranchDetailDataObject;
import com.belvotec.mrinfo.model.stock.Stock;
import com.belvotec.mrinfo.page.MapActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.AppUtils;

public class BranchDetailAdapter extends StockRecyclerViewAdapter {
    /**
     * Null until setBranchDetail is called; while null the header row is created but left unbound.
     */
    BranchDetailDataObject branchDetail;

    public BranchDetailAdapter(Context context, List<Stock> stocks, int layoutId, Class viewHolderClass, String trackingCategory, String trackingLabel) {
        super(context, stocks, layoutId, viewHolderClass, trackingCategory, trackingLabel);
    }

    @Override
    public int getItemCount() {
        // The header always takes one row, so the count is stocks plus one, or just one for a null
        // or empty list; with 3 stocks it returns 4, and rows 1 to 3 show stocks 0 to 2.
        return mStocks != null && mStocks.size() > 0 ? super.getItemCount() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 101 marks the header and 102 a stock row; onCreateViewHolder switches on these same two
        // values.
        if (position == 0) return 101;
        else return 102;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UpperVH) {
            if (branchDetail != null) ((UpperVH) holder).bind(branchDetail);
        } else if (holder instanceof StockListViewHolder) {
            // Subtracting one undoes the header offset; a stock holder that is not a
            // StockListViewHolder is left unbound.
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case 101:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem_branch_info, parent, false);
                vh = new UpperVH(v);
                break;
            case 102:
                // The base class inflates its own layout and builds its holder class by
                // reflection.
                vh = super.onCreateViewHolder(parent, viewType);
                break;
            default:
                vh = null;
                break;
        }

        return vh;
    }

    public void setBranchDetail(BranchDetailDataObject branchDetail) {
        this.branchDetail = branchDetail;
        notifyDataSetChanged();
    }

    public void setStockList(List<Stock> stocks) {
        // Replaces the list that the inherited count and bind methods read.
        mStocks = stocks;
        notifyDataSetChanged();
    }

    /**
     * Header holder; its views are looked up once in the constructor, and the click listeners set
     * there act on whatever mBranchDetail the latest bind stored.
     */
    public class UpperVH extends RecyclerView.ViewHolder {
        View branchInfoLayout;
        TextView tvBranchName, tvBranchAddress, tvBranchPhone, tvBranchFax, tvBranchEmail;
        LinearLayout llDistance;
        LinearLayout llAgent;
        ImageView ivAgent;
        TextView tvAgentChiName, tvAgentLicence, tvAgentEngName, tvAgentTitle;
        LinearLayout llBranchLocation;
        ImageView ivBranchLocation;
        TextView tvBranchStock;

        BranchDetailDataObject mBranchDetail;

        public UpperVH(View itemView) {
            super(itemView);
            branchInfoLayout = itemView.findViewById(R.id.branchInfoLayout);
            // Name, address, phone, fax, email and distance views are searched inside
            // branchInfoLayout, while the agent, map and stock-label views are searched in the
            // whole row.
            tvBranchName = (TextView) branchInfoLayout.findViewById(R.id.tvBranchName);
            tvBranchAddress = (TextView) branchInfoLayout.findViewById(R.id.tvBranchAddress);
            tvBranchPhone = (TextView) branchInfoLayout.findViewById(R.id.tvBranchPhone);
            tvBranchFax = (TextView) branchInfoLayout.findViewById(R.id.tvBranchFax);
            tvBranchEmail = (TextView) branchInfoLayout.findViewById(R.id.tvBranchEmail);
            llDistance = (LinearLayout) branchInfoLayout.findViewById(R.id.llDistance);
            llAgent = (LinearLayout) itemView.findViewById(R.id.llAgent);
            ivAgent = (ImageView) itemView.findViewById(R.id.ivAgent);
            tvAgentChiName = (TextView) itemView.findViewById(R.id.tvAgentChiName);
            tvAgentLicence = (TextView) itemView.findViewById(R.id.tvAgentLicence);
            tvAgentEngName = (TextView) itemView.findViewById(R.id.tvAgentEngName);
            tvAgentTitle = (TextView) itemView.findViewById(R.id.tvAgentTitle);
            llBranchLocation = (LinearLayout) itemView.findViewById(R.id.llBranchLocation);
            ivBranchLocation = (ImageView) itemView.findViewById(R.id.ivBranchLocation);
            tvBranchStock = (TextView) itemView.findViewById(R.id.tvBranchStock);

            ivBranchLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens before a bind. Null or unparseable coordinates make
                    // parseDouble throw, so the catch skips the map launch.
                    if (mBranchDetail != null) {
                        Intent intent = new Intent(mContext, MapActivity.class);
                        try {
                            double lat = Double.parseDouble(mBranchDetail.getBranch().getMr_latitude());
                            double lon = Double.parseDouble(mBranchDetail.getBranch().getMr_longitude());
                            String title;

                            // The preference defaults to zh; when it matches LANGUAGE_CODES[2] the
                            // English name is used, otherwise the Chinese name plus the branch
                            // label string. These names are read from the adapter's branchDetail
                            // field, while the coordinates come from the holder's mBranchDetail.
                            String language = AppUtils.getPreferenceString(mContext, "app_language", "zh");
                            if (language.equals(SettingFragment.LANGUAGE_CODES[2])) {
                                title = branchDetail.getBranch().getEng_name();
                            } else {
                                title = branchDetail.getBranch().getChi_name() + mContext.getResources().getString(R.string.lbl_branch);
                            }

                            // An empty title is left out of the intent instead of being sent as an
                            // extra.
                            if (title != null && !title.isEmpty()) {
                                intent.putExtra("title", title);
                            }
                            intent.putExtra("latitude", lat);
                            intent.putExtra("longitude", lon);
                            mContext.startActivity(intent);

                        } catch (Exception eMapBranch) {
                            eMapBranch.printStackTrace();
                        }

                    }
                }
            });

            tvBranchPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Before any bind mBranchDetail is null, so this line throws and the empty
                        // catch turns the tap into a no-op; a null or empty number fails the check
                        // instead.
                        if (mBranchDetail.getBranch().getPhone_no() != null && !mBranchDetail.getBranch().getPhone_no().isEmpty()) {
                            // The tap is tracked under the adapter's category with the number as
                            // the label before the dialer opens.
                            AppUtils.trackEventWithAction(mContext, mTrackingCategory, "Phone number", mBranchDetail.getBranch().getPhone_no());
                            AppUtils.dialNumber(mContext, mBranchDetail.getBranch().getPhone_no());
                        }
                    } catch (Exception eCallBranchPhone) {
                    }
                }
            });

            tvBranchEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Same guard as the phone tap: a missing or empty address, or an unbound
                        // holder, does nothing; otherwise the tap is tracked and sendEmail is
                        // called with two empty strings for its remaining arguments.
                        if (mBranchDetail.getBranch().getEmail_addr() != null &&
                                !mBranchDetail.getBranch().getEmail_addr().isEmpty()) {
                            AppUtils.trackEventWithAction(mContext, mTrackingCategory, "Email text", mBranchDetail.getBranch().getEmail_addr());
                            AppUtils.sendEmail(mContext, mBranchDetail.getBranch().getEmail_addr(), "", "");
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }

        public void bind(BranchDetailDataObject branchData) {
            // The holder keeps the data for its click listeners, and the whole bind runs in one
            // try, so a null branch or field stops filling at that view and the error is printed.
            mBranchDetail = branchData;
            try {
                String language = AppUtils.getPreferenceString(mContext, "app_language", "zh");
                // Same language rule as the map title: English name and address for
                // LANGUAGE_CODES[2], otherwise the Chinese name with the branch label and the
                // Chinese address.
                if (language.equals(SettingFragment.LANGUAGE_CODES[2])) {
                    tvBranchName.setText(mBranchDetail.getBranch().getEng_name());
                    tvBranchAddress.setText(mBranchDetail.getBranch().getEng_addr());
                } else {
                    tvBranchName.setText(mBranchDetail.getBranch().getChi_name() + mContext.getResources().getString(R.string.lbl_branch));
                    tvBranchAddress.setText(mBranchDetail.getBranch().getChi_addr());
                }
                tvBranchPhone.setText(mBranchDetail.getBranch().getPhone_no());
                tvBranchFax.setText(mBranchDetail.getBranch().getFax_no());
                AppUtils.setEmailLink(tvBranchEmail, mBranchDetail.getBranch().getEmail_addr());
                // The distance row is always hidden in this header.
                llDistance.setVisibility(View.GONE);

                // Only the first static map entry is used. An empty map list shows the fallback
                // image. For a 1080-pixel screen, the image is
                // resized to 1080 by 607.
                if (!mBranchDetail.getBranch().getStaticMapList().isEmpty()
                        && ((Map) mBranchDetail.getBranch().getStaticMapList().get(0)).getStatic_map_url() != null
                        && !((Map) mBranchDetail.getBranch().getStaticMapList().get(0)).getStatic_map_url().isEmpty()) {
                    // map image is sized to screen width at a 16:9 ratio
                    Picasso.with(mContext)
                            .load(((Map) mBranchDetail.getBranch().getStaticMapList().get(0)).getStatic_map_url())
                            .placeholder(R.drawable.loading_lg)
                            .error(R.drawable.no_photo_lg)
                            .resize(AppUtils.screenWidth, (int) (AppUtils.screenWidth * 0.5625))
                            .into(ivBranchLocation);

                } else {
                    // Also reached when the first entry's URL is null or empty.
                    ivBranchLocation.setImageResource(R.drawable.no_photo_lg);
                }


                // Without a department head the whole agent block is hidden; with one, the Chinese
                // name is surname plus other name, the English line is nickname, a space and
                // English surname, and the licence number is wrapped in parentheses.
                if (mBranchDetail.getDepthead() != null) {
                    llAgent.setVisibility(View.VISIBLE);

                    tvAgentChiName.setText(mBranchDetail.getDepthead().getChi_surname() + mBranchDetail.getDepthead().getChi_other_name());
                    tvAgentLicence.setText("(" + mBranchDetail.getDepthead().getLicence_no() + ")");
                    tvAgentEngName.setText(mBranchDetail.getDepthead().getNickname() + " " + mBranchDetail.getDepthead().getEng_surname());
                    tvAgentTitle.setText(mBranchDetail.getDepthead().getTitle());
                    // A missing photo URL shows the no_agent drawable directly; Picasso also shows
                    // it while loading and on failure.
                    if (mBranchDetail.getDepthead().getPhoto() != null && !mBranchDetail.getDepthead().getPhoto().isEmpty()) {
                        Picasso.with(mContext)
                                .load(mBranchDetail.getDepthead().getPhoto())
                                .placeholder(R.drawable.no_agent)
                                .error(R.drawable.no_agent)
                                .into(ivAgent);
                    } else {
                        ivAgent.setImageResource(R.drawable.no_agent);
                    }
                } else {
                    llAgent.setVisibility(View.GONE);
                }

                // The label reflects the stock list at bind time; setStockList triggers a full
                // rebind, so it updates with the list.
                if (mStocks != null && mStocks.size() != 0) {
                    tvBranchStock.setVisibility(View.VISIBLE);
                } else {
                    tvBranchStock.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
