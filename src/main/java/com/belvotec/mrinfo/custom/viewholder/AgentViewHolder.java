/*
 * Shows one real-estate agent as a RecyclerView row and wires the row's buttons to calls,
 * WhatsApp, the enquiry screen and bookmarks. A constructor looks up the views, styles the buttons
 * with rounded coloured backgrounds and sets the click listeners. Those listeners read mAgent only
 * when clicked, so bind must run before any tap. The two variant constructors chain to the base
 * one and then change its look or listeners. bind fills text and photo, and updateFavIcon keeps
 * the bookmark icon in step with the stored bookmark state.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.agent.Agent;
import com.belvotec.mrinfo.page.EnquiryActivity_;
import com.belvotec.mrinfo.page.agent.AgentDetailActivity_;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.squareup.picasso.Picasso;

import unnamed.AppUtils;

public class AgentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Agent shown in this row; set by bind and read later by every click listener.
     */
    protected Agent mAgent;
    Context mContext;

    TextView tvAgentChiName;
    TextView tvAgentEngName;
    TextView tvDeptName;
    TextView tvAgentTitle;
    TextView tvAgentPhone;
    RelativeLayout rlAgentImage;
    ImageView ivAgent;
    ImageView ivPhoneCall;
    ImageView ivSendEmail;
    ImageView ivFav;
    ImageView ivGoLabel;
    ImageView ivWhatsApp;
    View yellowHighlight;
    View yellowBorderView;
    View greyBorderView;

    /**
     * Empty means a normal list row; a non-empty value is set by the stock constructor, makes bind
     * resize the photo and is passed to the enquiry screen.
     */
    String mStockRefNo="";

    public AgentViewHolder(final Context context, View itemView, final String trackingCategory) {
        super(itemView);

        mContext = context;
        tvAgentChiName = (TextView) itemView.findViewById(R.id.tvAgentChiName);
        tvAgentEngName = (TextView) itemView.findViewById(R.id.tvAgentEngName);
        tvDeptName = (TextView) itemView.findViewById(R.id.tvDeptName);
        tvAgentTitle = (TextView) itemView.findViewById(R.id.tvAgentTitle);
        tvAgentPhone = (TextView) itemView.findViewById(R.id.tvAgentPhone);
        rlAgentImage = (RelativeLayout) itemView.findViewById(R.id.rlAgentImage);
        ivAgent = (ImageView) itemView.findViewById(R.id.ivAgent);
        ivPhoneCall = (ImageView) itemView.findViewById(R.id.ivPhoneCall);
        ivSendEmail = (ImageView) itemView.findViewById(R.id.ivSendEmail);
        ivFav = (ImageView) itemView.findViewById(R.id.ivFav);
        ivGoLabel = (ImageView) itemView.findViewById(R.id.ivGoLabel);
        ivWhatsApp=(ImageView)itemView.findViewById(R.id.ivWhatsApp);
        yellowHighlight=(View)itemView.findViewById(R.id.yellowHighlight);
        yellowBorderView=(View)itemView.findViewById(R.id.yellowBorderView);
        greyBorderView=(View)itemView.findViewById(R.id.greyBorderView);

        // Each button gets its own colour on a 5dp rounded rectangle built by bestTag.
        ivPhoneCall.setBackground(bestTag(mContext, 5, "#F0DD48"));
        ivSendEmail.setBackground(bestTag(mContext, 5, "#C97A66"));
        ivFav.setBackground(bestTag(mContext, 5, "#999999"));

        // Some layouts have no WhatsApp icon, so every use of ivWhatsApp is guarded.
        if(ivWhatsApp!=null){
            ivWhatsApp.setBackground(bestTag(mContext, 5, "#53A02E"));
        }

        // Tapping the row opens the agent detail screen for result with request code 301; mContext
        // must be an Activity for the cast to succeed.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ( (Activity)mContext).startActivityForResult(new Intent().setClass(mContext, AgentDetailActivity_.class).putExtra("LICENCE_NO", mAgent.getLicenceNo()), 301);
            }
        });

        if(ivWhatsApp!=null){
            ivWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing when the agent has no mobile number; the tracked label is the
                    // licence number, or the mobile number when the licence number is null or
                    // empty.
                    if(mAgent.getMobileNo()!=null && !mAgent.getMobileNo().isEmpty()) {
                        if(trackingCategory!=null && !trackingCategory.isEmpty()){
                            AppUtils.trackEventWithAction(mContext, trackingCategory, "WhatsApp icon", mAgent.getLicenceNo() != null && !mAgent.getLicenceNo().isEmpty() ? mAgent.getLicenceNo() : mAgent.getMobileNo());
                        }

                        AppUtils.openWhatsApp(mContext, mAgent.getMobileNo());
                    }
                }
            });
        }

        ivPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("[C]","PHONE: "+ mAgent.getMobileNo()+" Vir: "+mAgent.getVirtualPhoneNo());
                // The phone icon dials the virtual number, not the mobile number that tvAgentPhone
                // shows and dials.
                if(mAgent.getVirtualPhoneNo()!=null && !mAgent.getVirtualPhoneNo().isEmpty()) {
                    if(trackingCategory!=null && !trackingCategory.isEmpty()){
                        AppUtils.trackEventWithAction(mContext, trackingCategory, "Phone icon", mAgent.getLicenceNo() != null && !mAgent.getLicenceNo().isEmpty() ? mAgent.getLicenceNo() : mAgent.getVirtualPhoneNo());
                    }
                    AppUtils.dialNumber(mContext, mAgent.getVirtualPhoneNo());
                }
            }
        });

        ivSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAgent.getEmail()!=null && !mAgent.getEmail().isEmpty()) {
                    if(trackingCategory!=null && !trackingCategory.isEmpty()){
                        AppUtils.trackEventWithLabel(mContext, trackingCategory, "Mail icon");
                    }

                    // An empty STOCK_ID marks an enquiry that is not tied to a stock item.
                    mContext.startActivity(new Intent().setClass(mContext, EnquiryActivity_.class).putExtra("AGENT_EMAIL", mAgent.getEmail()).putExtra("STOCK_ID",""));
                }
            }
        });

        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is skipped if bind has not run yet; updateFavIcon then also does
                // nothing because mAgent is null.
                if(mAgent!=null) {
                    if(trackingCategory!=null && !trackingCategory.isEmpty()){
                        AppUtils.trackEventWithLabel(mContext, trackingCategory, "Bookmark agent");
                    }
                    AppUtils.toggleBookmarkAgent(mContext, mAgent.getLicenceNo());
                }

                updateFavIcon();
            }
        });

        tvAgentPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the mobile number shown in the text view; the label falls back to the
                // mobile number when there is no licence number.
                if(mAgent.getMobileNo()!=null && !mAgent.getMobileNo().isEmpty()) {
                    if(trackingCategory!=null && !trackingCategory.isEmpty()){
                        AppUtils.trackEventWithAction(mContext, trackingCategory, "Phone number", mAgent.getLicenceNo() != null && !mAgent.getLicenceNo().isEmpty() ? mAgent.getLicenceNo() : mAgent.getMobileNo());
                    }
                    AppUtils.dialNumber(mContext, mAgent.getMobileNo());
                }
            }
        });

    }

    /**
     * Row variant for contacting an agent about one stock item: it recolours the row, hides
     * department, title and phone, and shows the go label and yellow border.
     */
    public AgentViewHolder(final Context context, View itemView, final String trackingCategory, final String stockRefNo) {
        this(context, itemView, trackingCategory);
        // Stored after this() returns, so the listeners set by the base constructor would still
        // see the empty default; the replacement listeners below read the new value.
        mStockRefNo=stockRefNo;

        itemView.setBackgroundColor(mContext.getResources().getColor(R.color.contact_agent_bgcolor));
        tvDeptName.setVisibility(View.GONE);
        tvAgentTitle.setVisibility(View.GONE);
        tvAgentPhone.setVisibility(View.GONE);
        tvAgentChiName.setTextColor(mContext.getResources().getColor(R.color.white));
        tvAgentEngName.setTextColor(mContext.getResources().getColor(R.color.white));
        ivGoLabel.setVisibility(View.VISIBLE);

        ivAgent.setAdjustViewBounds(false);
        yellowBorderView.setVisibility(View.VISIBLE);
        greyBorderView.setVisibility(View.GONE);
        yellowHighlight.setVisibility(View.GONE);
        rlAgentImage.setBackgroundColor(mContext.getResources().getColor(R.color.contact_agent_bgcolor));
        // The English name may wrap to two lines and is cut with an ellipsis after that.
        tvAgentEngName.setMaxLines(2);
        tvAgentEngName.setEllipsize(TextUtils.TruncateAt.END);

        // Each listener set from here on replaces the one the base constructor put on the same
        // view, since a view keeps only one click listener.
        if(ivWhatsApp!=null){
            ivWhatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mAgent.getMobileNo()!=null && !mAgent.getMobileNo().isEmpty()) {
                        if(trackingCategory!=null && !trackingCategory.isEmpty()){
                            AppUtils.trackEventWithAction(mContext, trackingCategory, "WhatsApp icon", mAgent.getLicenceNo() != null && !mAgent.getLicenceNo().isEmpty() ? mAgent.getLicenceNo() : mAgent.getMobileNo());
                        }

                        AppUtils.openWhatsApp(mContext, mAgent.getMobileNo());
                    }
                }
            });
        }

        ivSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAgent.getEmail()!=null && !mAgent.getEmail().isEmpty()) {
                    // Unlike the base listener, this one tracks without first checking that
                    // trackingCategory is non-empty.
                    AppUtils.trackEventWithLabel(mContext, trackingCategory, "Mail icon");
                    // Passes mStockRefNo so the enquiry refers to the stock item.
                    mContext.startActivity(new Intent().setClass(mContext, EnquiryActivity_.class).putExtra("AGENT_EMAIL", mAgent.getEmail()).putExtra("STOCK_ID", mStockRefNo));
                }
            }
        });

        ivPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same virtual-number dial as the base listener, but without the debug log and
                // with tracking done for any trackingCategory.
                if(mAgent.getVirtualPhoneNo()!=null && !mAgent.getVirtualPhoneNo().isEmpty()) {
                    AppUtils.trackEventWithAction(mContext, trackingCategory, "Phone icon", mAgent.getLicenceNo() != null && !mAgent.getLicenceNo().isEmpty() ? mAgent.getLicenceNo() : mAgent.getVirtualPhoneNo());
                    AppUtils.dialNumber(mContext, mAgent.getVirtualPhoneNo());
                }

            }
        });

        ivFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAgent!=null) {
                    AppUtils.trackEventWithLabel(mContext, trackingCategory, "Bookmark agent");
                    AppUtils.toggleBookmarkAgent(mContext, mAgent.getLicenceNo());
                }
                updateFavIcon();
            }
        });

    }

    /**
     * With isClickable false only the row tap is removed; the call, mail, WhatsApp and bookmark
     * buttons keep working.
     */
    public AgentViewHolder(final Context context, View itemView, final String trackingCategory, boolean isClickable) {
        this(context, itemView, trackingCategory);
        if(!isClickable)
            itemView.setOnClickListener(null);
    }

    /**
     * Builds a rounded rectangle filled with a colour string such as "#F0DD48"; Color.parseColor
     * throws on a string it cannot parse.
     */
    public static Drawable bestTag(Context context, float dp, String colour){
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius( dpToPx(context, dp) );
        shape.setColor(Color.parseColor(colour));
        return shape;
    }

    /**
     * Converts dp to pixels with the display density; for example 5dp on a density of 2.0 gives
     * 10.0 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Fills the row for one agent; call it again for each recycled row. Any exception is only
     * printed, so the fields set before the failure keep their new values and the rest keep old
     * ones. English name parts are joined without null checks, so a missing part shows as "null".
     */
    public void bind(Agent agent) {
        this.mAgent = agent;

        try{
            // Falls back to the first language code when no preference is stored; only the third
            // code takes the English-only branch.
            String language = AppUtils.getPreferenceString(mContext, "app_language", SettingFragment.LANGUAGE_CODES[0]);
            // With the third language code the Chinese line is hidden and the licence number goes
            // into the English line.
            if (language.equals(SettingFragment.LANGUAGE_CODES[2])) {
                tvAgentChiName.setVisibility(View.GONE);
                if((agent.getNickname()!=null && !agent.getNickname().isEmpty())) {
                    tvAgentEngName.setText(agent.getNickname() + " " + agent.getEngSurname() +" (" + agent.getLicenceNo()+")");
                }else {
                    tvAgentEngName.setText(agent.getEngSurname() + " " + agent.getEngOtherName() +" (" + agent.getLicenceNo()+")");
                }
            } else if((agent.getChiSurname()!=null && !agent.getChiSurname().isEmpty()) || (agent.getChiOtherName()!=null && !agent.getChiOtherName().isEmpty())) {
                tvAgentChiName.setVisibility(View.VISIBLE);
                tvAgentChiName.setText((agent.getChiSurname() != null ? agent.getChiSurname() : "") + (agent.getChiOtherName() != null ? agent.getChiOtherName() : "") +" (" + agent.getLicenceNo()+")");

                if((agent.getNickname()!=null && !agent.getNickname().isEmpty())) {
                    tvAgentEngName.setText(agent.getNickname() + " " + agent.getEngSurname());
                }else {
                    tvAgentEngName.setText(agent.getEngSurname() + " " + agent.getEngOtherName());
                }
            } else {
                tvAgentChiName.setVisibility(View.GONE);
                if((agent.getNickname()!=null && !agent.getNickname().isEmpty())) {
                    tvAgentEngName.setText(agent.getNickname() + " " + agent.getEngSurname() +" (" + agent.getLicenceNo()+")");
                }else {
                    tvAgentEngName.setText(agent.getEngSurname() + " " + agent.getEngOtherName() +" (" + agent.getLicenceNo()+")");
                }
            }
            tvDeptName.setText(agent.getDeptName());
            tvAgentTitle.setText(agent.getTitle());
            tvAgentPhone.setText(agent.getMobileNo());

            if(agent.getPhoto204()!=null && !agent.getPhoto204().isEmpty()){
                // Normal rows let Picasso size the image to the view; stock rows use a fixed 3:4
                // size instead.
                if(mStockRefNo.isEmpty()){
                    Picasso.with(mContext)
                            .load(agent.getPhoto204())
                            .placeholder(R.drawable.no_agent)
                            .error(R.drawable.no_agent)
                            .into(ivAgent);
                }else {
                    // Width is a fifth of the screen divided by 5.8 and height is four thirds of
                    // that; on a 1080 px wide screen that gives 186 by 248 pixels after the int
                    // casts.
                    Picasso.with(mContext)
                            .load(agent.getPhoto204())
                            .resize((int) (AppUtils.screenWidth / 5.8), (int) (AppUtils.screenWidth / 5.8 / 3.0 * 4.0))
                            .placeholder(R.drawable.no_agent)
                            .error(R.drawable.no_agent)
                            .into(ivAgent);
                }

            }else {
                // Cancels any load still pending for a previous agent in this recycled view, so it
                // cannot replace the placeholder after it is set.
                Picasso.with(mContext).cancelRequest(ivAgent);
                ivAgent.setImageResource(R.drawable.no_agent);
            }

            // Made visible on every bind, so a subclass that hides one of them must do so after
            // calling this.
            ivPhoneCall.setVisibility(View.VISIBLE);
            ivSendEmail.setVisibility(View.VISIBLE);
            ivFav.setVisibility(View.VISIBLE);
            if(ivWhatsApp!=null) {
                ivWhatsApp.setVisibility(View.VISIBLE);
            }
            updateFavIcon();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows the on or off heart from the stored bookmark state and marks it selected to match;
     * does nothing before the first bind.
     */
    public void updateFavIcon() {
        try{
            if(mAgent!=null){
                if(AppUtils.isAgentBookmarked(mContext,mAgent.getLicenceNo())){
                    ivFav.setSelected(true);
                    ivFav.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_like_mobile_on));
                    Log.d("btn on","ON");
                }
                else {
                    ivFav.setSelected(false);
                    ivFav.setImageDrawable(mContext.getResources().getDrawable(R.drawable.btn_like_mobile_off));
                    Log.d("btn off","OFF");
                }
                ((Activity)mContext).setResult(Activity.RESULT_OK);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
