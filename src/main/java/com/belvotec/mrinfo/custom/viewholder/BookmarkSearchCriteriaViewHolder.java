/*
 * Shows one saved search criteria in a list row. The constructor finds the row's views and wires
 * two click handlers. bind fills the labels from a SearchCriteria and keeps it in mSearchCriteria,
 * where those handlers read it. The showRemoveCrew flag picks one of two modes for the holder's
 * whole life: a remove icon that reports the criteria through SearchCriteriaListener, or an
 * unread-count badge. Tapping the row opens the bookmarked result screen for the bound criteria,
 * and coded values such as feature keys, tx type and the price, room and area indexes become
 * localized labels from resources.
 */
package com.belvotec.mrinfo.custom.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.search.SearchCriteria;
import com.belvotec.mrinfo.page.bookmark.BookmarkedSearchResultActivity_;

import java.util.Calendar;

import unnamed.AppUtils;

public class BookmarkSearchCriteriaViewHolder extends RecyclerView.ViewHolder {

    /**
     * Layout an adapter should inflate for this holder; the constructor looks up these view ids,
     * so any other layout must carry the same ids.
     */
    public  static  int LAYOUT_ID = R.layout.listviewitem_bookmark_search;

    //local obj
    Context mContext;

    //view Obj
    TextView criteriaNameTextView,
            criteriaDateTextView,
            criteriaDistTextView,
            criteriaFeatureTextView,
            criteriaEstTextView,
            criteriaTxtypeTextView,
            criteriaPriceTextView,
            criteriaRoomTextView,
            criteriaAreaTextView,
            stockCountTextView;

    ImageView removeFromBookmarkImageView;

    /**
     * Set by bind and read by both click handlers; it is null until the first bind, and both
     * handlers do nothing while it is null.
     */
    SearchCriteria mSearchCriteria;

    /**
     * Callback for the remove icon; the owner does the removal, and this holder only reports which
     * criteria was tapped.
     */
    public interface SearchCriteriaListener{
        void onCriteriaRemoved(SearchCriteria searchCriteria);
    }

    /**
     * The context must be an Activity, because the row click casts it to start an activity for a
     * result. If listener is null, tapping the remove icon while online does nothing.
     */
    public BookmarkSearchCriteriaViewHolder(Context context, View view, final SearchCriteriaListener listener, boolean showRemoveCrew) {
        super(view);

        this.mContext = context;

        criteriaNameTextView = (TextView) view.findViewById(R.id.criteriaNameTextView);
        criteriaDateTextView = (TextView) view.findViewById(R.id.criteriaDateTextView);
        criteriaDistTextView = (TextView) view.findViewById(R.id.criteriaDistTextView);
        criteriaFeatureTextView = (TextView) view.findViewById(R.id.criteriaFeatureTextView);
        criteriaEstTextView = (TextView) view.findViewById(R.id.criteriaEstTextView);
        criteriaTxtypeTextView = (TextView) view.findViewById(R.id.criteriaTxtypeTextView);
        criteriaPriceTextView = (TextView) view.findViewById(R.id.criteriaPriceTextView);
        criteriaRoomTextView = (TextView) view.findViewById(R.id.criteriaRoomTextView);
        criteriaAreaTextView = (TextView) view.findViewById(R.id.criteriaAreaTextView);
        stockCountTextView = (TextView) view.findViewById(R.id.stockCountTextView);

        removeFromBookmarkImageView = (ImageView) view.findViewById(R.id.removeFromBookmarkImageView);

        // In remove mode the badge is hidden and the icon shown. bind later checks the icon's
        // visibility to keep the badge hidden, so this mode must be set before any bind.
        if(showRemoveCrew){
            stockCountTextView.setVisibility(View.GONE);
            removeFromBookmarkImageView.setVisibility(View.VISIBLE);

            removeFromBookmarkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal is reported only while a network connection exists; offline the user
                    // gets the network error dialog and the listener is not called.
                    if(AppUtils.isNetworkConnected(mContext)) {
                        if (listener != null && mSearchCriteria != null) {
                            listener.onCriteriaRemoved(mSearchCriteria);
                        }
                    }else{
                        AppUtils.showNetworkErrorDialog(mContext);
                    }
                }
            });
        }else{
            removeFromBookmarkImageView.setVisibility(View.GONE);

            stockCountTextView.setVisibility(View.VISIBLE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole criteria goes into the intent as an extra, so SearchCriteria must be
                // Parcelable or Serializable. The result returns to the hosting activity's
                // onActivityResult with request code 301.
                if(mSearchCriteria != null) {
                    ((Activity) mContext).startActivityForResult(
                            new Intent().setClass(mContext, BookmarkedSearchResultActivity_.class)
                            .putExtra("SEARCH_CRITERIA", mSearchCriteria)
                    , 301);
                }
            }
        });

    }

    /**
     * The criteria is stored first so the click handlers see it, then each label is filled in
     * turn. Everything runs in one try, so an exception at any step skips the rest, and those
     * labels keep whatever an earlier bind of this recycled row left in them.
     */
    public void bind(SearchCriteria searchCriteria){
        this.mSearchCriteria = searchCriteria;

        try {
            criteriaNameTextView.setText(mSearchCriteria.getName());
            // A null date fails on unboxing in setTimeInMillis, which ends the bind at this point.
            Long date = mSearchCriteria.getDate();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(date);
            // Uses the device's default time zone, with a two-digit day and month, a four-digit
            // year and 24-hour time.
            String dateString = DateFormat.format("dd/MM/yyyy HH:mm", cal).toString();
            criteriaDateTextView.setText(dateString);

            // A null district or estate list clears its label, so a recycled row shows no names
            // left over from its last bind.
            if(mSearchCriteria.getDistrict() != null) {
                criteriaDistTextView.setText(AppUtils.joinItemNames(mSearchCriteria.getDistrict()));
            } else {
                criteriaDistTextView.setText("");
            }
            if(mSearchCriteria.getEstate() != null){
                criteriaEstTextView.setText(AppUtils.joinItemNames(mSearchCriteria.getEstate()));
            } else {
                criteriaEstTextView.setText("");
            }
            if(mSearchCriteria.getFeature() != null){
                try {
                    // The feature key is mapped in two steps: the string to an index from 0 to 6,
                    // then the index to a localized label. An unknown key keeps index -1, matches
                    // no case and leaves key empty, which clears the label. For example,
                    // "hot_rent_stock" gives index 2 and the featured-rent label.
                    int index = -1;
                    String s = mSearchCriteria.getFeature();
                    switch (s) {
                        case "first_buy_stock":
                            index = 0;
                            break;
                        case "hot_sell_stock":
                            index = 1;
                            break;
                        case "hot_rent_stock":
                            index = 2;
                            break;
                        case "change_house_stock":
                            index = 3;
                            break;
                        case "reduce_price_stock":
                            index = 4;
                            break;
                        case "sole_agent":
                            index = 5;
                            break;
                        case "is_hos":
                            index = 6;
                            break;
                    }

                    String key = "";
                    switch (index) {
                        case 0:
                            key = mContext.getString(R.string.lbl_bookmark_criteria_feature_type_newbuyers);
                            break;
                        case 1:
                            key = mContext.getString(R.string.lbl_bookmark_criteria_feature_hotsale);
                            break;
                        case 2:
                            key = mContext.getString(R.string.lbl_bookmark_criteria_feature_type_featuredrent);
                            break;
                        case 3:
                            key = mContext.getString(R.string.lbl_bookmark_criteria_feature_type_propertyupgrade);
                            break;
                        case 4:
                            key = mContext.getString(R.string.lbl_bookmark_criteria_feature_type_markdown);
                            break;
                        case 5:
                            key = mContext.getString(R.string.lbl_bookmark_criteria_feature_type_soleagent);
                            break;
                        case 6:
                            key = mContext.getString(R.string.lbl_bookmark_criteria_feature_hos);
                            break;
                    }
                    criteriaFeatureTextView.setText(key);
                } catch (Exception ex) {
                }
            } else {
                criteriaFeatureTextView.setText("");
            }

            // A price index of -1 means no price was chosen, and the price label is cleared.
            // Any other value indexes the sell or rent price array, picked by tx type.
            int priceIndex = mSearchCriteria.getPriceIndex();

            // Only the exact value "S" counts as sell; any other value is shown as rent and uses
            // the rent price array. A null tx type throws here and ends the bind.
            if (mSearchCriteria.getTx_type().equals("S")) {
                criteriaTxtypeTextView.setText(mContext.getString(R.string.lbl_adv_search_sell));

                if (priceIndex != -1) {
                    // The same priceIndex reads a different array for each tx type, so a stored
                    // index only has meaning together with the tx type it was saved with.
                    criteriaPriceTextView.setText(mContext.getResources().getStringArray(R.array.lbl_filter_price)[priceIndex]);
                } else {
                    criteriaPriceTextView.setText("");
                }
            } else {
                criteriaTxtypeTextView.setText(mContext.getString(R.string.lbl_adv_search_rent));

                if (priceIndex != -1) {
                    criteriaPriceTextView.setText(mContext.getResources().getStringArray(R.array.lbl_filter_price_rent)[priceIndex]);
                } else {
                    criteriaPriceTextView.setText("");
                }
            }

            int bedroomIndex =  mSearchCriteria.getBedroomIndex();

            // -1 means not set and clears the label. Any other index must fall inside
            // lbl_filter_room, or the array access throws and the bind ends.
            if (bedroomIndex != -1) {
                criteriaRoomTextView.setText(mContext.getResources().getStringArray(R.array.lbl_filter_room)[bedroomIndex]);
            } else {
                criteriaRoomTextView.setText("");
            }

            int areaIndex =  mSearchCriteria.getAreaIndex();
            // Area entries go through Html.fromHtml, so any markup in the array strings is shown
            // as styled text, not as literal tags.
            if (areaIndex != -1) {
                criteriaAreaTextView.setText(Html.fromHtml(mContext.getResources().getStringArray(R.array.lbl_filter_area)[areaIndex]));
            } else {
                criteriaAreaTextView.setText("");
            }
            Log.v("Sam", " mSearchCriteria.getUnreadCount() " + mSearchCriteria.getUnreadCount());

            // The badge has three states: GONE in remove mode, INVISIBLE but still taking its
            // space when nothing is unread, or VISIBLE with the count, so 5 unread shows "5". The
            // icon is checked first, so remove mode never shows the badge.
            if (removeFromBookmarkImageView.getVisibility() == View.VISIBLE) {
                stockCountTextView.setVisibility(View.GONE);
            } else if (mSearchCriteria.getUnreadCount() == 0) {
                stockCountTextView.setVisibility(View.INVISIBLE);
            }else{
                stockCountTextView.setVisibility(View.VISIBLE);
                stockCountTextView.setText(mSearchCriteria.getUnreadCount() + "");
            }

        }catch(Exception ex)
        {
        }
    }
}
