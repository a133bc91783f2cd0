// Stand-in for the YouTube Android Player API's
// com.google.android.youtube.player.YouTubeBaseActivity (not served by any registry here): the
// Activity a YouTubePlayerView is shown in.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
