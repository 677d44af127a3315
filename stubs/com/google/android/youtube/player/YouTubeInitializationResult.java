// Stand-in for YouTubeInitializationResult of the YouTube Android Player API (YouTubeAndroidPlayerApi.jar),
// not served here: the YouTubePlayerView stand-in always initializes, so it names no failure.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
