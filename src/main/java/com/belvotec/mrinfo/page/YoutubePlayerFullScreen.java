/*
 * Plays one YouTube video full screen. onCreate removes the title and status bar, keeps the screen
 * on, reads the youtubeId extra and initializes the player view with the key from
 * AppUtils.getGoogleApiKey(). On success the player is set to full screen without its full-screen
 * button and loads the video, unless the player was restored. An initialization failure is ignored
 * and leaves the view empty.
 */
package com.belvotec.mrinfo.page;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.belvotec.mrinfo.R;

import unnamed.AppUtils;

public class YoutubePlayerFullScreen extends YouTubeBaseActivity {

    /**
     * Overwritten from the intent in onCreate; if the youtubeId extra is missing, getStringExtra
     * leaves it null.
     */
    private String youtubeId="";

    private YouTubePlayerView youTubePlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_youtube_fullscreen);

        youtubeId = getIntent().getStringExtra("youtubeId");

        youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youTubePlayerView);
        youTubePlayerView.initialize(AppUtils.getGoogleApiKey(), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                player.setFullscreenControlFlags(8);
                player.setShowFullscreenButton(false);
                player.setFullscreen(true);
                // A restored player already holds its video and position, so loadVideo runs only
                // on a fresh start.
                if(!wasRestored) player.loadVideo(youtubeId);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        youTubePlayerView = null;
    }

}
