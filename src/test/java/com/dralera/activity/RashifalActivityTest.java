/*
 * Reaches the rashifal screen the way a user would. openSign selects tab 10 on the main screen,
 * taps a sign tile inside the RashifalFragment, builds RashifalActivity from the intent that tap
 * started, and waits until the content is shown. The tests check the sign's weekly post and share
 * text, and the period sheet, which marks the current period in red and loads the one chosen. They
 * also check the message shown when a period has no post.
 */
package com.dralera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dralera.R;
import com.dralera.Wait;
import com.dralera.fragment.RashifalFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: the rashifal tab's first sign, its weekly post, and the period switch. */
@RunWith(RobolectricTestRunner.class)
public class RashifalActivityTest {

    /** Opens the rashifal tab of the main screen, taps a sign's tile and shows its weekly post. */
    static RashifalActivity openSign(int tile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(10).select();
        // Idles so the pager creates the fragment and its view before they are searched.
        shadowOf(main.getMainLooper()).idle();
        // Fragments are found by type among those the manager holds, and the tile is tapped in
        // each match.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RashifalFragment) {
                fragment.getView().findViewById(tile).performClick();
            }
        }
        RashifalActivity screen = Robolectric.buildActivity(RashifalActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // mainRelative becomes visible once the post has loaded, which is what the callers go on
        // to check.
        Wait.until(() -> screen.findViewById(R.id.mainRelative).isShown());
        return screen;
    }

    static String text(RashifalActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void signShowsItsWeeklyPostAndShares() {
        RashifalActivity screen = openSign(R.id.view1);
        assertEquals("मेष", text(screen, R.id.title));
        assertEquals("मेष साप्ताहिक राशिफल", text(screen, R.id.txt_heading));
        assertEquals("25 May 2025 06:00 AM IST", text(screen, R.id.txt_time));
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.description_webView1)).getLastLoadDataWithBaseURL().data
                .contains("मेष साप्ताहिक राशिफल: इस अवधि में"));
        // The image loads separately from the text, so the test waits for it before sharing.
        Wait.until(() -> ((ImageView) screen.findViewById(R.id.image)).getDrawable() != null);
        screen.findViewById(R.id.img_share).performClick();
        String share = shadowOf(screen).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        // Only the link's prefix is checked, since the post id is not fixed by this test.
        assertTrue(share.startsWith("मेष साप्ताहिक राशिफल\n") && share.contains("https://news-portal.example/?p="));

        // Built with no intent, the screen finishes itself.
        assertTrue(Robolectric.buildActivity(RashifalActivity.class).setup().get().isFinishing());
    }

    @Test
    public void periodSheetMarksTheCurrentPeriodAndLoadsTheChosenOne() {
        RashifalActivity screen = openSign(R.id.view1);
        int red = ContextCompat.getColor(screen, R.color.red);
        // Each step pairs the text expected in red, which marks the current period, with the
        // layout tapped next: weekly then monthly, then monthly then yearly. The second pass
        // therefore checks that the choice made in the first pass is now marked.
        int[][] steps = {{R.id.weekly_text, R.id.monthly_layout}, {R.id.monthly_text, R.id.yearly_layout}};
        String[] periods = {"मासिक", "वार्षिक"};
        int[] image = {View.GONE, View.VISIBLE}; // the sign's monthly post has no image
        for (int i = 0; i < 2; i++) {
            // The sheet is opened anew on each pass and fetched as the latest dialog.
            screen.findViewById(R.id.category_layout).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertTrue(sheet.isShowing());
            assertEquals(red, ((TextView) sheet.findViewById(steps[i][0])).getCurrentTextColor());
            sheet.findViewById(steps[i][1]).performClick();
            // Picking a period closes the sheet.
            assertFalse(sheet.isShowing());
            String heading = "मेष " + periods[i] + " राशिफल";
            // Waits for the new period's heading as well as the content, because the previous post
            // stays on screen until the new one has loaded.
            Wait.until(() -> screen.findViewById(R.id.mainRelative).isShown() && text(screen, R.id.txt_heading).equals(heading));
            assertEquals(periods[i], text(screen, R.id.category_text));
            // The monthly post is shown without its image block, and the yearly post with it.
            assertEquals(image[i], screen.findViewById(R.id.image_layout).getVisibility());
        }
        // After both switches, no error text is showing.
        assertEquals(View.GONE, screen.findViewById(R.id.no_text).getVisibility());
    }

    @Test
    public void periodWithoutAPostSaysSo() {
        // The stand-in site has no yearly post for the last sign.
        RashifalActivity screen = openSign(R.id.view12);
        screen.findViewById(R.id.category_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yearly_layout).performClick();
        // Here the wait is for the message rather than for the content, which never appears.
        Wait.until(() -> screen.findViewById(R.id.no_text).isShown());
        assertEquals("There's no rashifal found related to this.", text(screen, R.id.no_text));
    }
}
