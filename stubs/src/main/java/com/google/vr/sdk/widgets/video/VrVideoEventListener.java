// Stand-in for the Google VR SDK's com.google.vr.sdk.widgets.video.VrVideoEventListener (not
// served by any registry here): the events a VrVideoView reports on the main thread; each does
// nothing unless overridden.
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onClick() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }

    public void onNewFrame() {
    }

    public void onCompletion() {
    }
}
