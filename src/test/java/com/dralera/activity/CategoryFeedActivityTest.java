/*
 * Opens the category screen with the two extras the drawer passes, a display name and a category
 * id. It then checks the title, the rows, a row tap and the close button. A second test hands the
 * list and its swipe layout to the shared Refresh helpers, which check that a failed page load or
 * pull keeps the rows already shown.
 */
package com.dralera.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralera.R;
import com.dralera.Refresh;
import com.dralera.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category screen as the drawer opens it: a state's name and category id. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFeedActivityTest {

    @Test
    public void showsItsCategoryWithTitleAndCloses() {
        Intent intent = new Intent().putExtra("Name", "बिहार").putExtra("Category", "53");
        CategoryFeedActivity screen = Robolectric.buildActivity(CategoryFeedActivity.class, intent).setup().get();
        assertEquals("बिहार", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.home_recycler);
        // Rows load asynchronously, so the test waits until the list is visible and has bound
        // children.
        Wait.until(() -> list.isShown() && list.getChildCount() > 0);
        // Category 53 yields exactly two posts here.
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // Each row is scrolled to and waited for, because a view holder exists only for
            // positions that have been bound.
            list.scrollToPosition(i);
            // Copies the loop index into an effectively final local so the lambda can capture it.
            int position = i;
            Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Newest first: position 0 shows item 2 and position 1 shows item 1, following 2 - i.
            assertEquals("बिहार की खबर " + (2 - i), ((TextView) row.findViewById(R.id.text_title)).getText().toString());
            assertEquals("बिहार", ((TextView) row.findViewById(R.id.text_category)).getText().toString());
        }
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A tap on the second row opens the detail screen with that post's id.
        assertEquals("5301", shadowOf(screen).getNextStartedActivity().getStringExtra("ID"));
        screen.findViewById(R.id.deleteIcon).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void keepsItsRowsWhenAPageOrPullFails() throws Exception {
        Intent intent = new Intent().putExtra("Name", "देश").putExtra("Category", "42");
        CategoryFeedActivity screen = Robolectric.buildActivity(CategoryFeedActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.home_recycler);
        Wait.until(() -> list.isShown() && list.getChildCount() > 0);
        Refresh.failedPageIsAskedForAgain(list, 15);
        Refresh.failedAndOfflinePullsKeepRows(screen.findViewById(R.id.home__swipe_refresh_layout), list);
    }
}
