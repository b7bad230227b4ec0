/*
 * Checks the bookmark list against what is stored. Bookmarks are made through the detail screen's
 * button, then the list screen is opened. Its rows, taps, removals and clear action are compared
 * with both the titles shown and the feed stored under "bookmarkfeed". The static helpers lay a
 * RecyclerView out at a fixed size and read its rows; other tests reuse them.
 */
package com.dralera.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralera.R;
import com.dralera.Wait;
import com.dralera.model.HomeFeedModel;
import com.dralera.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookMarkActivityTest {

    /** Lays the list out as shown and returns its rows. */
    public static List<View> rows(RecyclerView list) {
        // Under Robolectric a RecyclerView has no child views until it is measured and laid out.
        // The fixed 480 by 4000 size is tall enough that every row in these tests is bound at
        // once, so the result covers all items and not just a visible window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        // Children come back in layout order, which for this vertical list matches adapter order
        // as long as all rows fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of the view with this id in each row. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            // Every row must hold a TextView with this id; a row without one throws here.
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The ids of the stored list. */
    public static List<String> stored(String key) {
        List<String> ids = new ArrayList<>();
        // Reads through the app's own loader, so the check sees what the next launch of the screen
        // would see.
        for (HomeFeedModel model : Utils.loadFeed(RuntimeEnvironment.getApplication(), key)) {
            ids.add(model.getFeedId());
        }
        return ids;
    }

    /** Bookmarks posts from their detail screen, as the user does. */
    static void bookmark(String... ids) {
        for (String id : ids) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedDetailActivity.class).putExtra("ID", id);
            FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, intent).setup().get();
            // Waits until the heading is filled, because the bookmark button stores the post that
            // has been loaded.
            Wait.until(() -> ((TextView) detail.findViewById(R.id.txt_heading)).length() > 0);
            detail.findViewById(R.id.img_bookmark).performClick();
        }
    }

    @Test
    public void bookmarksAreListedOpenedRemovedAndCleared() {
        // The list shows posts in the order they were bookmarked, as the title check below
        // expects.
        bookmark("4201", "4202", "4203");
        BookMarkActivity activity = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.bookmark_recycler);
        assertEquals(List.of("देश की खबर 1", "देश की खबर 2", "देश की खबर 3"), texts(list, R.id.text_title));

        // rows is called again after each action, so the list is laid out anew and reflects the
        // change.
        rows(list).get(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4201", detail.getStringExtra("ID"));
        // When opened from the bookmark list, the detail screen is told to hide its own bookmark
        // button.
        assertTrue(detail.getBooleanExtra("DisableBookMark", false));

        // Removing the middle row checks that the adapter and the store drop the same item and
        // keep the other two in order.
        rows(list).get(1).findViewById(R.id.img_remove).performClick();
        assertEquals(List.of("देश की खबर 1", "देश की खबर 3"), texts(list, R.id.text_title));
        assertEquals(List.of("4201", "4203"), stored("bookmarkfeed"));

        // Clear hides the list, shows the empty message and empties the store.
        activity.findViewById(R.id.txt_clear).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("No bookmarks found!", ((TextView) activity.findViewById(R.id.no_text)).getText().toString());
        assertEquals(List.of(), stored("bookmarkfeed"));
    }

    @Test
    public void removingTheLastBookmarkEmptiesListAndStore() {
        bookmark("4201");
        BookMarkActivity activity = Robolectric.buildActivity(BookMarkActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.bookmark_recycler);

        // Edge case: removing the only row leaves zero rows on screen and an empty stored list.
        rows(list).get(0).findViewById(R.id.img_remove).performClick();
        assertEquals(0, rows(list).size());
        assertEquals(List.of(), stored("bookmarkfeed"));
    }
}
