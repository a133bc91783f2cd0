/*
 * Binds one development item into a list row. The constructor finds the views and makes a tap
 * anywhere on the row open the detail screen with the stored item's EST_ID and HAS_NEWS; the tap
 * does nothing until bind has set an item. bind stores the item, then fills in the names, the
 * address and the thumbnail.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.firsthand.FirstHand;
import com.belvotec.mrinfo.page.firsthand.FirstHandDetailActivity_;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.squareup.picasso.Picasso;

import unnamed.AppUtils;

public class FirstHandViewHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT_ID = R.layout.listviewitem_first_hand;

    Context mContext;

    FirstHand mFirstHand;

    ImageView ivFirstHand;

    TextView tvFirstHandChiName;

    TextView tvFirstHandEngName;

    TextView tvFirstHandAddress;

    public FirstHandViewHolder(View itemView, final Context context) {
        super(itemView);
        mContext = context;

        ivFirstHand = (ImageView) itemView.findViewById(R.id.ivFirstHand);
        tvFirstHandChiName = (TextView) itemView.findViewById(R.id.tvFirstHandChiName);
        tvFirstHandEngName = (TextView) itemView.findViewById(R.id.tvFirstHandEngName);
        tvFirstHandAddress = (TextView) itemView.findViewById(R.id.tvFirstHandAddress);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFirstHand != null) {
                    mContext.startActivity(
                            new Intent().setClass(mContext, FirstHandDetailActivity_.class)
                                        .putExtra("EST_ID", mFirstHand.getEst_id())
                                        .putExtra("HAS_NEWS", mFirstHand.getHas_news()));
                }
            }
        });
    }

    public void bind(FirstHand h) {
        try {
            mFirstHand = h;

            /* Get current application language */
            String currentAppLang = AppUtils.getPreferenceString(mContext, "app_language", SettingFragment.LANGUAGE_CODES[0]);

            // The language preference falls back to LANGUAGE_CODES[0] when unset. Only
            // LANGUAGE_CODES[2] hides the name_zh row; every other language shows it with that
            // text.
            if(currentAppLang.equals(SettingFragment.LANGUAGE_CODES[2])) {

                tvFirstHandChiName.setVisibility(View.GONE);
            } else {
                tvFirstHandChiName.setVisibility(View.VISIBLE);
                tvFirstHandChiName.setText(mFirstHand.getName_zh());
            }
            tvFirstHandEngName.setText(mFirstHand.getName_en());
            tvFirstHandAddress.setText(mFirstHand.getAddr());

            if (mFirstHand.getWan_doc_path() != null && !mFirstHand.getWan_doc_path().isEmpty()) {
                // The URL asks for a third of the screen width and 0.5625 of that as the height. A
                // 1080 px screen gives 360 by 202, since the int cast drops the .5.
                Picasso.with(mContext)
                        .load(AppUtils.buildWatermarkFreeImageUrl(mContext, AppUtils.screenWidth / 3, (int)((AppUtils.screenWidth / 3) * 0.5625), mFirstHand.getWan_doc_path()))
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.no_photo)
                        .into(ivFirstHand);
            } else {
                // Cancels any earlier load still bound to this recycled image view, so it cannot
                // overwrite the no_photo fallback.
                Picasso.with(mContext).cancelRequest(ivFirstHand);
                ivFirstHand.setImageResource(R.drawable.no_photo);
            }
        } catch (Exception e) {
            // Failures are only logged; views already updated keep their new values.
            e.printStackTrace();
        }
    }
}
