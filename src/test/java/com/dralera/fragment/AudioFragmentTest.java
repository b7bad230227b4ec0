/*
 * A single Robolectric test walks the video tab of MainActivity end to end, with each step relying
 * on the list state the previous one left. It opens the tab from the bottom navigation, finds the
 * AudioFragment among the fragment manager's fragments and waits for its first page. It then pages
 * to the end and shares the first video. Next it opens the second video in YoutubeVideoActivity
 * and shares from there, checks that a player built without an intent finishes itself, and checks
 * that failed or offline pulls keep the rows.
 */
package com.dralera.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dralera.R;
import com.dralera.Refresh;
import com.dralera.Wait;
import com.dralera.activity.MainActivity;
import com.dralera.activity.YoutubeVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the video tab, opened from the bottom navigation, and the player it opens. */
@RunWith(RobolectricTestRunner.class)
public class AudioFragmentTest {

    @Test
    public void videoTabPagesOpensThePlayerAndShares() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment appears only after this click, so videoTab may return null at first, and
        // the wait checks both the fragment and its view.
        main.findViewById(R.id.navigation_video).performClick();
        Wait.until(() -> videoTab(main) != null && videoTab(main).getView() != null);
        RecyclerView list = videoTab(main).getView().findViewById(R.id.home_recycler);
        // 20, a private video among them, and the progress row
        Wait.until(() -> list.isShown() && list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        // The second page adds 5 videos, and since it carries no next-page token no progress row
        // follows, which gives 25.
        Wait.until(() -> list.getAdapter().getItemCount() == 25); // the last 5, no more token
        // After scrolling to the end, the first rows have no bound holders, so the list is
        // scrolled back until position 1 has one.
        list.scrollToPosition(0);
        Wait.until(() -> list.findViewHolderForAdapterPosition(1) != null);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_share).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The list's share text is the title, a space, then the video's watch URL.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("ताज़ा वीडियो 1 https://www.youtube.com/watch?v=newsvid0001"));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        YoutubeVideoActivity player = Robolectric.buildActivity(YoutubeVideoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The player's fragment view is a TextView naming the video id, which confirms that the
        // row's id reached the player.
        View shown = player.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment).getView();
        assertEquals("YouTube video: newsvid0002", ((TextView) shown).getText().toString());
        player.findViewById(R.id.img_web_share).performClick();
        String text = shadowOf(player).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        // Unlike the list's share, the player's share puts the title on its own line before the
        // URL.
        assertTrue(text.startsWith("ताज़ा वीडियो 2\n") && text.contains("https://www.youtube.com/watch?v=newsvid0002"));

        // A player built with no intent has no video id and must finish at once.
        assertTrue(Robolectric.buildActivity(YoutubeVideoActivity.class).setup().get().isFinishing());
        Refresh.failedAndOfflinePullsKeepRows(videoTab(main).getView().findViewById(R.id.home__swipe_refresh_layout), list);
    }

    /**
     * Returns the first AudioFragment the manager holds, or null while none is attached.
     */
    static Fragment videoTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioFragment) {
                return fragment;
            }
        }
        return null;
    }
}
