/*
 * Plays a regular video from a "url" extra in a full-screen VideoView, with overlay controls that
 * a tap toggles and a seek bar. The caller can pass "isPlaying" and "currentPosition" so playback
 * resumes where it left off, and back navigation returns the same two values as the result.
 * savedPosition carries a pending resume point from pauseVideo or the intent to resumePlayback.
 * progressUpdater moves the seek bar once a second while the video plays. Controls shown by a tap
 * hide themselves after three seconds unless a second tap hides them first.
 */
package com.belvotec.mrinfo.page;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.activeandroid.util.Log;
import com.belvotec.mrinfo.R;

/**
 * Video player activity to play video View component
 */
public class VideoPlayer extends AbsActivity {

    private VideoView videoView;

    private CountDownTimer hideControlsTimer;

    private ImageView overlayImage, playImage, fullscreenExitImage;

    private RelativeLayout playerContainer;

    private SeekBar seekBar;

    /**
     * Pending resume point in milliseconds; -1 or 0 means none, and resumePlayback uses it once
     * and then clears it.
     */
    private int savedPosition = -1;

    private Uri videoUri;

    /**
     * True while the user drags the seek bar, which keeps progressUpdater from moving the thumb
     * under their finger.
     */
    private boolean isSeeking = false;

    @Override
    public void onBackPressed() {
        // The result carries the playback state and position so the caller can continue from the
        // same point; it is set before finish so that it gets delivered.
        Intent data = new Intent();
        data.putExtra("isPlaying", videoView.isPlaying());
        data.putExtra("currentPosition", videoView.getCurrentPosition());
        setResult(RESULT_OK, data);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        boolean isPlaying = false;

        if (getIntent() != null) {
            isPlaying = getIntent().getBooleanExtra("isPlaying", false);
            // A position from the caller becomes the pending resume point; for example, 15000
            // makes the first resumePlayback seek to 15 s.
            savedPosition = getIntent().getIntExtra("currentPosition", -1);
            String url = getIntent().getStringExtra("url");
            if (url != null) {
                videoUri = Uri.parse(url);
            }

        }

        videoView = (VideoView) findViewById(R.id.videoView);
        overlayImage = (ImageView) findViewById(R.id.ivOverlay);
        playImage = (ImageView) findViewById(R.id.ivPlay);
        fullscreenExitImage = (ImageView) findViewById(R.id.ivFullscreenExit);
        playerContainer = (RelativeLayout) findViewById(R.id.rlVideoPlayerContainer);
        seekBar = (SeekBar) findViewById(R.id.seekBar);

        if (videoUri != null)
            videoView.setVideoURI(videoUri);

        // Fires once after 3000 ms. Ticks are ignored, and only onFinish hides the controls.
        hideControlsTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                overlayImage.setVisibility(View.GONE);
                playImage.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                fullscreenExitImage.setVisibility(View.GONE);
            }
        };

        playerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay's visibility stands for all four controls. Showing them starts the
                // hide timer, and hiding them cancels it so the timer cannot fire later.
                if (overlayImage.getVisibility() == View.GONE) {
                    overlayImage.setVisibility(View.VISIBLE);
                    playImage.setVisibility(View.VISIBLE);
                    seekBar.setVisibility(View.VISIBLE);
                    fullscreenExitImage.setVisibility(View.VISIBLE);
                    hideControlsTimer.start();
                } else {
                    overlayImage.setVisibility(View.GONE);
                    playImage.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);
                    fullscreenExitImage.setVisibility(View.GONE);
                    hideControlsTimer.cancel();
                }
            }
        });

        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pauseVideoSimple();
                } else {
                    resumePlayback();
                }
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Duration and positions are both in milliseconds, so seek bar progress maps
                // directly to seekTo.
                seekBar.setMax(videoView.getDuration());
                seekBar.postDelayed(progressUpdater, 1000);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("VideoSliderView", "what: " + what + " | Extra:" + extra);
                // Returning false lets VideoView go on with its default error handling after the
                // log line.
                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the video; the updater's own setProgress calls report
                // fromUser as false and are skipped.
                if (fromUser)
                    videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
            }
        });

        fullscreenExitImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // With a URL and isPlaying set, the video starts at once, seeking first to any position
        // passed in.
        if (videoUri != null && isPlaying)
            startIfLoaded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current position so that a later resumePlayback continues from it.
        pauseVideo(true);
    }

    private void pauseVideo(boolean saveCurrentPosition) {
        playImage.setImageResource(R.drawable.ic_play_circle_filled_white_24dp);
        videoView.pause();

        // A resume point that is still pending, such as one from the intent, is kept. Only with
        // none pending is the current position stored, e.g. pausing at 8000 ms saves 8000.
        if (saveCurrentPosition && savedPosition <= 0) {
            savedPosition = videoView.getCurrentPosition();
        }
    }

    private void resumePlayback() {
        playImage.setImageResource(R.drawable.ic_pause_circle_filled_white_24dp);
        // A value of 0 counts as no resume point, so playback simply continues from the current
        // position.
        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
            savedPosition = -1;
        }
        videoView.start();
        // Removing any queued updater before posting a new one keeps a single once-a-second loop,
        // even after repeated play taps.
        seekBar.removeCallbacks(progressUpdater);
        seekBar.postDelayed(progressUpdater, 1000);
    }

    /**
     * Pauses without recording the position; the play button uses this.
     */
    private void pauseVideoSimple() {
        pauseVideo(false);
    }

    public void startIfLoaded() {
        if (videoView != null) {
            resumePlayback();
        }
    }

    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The update is skipped while the user drags. The loop stops itself once the video is
            // no longer playing, and the next resumePlayback restarts it.
            if (seekBar != null && !isSeeking) {
                seekBar.setProgress(videoView.getCurrentPosition());
            }
            if (videoView.isPlaying())
                seekBar.postDelayed(progressUpdater, 1000);
        }
    };
}
