/*
 * Tests the main screen: its tab titles, bottom navigation, toolbar icons and menu, drawer, and
 * back handling. The helpers step the main looper by hand. clickRow scrolls the drawer list so the
 * target row gets a view holder, frames advances the drawer's slide, and openDrawer finds the
 * toolbar's navigation button by its type. Started activities are read one at a time from the
 * shadow's queue through next(), so each check must consume the intent that its own tap produced.
 */
package com.dralera.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dralera.R;
import com.dralera.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5 and 6: the main screen as the splash opens it, its drawer and its options menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Scrolls the drawer list to the row, lays it out and taps it. */
    public static void clickRow(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.drawerList);
        // Scroll, then idle: a view holder exists only after the row is bound in a layout pass,
        // and before that findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idles again so the click's effects, such as a tab change, a drawer close or an adapter
        // change, have run before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a second of frames: the drawer slides only while it is drawn, which the host does not do. */
    static void frames(DrawerLayout drawer) {
        // 60 frames of 16 ms each come to about one second, enough for the slide to finish.
        for (int i = 0; i < 60; i++) {
            // computeScroll advances the drawer's slide by one step, and the idle that follows
            // runs the callbacks posted for that frame.
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Taps the toolbar's drawer button and lets the drawer settle. */
    static DrawerLayout openDrawer(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation button has no id to look up, so it is found by type; every
            // ImageButton child of the toolbar gets clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        frames(drawer);
        return drawer;
    }

    static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mainScreenShowsTabsBottomNavigationIconsAndBackClosesDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Sixteen tabs in this order, so the last index is 15.
        assertEquals(Arrays.asList("होम", "देश", "विदेश", "राजनीति", "राज्य", "खेल", "मनोरंजन", "बिज़नेस",
                "लाइफस्टाइल", "टेक्नोलॉजी", "राशिफल", "धर्म", "हेल्थ", "English", "फोटो", "वीडियो"), titles);

        ViewPager pager = main.findViewById(R.id.pager);
        // The video button selects the last tab, index 15, in both the pager and the tab layout.
        main.findViewById(R.id.navigation_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, pager.getCurrentItem());
        assertEquals(15, tabs.getSelectedTabPosition());
        // The TV button leaves the tabs alone; it starts the player screen with a fixed video id.
        main.findViewById(R.id.navigation_tv).performClick();
        Intent tv = next(main);
        assertEquals(AlternateYoutubeVideoActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("oeibXIwdKnk", tv.getStringExtra("ID"));

        main.findViewById(R.id.bookmarkIcon).performClick();
        assertEquals(BookMarkActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.notificationIcon).performClick();
        assertEquals(UserNotificationActivity.class.getName(), next(main).getComponent().getClassName());

        DrawerLayout drawer = openDrawer(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first back press only closes the open drawer; the second, with the drawer closed,
        // finishes the screen.
        main.onBackPressed();
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerRowsSelectTabsExpandStatesAndOpenPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = openDrawer(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ViewPager pager = main.findViewById(R.id.pager);
        // Row 3 selects tab 3 and starts closing the drawer, which frames then lets finish.
        clickRow(main, 3);
        assertEquals(3, pager.getCurrentItem());
        frames(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // Rows 16 to 18 open web pages. Each URL is the site root followed by one of these
        // suffixes, and the first suffix is compared percent-encoded, exactly as the intent
        // carries it.
        String[] pages = {"%e0%a4%b8%e0%a4%82%e0%a4%aa%e0%a4%b0%e0%a5%8d%e0%a4%95-%e0%a4%95%e0%a4%b0%e0%a5%87%e0%a4%82/",
                "privacy-policy/", "about-us/"};
        for (int i = 0; i < 3; i++) {
            clickRow(main, 16 + i);
            Intent web = next(main);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("https://news-portal.example/" + pages[i], web.getStringExtra("webURL"));
        }
        clickRow(main, 18); // a second tap closes the row again: the page opens, the tab stays
        assertEquals(WebViewActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals(3, pager.getCurrentItem());

        RecyclerView list = main.findViewById(R.id.drawerList);
        // Row 4 expands the states: the adapter grows to 29 rows while the tab stays at 3, and
        // rows 5 to 14 hold the ten state names.
        clickRow(main, 4);
        assertEquals(29, list.getAdapter().getItemCount());
        assertEquals(3, pager.getCurrentItem());
        List<String> states = new ArrayList<>();
        for (int i = 5; i < 15; i++) {
            // Each state row is scrolled into view first, for the same reason as in clickRow.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            states.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_movies)).getText().toString());
        }
        assertEquals(Arrays.asList("उत्तर प्रदेश", "उत्तराखंड", "बिहार", "झारखंड", "पंजाब", "छत्तीसगढ़",
                "हरियाणा", "राजस्थान", "दिल्ली", "मध्य प्रदेश"), states);
        // Position 7 is the third state, so its intent carries that state's name and category id
        // 53, the values the category test opens with.
        clickRow(main, 7);
        Intent feed = next(main);
        assertEquals(CategoryFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("बिहार", feed.getStringExtra("Name"));
        assertEquals("53", feed.getStringExtra("Category"));
    }

    @Test
    public void menuOpensSignInOrProfileAndSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the stored values, so the profile action sees a signed-out user and goes to
        // sign-in.
        Utils.clearSharedPreferences(main);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_profile, 0);
        Intent signIn = next(main);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The PROFILE extra tells sign-in which screen to open once it succeeds.
        assertTrue(signIn.getBooleanExtra("PROFILE", false));

        // Storing "TRUE" under "authentication" is what makes the profile action open the profile
        // directly.
        Utils.setStoredString(main, "authentication", "TRUE");
        toolbar.getMenu().performIdentifierAction(R.id.action_profile, 0);
        assertEquals(UserProfileActivity.class.getName(), next(main).getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertEquals(UserSettingActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
