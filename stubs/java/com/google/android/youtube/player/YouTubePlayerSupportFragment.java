// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), a client of
// the YouTube app on the device that no Maven repository serves: the player fragment. Initializing
// succeeds at once, and the player shows as text the id of the video it was asked to load.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private TextView text;
    private String videoId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(inflater.getContext());
        text.setBackgroundColor(Color.BLACK);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        showVideoId();
        return text;
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, id -> {
            videoId = id;
            showVideoId();
        }, false);
    }

    private void showVideoId() {
        if (text != null && videoId != null) {
            text.setText("YouTube video: " + videoId);
        }
    }
}
