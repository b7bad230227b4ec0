/*
 * Drives the TV screen end to end under Robolectric. A tap on the main screen's TV button gives
 * the intent that builds the player activity, and a connectivity broadcast plus two bridge calls
 * play the parts of the system and of the page script. The test then checks the loaded video
 * command, the share text, and that the web view is destroyed along with the activity. A last
 * build with no intent checks that the screen closes itself when it has nothing to play.
 */
package com.dralera.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dralera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: "TV" opens the fixed video in the embedded player, which is released with the screen. */
@RunWith(RobolectricTestRunner.class)
public class AlternateYoutubeVideoActivityTest {

    @Test
    public void tvLoadsTheFixedVideoSharesAndReleasesThePlayer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_tv).performClick();
        // The started intent is passed on unchanged, so the player screen gets exactly the extras
        // the main screen set.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<AlternateYoutubeVideoActivity> tv = Robolectric.buildActivity(AlternateYoutubeVideoActivity.class, intent).setup();
        // The system's part: the connectivity broadcast, on which the player view loads its page.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast; without this step the page would not yet
        // be loaded when it is checked.
        shadowOf(main.getMainLooper()).idle();
        // The web view sits two levels down: the first child of the player view, then that child's
        // first child. A change to the player's view layout breaks these casts.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) tv.get().findViewById(R.id.youtube_player_view)).getChildAt(0)).getChildAt(0);
        ShadowWebView page = shadowOf(web);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("YouTubePlayerBridge"));
        // The page's part: its script reports the player ready through the bridge.
        Object bridge = page.getJavascriptInterface("YouTubePlayerBridge");
        // Readiness is reported in two steps, the API first and then the player; only after both
        // is loadVideo expected, with a start time of 0.0.
        bridge.getClass().getMethod("sendYouTubeIFrameAPIReady").invoke(bridge);
        bridge.getClass().getMethod("sendReady").invoke(bridge);
        shadowOf(main.getMainLooper()).idle();
        assertEquals("javascript:loadVideo('oeibXIwdKnk', 0.0)", page.getLastLoadedUrl());

        tv.get().findViewById(R.id.img_web_share).performClick();
        // Sharing starts a chooser, so the text is read from the wrapped intent's EXTRA_TEXT and
        // not from the chooser itself.
        String text = shadowOf(tv.get()).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("TV\n") && text.contains("https://www.youtube.com/watch?v=oeibXIwdKnk"));
        // The full teardown is run, not destroy alone, so the player is released through the
        // normal lifecycle order.
        tv.pause().stop().destroy();
        assertTrue(page.wasDestroyCalled());

        assertTrue(Robolectric.buildActivity(AlternateYoutubeVideoActivity.class).setup().get().isFinishing());
    }
}
