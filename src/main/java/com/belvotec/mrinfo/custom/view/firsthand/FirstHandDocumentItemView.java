/*
 * Shows one document row: an optional group title, the file's name, size and optional date, a
 * divider or a spacer, and a download status label. The status comes from two LocationStore maps,
 * one from file URL to download id and one from download id to DownloadManager status. A click
 * reads the same maps: a running download only shows a toast, a finished download whose file is
 * still in the external cache opens as a PDF, and any other state logs a tracking event and starts
 * a new download after a network check and a size check. downloadFile enqueues the request,
 * records the new id as running and then calls bindModel again with the saved arguments to refresh
 * the label. onClick and downloadFile both rely on the fields that bindModel stores, so bindModel
 * must run before the row is clicked.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.firsthand.FirstHandDocument;
import com.belvotec.mrinfo.model.firsthand.FirstHandDocumentDetailSubType;
import com.belvotec.mrinfo.model.firsthand.FirstHandDocumentItem;

import java.io.File;

import unnamed.AppUtils;
import unnamed.LocationStore;

public class FirstHandDocumentItemView extends LinearLayout implements View.OnClickListener {
    /**
     * These child views are null until FirstHandDocumentItemView_.onViewChanged assigns them from
     * the inflated layout.
     */
    TextView tv_firsthand_document_subtype_feature;

    LinearLayout ll_firsthand_document_file;

    LinearLayout ll_firsthand_document_subtype_title;

    LinearLayout ll_firsthand_document_fileitem_date;

    TextView tv_firsthand_document_fileitem_datehdr;

    TextView tv_firsthand_document_fileitem_date;

    TextView tv_firsthand_document_subtype_title;

    TextView tv_firsthand_document_filetitile;

    TextView tv_firsthand_document_filesize;

    TextView tv_firsthand_document_filedownloadstatus;

    View v_firsthand_document_underline;

    View v_firsthand_document_sparearea;

    /**
     * The subtype and item are kept from bindModel so that onClick, downloadFile and the Wi-Fi
     * dialog can act on them and rebind with the same values.
     */
    FirstHandDocumentDetailSubType firstHandDocumentDetailSubType=null;

    FirstHandDocumentItem firstHandDocumentItem=null;

    String redirectDisclaimer;

    boolean needComingSoon;

    /**
     * Only a head row may show the subtype title; other rows always hide it.
     */
    boolean isHead;
    String trackingLabel;

    public FirstHandDocumentItemView(Context context) {
        super(context);
    }

    public FirstHandDocumentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstHandDocumentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public FirstHandDocumentItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each argument is stored before any view is touched, because downloadFile later replays this
     * call using only these fields.
     */
    public void bindModel(boolean needComingSoon,boolean isHead, FirstHandDocumentDetailSubType firstHandDocumentDetailSubType,FirstHandDocumentItem firstHandDocumentItem,String redirectDisclaimer,String trackingLabel) {
        this.needComingSoon=needComingSoon;
        this.isHead=isHead;
        this.firstHandDocumentDetailSubType=firstHandDocumentDetailSubType;
        this.firstHandDocumentItem=firstHandDocumentItem;
        this.redirectDisclaimer=redirectDisclaimer;
        this.trackingLabel=trackingLabel;

        if (this.isHead) {
            // A head row shows the title only when the subtype exists and its header is non-empty;
            // a null subtype hides the title.
            if (this.firstHandDocumentDetailSubType != null && this.firstHandDocumentDetailSubType.getHdr() != null && !this.firstHandDocumentDetailSubType.getHdr().equals("")) {
                tv_firsthand_document_subtype_title.setText(this.firstHandDocumentDetailSubType.getHdr());
                ll_firsthand_document_subtype_title.setVisibility(VISIBLE);
            } else {
                ll_firsthand_document_subtype_title.setVisibility(GONE);
            }
        } else {
            ll_firsthand_document_subtype_title.setVisibility(GONE);
        }

        // The notice replaces the file row only when needComingSoon is set and there is no
        // subtype; in every other case firstHandDocumentItem and its document must be non-null,
        // because the branch below dereferences them.
        if (needComingSoon && this.firstHandDocumentDetailSubType == null) {
            tv_firsthand_document_subtype_feature.setVisibility(VISIBLE);
            ll_firsthand_document_file.setVisibility(GONE);
        } else {
            tv_firsthand_document_subtype_feature.setVisibility(GONE);
            ll_firsthand_document_file.setVisibility(VISIBLE);
            ll_firsthand_document_file.setOnClickListener(this);
            tv_firsthand_document_filetitile.setText(this.firstHandDocumentItem.document.getName());
            // The size label is a string resource followed directly by the raw size text, so a
            // size of "2.5MB" appears after the label with no separator added.
            tv_firsthand_document_filesize.setText(getContext().getResources().getString(R.string.first_hand_filefize) + this.firstHandDocumentItem.document.getSize());
            // The date row is shown only for a non-null, non-empty date; an empty string hides it
            // in the same way as null.
            if (firstHandDocumentItem.document.getDate()!=null && !this.firstHandDocumentItem.document.getDate().isEmpty()){
                tv_firsthand_document_fileitem_datehdr.setText(this.firstHandDocumentItem.document.getDate_hdr());
                tv_firsthand_document_fileitem_date.setText(this.firstHandDocumentItem.document.getDate());
                ll_firsthand_document_fileitem_date.setVisibility(VISIBLE);
            }else{
                ll_firsthand_document_fileitem_date.setVisibility(GONE);
            }
            // The status label is reset before the LocationStore check below, so a recycled row
            // does not keep a stale "[complete]" when this document has no recorded download.
            tv_firsthand_document_filedownloadstatus.setVisibility(GONE);
            tv_firsthand_document_filedownloadstatus.setText("");
        }

        // With no item, the row ends with the spacer and the download lookup is skipped.
        if (this.firstHandDocumentItem==null){
            v_firsthand_document_underline.setVisibility(GONE);
            v_firsthand_document_sparearea.setVisibility(VISIBLE);
        }else {
            // The last row of a group ends with the spacer instead of the underline.
            if (this.firstHandDocumentItem.isLast) {
                v_firsthand_document_underline.setVisibility(GONE);
                v_firsthand_document_sparearea.setVisibility(VISIBLE);
            } else {
                v_firsthand_document_underline.setVisibility(VISIBLE);
                v_firsthand_document_sparearea.setVisibility(GONE);
            }

            if (LocationStore.getInstance().getDownloadIdsByUrl().containsKey(this.firstHandDocumentItem.document.getFileUrl())) {
                Log.v("Man", "task exist");
                // Both values are unboxed, so the status map must hold an entry for every id
                // stored in the URL map.
                long taskId = LocationStore.getInstance().getDownloadIdsByUrl().get(this.firstHandDocumentItem.document.getFileUrl());
                int status = LocationStore.getInstance().getDownloadStatusesById().get(taskId);
                Uri url = Uri.parse(this.firstHandDocumentItem.document.getFileUrl());
                // This path must match the destination in downloadFile: a URL ending in
                // /docs/a.pdf maps to a.pdf directly under the external cache directory.
                String path = getContext().getExternalCacheDir().getPath() + "/" + url.getLastPathSegment();
                File file = new File(path);
                // a finished download whose file is gone counts as not downloaded
                if (!file.exists() && status == DownloadManager.STATUS_SUCCESSFUL) {
                    status = -1;
                    // Writing -1 back to the store means later binds read the same reset status
                    // without checking the file again.
                    LocationStore.getInstance().getDownloadStatusesById().put(taskId, -1);
                }
                Log.v("Man", "task status " + status);
                try {
                    tv_firsthand_document_filedownloadstatus.setVisibility(VISIBLE);
                    // Running shows "[downloading]" and successful shows "[complete]"; every other
                    // value, including -1, hides the label.
                    switch (status) {

                        case DownloadManager.STATUS_RUNNING:
                            tv_firsthand_document_filedownloadstatus.setText("[" + getContext().getString(R.string.first_hand_download_downloading) + "]");
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            tv_firsthand_document_filedownloadstatus.setText("[" + getContext().getString(R.string.first_hand_download_complete) + "]");
                            break;
                        default:
                            tv_firsthand_document_filedownloadstatus.setVisibility(GONE);
                            tv_firsthand_document_filedownloadstatus.setText("");
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A row bound without an item ignores clicks.
        if (this.firstHandDocumentItem!=null) {
            final FirstHandDocument firstHandDocument = this.firstHandDocumentItem.document;

            // If no task has been recorded for this URL, the click goes straight to the else
            // branch, which tracks and starts a first download.
            if (LocationStore.getInstance().getDownloadIdsByUrl().containsKey(firstHandDocument.getFileUrl())) {
                long taskId = LocationStore.getInstance().getDownloadIdsByUrl().get(firstHandDocument.getFileUrl());
                Uri url = Uri.parse(firstHandDocument.getFileUrl());
                String path = getContext().getExternalCacheDir().getPath() + "/" + url.getLastPathSegment();
                Log.v("Man", "open pdf " + path);
                File file = new File(path);
                // A finished download whose file is missing counts as -1, so the click falls
                // through to a fresh download.
                int status = LocationStore.getInstance().getDownloadStatusesById().get(taskId);
                if (!file.exists() && status == DownloadManager.STATUS_SUCCESSFUL) {
                    status = -1;
                }
                Log.v("Man", "taskId status " + status);
                // Unlike bindModel, this path does not write -1 back to the store; the switch
                // simply uses the local value.
                switch (status) {
                    case DownloadManager.STATUS_RUNNING:
                        // A running download only gets a toast, so repeated taps never enqueue the
                        // same file twice.
                        Toast.makeText(getContext(), getContext().getString(R.string.first_hand_download_downloading), Toast.LENGTH_SHORT).show();
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        try {
                            // Tracking happens only when a label is set; a non-empty type id is
                            // appended after a hyphen, so label "P1" with type "3" is sent as
                            // "P1-3".
                            if (trackingLabel !=null && !trackingLabel.isEmpty()) {
                                if (this.firstHandDocumentDetailSubType != null && this.firstHandDocumentDetailSubType.getType_id() != null && !this.firstHandDocumentDetailSubType.getType_id().isEmpty()) {
                                    AppUtils.trackEventWithAction(getContext(), "New Property Detail", "Open", trackingLabel + "-" + this.firstHandDocumentDetailSubType.getType_id());
                                } else {
                                    AppUtils.trackEventWithAction(getContext(), "New Property Detail", "Open", trackingLabel);
                                }
                            }

                            // NO_HISTORY keeps the viewer out of the back stack, and NEW_TASK lets
                            // startActivity work even if the view's context is not an Activity;
                            // failures such as having no PDF app are caught and printed.
                            Intent target = new Intent(Intent.ACTION_VIEW);
                            target.setDataAndType(Uri.fromFile(file), "application/pdf");
                            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(target);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // This branch covers every other status, such as failed, pending, paused or
                    // the -1 reset for a missing file, and downloads the file again.
                    default:
                        if (trackingLabel !=null && !trackingLabel.isEmpty()) {
                            if (this.firstHandDocumentDetailSubType != null && this.firstHandDocumentDetailSubType.getType_id() != null && !this.firstHandDocumentDetailSubType.getType_id().isEmpty()) {
                                AppUtils.trackEventWithAction(getContext(), "New Property Detail", "Download", trackingLabel + "-" + this.firstHandDocumentDetailSubType.getType_id());
                            } else {
                                AppUtils.trackEventWithAction(getContext(), "New Property Detail", "Download", trackingLabel);
                            }
                        }
                        // Without a network connection only the error dialog appears, and nothing
                        // is enqueued.
                        if (!AppUtils.isNetworkConnected(getContext())) {
                            AppUtils.showNetworkErrorDialog(getContext());
                        } else {
                            // checkIfAllowContinue may return false after opening the Wi-Fi
                            // dialog; in that case the dialog's positive button starts the
                            // download instead.
                            if (checkIfAllowContinue(firstHandDocument)) {
                                downloadFile(firstHandDocument);
                            }
                        }
                        break;
                }
            } else {
                if (trackingLabel !=null && !trackingLabel.isEmpty()) {
                    if (this.firstHandDocumentDetailSubType != null && this.firstHandDocumentDetailSubType.getType_id() != null && !this.firstHandDocumentDetailSubType.getType_id().isEmpty()) {
                        AppUtils.trackEventWithAction(getContext(), "New Property Detail", "Download", trackingLabel + "-" + this.firstHandDocumentDetailSubType.getType_id());
                    } else {
                        AppUtils.trackEventWithAction(getContext(), "New Property Detail", "Download", trackingLabel);
                    }
                }
                if (!AppUtils.isNetworkConnected(getContext())) {
                    AppUtils.showNetworkErrorDialog(getContext());
                } else {
                    if (checkIfAllowContinue(firstHandDocument)) {
                        downloadFile(firstHandDocument);
                    }
                }
            }
        }
    }

    // Files over 2 MB need Wi-Fi unless the user confirms the download
    private boolean checkIfAllowContinue(final FirstHandDocument firstHandDocument){
        boolean result=true;
        // Any size that ends in "KB" passes without a network check.
        if (firstHandDocument.getSize().endsWith("KB")) {
            result= true;
        } else {
            try {
                // The last two characters are cut off before parsing, so "2.0MB" passes and
                // "2.5MB" goes on to the Wi-Fi check.
                if (Double.parseDouble(firstHandDocument.getSize().substring(0, firstHandDocument.getSize().length()- 2)) <= 2.0) {
                    result= true;
                } else {
                    ConnectivityManager cm =
                            (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    boolean isMobile = mobileNetwork.isConnectedOrConnecting();
                    NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    boolean isWiFi = wifiNetwork.isConnectedOrConnecting();
                    // A Wi-Fi connection that is connected or still connecting allows the download
                    // at once; otherwise the dialog is shown and false is returned so the caller
                    // waits.
                    if (isWiFi) {
                        result= true;
                    } else {
                        showWifiAlertDialog(firstHandDocument);
                        result= false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If parsing fails, for example on "abcMB", or anything else throws, the download
                // is allowed.
                result= true;
            }
        }

        return result;
    }
    /**
     * Enqueues the file with DownloadManager, records the new id and its running status in
     * LocationStore, then refreshes this row's label.
     */
    private void downloadFile(FirstHandDocument firstHandDocument){
        try {
            DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri url = Uri.parse(firstHandDocument.getFileUrl());
            DownloadManager.Request request = new DownloadManager.Request(url);

            // Mobile data and Wi-Fi are both allowed, but roaming is not.
            request.setAllowedNetworkTypes(   DownloadManager.Request.NETWORK_MOBILE
                            | DownloadManager.Request.NETWORK_WIFI);
            request.setAllowedOverRoaming(false);
            request.setTitle(url.getLastPathSegment());
            String path = getContext().getExternalCacheDir().getPath() + "/" + url.getLastPathSegment();
            // The destination is the same cache path that bindModel and onClick test for
            // existence.
            request.setDestinationUri(Uri.parse("file://" + path));
            File file= new File(path);
            // Any earlier copy at this path is deleted before the new task is enqueued to write
            // the same file name.
            if (file.exists())
                file.delete();
            long taskId = downloadManager.enqueue(request);
            // The new id replaces any earlier id for this URL, and the status starts as running;
            // that is what the label and the next click read.
            LocationStore.getInstance().getDownloadIdsByUrl().put(firstHandDocument.getFileUrl(), taskId);
            LocationStore.getInstance().getDownloadStatusesById().put(taskId, DownloadManager.STATUS_RUNNING);
            // Rebinding with the stored fields makes the label show "[downloading]" straight away.
            bindModel(needComingSoon,isHead,firstHandDocumentDetailSubType,firstHandDocumentItem,redirectDisclaimer,trackingLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The neutral button opens Wi-Fi settings without downloading, the positive button downloads
     * over the current network, and the negative button or a back press simply dismisses the
     * dialog.
     */
    private void showWifiAlertDialog(final FirstHandDocument firstHandDocument) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getResources().getString(R.string.title_wifi_dialog));
        builder.setMessage(getContext().getResources().getString(R.string.message_wifi_dialog));
        builder.setCancelable(true);
        builder.setNeutralButton(getContext().getResources().getString(R.string.neutral_button_wifi_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        builder.setPositiveButton(getContext().getResources().getString(R.string.positive_button_wifi_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadFile(firstHandDocument);
            }
        });
        builder.setNegativeButton(getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
