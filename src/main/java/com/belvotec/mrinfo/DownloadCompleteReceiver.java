/*
 * Handles download-complete broadcasts by taking the download id from the intent and checking it
 * against LocationStore's download-status map. For a tracked id not yet marked successful, it
 * queries DownloadManager for that download's row. It then records the resulting status in the
 * map, shows a toast when the file is present, and broadcasts "ACTION_DOWNLOAD_NOTIFY". The
 * handler is synchronized, so two broadcasts reaching the same receiver instance are processed one
 * at a time.
 */
package com.belvotec.mrinfo;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import unnamed.LocationStore;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context ctxt, Intent intent) {
        Log.v("Man", "DownloadReceiver onReceive");
        // A missing extra gives id 0, which is acted on only if 0 is a key in the download-status
        // map.
        handleDownloadComplete(ctxt, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
    }

    private synchronized void handleDownloadComplete(Context context, long id) {
        // Only downloads already in the download-status map and not yet marked successful are
        // handled, so a repeated broadcast for a finished download is ignored.
        if (LocationStore.getInstance().getDownloadStatusesById().containsKey(id)
                && LocationStore.getInstance().getDownloadStatusesById().get(id).intValue() != DownloadManager.STATUS_SUCCESSFUL) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);

            Cursor cursor = downloadManager.query(query);
            int status;

            // An empty cursor, as for a download no longer known to DownloadManager, leaves the
            // map unchanged and sends no notification.
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (DownloadManager.STATUS_SUCCESSFUL != status) {
                    // The failed status is still stored below, so the map holds DownloadManager's
                    // own failure code for this id.
                    Log.w("Man", "Download Failed " + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));
                } else {
                    String downloadedPackageUriString;
                    downloadedPackageUriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    final Uri downloadedPackageUri = Uri.parse(downloadedPackageUriString);
                    // Only the path part of the local URI is checked on disk, so a success row
                    // whose file has since been deleted is not treated as complete.
                    File file = new File(downloadedPackageUri.getPath());
                    Log.v("Man", "DownloadReceiver downloadedPackageUriString " + downloadedPackageUri.getPath());
                    if (file.exists()) {
                        String fileName = downloadedPackageUri.getLastPathSegment();
                        Toast.makeText(context, context.getString(R.string.first_hand_download_complete) + ": " + fileName, Toast.LENGTH_SHORT).show();
                    } else {
                        // reported as still running when the downloaded file is missing
                        status = DownloadManager.STATUS_RUNNING;
                        Log.v("Man", "file not exist ");
                    }
                }
                // Storing STATUS_SUCCESSFUL makes later broadcasts for this id no-ops, while a
                // failed or running value lets a repeat broadcast query the row again.
                LocationStore.getInstance().getDownloadStatusesById().put(id, status);
                // The notification carries only the action string and is sent for every recorded
                // status, failures included, so receivers must read the map themselves.
                Intent mediaUpdateIntent = new Intent("ACTION_DOWNLOAD_NOTIFY");

                context.sendBroadcast(mediaUpdateIntent);

                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
}
