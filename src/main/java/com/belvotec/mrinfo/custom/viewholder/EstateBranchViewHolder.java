/*
 * Shows one estate branch row: a branch photo, the branch name, the head's name with licence
 * number, and the head's title, with an optional section header above. bind stores the Branch in
 * mBranch and fills the views. Tapping the branch body opens the branch detail screen with the
 * department id of the branch bound last. The caller chooses on each bind whether the header is
 * shown.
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
import com.belvotec.mrinfo.model.branch.Branch;
import com.belvotec.mrinfo.page.branch.BranchDetailActivity_;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import unnamed.AppUtils;

public  class EstateBranchViewHolder extends RecyclerView.ViewHolder {

    //local obj
    Context     mContext;
    Branch      mBranch;

    //view obj
    LinearLayout    estateInfoBranchHeader,
                    estateInfoBranchOtherLayout;
    ImageView       branchHeadImageView;
    TextView        branchNameTextView,
                    branchHeadNameTextView,
                    branchHeadTitleTextView;
    /**
     * Public, unlike the other views, so code outside the holder can reach the divider under the
     * head section directly.
     */
    public View     branchHeadUnderLine;



    public EstateBranchViewHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;

        estateInfoBranchHeader = (LinearLayout) itemView.findViewById(R.id.estateInfoBranchHeader);
        estateInfoBranchOtherLayout = (LinearLayout) itemView.findViewById(R.id.estateInfoBranchOtherLayout);
        branchHeadImageView =   (ImageView) itemView.findViewById(R.id.branchHeadImageView);
        branchNameTextView =    (TextView)      itemView.findViewById(R.id.branchNameTextView);
        branchHeadNameTextView =(TextView)      itemView.findViewById(R.id.branchHeadNameTextView);
        branchHeadTitleTextView=(TextView)      itemView.findViewById(R.id.branchHeadTitleTextView);
        branchHeadUnderLine =           itemView.findViewById(R.id.branchHeadUnderLine);

        // Only the branch body is clickable, not the header. The handler reads mBranch at tap
        // time, so it relies on bind having run for this row and uses whichever branch was bound
        // last.
        estateInfoBranchOtherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, BranchDetailActivity_.class).putExtra("DEPT_ID", mBranch.getDept_id()));
            }
        });
    }

    /**
     * Every step runs in one try; an exception is printed and skips the remaining steps, so those
     * views keep what an earlier bind left in them.
     */
    public void bind(Branch branch, boolean showTitle){
        this.mBranch = branch;

        try {
            //check header visibility
            if(showTitle){
                estateInfoBranchHeader.setVisibility(View.VISIBLE);
            }else{
                estateInfoBranchHeader.setVisibility(View.GONE);
            }
            //photo
            if (mBranch.getPhoto() != null && !mBranch.getPhoto().isEmpty()) {
                // The photo is loaded at a third of the screen width with a 3:4 width-to-height
                // shape, in integer math: a 1080 px screen gives 360 by 480. NO_CACHE makes
                // Picasso neither read nor store the memory cache, and no_agent is shown while
                // loading and on error.
                Picasso.with(mContext).load(mBranch.getPhoto())
                        .resize(AppUtils.screenWidth / 3, AppUtils.screenWidth / 3 * 4 / 3)
                        .placeholder(R.drawable.no_agent)
                        .error(R.drawable.no_agent)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(branchHeadImageView);
            } else {
                // Cancelling first stops a load begun by an earlier bind of this recycled row from
                // finishing later and replacing the default image.
                Picasso.with(mContext).cancelRequest(branchHeadImageView);
                branchHeadImageView.setImageResource(R.drawable.no_agent);
            }

            //name
            branchNameTextView.setText(mBranch.getName());
            //head
            String headName = mBranch.getDept_head_name();
            // The licence number is added only when a head name exists, giving "NAME (LICENCE)". A
            // null head name leaves the field empty.
            if (headName != null && !headName.isEmpty()) {
                headName = headName + " (" + mBranch.getDept_head_licence_no() + ")";
            }
            branchHeadNameTextView.setText(headName);
            //head title
            branchHeadTitleTextView.setText(mBranch.getDept_head_title());

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
