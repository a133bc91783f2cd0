package com.belvotec.mrinfo.page;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belvotec.mrinfo.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import unnamed.AppInitializer;
import unnamed.VideoPlayerManager;

public class FullScreenVideoPlayerActivity extends AbsActivity {

	JCVideoPlayerStandard videoPlayer;
	
	 /**
	  * The superclass handles back first. finish() follows only when JCVideoPlayer.q() returns
	  * true.
	  */
	 @Override  
	    public void onBackPressed() {  
	        super.onBackPressed();  
	        if (JCVideoPlayer.q()) {  
	            finish();  
	        }
	    }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both window settings come before super.onCreate and setContentView, which Android
		// requires for requestWindowFeature.
		requestWindowFeature(Window .FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_fullscreen);
		
		if (getSupportActionBar() != null) {
		      getSupportActionBar().hide();
		}
		
		JCVideoPlayer.c_2 = 6;
		AppInitializer.initialize(getApplicationContext(), null);
		// Null when the intent has no url extra.
		String videoUrl = getIntent().getStringExtra("url");
		
		videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.videoPlayerStandard);
		videoPlayer.setUp(videoUrl, 2, "");
		videoPlayer.t.setImageResource(R.drawable.jc_click_pause_selector);
		videoPlayer.v.setVisibility(View.GONE);
		videoPlayer.ad.setVisibility(View.GONE);
		videoPlayer.t.performClick();
	}

	/**
	 * These are static fields, so they outlive this activity. Clearing them keeps the next player
	 * from inheriting its state. Exceptions are only printed, so destruction always completes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try{
			JCVideoPlayer.k = false;
			JCVideoPlayer.l = 0;
			
			VideoPlayerManager.primaryPlayer = null;
			VideoPlayerManager.secondaryPlayer = null;
			
			VideoPlayerManager.instance().release();
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
