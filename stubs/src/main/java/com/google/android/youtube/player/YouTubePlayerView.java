// Stand-in for the YouTube Android Player API's com.google.android.youtube.player.YouTubePlayerView
// (not served by any registry here). It plays nothing: a plain dark panel whose player keeps the
// video id and settings it is given and reports to the app's listeners on the main thread, as the
// real player does: loading and loaded for a cued video, then started and playing for a loaded
// one, and a fullscreen change when setFullscreen changes it. Initialization always succeeds.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Ignores the developer key, never checks that the context is a YouTubeBaseActivity (the library
 * throws IllegalStateException otherwise) and always reports success.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final Player player = new Player();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private final class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateChangeListener;
        private PlaybackEventListener playbackEventListener;
        private OnFullscreenListener fullscreenListener;
        private String videoId;
        private boolean fullscreen;
        private boolean showFullscreenButton = true;
        private int fullscreenControlFlags;
        private boolean released;

        @Override
        public void release() {
            released = true;
            videoId = null;
        }

        @Override
        public void cueVideo(String videoId) {
            open(videoId, false);
        }

        @Override
        public void loadVideo(String videoId) {
            open(videoId, true);
        }

        private void open(final String id, final boolean play) {
            videoId = id;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only the newest cued or loaded id reports, and nothing after release; the
                    // library's player instead throws IllegalStateException when used after
                    // release.
                    if (released || !id.equals(videoId)) {
                        return;
                    }
                    if (stateChangeListener != null) {
                        stateChangeListener.onLoading();
                        stateChangeListener.onLoaded(id);
                        if (play) {
                            stateChangeListener.onVideoStarted();
                        }
                    }
                    if (play && playbackEventListener != null) {
                        playbackEventListener.onPlaying();
                    }
                }
            });
        }

        @Override
        public void setFullscreen(final boolean fullscreen) {
            if (this.fullscreen == fullscreen) {
                return;
            }
            this.fullscreen = fullscreen;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!released && fullscreenListener != null) {
                        fullscreenListener.onFullscreen(fullscreen);
                    }
                }
            });
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            // Stored only, unlike the library, which shows or hides the fullscreen button; the
            // control flags below are likewise only kept.
            showFullscreenButton = show;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
            fullscreenControlFlags = flags;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateChangeListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackEventListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }
    }
}
