/*
 * Robolectric tests for the news tabs of MainActivity: home at index 0, category tabs such as 1
 * and 5, the English tab at 13 and the photo tab at 14. tab() creates one MainActivity per test on
 * first use, then selects a tab and returns its page view once the pager has one. list() waits for
 * the first rows, and row() scrolls until a position has a bound holder. The tests check row
 * content and actions, the header and paging rules, the English tab's News/Blog sheet, the gallery
 * hand-off, and the offline message. Refresh failures are checked through the Refresh helpers.
 */
package com.dralera.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dralera.R;
import com.dralera.Refresh;
import com.dralera.Wait;
import com.dralera.activity.CommentActivity;
import com.dralera.activity.FeedDetailActivity;
import com.dralera.activity.GalleryActivity;
import com.dralera.activity.MainActivity;
import com.dralera.activity.SignInActivity;
import com.dralera.helper.Constants;
import com.dralera.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tabs of the main screen (home, category, English, photo) on the stand-in server's posts. */
@RunWith(RobolectricTestRunner.class)
public class FeedTabsTest {

    /**
     * JUnit makes a new instance for each test, so this is null at the start of every test; tab()
     * fills it, and next() reads from it.
     */
    MainActivity main;

    /** Starts the main screen (once), selects tab i and returns that tab's fragment view once it shows. */
    View tab(int i) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(i).select();
        ViewPager pager = main.findViewById(R.id.pager);
        // The page view may not exist yet when the tab is selected, so the fragment is looked up
        // again after the wait.
        Wait.until(() -> ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView() != null);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
    }

    /** The tab's list once the server's posts show in it. */
    RecyclerView list(View tab, int listId) {
        RecyclerView list = tab.findViewById(listId);
        // getChildCount counts laid-out row views, so this waits until rows are actually on
        // screen, not just in the adapter.
        Wait.until(() -> list.isShown() && list.getChildCount() > 0);
        return list;
    }

    /** Scrolls to the row and returns it. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // A holder exists only once layout has bound the position, so the wait covers the layout
        // pass after the scroll.
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    Intent next() {
        // Each call takes one entry from the main screen's queue of started activities, so calls
        // must follow the clicks in the same order.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeTabListsNewestPostsAndActsOnThem() throws Exception {
        RecyclerView list = list(tab(0), R.id.home_recycler);
        // Row 0 is story 14, the newest; row 1 is story 13, post 4013, which all the actions below
        // use.
        assertEquals("English news story 14", text(row(list, 0), R.id.text_title));
        View row = row(list, 1);
        assertEquals("News", text(row, R.id.text_category));
        assertTrue(text(row, R.id.text_time).endsWith(" IST"));

        row.findViewById(R.id.img_share).performClick();
        Intent chooser = next();
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("English news story 13\n") && shared.contains("https://news-portal.example/?p=4013"));
        row.findViewById(R.id.img_bookmark).performClick();
        assertEquals("4013", Utils.loadFeed(main, "bookmarkfeed").get(0).getFeedId());
        // Without "authentication" stored as "TRUE", comment goes to SignInActivity with the post
        // id in "Post_Id"; once it is set, the same click opens CommentActivity.
        row.findViewById(R.id.img_comment).performClick();
        Intent comment = next();
        assertEquals(SignInActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("4013", comment.getStringExtra("Post_Id"));
        Utils.setStoredString(main, "authentication", "TRUE");
        row.findViewById(R.id.img_comment).performClick();
        assertEquals(CommentActivity.class.getName(), next().getComponent().getClassName());
        row.performClick();
        Intent detail = next();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4013", detail.getStringExtra("ID"));

        // the end of the list loads page 2; pull to refresh starts again from page 1
        row(list, 12);
        // Page 1's 12 posts and the progress row make 13 items; page 2 brings 12 more and a new
        // progress row, making 25.
        Wait.until(() -> list.getAdapter().getItemCount() == 25);
        Refresh.pullDown(main.findViewById(R.id.home__swipe_refresh_layout));
        // The pull replaces the list instead of adding to it, so the count drops back to 13 and
        // row 0 is again the newest story.
        Wait.until(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("English news story 14", text(row(list, 0), R.id.text_title));
    }

    @Test
    public void homeTabFailedOrOfflinePullKeepsItsRows() throws Exception {
        View tab = tab(0);
        Refresh.failedAndOfflinePullsKeepRows(tab.findViewById(R.id.home__swipe_refresh_layout), list(tab, R.id.home_recycler));
    }

    @Test
    public void headerRuleOnlyTheFlaggedFirstPostIsTheLargeRow() {
        RecyclerView list = list(tab(0), R.id.home_recycler);
        // Only the first post of the first page carries the section flag.
        assertTrue(Constants.home_feed_array.get(0).isSection());
        assertFalse(Constants.home_feed_array.get(1).isSection());
        assertTrue(isHeader(list, 0));
        assertFalse(isHeader(list, 1));
        // the first post of a later page is an ordinary row ("News" has 14 posts)
        RecyclerView english = list(tab(13), R.id.english_recycler);
        row(english, 12);
        // Page 1 holds 12 of News' 14 posts plus the progress row (13 items); page 2 brings the
        // last 2 and, being short, no progress row (14 items). Position 12 is therefore page 2's
        // first post.
        Wait.until(() -> english.getAdapter().getItemCount() == 14);
        assertEquals("English news story 2", text(row(english, 12), R.id.text_title));
        assertFalse(Constants.english_feed_array.get(12).isSection());
        assertFalse(isHeader(english, 12));
    }

    /** The header row's image spans the list; an ordinary row's is a thumbnail. */
    static boolean isHeader(RecyclerView list, int position) {
        // A header's image spans the list, so a width above half the list's width marks the large
        // row.
        return row(list, position).findViewById(R.id.image).getWidth() > list.getWidth() / 2;
    }

    @Test
    public void pagingRuleFullPageLoadsMoreShortPageEnds() {
        // "देश" has 15 posts: a full page of 12 ends in the progress row, the short page 2 ends the list
        RecyclerView list = list(tab(1), R.id.home_recycler);
        // 12 posts plus the progress row, because the first page of this category is full.
        assertEquals(13, list.getAdapter().getItemCount());
        row(list, 12);
        // Page 2 brings the remaining 3 of 15 posts, and since it is short no new progress row
        // follows, so the count stays at 15.
        Wait.until(() -> list.getAdapter().getItemCount() == 15);
        assertEquals("देश की खबर 1", text(row(list, 14), R.id.text_title));
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void categoryTabKeepsItsRowsWhenAPageOrPullFails() throws Exception {
        View tab = tab(1);
        RecyclerView list = list(tab, R.id.home_recycler);
        // 15 is this category's full count once page 2 arrives, as the paging test shows.
        Refresh.failedPageIsAskedForAgain(list, 15);
        Refresh.failedAndOfflinePullsKeepRows(tab.findViewById(R.id.home__swipe_refresh_layout), list);
    }

    @Test
    public void categoryTabShowsOnlyItsCategory() {
        RecyclerView list = list(tab(5), R.id.home_recycler);
        // Three posts and no progress row, since a short first page ends the list.
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("खेल", text(row(list, i), R.id.text_category));
        }
        row(list, 2).performClick();
        assertEquals("4501", next().getStringExtra("ID"));
    }

    @Test
    public void englishTabSheetSwitchesNewsAndBlog() {
        View tab = tab(13);
        RecyclerView list = list(tab, R.id.english_recycler);
        assertEquals("English news story 14", text(row(list, 0), R.id.text_title));
        tab.findViewById(R.id.category_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.blog_layout).performClick();
        // Choosing Blog replaces the 13 News items with the 5 blog posts; the label changes and
        // the sheet closes.
        Wait.until(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Blog post 5", text(row(list, 0), R.id.text_title));
        assertEquals("Blog", text(tab, R.id.category_text));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void englishTabShowsOnlyTheLastChoiceAndKeepsRowsWhenAPullFails() throws Exception {
        View tab = tab(13);
        RecyclerView list = list(tab, R.id.english_recycler);
        Refresh.failedAndOfflinePullsKeepRows(tab.findViewById(R.id.english__swipe_refresh_layout), list);
        // Blog, then News again before Blog's answer has come: Blog's answer is not added.
        tab.findViewById(R.id.category_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.blog_layout).performClick();
        tab.findViewById(R.id.category_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.news_layout).performClick();
        // A fixed 1.5 s of wall-clock time lets Blog's late answer arrive, and the list must still
        // hold News' 13 items afterwards.
        long answered = System.currentTimeMillis() + 1500;
        Wait.until(() -> System.currentTimeMillis() > answered);
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("English news story 14", text(row(list, 0), R.id.text_title));
    }

    @Test
    public void photoTabOpensImagesInGallery() throws Exception {
        RecyclerView list = list(tab(14), R.id.home_recycler);
        row(list, 0).performClick();
        Intent gallery = next();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The tapped photo post's id reaches the gallery in "ID", and the gallery built from that
        // intent must list 3 images.
        assertEquals("4306", gallery.getStringExtra("ID"));
        RecyclerView images = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get()
                .findViewById(R.id.gallery_recycler);
        assertEquals(3, images.getAdapter().getItemCount());

        // the oldest post has no images
        assertEquals("राजनीति: बिना तस्वीरों की खबर", text(row(list, 6), R.id.text_title));
        row(list, 6).performClick();
        // A post without images opens no gallery and only shows this toast.
        assertEquals("No Images Found", ShadowToast.getTextOfLatestToast());
        // tab(14) reselects the same tab on the same main screen and returns its view again.
        Refresh.failedAndOfflinePullsKeepRows(tab(14).findViewById(R.id.home__swipe_refresh_layout), list);
    }

    @Test
    public void offlineHomeTabSaysNoInternet() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is set before the main screen exists, so the home tab sees no
        // connection when it first loads.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals("No internet access", text(tab(0), R.id.no_text));
    }
}
