/*
 * Plays a 360-degree video in a VrVideoView. The source comes either from a "wan_doc_path" extra
 * or from the "src" query parameter of the intent's data URI. loadIntent picks the stream format
 * from the path, records a tracking event and hands loading to a VideoLoadTask, cancelling any
 * earlier task so that a new intent arriving through onNewIntent replaces the video. VideoListener
 * reports load results on the UI thread by setting loadState, which VideoLoadTask also sets when
 * opening fails. Lifecycle callbacks pause and resume rendering along with the activity, and back
 * navigation launches Exiter when the video came from a data URI.
 */
package com.belvotec.mrinfo.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Pair;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.google.vr.sdk.widgets.video.VrVideoView.Options;
import com.belvotec.mrinfo.Exiter;
import com.belvotec.mrinfo.R;

import java.io.IOException;
import java.net.URLDecoder;

import unnamed.AppUtils;

public class VRActivity extends AbsActivity {

    private static final String LOG_TAG = VRActivity.class.getSimpleName();

    protected VrVideoView videoView;
    private VideoLoadTask loadTask;
    /**
     * Load outcome: reset to 0 in onCreate, set to 1 by onLoadSuccess, and set to 2 by onLoadError
     * or when VideoLoadTask catches an IOException.
     */
    private int loadState = 0;

    private Uri videoUri;
    private Options videoOptions = new Options();

    private boolean isPaused = false;

    /**
     * Set only when the intent has no "wan_doc_path" extra, meaning the video came from the data
     * URI; onBackPressed then also starts Exiter.
     */
    private boolean exitOnBack = false;

    private void loadIntent(Intent intent) {
        if (intent != null) {
            String serialNo = "";
            // The extra path is parsed as is, without URL decoding, and inputType falls back to
            // mono when no "inputType" extra is given.
            if (intent.getStringExtra("wan_doc_path") != null) {
                videoUri = Uri.parse(intent.getStringExtra("wan_doc_path"));
                serialNo = intent.getStringExtra("serial_no");
                // indexOf must be above 0, so an extension at position 0 does not count. ".mp4" is
                // tested first, so "clip.mp4?x.m3u8" gets FORMAT_DEFAULT, and a path with neither
                // extension keeps the current inputFormat.
                if (intent.getStringExtra("wan_doc_path").indexOf(".mp4") > 0) {
                    videoOptions.inputFormat = Options.FORMAT_DEFAULT;
                } else if (intent.getStringExtra("wan_doc_path").indexOf(".m3u8") > 0) {
                    videoOptions.inputFormat = Options.FORMAT_HLS;
                }
                videoOptions.inputType = intent.getIntExtra("inputType", Options.TYPE_MONO);
            } else {
                exitOnBack = true;
                // Below KitKat nothing is loaded. The dialog's confirm button calls onBackPressed,
                // which starts Exiter because exitOnBack is already true, and the return skips
                // tracking and loading.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(getString(R.string.vr_api_level_not_high_enough));
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    });
                    builder.show();
                    return;
                } else {
                    try {
                        // A missing data URI or "src" parameter throws inside this try, so the
                        // catch shows the network toast and finishes the activity.
                        Uri uri = intent.getData();
                        String videoUrl = uri.getQueryParameter("src");
                        serialNo = uri.getQueryParameter("serial_no");
                        // Only the URI used for playback is URL-decoded; the format checks below
                        // test the raw parameter as received.
                        videoUri = Uri.parse(URLDecoder.decode(videoUrl, "UTF-8"));

                        if (videoUrl.indexOf(".mp4") > 0) {
                            videoOptions.inputFormat = Options.FORMAT_DEFAULT;
                        } else if (videoUrl.indexOf(".m3u8") > 0) {
                            videoOptions.inputFormat = Options.FORMAT_HLS;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), getString(R.string.alert_network_msg), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                }

            }
            AppUtils.trackEventWithScreen(this, "VR Video View", "VR Video View", "Play 360 Video", serialNo);
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.alert_network_msg), Toast.LENGTH_SHORT).show();
            finish();
        }

        // onNewIntent calls this method again, so a load that is still running is cancelled with
        // interruption before the new one starts.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new VideoLoadTask();
        loadTask.execute(Pair.create(videoUri, videoOptions));
    }

    /**
     * Launches Exiter as the root of a fresh task, which is cleared first and kept out of the
     * recents list.
     */
    private void startExiter() {
        Intent exiterIntent = new Intent(this, Exiter.class);
        exiterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(exiterIntent);
    }

    // Builds the playback status text; the result is not used.
    private void logPlaybackState() {
        String logString = isPaused ? "Paused: " : "Playing: ";
        logString += String.format("%.2f", videoView.getCurrentPosition() / 1000f)
                + " / " + videoView.getDuration() / 1000f + " seconds.";
    }

    @Override
    public void onBackPressed() {
        // The normal back handling runs first; Exiter is started afterwards, and only for data-URI
        // launches.
        super.onBackPressed();
        if (exitOnBack)
            startExiter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so these calls come
        // before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr);

        getSupportActionBar().hide();
        videoView = (VrVideoView) findViewById(R.id.video_view);
        videoView.setEventListener(new VideoListener());
        videoView.setFullscreenButtonEnabled(false);

        videoView.setInfoButtonEnabled(false);

        loadState = 0;
        loadIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Releases the VR widget before the activity is torn down.
        videoView.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(LOG_TAG, hashCode() + ".onNewIntent()");
        setIntent(intent);
        loadIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pauseRendering();
        isPaused = false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the flag written by onSaveInstanceState and pauses the video when it was set.
        isPaused = savedInstanceState.getBoolean("isPaused");
        if (isPaused) {
            videoView.pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resumeRendering();
        videoView.playVideo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Position and duration are stored in milliseconds, as the view reports them.
        outState.putLong("progressTime", videoView.getCurrentPosition());
        outState.putLong("videoDuration", videoView.getDuration());
        outState.putBoolean("isPaused", isPaused);
        super.onSaveInstanceState(outState);
    }

    /**
     * Listen to the important events from widget.
     */
    private class VideoListener extends VrVideoEventListener {
        /**
         * Called by video widget on the UI thread when it's done loading the video.
         */
        @Override
        public void onLoadSuccess() {
            Log.i(LOG_TAG, "Sucessfully loaded video " + videoView.getDuration());
            loadState = 1;
            logPlaybackState();
        }

        /**
         * Called by video widget on the UI thread on any asynchronous error.
         */
        @Override
        public void onLoadError(final String errorMessage) {
            loadState = 2;
            Toast.makeText(VRActivity.this, getString(R.string.alert_network_msg), Toast.LENGTH_LONG).show();
            Log.e(LOG_TAG, "Error loading video: " + errorMessage);
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onNewFrame() {
            // Runs once for every rendered frame.
            logPlaybackState();
        }

        @Override
        public void onCompletion() {
            // Rewinds to the start when playback reaches the end.
            videoView.seekTo(0);
        }
    }


    class VideoLoadTask extends AsyncTask<Pair<Uri, Options>, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Pair<Uri, Options>... fileInformation) {
            try {
                // Runs off the UI thread and loads from the activity's videoUri and videoOptions
                // fields, as loadIntent left them.
                videoView.loadVideo(videoUri, videoOptions);
            } catch (IOException e) {
                loadState = 2;
                // The toast is posted to the view so that it is shown on the UI thread, not on
                // this background thread.
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VRActivity.this, getString(R.string.alert_network_msg), Toast.LENGTH_LONG).show();
                    }
                });
                Log.e(LOG_TAG, "Could not open video: " + e);
            }

            // Returns true whether or not loading succeeded; failure shows only through loadState,
            // the toast and the log.
            return true;
        }


    }


}
