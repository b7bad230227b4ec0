/*
 * Plays a YouTube video whose id arrives in the "ID" intent extra, and lets the user share a watch
 * link or close the screen. In onCreate the player view is added as a lifecycle observer, and a
 * listener loads the video once the player reports it is ready. A missing or empty id closes the
 * activity instead of loading anything. Sharing builds text from the "TITLE" extra and the id and
 * hands it to the system chooser, and onDestroy releases the player.
 */
package com.dralera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dralera.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class AlternateYoutubeVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both are replaced in onCreate by the intent extras, which are null when the extra is absent.
     */
    String video_id = "";
    String title = "";
    YouTubePlayerView youTubePlayerView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_web_share:
                openShareScreen();
                break;
            case R.id.deleteIcon:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is assigned in onCreate before the early finish for a missing id, so release
        // still has a player to free.
        youTubePlayerView.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alternate_youtube_video);
        video_id = getIntent().getStringExtra("ID");
        title = getIntent().getStringExtra("TITLE");
        setSupportActionBar(findViewById(R.id.toolbar));

        findViewById(R.id.deleteIcon).setOnClickListener(this);
        findViewById(R.id.img_web_share).setOnClickListener(this);
        youTubePlayerView = findViewById(R.id.youtube_player_view);
        // The player view follows the activity's lifecycle events from here on.
        getLifecycle().addObserver(youTubePlayerView);

        if (video_id != null && video_id.length() > 0)
            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    // The field is read when the player becomes ready, not when the listener is
                    // registered.
                    String videoId = video_id;
                    // A start time of 0f begins playback at the start of the video.
                    youTubePlayer.loadVideo(videoId, 0f);
                }
            });
        else
            finish();
    }

    private void openShareScreen() {
        // A null title or id is concatenated as the text "null".
        String url = title + "\nFor watching video, click at below link: \n"
                + "https://www.youtube.com/watch?v=" + video_id + " " +
                "\nFor latest news in Hindi download Hindi Khabar app:" + "\n" + "https://play.google.com/store/apps/details?id=com.dralera";
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // The chooser asks the user to pick a share target each time.
        startActivity(Intent.createChooser(intent, "Share using"));
    }

}
