/*
 * Shows one school's details as a header row, followed by a list of estates that grows as the user
 * scrolls. Both are loaded by separate background requests sent through spiceManager. setupViews
 * must run after rvSchoolDetail, pbSchoolDetail and the extra fields are filled. It installs the
 * adapter and scroll listener, then resetEstates sends the school request and the first estate
 * page. SchoolDetailCallback stores its result in school and EstateListCallback appends to
 * estates, and each then calls notifyDataSetChanged so the adapter rebinds its rows. The type
 * field decides which images the header loads.
 */
package com.belvotec.mrinfo.page.estate;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.custom.viewholder.EstatePriceChangeCountVH;
import com.belvotec.mrinfo.model.estate.DistrictEstate;
import com.belvotec.mrinfo.model.estate.DistrictEstateData;
import com.belvotec.mrinfo.model.estate.school.School;
import com.belvotec.mrinfo.model.estate.school.SchoolDetailDataObject;
import com.belvotec.mrinfo.page.AbsActivity;
import com.belvotec.mrinfo.page.FullScreenImageActivity_;
import com.belvotec.mrinfo.page.setting.SettingFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.SchoolDetailRequest;
import unnamed.DistrictEstateRequest;
import unnamed.EndlessScrollListener;
import com.octo.android.robospice.request.listener.RequestListener;

public class SchoolDetailActivity extends AbsActivity {

    /**
     * Shows the school header at position 0 and one estate per row after it; it is assigned from
     * the layout before setupViews runs.
     */
    RecyclerView rvSchoolDetail;

    /**
     * Read from the TYPE extra; only "KG", "PS" and "SS" change the header images, and any other
     * value leaves them as they were.
     */
    String type;
    /**
     * Used for the school detail request and to fill in the photo and icon paths.
     */
    String schoolId;
    /**
     * Shown as the net row's content in the header and sent with every estate page request.
     */
    String distNet;


    /**
     * These three values are passed unchanged to each DistrictEstateRequest.
     */
    String schoolNetIdKg;
    String schoolNetIdSs;
    String distId;


    /**
     * Null until a school response arrives with a non-null body; until then the header row binds
     * nothing.
     */
    School school;
    /**
     * Holds every estate page in arrival order; adapter position p shows estates.get(p - 1)
     * because position 0 is the header.
     */
    List<DistrictEstate> estates;
    /**
     * Set once an estate response has no list, after which scrolling no longer requests pages;
     * nothing in this class sets it back to false.
     */
    boolean noMoreEstates = false;

    ProgressBar pbSchoolDetail;

    /**
     * Needs the views and extras in place before it is called; the adapter is installed before the
     * requests start so the callbacks' notifyDataSetChanged calls have an adapter to reach.
     */
    void setupViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_school_network));
        }


        Log.v("jordan", "SCHOOL_NET_ID_KG " + schoolNetIdKg);
        Log.v("jordan", "SCHOOL_NET_ID_SS " + schoolNetIdSs);
        Log.v("jordan", "DIST_NET " + distNet);


        // Created here rather than at declaration, so getItemCount, which reads it, must not run
        // before this line.
        estates = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(SchoolDetailActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSchoolDetail.setLayoutManager(layoutManager);
        rvSchoolDetail.setAdapter(new SchoolDetailAdapter());
        // onLoadMore gets its page number from EndlessScrollListener, and the call is ignored once
        // noMoreEstates is set.
        EndlessScrollListener endlessScrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (!noMoreEstates) loadPage(page);
            }
        };

        rvSchoolDetail.setOnScrollListener(endlessScrollListener);

        // Starts both requests; page 1 is requested here, so later pages come only from the scroll
        // listener.
        resetEstates();

        setupLiveChat();
    }

    private void loadPage(int page) {
        loadEstates(page);
    }

    /**
     * Shows the progress bar and clears estatesLoaded, so the bar stays up until this page's
     * callback runs. The language code comes from the app_language preference, with the first
     * LANGUAGE_CODES entry as the fallback.
     */
    private void loadEstates(int page) {
        pbSchoolDetail.setVisibility(View.VISIBLE);
        estatesLoaded = false;

        DistrictEstateRequest request = new DistrictEstateRequest(AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]), "top30", distId, "Y", page, schoolNetIdKg, distNet, schoolNetIdSs);
        spiceManager.execute(request, new EstateListCallback());
    }

    void finishActivity() {
        this.finish();
    }

    /**
     * Empties the list before requesting, so page 1 is not appended to older rows; the school is
     * fetched again at the same time.
     */
    private void resetEstates() {
        estates.clear();
        loadSchool();
        loadEstates(1);
    }

    // The progress bar is hidden only once both the school and the estate requests have finished
    private boolean schoolLoaded= false;

    /**
     * Each loader clears its own flag before requesting, and each callback sets it on success or
     * failure. Example: if the estates return first, estatesLoaded becomes true while schoolLoaded
     * is still false, so the bar stays up. When the school then returns, schoolLoaded becomes
     * true, estatesLoaded is already true, and the bar is hidden.
     */
    private boolean estatesLoaded = false;

    /**
     * Shows the progress bar and clears schoolLoaded before sending, so only SchoolDetailCallback
     * can mark the school side done.
     */
    private void loadSchool() {
        pbSchoolDetail.setVisibility(View.VISIBLE);
        schoolLoaded = false;

        SchoolDetailRequest request = new SchoolDetailRequest(AppUtils.getPreferenceString(this, "app_language", SettingFragment.LANGUAGE_CODES[0]), schoolId);
        spiceManager.execute(request, new SchoolDetailCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.trackScreen(this, "School Detail");
    }

    /**
     * One adapter with two row kinds: position 0 is the school header and every later position is
     * an estate.
     */
    class SchoolDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private SchoolDetailAdapter() {}

        @Override
        public int getItemCount() {
            // With no estates this returns 1, so the header row is present even before any data
            // arrives.
            return estates.size() + 1; //The header
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // While school is null the header binds nothing; once school arrives,
            // notifyDataSetChanged makes this bind run again.
            if (holder instanceof SchoolInfoViewHolder) {
                if (school != null) {
                    ((SchoolInfoViewHolder) holder).bindSchool(school);
                }
            } else if (holder instanceof EstatePriceChangeCountVH) {
                ((EstatePriceChangeCountVH) holder).bind(estates.get(position-1));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 103 is the header type returned by getItemViewType; any other value inflates an
            // estate row.
            if (viewType == 103) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem_school_detail, parent, false);
                return new SchoolInfoViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listviewitem_estate_price_change_count, parent, false);
                return new EstatePriceChangeCountVH(itemView, parent.getContext());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Example: positions 0, 1 and 2 give 103, 104 and 104, and onBindViewHolder then maps
            // position 1 to estates.get(0).
            return position == 0 ? 103 : 104;
        }

        /**
         * Keeps the School it was last bound to, so the e-mail and website click handlers read the
         * current school rather than one captured when the holder was created.
         */
        public class SchoolInfoViewHolder extends RecyclerView.ViewHolder{
            ImageView schoolPhoto;
            ImageView schoolIcon;
            TextView schoolChiName;
            TextView schoolEngName;
            View addressLayout;
            View netLayout;
            View phoneLayout;
            View faxLayout;
            View emailLayout;
            View websiteLayout;
            TextView addressLabel;
            TextView addressContent;
            TextView netLabel;
            TextView netContent;
            TextView phoneLabel;
            TextView phoneContent;
            TextView faxLabel;
            TextView faxContent;
            TextView emailLabel;
            TextView emailContent;
            TextView websiteLabel;
            TextView websiteContent;
            LinearLayout schoolInfoLayout;
            School school;
            /**
             * Each of the six detail rows uses the same child layout, so the label and content are
             * looked up inside each row container with the same two ids.
             */
            public SchoolInfoViewHolder(View itemView) {
                super(itemView);

                schoolPhoto = itemView.findViewById(R.id.ivSchoolPhoto);
                schoolIcon = itemView.findViewById(R.id.ivSchoolIcon);
                schoolChiName = itemView.findViewById(R.id.tvSchoolChiName);
                schoolEngName = itemView.findViewById(R.id.tvSchoolEngName);
                addressLayout = itemView.findViewById(R.id.schoolAddressLayout);
                netLayout = itemView.findViewById(R.id.schoolNetNoLayout);
                phoneLayout = itemView.findViewById(R.id.schoolPhoneLayout);
                faxLayout = itemView.findViewById(R.id.schoolFaxLayout);
                emailLayout = itemView.findViewById(R.id.schoolEmailLayout);
                websiteLayout = itemView.findViewById(R.id.schoolWebSiteLayout);

                addressLabel = addressLayout.findViewById(R.id.tv_firsthand_estateinfo_detailitem_label);
                addressContent = addressLayout.findViewById(R.id.tv_firsthand_estateinfo_detailitem_content);
                netLabel = netLayout.findViewById(R.id.tv_firsthand_estateinfo_detailitem_label);
                netContent = netLayout.findViewById(R.id.tv_firsthand_estateinfo_detailitem_content);
                phoneLabel = phoneLayout.findViewById(R.id.tv_firsthand_estateinfo_detailitem_label);
                phoneContent = phoneLayout.findViewById(R.id.tv_firsthand_estateinfo_detailitem_content);
                faxLabel = faxLayout.findViewById(R.id.tv_firsthand_estateinfo_detailitem_label);
                faxContent = faxLayout.findViewById(R.id.tv_firsthand_estateinfo_detailitem_content);
                emailLabel = emailLayout.findViewById(R.id.tv_firsthand_estateinfo_detailitem_label);
                emailContent = emailLayout.findViewById(R.id.tv_firsthand_estateinfo_detailitem_content);
                websiteLabel = websiteLayout.findViewById(R.id.tv_firsthand_estateinfo_detailitem_label);
                websiteContent = websiteLayout.findViewById(R.id.tv_firsthand_estateinfo_detailitem_content);
                schoolInfoLayout = itemView.findViewById(R.id.llSchoolInfo);

            }

            /**
             * Fills the header from school and from the activity's type, schoolId and distNet. The
             * first info entry fills the address row, and entries from index 1 on become extra
             * key/value rows. If info is empty, get(0) throws and the catch skips everything after
             * it.
             */
            public void bindSchool(School school) {
                try {
                    this.school = school;
                    schoolChiName.setText(school.getSchoolChiName());
                    schoolEngName.setText(school.getSchoolEngName());
                    addressLayout.setVisibility(View.VISIBLE);
                    addressLabel.setText(school.info.get(0).getLabel());
                    addressContent.setText(school.info.get(0).getValue());

                    // Stays empty unless type is PS or SS; an empty value makes the photo click do
                    // nothing.
                    String imgUrl ="";
                    int type_case;
                    // Maps the type string to a number for the second switch: KG gives 0, PS 1, SS
                    // 2 and anything else -1. The value -1 matches no case, so the images are left
                    // untouched.
                    switch(type){
                        case "PS":
                            type_case = 1;
                            break;
                        case "SS":
                            type_case = 2;
                            break;
                        case "KG":
                            type_case = 0;
                            break;
                        default:
                            type_case = -1;
                            break;
                    }
                    switch (type_case) {
                        case 0:
                            // KG schools show neither a photo nor an icon.
                            schoolPhoto.setVisibility(View.GONE);
                            schoolIcon.setVisibility(View.GONE);
                            break;
                        case 1:
                            schoolPhoto.setVisibility(View.VISIBLE);
                            schoolIcon.setVisibility(View.VISIBLE);
                            // The photo path string resource is filled with the lowercase type and
                            // schoolId; the same URL is kept for the full-screen viewer.
                            imgUrl = String.format(getString(R.string.school_photo_path), "ps", schoolId);
                            // The photo is resized to the screen width by 0.5625 times that width,
                            // cast down to int; for example, a width of 1080 gives 1080 by 607.
                            Picasso.with(SchoolDetailActivity.this).load(String.format(getString(R.string.school_photo_path), "ps", schoolId)).placeholder(R.drawable.loading_lg)
                                    .resize(AppUtils.screenWidth, (int) (AppUtils.screenWidth * .5625)).error(R.drawable.no_photo_lg).centerCrop().into(schoolPhoto);
                            Picasso.with(SchoolDetailActivity.this).load(String.format(getString(R.string.school_icon_path), "ps", schoolId)).placeholder(R.drawable.loading).into(schoolIcon, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {
                                    // If the icon fails to load it is hidden but still takes up
                                    // its space, unlike GONE.
                                    schoolIcon.setVisibility(View.INVISIBLE);
                                }
                            });
                            break;
                        case 2:
                            schoolPhoto.setVisibility(View.VISIBLE);
                            schoolIcon.setVisibility(View.VISIBLE);
                            imgUrl = String.format(getString(R.string.school_photo_path), "ss", schoolId);
                            Picasso.with(SchoolDetailActivity.this).load(String.format(getString(R.string.school_photo_path), "ss", schoolId)).resize(AppUtils.screenWidth, (int) (AppUtils.screenWidth * .5625)).placeholder(R.drawable.loading_lg).error(R.drawable.no_photo_lg).centerCrop().into(schoolPhoto);
                            // Same as the PS case but with the ss path segment; this icon request
                            // also sets an error drawable, and onError still hides the icon.
                            Picasso.with(SchoolDetailActivity.this).load(String.format(getString(R.string.school_icon_path), "ss", schoolId)).placeholder(R.drawable.loading).error(R.drawable.no_photo).into(schoolIcon, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError() {
                                    schoolIcon.setVisibility(View.INVISIBLE);
                                }
                            });
                            break;
                    }

                    // Copied into a variable that is never reassigned so the anonymous listener
                    // can capture it.
                    String finalImgUrl = imgUrl;
                    schoolPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!finalImgUrl.isEmpty()) {
                                Intent intent = new Intent(SchoolDetailActivity.this, FullScreenImageActivity_.class);
                                intent.putExtra("image_url", finalImgUrl);
                                startActivity(intent);
                            }
                        }
                    });

                    // The net row shows distNet from the extras, not a field of school.
                    netLayout.setVisibility(View.VISIBLE);
                    netLabel.setText(getString(R.string.lbl_tv_dist_net));
                    netContent.setText(distNet);

                    phoneLayout.setVisibility(View.VISIBLE);
                    phoneLabel.setText(getString(R.string.lbl_phone_hdr));
                    phoneContent.setText(school.getPhone());

                    faxLayout.setVisibility(View.VISIBLE);
                    faxLabel.setText(getString(R.string.lbl_fax_hdr));
                    faxContent.setText(school.getFax());

                    emailLayout.setVisibility(View.VISIBLE);
                    emailLabel.setText(getString(R.string.lbl_email_hdr));
                    emailContent.setLinkTextColor(getResources().getColor(R.color.email_blue));
                    // The address is passed to AppUtils.setEmailLink, and the click handler below
                    // reads the address from the holder's school at click time.
                    AppUtils.setEmailLink(emailContent, school.getEmail());
                    emailContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.sendEmail(SchoolDetailActivity.this, SchoolInfoViewHolder.this.school.getEmail(), "", "");

                        }
                    });

                    websiteLayout.setVisibility(View.VISIBLE);
                    websiteLabel.setText(getString(R.string.lbl_tv_school_website));
                    websiteContent.setText(school.getWebSite());
                    websiteContent.setLinkTextColor(getResources().getColor(R.color.email_blue));
                    AppUtils.setHtmlLink(websiteContent, school.getWebSite());
                    websiteContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // If the website string is null, or no app can open the URI, the
                                // exception is caught and only its stack trace is printed.
                                SchoolDetailActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SchoolInfoViewHolder.this.school.getWebSite())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Cleared first because this header holder is rebound on every
                    // notifyDataSetChanged; without it, the extra info rows would be added again
                    // each time.
                    schoolInfoLayout.removeAllViews();
                    // Starts at 1 because index 0 is already shown as the address row; with a
                    // single entry the loop adds nothing.
                    for (int i=1; i<school.info.size();i++) {
                        // Inflated with a null parent, so the view gets default layout params when
                        // it is added below.
                        View viewKeyAndValue = LayoutInflater.from(SchoolDetailActivity.this).inflate(R.layout.view_key_and_value, null);
                        TextView tvLabel = viewKeyAndValue.findViewById(R.id.tv_firsthand_estateinfo_detailitem_label);
                        TextView tvContent = viewKeyAndValue.findViewById(R.id.tv_firsthand_estateinfo_detailitem_content);
                        tvLabel.setText(school.info.get(i).getLabel());
                        tvContent.setText(school.info.get(i).getValue());

                        schoolInfoLayout.addView(viewKeyAndValue);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the school request; success and failure both mark the school side done so the
     * progress bar can be hidden.
     */
    final class SchoolDetailCallback implements RequestListener {
        private SchoolDetailCallback() {}

        public void handleSchool(SchoolDetailDataObject schoolData) {
            schoolLoaded = true;
            // Runs before the data is stored, so the bar can hide even when the response is null.
            if (estatesLoaded) pbSchoolDetail.setVisibility(View.GONE);
            try {
                // A null response keeps any earlier school, but the adapter is still refreshed.
                if (schoolData != null) {
                    school = schoolData.school;
                }
                rvSchoolDetail.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            Log.v("jordan", "failure " + e);
            schoolLoaded = true;
            if (estatesLoaded) pbSchoolDetail.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object schoolData) {
            handleSchool((SchoolDetailDataObject) schoolData);
        }
    }

    /**
     * Handles each estate page; each page is appended to estates rather than replacing it.
     */
    final class EstateListCallback implements RequestListener {
        private EstateListCallback() {}

        public void handleEstates(DistrictEstateData estateData) {
            estatesLoaded = true;
            if (schoolLoaded) pbSchoolDetail.setVisibility(View.GONE);
            try {

                // A null body or null estate list is treated as the end of the data: once it
                // happens, later onLoadMore calls send nothing.
                if (estateData != null && estateData.estate != null) {
                    estates.addAll(estateData.estate);
                } else {
                    noMoreEstates = true;
                }

                rvSchoolDetail.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRequestFailure(SpiceException e) {
            Log.v("jordan", "failure " + e);
            // A failed page does not set noMoreEstates, so a later scroll can still request pages.
            estatesLoaded = true;
            if (schoolLoaded) pbSchoolDetail.setVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(Object estateData) {
            handleEstates((DistrictEstateData) estateData);
        }
    }
}
