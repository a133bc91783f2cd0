// Stand-in for the YouTube Android Player API's
// com.google.android.youtube.player.YouTubeInitializationResult (not served by any registry here).
// The stand-in player always initializes.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
