/*
 * Shows a document block with up to three rows: a tappable link title, a first-print date and a
 * view date, each with header text from the model. bindModel sets each row's visibility from
 * whether its value is null or empty. It then derives the two spacer views and the outer container
 * from those visibilities, so the three row checks must run first. Tapping the link row logs a
 * tracking event when a label is set and opens a disclaimer dialog for the document URL, using the
 * model and strings stored by the last bindModel call.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.model.firsthand.FirstHandDocumentDetail;

import unnamed.AppUtils;

public class FirstHandDocumentDetailsView extends LinearLayout implements View.OnClickListener {

    LinearLayout ll_firsthand_document;
    LinearLayout ll_firsthand_document_title_layout;
    TextView tv_firsthand_document_title;
    View v_firsthand_document_title_sparearea;
    LinearLayout lv_firsthand_document_description;
    LinearLayout ll_firsthand_document_firstPrint;
    TextView tv_firsthand_document_firstPrintHeader;
    TextView tv_firsthand_document_firstPrintDate;
    View v_firsthand_document_date_sparearea;
    LinearLayout ll_firsthand_document_viewDate;
    TextView tv_firsthand_document_viewDateHeader;
    TextView tv_firsthand_document_viewDate;

    /**
     * Model, disclaimer text and tracking label from the last bindModel, read later by onClick.
     */
    FirstHandDocumentDetail firstHandDocumentDetail;
    String redirectDisclaimer;
    String trackingLabel;

    public FirstHandDocumentDetailsView(Context context) {
        super(context);
    }

    public FirstHandDocumentDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstHandDocumentDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public FirstHandDocumentDetailsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Requires the subclass to have inflated the layout, since every row view is dereferenced
     * here; a null model fails at the first getUrl call.
     */
    public void bindModel(final FirstHandDocumentDetail firstHandDocumentDetail, String redirectDisclaimer, String trackingLabel) {
        this.firstHandDocumentDetail = firstHandDocumentDetail;
        this.redirectDisclaimer = redirectDisclaimer;
        this.trackingLabel = trackingLabel;
        /*** Document URL **/
        if (firstHandDocumentDetail.getUrl() == null || firstHandDocumentDetail.getUrl().equals("")){
            ll_firsthand_document_title_layout.setVisibility(GONE);
        }else{
            // The click listener is attached only when a URL exists; otherwise the row is hidden,
            // so a listener left from an earlier bind cannot be reached.
            ll_firsthand_document_title_layout.setOnClickListener(this);
            tv_firsthand_document_title.setText(firstHandDocumentDetail.getUrl_hdr());
            ll_firsthand_document_title_layout.setVisibility(VISIBLE);
        }
        /**** First print date **/
        if (firstHandDocumentDetail.getFirstPrintDate() == null || firstHandDocumentDetail.getFirstPrintDate().equals("")){
            ll_firsthand_document_firstPrint.setVisibility(GONE);
        }else{
            tv_firsthand_document_firstPrintHeader.setText(firstHandDocumentDetail.getFirstPrintDate_hdr());
            tv_firsthand_document_firstPrintDate.setText(firstHandDocumentDetail.getFirstPrintDate());
            ll_firsthand_document_firstPrint.setVisibility(VISIBLE);
        }

        /*** View date **/
        if (firstHandDocumentDetail.getViewDate() == null || firstHandDocumentDetail.getViewDate().equals("")){
            ll_firsthand_document_viewDate.setVisibility(GONE);
        }else{
            tv_firsthand_document_viewDateHeader.setText(firstHandDocumentDetail.getViewDate_hdr());
            tv_firsthand_document_viewDate.setText(firstHandDocumentDetail.getViewDate());
            ll_firsthand_document_viewDate.setVisibility(VISIBLE);
        }

        // A spacer appears only between two visible neighbours. Example: URL set, first-print date
        // empty and view date set give a GONE title spacer (first print hidden), a GONE date
        // spacer and a VISIBLE container.
        if (ll_firsthand_document_title_layout.getVisibility() == VISIBLE && ll_firsthand_document_firstPrint.getVisibility() == VISIBLE)
            v_firsthand_document_title_sparearea.setVisibility(VISIBLE);
        else
            v_firsthand_document_title_sparearea.setVisibility(GONE);

        if (ll_firsthand_document_firstPrint.getVisibility() == VISIBLE && ll_firsthand_document_viewDate.getVisibility() == VISIBLE)
            v_firsthand_document_date_sparearea.setVisibility(VISIBLE);
        else
            v_firsthand_document_date_sparearea.setVisibility(GONE);

        // When all three rows are hidden the whole block collapses, so an empty model takes no
        // space.
        if (ll_firsthand_document_title_layout.getVisibility() == GONE && ll_firsthand_document_firstPrint.getVisibility() == GONE && ll_firsthand_document_viewDate.getVisibility() == GONE){
            ll_firsthand_document.setVisibility(GONE);
        }else
            ll_firsthand_document.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The tracking call is skipped for a null or empty label, and the dialog is shown either
        // way. getContext() is cast to Activity, so this view must sit in an Activity context.
        if (trackingLabel!=null && !trackingLabel.isEmpty())
            AppUtils.trackEventWithAction(getContext(), "New Property Detail", "Link", trackingLabel);
        AppUtils.showDisclaimerDialog((Activity) getContext(), redirectDisclaimer, firstHandDocumentDetail.getUrl());
    }

}
