// Stand-in for YouTubeBaseActivity of the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), not
// served here: the Activity that hosts a YouTubePlayerView stand-in.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
