// Stand-in for YouTubePlayer of the YouTube Android Player API (YouTubeAndroidPlayerApi.jar), not
// served here: the player a YouTubePlayerView stand-in hands out, with its Provider and
// OnInitializedListener.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void loadVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
