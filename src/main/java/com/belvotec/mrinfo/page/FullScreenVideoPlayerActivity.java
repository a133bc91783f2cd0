/*
 * Plays the video from the "url" extra in a full-screen player that starts by itself. onCreate
 * hides the title and action bar, clears saved progress, sets up the player without its fullscreen
 * and back buttons, and presses start. Back presses go through the player library, and onDestroy
 * resets the library's static state and releases its shared media player.
 */
package com.belvotec.mrinfo.page;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belvotec.mrinfo.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

public class FullScreenVideoPlayerActivity extends AbsActivity {

	JCVideoPlayerStandard videoPlayer;
	
	 /**
	  * The superclass handles back first. finish() follows only when JCVideoPlayer.backPress()
	  * returns true.
	  */
	 @Override  
	    public void onBackPressed() {  
	        super.onBackPressed();  
	        if (JCVideoPlayer.backPress()) {  
	            finish();  
	        }
	    }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window .FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_fullscreen);
		
		if (getSupportActionBar() != null) {
		      getSupportActionBar().hide();
		}
		
		JCVideoPlayer.FULLSCREEN_ORIENTATION = 6;
		JCUtils.clearSavedProgress(getApplicationContext(), null);
		String videoUrl = getIntent().getStringExtra("url");
		
		videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.videoPlayerStandard);
		videoPlayer.setUp(videoUrl, 2, "");
		videoPlayer.startButton.setImageResource(R.drawable.jc_click_pause_selector);
		videoPlayer.fullscreenButton.setVisibility(View.GONE);
		videoPlayer.backButton.setVisibility(View.GONE);
		// Clicking start from code begins playback without waiting for the user.
		videoPlayer.startButton.performClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try{
			// These statics outlive the activity, so they are reset here so that the next player
			// starts from a clean state.
			JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = false;
			JCVideoPlayer.CLICK_QUIT_FULLSCREEN_TIME = 0;
			
			JCVideoPlayerManager.FIRST_FLOOR_JCVD = null;
			JCVideoPlayerManager.SECOND_FLOOR_JCVD = null;
			
			JCMediaManager.instance().releaseMediaPlayer();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
