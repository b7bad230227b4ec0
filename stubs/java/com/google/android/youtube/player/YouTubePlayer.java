// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), a client of
// the YouTube app on the device that no Maven repository serves: the player and its callbacks.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void loadVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
