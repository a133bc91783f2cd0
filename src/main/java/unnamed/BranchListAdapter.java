/*
 * Binds a list of Branch objects into RecyclerView rows inflated from one layout, using a view
 * holder that caches each row's views and keeps the branch it last bound. onBindViewHolder first
 * hands the branch to the holder, which fills phone, fax and email. It then fills name, address
 * and the distance block according to the adapter-wide mode. Click listeners are set up once per
 * holder and read that stored branch at tap time, to open the branch detail screen, dial the phone
 * number or compose an email through the shared context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.branch.Branch;
import com.belvotec.mrinfo.page.branch.BranchDetailActivity_;
import com.belvotec.mrinfo.page.setting.SettingFragment;

import java.util.List;

public class BranchListAdapter extends RecyclerView.Adapter<BranchListAdapter.BranchViewHolder> {

    private Context context;
    /**
     * Held by reference as passed in and never copied here; a null list is allowed and shows as
     * zero rows.
     */
    private List<Branch> branches;
    /**
     * Defaults to 1, which falls into the last branch of onBindViewHolder: language-specific name
     * and address, with distance hidden.
     */
    private int mode=1;

    public BranchListAdapter(Context context, List<Branch> branches) {
        this.context = context;
        this.branches = branches;
    }

    @Override
    public BranchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the layout's own size parameters apply.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem_branches, parent, false);
        BranchViewHolder holder = new BranchViewHolder(convertView);
        return holder;
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old look until they are
     * rebound; set it before the data is shown, or notify afterwards.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }


    @Override
    public void onBindViewHolder(BranchViewHolder holder, int position) {
        if (branches==null) return;
        Branch branch = branches.get(position);
        // Runs before the mode branches so that, when a holder is recycled for another position,
        // its click listeners act on this row's branch.
        holder.setBranch(branch);
        // mode 0 shows the distance to each branch; mode 999 hides it; any other mode uses the language-specific name and address
        if (mode == 0) {
            if (AppUtils.getPreferenceString(context, "app_language",
                    SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])) {
                holder.nameView.setText(branch.getName());
            } else {
                holder.nameView.setText(branch.getName());
            }
            holder.addressView.setText(branch.getAddr());
            holder.distanceLayout.setVisibility(View.VISIBLE);
            // The distance string is parsed and rounded to a whole number before the unit label is
            // appended, e.g. "1234.6" becomes 1235; a null or non-numeric value throws here.
            holder.distanceView.setText(Math.round(Double.parseDouble(branch.getDistance2()))+context.getResources().getString(R.string.lbl_distance_unit));
            holder.distanceLayout.setVisibility(View.VISIBLE);
            // Every mode branch sets both the distance visibility and the phone/fax orientation,
            // because a recycled row keeps whatever the previous bind left there.
            holder.phoneFaxLayout.setOrientation(LinearLayout.VERTICAL);
        } else if(mode == 999){
            if (AppUtils.getPreferenceString(context, "app_language",
                    SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])) {
                holder.nameView.setText(branch.getName());
            } else {
                holder.nameView.setText(branch.getName());
            }

            holder.addressView.setText(branch.getAddr());
            holder.distanceLayout.setVisibility(View.GONE);
            holder.phoneFaxLayout.setOrientation(LinearLayout.HORIZONTAL);
        }else {
            // Compares the stored language (the first code when unset) with the third language
            // code: a match selects the English name and address, anything else the Chinese ones.
            if (AppUtils.getPreferenceString(context, "app_language",
                    SettingFragment.LANGUAGE_CODES[0]).equals(SettingFragment.LANGUAGE_CODES[2])) {
                holder.nameView.setText(branch.getEng_name());
                holder.addressView.setText(branch.getEng_addr());
            } else {
                holder.nameView.setText(branch.getChi_name());
                holder.addressView.setText(branch.getChi_addr());
            }
            holder.distanceLayout.setVisibility(View.GONE);
            holder.phoneFaxLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

    }


    @Override
    public int getItemCount() {
        return branches == null ? 0 : branches.size();
    }

    public class BranchViewHolder extends RecyclerView.ViewHolder {

        /**
         * Replaced on every bind by setBranch and read by the listeners below only when a view is
         * tapped; it stays null until the first bind.
         */
        Branch branch;
        TextView nameView, addressView;
        LinearLayout phoneFaxLayout;
        TextView phoneView, faxView, emailView;
        LinearLayout distanceLayout;
        TextView distanceView;

        public BranchViewHolder(View view) {
            super(view);
            nameView = ((TextView)view.findViewById(R.id.tvBranchName));
            addressView = ((TextView)view.findViewById(R.id.tvBranchAddress));
            phoneFaxLayout = (LinearLayout)view.findViewById(R.id.llBranchPhoneAndFax);
            phoneView = ((TextView)view.findViewById(R.id.tvBranchPhone));
            faxView = ((TextView)view.findViewById(R.id.tvBranchFax));
            emailView = ((TextView) view.findViewById(R.id.tvBranchEmail));
            distanceLayout = (LinearLayout)view.findViewById(R.id.llDistance);
            distanceView = (TextView)view.findViewById(R.id.tvDistance);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives only the branch's department id, under the
                    // "DEPT_ID" key.
                    context.startActivity(new Intent(context,BranchDetailActivity_.class).putExtra("DEPT_ID", branch.getDept_id()));
                }
            });

            phoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A missing or empty number does nothing; otherwise the tap is tracked
                        // before dialing, and any exception from either call is dropped.
                        if (branch.getPhone_no() != null && !branch.getPhone_no().isEmpty()) {
                            AppUtils.trackEventWithAction(context, "Branch List", "Phone Number", branch.getPhone_no());
                            AppUtils.dialNumber(context, branch.getPhone_no());
                        }
                    } catch (Exception e) {

                    }
                }
            });

            emailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(branch.getEmail_addr() != null && branch.getEmail_addr().isEmpty() == false) {
                            AppUtils.trackEventWithAction(context,"Branch List","Email text", branch.getEmail_addr());
                            AppUtils.sendEmail(context,branch.getEmail_addr(),"","");
                        }
                    }catch (Exception e){}
                }
            });
        }

        public void setBranch(Branch branch) {
            this.branch = branch;
            phoneView.setText(branch.getPhone_no());
            faxView.setText(branch.getFax_no());
            AppUtils.setEmailLink(emailView, branch.getEmail_addr());
        }
    }

}
