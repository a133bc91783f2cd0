/*
 * Shows one group of documents: an optional title, then either a notice for an empty group or one
 * row per document. The title row appears only when the subtype's header is non-null and
 * non-empty. When the document list is empty, the notice and the file area appear only if
 * needComingSoon is true. Otherwise the row container is cleared and refilled with one row per
 * document, and only the final row is marked as last. The child view fields are set by
 * FirstHandDocumentFileView_ when it inflates its layout, so bindModel can run only after that.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotec.mrinfo.model.firsthand.FirstHandDocument;
import com.belvotec.mrinfo.model.firsthand.FirstHandDocumentDetailSubType;

public class FirstHandDocumentFileView extends LinearLayout {
    /**
     * These child views stay null until FirstHandDocumentFileView_.onViewChanged looks them up in
     * the inflated layout; bindModel dereferences all of them.
     */
    TextView tv_firsthand_document_subtype_feature;

    LinearLayout ll_firsthand_document_subtype_files;

    LinearLayout ll_firsthand_document_subtype_title;

    TextView tv_firsthand_document_subtype_title;

    LinearLayout ll_firsthand_document_subtype_item;

    public FirstHandDocumentFileView(Context context) {
        super(context);
    }

    public FirstHandDocumentFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstHandDocumentFileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public FirstHandDocumentFileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * redirectDisclaimer and trackingLabel are not used here; each document row receives them
     * unchanged, together with its own isLast flag.
     */
    public void bindModel(FirstHandDocumentDetailSubType firstHandDocumentDetailSubType, boolean needComingSoon,String redirectDisclaimer,String trackingLabel) {
        // An empty header hides the title row just as a null one does, so an item that once had a
        // title is hidden again when it is rebound with a blank one.
        if (firstHandDocumentDetailSubType.getHdr() != null && !firstHandDocumentDetailSubType.getHdr().equals("")) {
            tv_firsthand_document_subtype_title.setText(firstHandDocumentDetailSubType.getHdr());
            ll_firsthand_document_subtype_title.setVisibility(VISIBLE);
        } else {
            ll_firsthand_document_subtype_title.setVisibility(GONE);
        }

        // For an empty group the file area and the notice share one flag: both are shown when
        // needComingSoon is true and both are hidden when it is false.
        if (firstHandDocumentDetailSubType.getDocs().size() == 0) {
            if (needComingSoon) {
                ll_firsthand_document_subtype_files.setVisibility(VISIBLE);
                tv_firsthand_document_subtype_feature.setVisibility(VISIBLE);
            } else {
                ll_firsthand_document_subtype_files.setVisibility(GONE);
                tv_firsthand_document_subtype_feature.setVisibility(GONE);
            }
        } else {
            ll_firsthand_document_subtype_files.setVisibility(VISIBLE);
            tv_firsthand_document_subtype_feature.setVisibility(GONE);
            // Clearing first keeps rebinding idempotent: binding a three-document subtype twice
            // leaves three rows, not six.
            ll_firsthand_document_subtype_item.removeAllViews();
            for (int i = 0; i < firstHandDocumentDetailSubType.getDocs().size(); i++) {
                // Only the final index sets isLast, so with three documents only i = 2 is true.
                boolean isLast = (i == firstHandDocumentDetailSubType.getDocs().size() - 1);
                FirstHandDocumentFileItemView firstHandDocumentFileItemView = FirstHandDocumentFileItemView_.build(getContext());
                firstHandDocumentFileItemView.bindModel((FirstHandDocument) firstHandDocumentDetailSubType.getDocs().get(i),redirectDisclaimer,isLast,trackingLabel);
                ll_firsthand_document_subtype_item.addView(firstHandDocumentFileItemView);
            }
        }
    }

}
