/*
 * Row for one downloadable document. It shows name, size, an optional date and a download status;
 * on tap it opens a disclaimer for a link, starts a download, reports one in progress, or opens
 * the finished file as a PDF. Download state lives in the LocationStore singleton as two maps:
 * file URL to DownloadManager id, and id to status. That state outlives any single row and is
 * shared by every row for the same URL. downloadFile records a new task in those maps and rebinds,
 * bindModel reads them to pick the status label, and onClick reads them to choose its action.
 */
package com.belvotec.mrinfo.custom.view.firsthand;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotec.mrinfo.MrinfoApplication;
import com.belvotec.mrinfo.R;
import com.belvotec.mrinfo.model.firsthand.FirstHandDocument;

import java.io.File;

import unnamed.AppUtils;
import unnamed.LocationStore;

public class FirstHandDocumentFileItemView extends LinearLayout implements View.OnClickListener {

    LinearLayout lv_firsthand_document_fileitem;
    TextView tv_firsthand_document_fileitem_titile;
    TextView tv_firsthand_document_fileitem_size;
    LinearLayout ll_firsthand_document_fileitem_date;
    TextView tv_firsthand_document_fileitem_datehdr;
    TextView tv_firsthand_document_fileitem_date;
    TextView tv_firsthand_document_fileitem_downloadstatus;
    View v_firsthand_document_fileitem_underline;


    /**
     * Null until the first bindModel; onClick does nothing while it stays null.
     */
    FirstHandDocument firstHandDocument = null;
    String redirectDisclaimer;
    String trackingLabel;

    public FirstHandDocumentFileItemView(Context context) {
        super(context);
    }

    public FirstHandDocumentFileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstHandDocumentFileItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public FirstHandDocumentFileItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds the target path as the application's document path plus the URL's last path segment,
     * joined with no separator added: a document path of "/docs/" and a URL ending in
     * "/files/plan.pdf" give "/docs/plan.pdf". Any exception, such as a null file URL, is printed
     * and swallowed; if it happens before enqueue, the row and store are left unchanged.
     */
    private void downloadFile(){
        try{
            Context context = getContext();
            String service = Context.DOWNLOAD_SERVICE;

            DownloadManager downloadmanager = (DownloadManager)context.getSystemService(service);
            Uri uri = Uri.parse(firstHandDocument.getFileUrl());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setAllowedOverRoaming(false);
            request.setTitle(uri.getLastPathSegment());
            String destPath = ((MrinfoApplication)((Activity) getContext()).getApplication()).getDocumentPath()+uri.getLastPathSegment();
            request.setDestinationUri(Uri.parse("file://" + destPath));

            // An earlier copy at the destination is deleted before the download is queued, so the
            // existence checks in bindModel and onClick reflect only the new download.
            File file = new File(destPath);
            if(file.exists()) file.delete();
            long taskId = downloadmanager.enqueue(request);
            // The URL's entry is overwritten with the new id, and that id is marked STATUS_RUNNING
            // before rebinding, so the rebind finds the task and shows the downloading label. The
            // old id's status entry stays in the second map.
            LocationStore.getInstance().getDownloadIdsByUrl().put(firstHandDocument.getFileUrl(), taskId);
            LocationStore.getInstance().getDownloadStatusesById().put(taskId, DownloadManager.STATUS_RUNNING);
            bindModel(firstHandDocument, redirectDisclaimer, false, trackingLabel);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Must be called after the subclass has inflated the layout. isLast hides the separator line
     * under the final row. The size label is the first_hand_filefize string followed directly by
     * getSize().
     */
    public void bindModel(final FirstHandDocument firstHandDocument, String redirectDisclaimer, boolean isLast, String trackingLabel) {
        this.firstHandDocument = firstHandDocument;
        this.redirectDisclaimer = redirectDisclaimer;
        this.trackingLabel = trackingLabel;
        lv_firsthand_document_fileitem.setOnClickListener(this);
        tv_firsthand_document_fileitem_titile.setText(firstHandDocument.getName());
        tv_firsthand_document_fileitem_size.setText(getContext().getResources().getString(R.string.first_hand_filefize) +firstHandDocument.getSize());
        if (firstHandDocument.getDate() == null || firstHandDocument.getDate().isEmpty()){
            ll_firsthand_document_fileitem_date.setVisibility(GONE);
        }else{
            tv_firsthand_document_fileitem_datehdr.setText(firstHandDocument.getDate_hdr());
            tv_firsthand_document_fileitem_date.setText(firstHandDocument.getDate());
            ll_firsthand_document_fileitem_date.setVisibility(VISIBLE);
        }

        // The status label is reset before the store lookup, so a label from a previous bind does
        // not remain when this URL has no task.
        tv_firsthand_document_fileitem_downloadstatus.setVisibility(GONE);
        tv_firsthand_document_fileitem_downloadstatus.setText("");
        if (isLast){
            v_firsthand_document_fileitem_underline.setVisibility(GONE);
        }else{
            v_firsthand_document_fileitem_underline.setVisibility(VISIBLE);
        }

        if (LocationStore.getInstance().getDownloadIdsByUrl().containsKey(firstHandDocument.getFileUrl())){
            Log.v("Man", "task exist");
            // The stored Long id is unboxed here and used to read the status; the destination path
            // is rebuilt the same way downloadFile built it.
            long taskId = LocationStore.getInstance().getDownloadIdsByUrl().get(firstHandDocument.getFileUrl());
            int status = LocationStore.getInstance().getDownloadStatusesById().get(taskId);
            Uri uri = Uri.parse(firstHandDocument.getFileUrl());
            String destPath = ((MrinfoApplication)((Activity) getContext()).getApplication()).getDocumentPath()+uri.getLastPathSegment();
            File file = new File(destPath);
            // A finished download whose file was removed counts as not downloaded
            if (!file.exists() && status == DownloadManager.STATUS_SUCCESSFUL){
                status = -1;
                LocationStore.getInstance().getDownloadStatusesById().put(taskId, -1);
            }
            Log.v("Man", "task status "+status);
            try{
                tv_firsthand_document_fileitem_downloadstatus.setVisibility(VISIBLE);
                // Only RUNNING and SUCCESSFUL show a bracketed label; FAILED, the -1 marker and
                // any other status, such as pending or paused, hide it.
                switch (status){
                    case DownloadManager.STATUS_RUNNING:
                        tv_firsthand_document_fileitem_downloadstatus.setText("["+getContext().getString(R.string.first_hand_download_downloading)+"]");
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        tv_firsthand_document_fileitem_downloadstatus.setText("["+getContext().getString(R.string.first_hand_download_complete)+"]");
                        break;
                    case DownloadManager.STATUS_FAILED:
                    default:
                        tv_firsthand_document_fileitem_downloadstatus.setVisibility(GONE);
                        tv_firsthand_document_fileitem_downloadstatus.setText("");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(View view) {
        // A null model ignores the tap. An entry with an empty size is treated as a link, so its
        // URL goes through the disclaimer dialog instead of the download manager.
        if (firstHandDocument == null){
            return;
        }else if (firstHandDocument.getSize().isEmpty()){
            AppUtils.showDisclaimerDialog((Activity) getContext(), redirectDisclaimer, firstHandDocument.getFileUrl());
        }else{
            if (LocationStore.getInstance().getDownloadIdsByUrl().containsKey(firstHandDocument.getFileUrl())){
                long taskId = LocationStore.getInstance().getDownloadIdsByUrl().get(firstHandDocument.getFileUrl());

                Uri uri = Uri.parse(firstHandDocument.getFileUrl());
                String destPath = ((MrinfoApplication)((Activity) getContext()).getApplication()).getDocumentPath()+uri.getLastPathSegment();
                Log.v("Man", "open pdf "+destPath);
                File file = new File(destPath);
                // A finished download whose file is missing counts as not downloaded, so the
                // default branch starts a new download.
                int status = LocationStore.getInstance().getDownloadStatusesById().get(taskId);
                if (!file.exists() && status == DownloadManager.STATUS_SUCCESSFUL){
                    status = -1;
                }
                Log.v("Man", "taskId status "+status);
                // SUCCESSFUL with the file present opens it, RUNNING only shows a toast, and
                // FAILED, the -1 marker and any other status restart the download. Unlike
                // bindModel, this code does not write the -1 back to the store, but downloadFile
                // replaces the URL's entry anyway.
                switch (status){
                    case DownloadManager.STATUS_SUCCESSFUL:
                        try{
                            if (trackingLabel != null && !trackingLabel.isEmpty())
                                AppUtils.trackEventWithAction(getContext(), "New Property Detail", "Open", trackingLabel);
                            // Opens the file with any app handling application/pdf. NO_HISTORY
                            // keeps that activity off the back stack once it is left, and NEW_TASK
                            // starts it in its own task. A failure such as no matching app is
                            // printed and swallowed.
                            Intent target = new Intent(Intent.ACTION_VIEW);
                            target.setDataAndType(Uri.fromFile(file),"application/pdf");
                            target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK);

                            getContext().startActivity(target);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        Toast.makeText(getContext(), getContext().getString(R.string.first_hand_download_downloading), Toast.LENGTH_SHORT).show();
                        break;
                    case DownloadManager.STATUS_FAILED:
                    default:
                        if (trackingLabel != null && !trackingLabel.isEmpty())
                            AppUtils.trackEventWithAction(getContext(), "New Property Detail", "Download", trackingLabel);
                        downloadFile();
                        break;
                }
            }else{
                // No task is recorded for this URL yet, so the first tap logs a download event and
                // starts the download.
                if (trackingLabel != null && !trackingLabel.isEmpty())
                    AppUtils.trackEventWithAction(getContext(), "New Property Detail", "Download", trackingLabel);
                downloadFile();
            }
        }
    }

}
