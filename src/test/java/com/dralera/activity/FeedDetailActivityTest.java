/*
 * Opens post detail screens the way the feeds and the notifications do. open() waits until the
 * progress bar is gone, then the test reads the heading, category, time and web content. The first
 * test also drives share, bookmark and close, and checks that the DisableBookMark extra hides the
 * bookmark button. The others cover the notification subclass and a post id the server refuses.
 */
package com.dralera.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralera.R;
import com.dralera.Wait;
import com.dralera.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post detail screens, opened as the feeds (ID) and the notifications (post_id) open them. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailActivityTest {

    /**
     * Generic over the subclass, so one wait serves both screens and the caller gets the screen
     * back typed, with no cast.
     */
    static <T extends FeedDetailActivity> T open(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // Checks only that the bar is hidden, so it returns on an error as well as on success.
        Wait.until(() -> screen.findViewById(R.id.mainBar).getVisibility() == View.GONE);
        return screen;
    }

    static String text(FeedDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPostWithShareAndBookmark() {
        FeedDetailActivity screen = open(FeedDetailActivity.class, new Intent().putExtra("ID", "4201"));
        assertEquals("देश की खबर 1", text(screen, R.id.txt_heading));
        assertEquals("देश", text(screen, R.id.category_text));
        // Only the zone suffix is fixed; the time itself is not checked.
        assertTrue(text(screen, R.id.txt_time).endsWith(" IST"));
        WebView content = screen.findViewById(R.id.description_webView1);
        // The post body is loaded into the web view as data with a base URL, so it is read from
        // the shadow's last such load.
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("सरकार ने आज नई योजना की घोषणा की"));
        screen.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        String shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text has the title on its first line, followed by a link that carries the
        // post id.
        assertTrue(shared, shared.startsWith("देश की खबर 1\n") && shared.contains("https://news-portal.example/?p=4201"));
        screen.findViewById(R.id.img_bookmark).performClick();
        // Bookmarking is checked by reading the stored "bookmarkfeed" list back through the app's
        // loader.
        assertEquals("देश की खबर 1", Utils.loadFeed(screen, "bookmarkfeed").get(0).getFeedTittle());
        screen.findViewById(R.id.deleteIcon).performClick();
        assertTrue(screen.isFinishing());

        // Reopened with the extra the bookmark list sends, which must hide the bookmark button.
        screen = open(FeedDetailActivity.class, new Intent().putExtra("ID", "4201").putExtra("DisableBookMark", true));
        assertEquals(View.GONE, screen.findViewById(R.id.img_bookmark).getVisibility());
    }

    @Test
    public void notificationDetailShowsPostOfPostId() {
        // Notifications pass the id under "post_id", not under "ID".
        NotificationDetailActivity screen = open(NotificationDetailActivity.class, new Intent().putExtra("post_id", "4014"));
        assertEquals("English news story 14", text(screen, R.id.txt_heading));
        assertEquals("News", text(screen, R.id.category_text));
    }

    @Test
    public void postTheServerRefusesSaysBadNetworkConnection() {
        // An id the server refuses ends with an error message in no_text instead of a closed
        // screen.
        FeedDetailActivity screen = open(FeedDetailActivity.class, new Intent().putExtra("ID", "999999"));
        assertEquals("Bad Network Connection", text(screen, R.id.no_text));
    }
}
