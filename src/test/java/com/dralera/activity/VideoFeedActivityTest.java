/*
 * Robolectric tests for the video category screen, which is opened with a display name and a
 * playlist id in its intent. open() builds the screen and returns once the first page is in the
 * list, so each test starts from the same loaded state. The tests check the title and first row,
 * the row click that starts the player with that row's video id, loading the next page when the
 * end of the list is reached, and that failed or offline pulls keep the rows already shown.
 */
package com.dralera.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralera.R;
import com.dralera.Refresh;
import com.dralera.Wait;
import com.dralera.helper.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the video category screen with a name and a playlist id. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedActivityTest {

    /**
     * Returns only after the adapter holds 21 items, so callers can rely on the whole first page
     * being bound.
     */
    static VideoFeedActivity open() {
        Intent intent = new Intent().putExtra("Name", "Category videos").putExtra("Category", "PLstandinCategoryVideos02");
        VideoFeedActivity screen = Robolectric.buildActivity(VideoFeedActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.home_recycler);
        // 20, a private video among them, and the progress row
        Wait.until(() -> list.isShown() && list.getAdapter().getItemCount() == 21);
        return screen;
    }

    @Test
    public void showsThePlaylistOpensAVideoAndCloses() {
        VideoFeedActivity screen = open();
        assertEquals("Category videos", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.home_recycler);
        assertEquals("Category video 1", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.text_title)).getText().toString());
        // Position 1 is the second video, so the player must receive "catgvid0002" in its "ID"
        // extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(YoutubeVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("catgvid0002", play.getStringExtra("ID"));
        screen.findViewById(R.id.deleteIcon).performClick();
        assertTrue(screen.isFinishing());
    }

    /** The next page is asked for with the token the last answer gave; the server refuses any other. */
    @Test
    public void reachingTheEndLoadsTheNextPageByItsToken() {
        VideoFeedActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.home_recycler);
        TextView noText = screen.findViewById(R.id.no_text);
        // Position 20 is the progress row, and scrolling it into view is what asks for the next
        // page.
        list.scrollToPosition(20);
        // The wait also ends when no_text appears, so a refused page fails the assertions that
        // follow instead of waiting forever.
        Wait.until(() -> list.getAdapter().getItemCount() == 23 || noText.isShown());
        assertEquals(View.GONE, noText.getVisibility());
        assertEquals(23, list.getAdapter().getItemCount()); // all 23, no progress row left
        // Reads the static playlist array in Constants, which must hold the same 23 videos as the
        // adapter; index 22 is the last one.
        assertEquals("catgvid0023", Constants.playlist_feed_array.get(22).getVideo_id());
    }

    @Test
    public void failedOrOfflinePullKeepsTheRows() throws Exception {
        // The screen starts from open() so the refresh helper works on a list that already has
        // rows.
        VideoFeedActivity screen = open();
        Refresh.failedAndOfflinePullsKeepRows(screen.findViewById(R.id.home__swipe_refresh_layout),
                screen.findViewById(R.id.home_recycler));
    }
}
