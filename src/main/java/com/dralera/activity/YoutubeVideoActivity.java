/*
 * Plays one YouTube video whose id and title arrive as the intent extras "ID" and "TITLE", and
 * lets the user close the screen or share a watch link. onCreate reads the extras, wires the two
 * toolbar icons to onClick, and starts the player fragment only when the id is non-empty;
 * otherwise the activity finishes at once. The fragment reports back through
 * onInitializationSuccess or onInitializationFailure. A recoverable failure shows a dialog tagged
 * RECOVERY_REQUEST, and that dialog's result in onActivityResult runs initialize again on the same
 * fragment.
 */
package com.dralera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.dralera.R;

public class YoutubeVideoActivity extends AppCompatActivity implements View.OnClickListener, YouTubePlayer.OnInitializedListener{

    /**
     * Request code for the recovery dialog; onActivityResult matches on it to decide whether to
     * retry player setup.
     */
    private static final int RECOVERY_REQUEST = 1;
    private YouTubePlayerSupportFragment frag;
    String video_id = "", title="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_video);
        video_id = getIntent().getStringExtra("ID");
        title = getIntent().getStringExtra("TITLE");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.deleteIcon).setOnClickListener(this);
        findViewById(R.id.img_web_share).setOnClickListener(this);
        
        // The cast assumes the view with id youtube_fragment is a YouTubePlayerSupportFragment;
        // frag is kept as the provider that getYouTubePlayerProvider returns for the retry.
        frag = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);

        // A missing (null) or empty "ID" closes the screen without initializing, so loadVideo
        // never runs with an empty id.
        if (video_id != null && video_id.length() > 0){
            frag.initialize("YOUR_YOUTUBE_API_KEY", this);
        } else
            finish();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // When the player comes back from saved state it already holds its video, so calling
        // loadVideo again would restart playback.
        if (!wasRestored){
            player.loadVideo(video_id);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

        if (result.isUserRecoverableError()){
            result.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            Toast.makeText(this, String.format(getString(R.string.player_error), result.toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked, so the retry runs whatever result code the recovery
        // dialog returns.
        if (requestCode == RECOVERY_REQUEST){
            // Retry initialization after the recovery dialog
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return frag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.deleteIcon:
                finish();
                break;
            case R.id.img_web_share:
                openShareScreen();
                break;
        }
    }

    // method to open share screen outside app
    private void openShareScreen() {
        // A null "TITLE" extra becomes the text "null" at the start of the message; the watch URL
        // is built from video_id.
        String shareMessage = title + "\nFor watching video, click at below link: "
                + "\n" + "https://www.youtube.com/watch?v="+video_id +" \n"
                + "For latest news in Hindi download Hindi Khabar app:\n"
                + "https://play.google.com/store/apps/details?id=com.dralera";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        // The chooser makes the user pick a target app each time instead of reusing a default.
        startActivity(Intent.createChooser(sendIntent, "Share using"));
    }
}
