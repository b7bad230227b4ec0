/*
 * Robolectric tests for the settings, profile and in-app web page screens. Each screen is built
 * fresh after stored strings are seeded through Utils, because the screens read those strings when
 * they are created. The settings test checks that the switch writes its state back to storage,
 * that share and rate build the expected intents, that rating falls back to a toast when nothing
 * handles the market link, and that logout clears stored values. The profile test covers the paths
 * with and without a picture, and the web test checks that the progress dialog stays up until the
 * page finishes.
 */
package com.dralera.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.dralera.R;
import com.dralera.Wait;
import com.dralera.helper.CustomProgressDialog;
import com.dralera.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    /**
     * Strings stored through this application context are the ones the screens read, so seeding
     * here affects the next screen built.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Switch, share, rate (with and without a store), version, logout and close. */
    @Test
    public void settings() {
        // Seeded before setup because the switch takes its initial state from this value when the
        // screen is created.
        Utils.setStoredString(app, "receivenotification", "TRUE");
        Utils.setStoredString(app, "username", "Asha");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        Switch notifications = settings.findViewById(R.id.notification_mode);
        assertTrue(notifications.isChecked());
        // The click toggles the switch, and the new value is stored at once, without leaving the
        // screen.
        notifications.performClick();
        assertEquals("FALSE", Utils.getStoredString(app, "receivenotification"));
        assertEquals("1.0.8", ((TextView) settings.findViewById(R.id.txt_vesrion)).getText().toString());

        settings.findViewById(R.id.share_layout).performClick();
        // Share starts a chooser, so the share intent itself sits inside EXTRA_INTENT of the
        // started intent.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.dralera"));
        settings.findViewById(R.id.rating_layout).performClick();
        assertEquals("market://details?id=com.dralera", shadowOf(settings).getNextStartedActivity().getDataString());
        // With checkActivities on, Robolectric refuses intents that no activity resolves, so the
        // second rate click takes the failure path and shows a toast.
        shadowOf(settings.getApplication()).checkActivities(true); // no store app
        settings.findViewById(R.id.rating_layout).performClick();
        assertEquals("Sorry, Not able to open!", ShadowToast.getTextOfLatestToast().trim());

        // Logout removes the stored values rather than blanking them, so both reads that follow
        // return null.
        settings.findViewById(R.id.logout_layout).performClick();
        assertNull(Utils.getStoredString(app, "username"));
        assertNull(Utils.getStoredString(app, "receivenotification"));
        assertEquals("You are successfully logged out!", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.deleteIcon).performClick();
        assertTrue(settings.isFinishing());
    }

    /** The stored name, email and picture at the profile size; the default icon without a picture. */
    @Test
    public void profile() {
        Utils.setStoredString(app, "username", "Asha");
        Utils.setStoredString(app, "useremail", "asha@example.com");
        Utils.setStoredString(app, "userimage", "https://news-portal.example/wp-content/uploads/avatar/asha.png");
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals("Asha", ((TextView) profile.findViewById(R.id.text_name)).getText().toString());
        assertEquals("asha@example.com", ((TextView) profile.findViewById(R.id.text_email)).getText().toString());
        // The progress bar going GONE is the sign that the picture has loaded.
        Wait.until(() -> profile.user_image_bar.getVisibility() == View.GONE);
        // The expected width is the profile_user_image dimension rounded to whole pixels, so the
        // loaded bitmap must be scaled to that size.
        int size = Math.round(profile.getResources().getDimension(R.dimen.profile_user_image));
        assertEquals(size, ((BitmapDrawable) profile.user_image_icon.getDrawable()).getBitmap().getWidth());
        profile.findViewById(R.id.deleteIcon).performClick();
        assertTrue(profile.isFinishing());

        // An empty "userimage" takes the no-picture path: the default icon comes from its
        // resource, and the bar is hidden without any wait.
        Utils.setStoredString(app, "userimage", "");
        UserProfileActivity noPicture = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        assertEquals(R.drawable.ic_default_user_icon, shadowOf(noPicture.user_image_icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, noPicture.user_image_bar.getVisibility());
    }

    /** Each drawer page loads its URL with the progress dialog until the page finishes; close. */
    @Test
    public void webPages() {
        // The third path is percent-encoded and must reach the WebView unchanged, since the loaded
        // URL is compared with the concatenated string.
        for (String page : new String[]{"about-us/", "privacy-policy/",
                "%e0%a4%b8%e0%a4%82%e0%a4%aa%e0%a4%b0%e0%a5%8d%e0%a4%95-%e0%a4%95%e0%a4%b0%e0%a5%87%e0%a4%82/"}) {
            String url = "https://news-portal.example/" + page;
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("webURL", url)).setup().get();
            WebView view = web.findViewById(R.id.webView1);
            assertEquals(url, shadowOf(view).getLastLoadedUrl());
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress instanceof CustomProgressDialog && progress.isShowing());
            // No real page loads, so onPageFinished is called through the client the activity
            // registered, and that call alone must dismiss the dialog.
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
            assertFalse(progress.isShowing());
            web.findViewById(R.id.deleteIcon).performClick();
            assertTrue(web.isFinishing());
        }
    }
}
