/*
 * Base row for estate lists. The constructor finds the shared views, sets line counts for the
 * saved language, and makes a tap open stock search results for the bound estate. bind stores the
 * DistrictEstate, loads the outlook photo, fills name, district, net-area price and net change,
 * and ends by calling the abstract updateView. Each subclass fills its own extra views there from
 * the same mDistrictEstate, after bind has set it.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.estate.DistrictEstate;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.belvotec.mrinfo.page.stock.StockSearchResultActivity_;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import unnamed.AppUtils;

public abstract class EstateVH extends RecyclerView.ViewHolder {

    Context mContext;
    DistrictEstate mDistrictEstate;

    TextView        tvEstateName,
                    tvDistrict,
                    tvPriceOverNetArea;

    LinearLayout        llEstateNetChange;

    private ImageView   ivEstatePhoto;

    public EstateVH(View itemView, final Context mContext){
        super(itemView);
        this.mContext = mContext;

        ivEstatePhoto = (ImageView) itemView.findViewById(R.id.ivEstate);
        tvEstateName = (TextView) itemView.findViewById(R.id.tvEstateName);
        tvDistrict = (TextView) itemView.findViewById(R.id.tvDistrict);
        tvPriceOverNetArea = (TextView) itemView.findViewById(R.id.tvPriceOverNetArea);

        llEstateNetChange = (LinearLayout) itemView.findViewById(R.id.llEstateNetChange);

        // The language is read once, when the holder is built, so holders created before a
        // language change keep their old line counts. For LANGUAGE_CODES[2], the name and district
        // each get two lines.
        if(AppUtils.getPreferenceString(mContext, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])){
            tvDistrict.setLines(2);
            tvEstateName.setLines(2);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before the first bind. Otherwise the results screen receives the
                // district and estate ids and names of the estate bound last.
                if(mDistrictEstate != null) {
                    mContext.startActivity(
                            new Intent().setClass(mContext, StockSearchResultActivity_.class)
                            .putExtra("DIST_ID", mDistrictEstate.getItemDistId())
                            .putExtra("DIST_NAME", mDistrictEstate.getItemDistName())
                            .putExtra("EST_ID", mDistrictEstate.getEstId())
                            .putExtra("EST_NAME", mDistrictEstate.getEstName())
                            );
                }
            }
        });
    }

    /**
     * One try wraps every step, including updateView, so an exception from the data or from a
     * subclass is printed and skips the remaining steps. A net-area price of exactly "0" shows a
     * dash; for LANGUAGE_CODES[2], the indicator goes on a second line to match the two-line
     * layout set in the constructor.
     */
    public void bind(DistrictEstate districtEstate) {
        this.mDistrictEstate = districtEstate;

        try {

            //photo
            if (mDistrictEstate.getOutlookPath() != null && !mDistrictEstate.getOutlookPath().isEmpty()) {
                try {
                    // The image is requested at a third of the screen width, with a height of 0.74
                    // of that, truncated: a 1080 px screen gives 360 by 266. An
                    // IllegalArgumentException is caught here on its own, so the text fields are
                    // still filled.
                    Picasso.with(mContext)
                            .load(AppUtils.buildImageUrl(mContext, AppUtils.screenWidth / 3, (int) (AppUtils.screenWidth / 3 * 0.74), mDistrictEstate.getOutlookPath()))
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.no_photo)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(ivEstatePhoto);
                }catch(IllegalArgumentException ilex){
                    ilex.printStackTrace();
                }
            } else {
                // Cancelling the pending request stops a load from an earlier bind of this
                // recycled row from replacing the no_photo image.
                Picasso.with(ivEstatePhoto.getContext()).cancelRequest(ivEstatePhoto);
                ivEstatePhoto.setImageResource(R.drawable.no_photo);
            }

            //name
            tvEstateName.setText(mDistrictEstate.getEstName());

            //district
            tvDistrict.setText(mDistrictEstate.getDistName());

            //net area price
            tvPriceOverNetArea.setText(
                    mDistrictEstate.getPrice_net_area().equals("0") ? "-" :
                            (AppUtils.getPreferenceString(mContext, "app_language", SettingFragment.LANGUAGE_CODES[0]).equals( SettingFragment.LANGUAGE_CODES[2])) ?
                                    "@$" + mDistrictEstate.getFormattedPriceOverArea(mDistrictEstate.getPrice_net_area()) + "\n" + mContext.getResources().getString(R.string.lbl_tv_indicator_a_area) :
                                    "@$" + mDistrictEstate.getFormattedPriceOverArea(mDistrictEstate.getPrice_net_area()) + mContext.getResources().getString(R.string.lbl_tv_indicator_a_area));


            // Old percentage views are removed first because the container survives recycling.
            // Nothing is added when createPercentageView returns null.
            llEstateNetChange.removeAllViews();
            LinearLayout percentageView = AppUtils.createPercentageView(mContext, mDistrictEstate.getFormattedNetChange());
            if(percentageView != null) {
                llEstateNetChange.addView(percentageView);
            }

            // Called last, so subclasses see the newly bound mDistrictEstate and the base views
            // already filled.
            updateView();

            }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Fills the subclass's own views from mDistrictEstate. It is called only from bind, inside
     * bind's try.
     */
    public abstract void updateView();
}
