/*
 * Shows one branch row in an estate detail list. The row holds a branch name and the department
 * head's photo, name with licence number, and title. A section header appears only on the first
 * row, and the last row shows a split area instead of an underline. The widget fields stay null
 * until a subclass inflates the layout and assigns them, so bindModel must run only after that.
 * bindModel stores the Branch and makes the head area clickable; onClick then reads that stored
 * Branch to open the branch detail screen.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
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

public class FirstHandEstateDetailBranchItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Each widget field is assigned by the subclass after inflation, never by the constructors
     * here.
     */
    LinearLayout ll_firsthand_estateinfo_branchheader;

    LinearLayout ll_firsthand_estateinfo_branchhead;

    TextView tv_firsthand_estateinfo_branchname;

    ImageView iv_firsthand_estateinfo_branchhead;

    TextView tv_firsthand_estateinfo_branchheadname;

    TextView tv_firsthand_estateinfo_branchheadtitle;

    View v_firsthand_estateinfo_branchheadunderline;

    View v_firsthand_estateinfo_branchheadsplitarea;

    Branch mBranch;

    public FirstHandEstateDetailBranchItemView(Context context) {
        super(context);
    }

    public FirstHandEstateDetailBranchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstHandEstateDetailBranchItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public FirstHandEstateDetailBranchItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bindModel(Branch item, boolean isFirst, boolean isLast) {
        mBranch = item;
        // The click listener is attached only here, so onClick can rely on mBranch having been set
        // by an earlier bind.
        ll_firsthand_estateinfo_branchhead.setOnClickListener(this);
        try {
            if (isFirst) {
                ll_firsthand_estateinfo_branchheader.setVisibility(View.VISIBLE);
            } else {
                ll_firsthand_estateinfo_branchheader.setVisibility(View.GONE);
            }

            if (item.getPhoto() != null && !item.getPhoto().isEmpty()) {
                // The size is a third of the screen width by four thirds of that, computed in
                // integer steps: a 1080 px width gives 360 by 1080/3*4/3 = 480. Memory caching is
                // off, and the placeholder shows while loading and on error.
                Picasso.with(getContext()).load(item.getPhoto()).resize(AppUtils.screenWidth / 3, AppUtils.screenWidth / 3 * 4 / 3).placeholder(R.drawable.no_agent).error(R.drawable.no_agent).memoryPolicy(MemoryPolicy.NO_CACHE).into(iv_firsthand_estateinfo_branchhead);
            } else {
                // Cancelling keeps an earlier load on this reused view from overwriting the
                // placeholder set next.
                Picasso.with(getContext()).cancelRequest(iv_firsthand_estateinfo_branchhead);
                iv_firsthand_estateinfo_branchhead.setImageResource(R.drawable.no_agent);
            }

            tv_firsthand_estateinfo_branchname.setText(item.getName());

            String headName = item.getDept_head_name();
            if (headName != null && !headName.isEmpty()) {
                // A null or empty head name is shown as is, with no licence suffix; otherwise name
                // X and licence Y give "X (Y)".
                headName += " (" + item.getDept_head_licence_no() + ")";
            }
            tv_firsthand_estateinfo_branchheadname.setText(headName);
            tv_firsthand_estateinfo_branchheadtitle.setText(item.getDept_head_title());

            if (isLast) {
                v_firsthand_estateinfo_branchheadunderline.setVisibility(View.GONE);
                v_firsthand_estateinfo_branchheadsplitarea.setVisibility(View.VISIBLE);
            } else {
                v_firsthand_estateinfo_branchheadunderline.setVisibility(View.VISIBLE);
                v_firsthand_estateinfo_branchheadsplitarea.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        getContext().startActivity(new Intent(getContext(), BranchDetailActivity_.class).putExtra("DEPT_ID", mBranch.getDept_id()));
    }
}
