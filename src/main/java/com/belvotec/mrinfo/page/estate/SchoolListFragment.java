/*
 * Lists the schools of one type for a district and opens the detail screen for a tapped school.
 * newInstance maps a tab position to a type and packs it, with the district values, into the
 * arguments. initViews runs once the views exist: it reads the arguments back, installs the
 * adapter and sends one SchoolListRequest through the hosting AbsActivity's spice manager.
 * SchoolListCallback replaces the list with the response and refreshes the adapter, and each row
 * passes the district values and type as extras to SchoolDetailActivity_.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.estate.school.School;
import com.belvotec.mrinfo.model.estate.school.SchoolData;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.SchoolListRequest;
import com.octo.android.robospice.request.listener.RequestListener;

public class SchoolListFragment extends Fragment {

    RecyclerView rvSchoolList;

    String type;
    /**
     * Holds kgDistCode for KG, ssDistCode for SS and an empty string for PS.
     */
    String distCode;
            /**
             * Set only for the PS tab; the other tabs store an empty string.
             */
            String distNet;


    String kgDistCode;
    String ssDistCode;
    String distId;


    ProgressBar pbSchoolList;

    List<School> schools;

    /**
     * Expects the arguments from newInstance; for a missing key, Bundle.getString returns null and
     * the field is null.
     */
    void initViews() {

        this.type = getArguments().getString("type");
        this.distCode = getArguments().getString("distCode");
        this.distNet = getArguments().getString("distNet");


        this.kgDistCode = getArguments().getString("kgDistCode");
        this.ssDistCode = getArguments().getString("ssDistCode");
        this.distId = getArguments().getString("distId");


        // A new list is made on each call, so running initViews again starts from empty and
        // reloads.
        schools = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSchoolList.setLayoutManager(layoutManager);
        rvSchoolList.setAdapter(new SchoolListAdapter());

        loadSchools();
    }

    /**
     * Positions 0, 1 and 2 become KG, PS and SS. Example: position 1 stores type PS, an empty
     * distCode and the given distNet. Any other position stores an empty type and leaves distCode
     * and distNet unset.
     */
    public static SchoolListFragment newInstance(int position, String distId, String kgDistCode, String ssDistCode, String distNet) {
        // Creates the subclass so its view binding runs; the plain class would leave rvSchoolList
        // and pbSchoolList unset and never call initViews.
        SchoolListFragment fragmentItem = new SchoolListFragment_();

        Bundle args = new Bundle();
        args.putString("distId", distId);
        args.putString("kgDistCode", kgDistCode);
        args.putString("ssDistCode", ssDistCode);
        String type="";


        if (position == 0) {
            type = "KG";
            args.putString("distCode", kgDistCode);
            args.putString("distNet", "");
        } else if (position == 1) {
            type = "PS";
            args.putString("distCode", "");
            args.putString("distNet", distNet);
        } else if (position == 2) {
            type = "SS";
            args.putString("distCode", ssDistCode);
            args.putString("distNet", "");
        }

        args.putString("type", type);

        fragmentItem.setArguments(args);

        return fragmentItem;
    }

    private void loadSchools() {
        pbSchoolList.setVisibility(View.VISIBLE);

        // The language comes from the app_language preference, falling back to the first
        // LANGUAGE_CODES entry; the host activity must be an AbsActivity or the cast fails.
        SchoolListRequest request = new SchoolListRequest(AppUtils.getPreferenceString(getActivity(),"app_language", SettingFragment.LANGUAGE_CODES[0]), type, distCode, distNet);
        ((AbsActivity) getActivity()).getSpiceManager().execute(request, new SchoolListCallback());
    }

    class SchoolListAdapter extends RecyclerView.Adapter{
        private SchoolListAdapter() {}

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every row is a SchoolListViewHolder made by createItemViewHolder, so this cast
            // holds.
            bindItemViewHolder((SchoolListViewHolder) holder, position);
        }

        public void bindItemViewHolder(SchoolListViewHolder holder, int position) {
            holder.bind(schools.get(position));
        }

        @Override
        public int getItemCount() {
            return schools.size();
        }

        public class SchoolListViewHolder extends RecyclerView.ViewHolder{
            TextView nameText;
            School school;
            public SchoolListViewHolder(View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.textView);

                // The listener reads the holder's school field at click time, so it follows
                // whatever bind last stored.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // kgDistCode and ssDistCode are sent as the net ids for the detail
                        // screen's estate request, and type decides which images that screen
                        // shows.
                        startActivity(new Intent().setClass(getActivity(), SchoolDetailActivity_.class)
                                .putExtra("SCHOOL_ID", school.getSchoolId())
                                .putExtra("SCHOOL_NET_ID_KG", kgDistCode)
                                .putExtra("SCHOOL_NET_ID_SS", ssDistCode)
                            .putExtra("DIST_ID", distId)
                            .putExtra("TYPE", type)
                            .putExtra("DIST_NET", distNet)


                        );
                    }
                });
            }

            public void bind(School school) {
                this.school = school;
                nameText.setText(school.getSchoolName());
            }
        }

        public SchoolListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem_one_text, parent, false);
            return new SchoolListViewHolder(view);
        }
    }


    final class SchoolListCallback implements RequestListener {
        private SchoolListCallback() {}

        /**
         * Hides the bar first, then replaces the whole list, so a repeated load shows no
         * duplicates; a null response keeps the previous schools.
         */
        public void handleSchools(SchoolData estateData) {
            // The view fields are set to null when the fragment's view is destroyed, so a response
            // that arrives later finds null here.
            if (pbSchoolList != null) {
                pbSchoolList.setVisibility(View.GONE);
            }
            try {
                if (estateData != null) {
                    schools.clear();
                    schools.addAll(estateData.school);
                }
                rvSchoolList.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            Log.v("jordan", "failure " + e);
            if (pbSchoolList != null) {
                pbSchoolList.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRequestSuccess(Object estateData) {
            handleSchools((SchoolData) estateData);
        }
    }
}
