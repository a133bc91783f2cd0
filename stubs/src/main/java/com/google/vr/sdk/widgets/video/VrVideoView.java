// Stand-in for the Google VR SDK's com.google.vr.sdk.widgets.video.VrVideoView (not served by any
// registry here). It renders and decodes nothing: a plain dark panel that keeps the play state,
// position and volume the app sets. loadVideo opens the video's stream (a local one at once,
// throwing IOException when it cannot be opened; a remote one on a worker thread) and reports
// onLoadSuccess, or onLoadError with the reason, to the listener on the main thread. A tap on the
// view reports onClick.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Ignores the options and checks only that the stream opens; unlike the library's player, it never
 * reports onNewFrame, onCompletion or onDisplayModeChanged.
 */
public class VrVideoView extends FrameLayout {

    public static class Options {
        public static final int FORMAT_DEFAULT = 1;
        public static final int FORMAT_HLS = 2;
        public static final int TYPE_MONO = 1;

        public int inputFormat = FORMAT_DEFAULT;
        public int inputType = TYPE_MONO;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VrVideoEventListener eventListener = new VrVideoEventListener();
    /**
     * Stored only; the panel draws no info or fullscreen button.
     */
    private boolean infoButtonEnabled = true;
    private boolean fullscreenButtonEnabled = true;
    private boolean playing;
    private boolean renderingPaused;
    private long position;
    private float volume = 1;
    private int loadCount;

    public VrVideoView(Context context) {
        this(context, null);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventListener.onClick();
            }
        });
    }

    public void setEventListener(VrVideoEventListener listener) {
        eventListener = listener != null ? listener : new VrVideoEventListener();
    }

    public void setInfoButtonEnabled(boolean enabled) {
        infoButtonEnabled = enabled;
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
        fullscreenButtonEnabled = enabled;
    }

    public void loadVideo(final Uri uri, Options options) throws IOException {
        final int load;
        synchronized (this) {
            load = ++loadCount;
        }
        position = 0;
        playing = true;
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String error = null;
                    try {
                        // Connects only to check the response code; the body is never read.
                        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        try {
                            if (connection.getResponseCode() >= 400) {
                                error = "HTTP " + connection.getResponseCode();
                            } else {
                                connection.getInputStream().close();
                            }
                        } finally {
                            connection.disconnect();
                        }
                    } catch (IOException e) {
                        error = e.toString();
                    }
                    report(load, error);
                }
            }, "VrVideoView").start();
        } else {
            InputStream stream = getContext().getContentResolver().openInputStream(uri);
            if (stream == null) {
                throw new IOException("Cannot open " + uri);
            }
            stream.close();
            report(load, null);
        }
    }

    private void report(final int load, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (VrVideoView.this) {
                    if (load != loadCount) {
                        return;
                    }
                }
                if (error == null) {
                    eventListener.onLoadSuccess();
                } else {
                    playing = false;
                    eventListener.onLoadError(error);
                }
            }
        });
    }

    public void playVideo() {
        playing = true;
    }

    public void pauseVideo() {
        playing = false;
    }

    /**
     * Stored only: the position does not move while playing, so getCurrentPosition gives the last
     * seek, or 0 after loadVideo.
     */
    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    /**
     * Nothing is decoded, so the length of the video is not known: 0.
     */
    public long getDuration() {
        return 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void pauseRendering() {
        renderingPaused = true;
    }

    public void resumeRendering() {
        renderingPaused = false;
    }

    public void shutdown() {
        synchronized (this) {
            loadCount++;
        }
        playing = false;
    }
}
