/*
 * Tests the sign-in screen's validation, storage and navigation. open() clears the shared store
 * before each build, so every case starts signed out. submit() fills the two fields, taps the
 * button and returns the latest dialog. signIn() runs a good submit, checks the four stored values
 * and returns the class of the next screen. The tests cover the order of the validation messages,
 * where each opener's extras lead after sign-in or skip, and the push token step when Play
 * Services is absent.
 */
package com.dralera.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralera.R;
import com.dralera.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    /**
     * The application context, shared by the helpers for reading and clearing the store.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The name is checked first, then an empty email, then its form; each gives its dialog and nothing is stored. */
    @Test
    public void checksShowTheirDialogsInOrderAndStoreNothing() {
        SignInActivity signIn = open(new Intent().putExtra("SPLASH", true));
        // Each case is name, email, expected message. The second case pairs an empty name with a
        // malformed email and still reports the name, which shows the name is checked first. The
        // fourth reaches the email format check and expects the app's own warning string.
        String[][] cases = {{"", "", "Please enter your name"}, {"", "asha@", "Please enter your name"},
                {"Asha", "", "Please enter your email"}, {"Asha", "asha@", signIn.getString(R.string.warning_email)}};
        for (String[] c : cases) {
            Dialog warning = submit(signIn, c[0], c[1]);
            assertTrue(warning.isShowing());
            assertEquals(c[2], ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
            // Each dialog is dismissed before the next submit, so only one warning is showing at a
            // time.
            warning.dismiss();
        }
        assertNull(Utils.getStoredString(app, "username"));
        assertNull(Utils.getStoredString(app, "authentication"));
        assertFalse(signIn.isFinishing());
        // A failed check starts no other screen.
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    /** A good sign-in is stored and opens the screen its opener expects; skip opens the main screen only from the splash. */
    @Test
    public void signInAndSkipOpenTheNextScreen() {
        // SPLASH leads to the main screen, PROFILE to the profile, SPLASH false with a Post_Id to
        // the comment screen, and no extras back to the splash.
        assertEquals(MainActivity.class.getName(), signIn(new Intent().putExtra("SPLASH", true)));
        assertEquals(UserProfileActivity.class.getName(), signIn(new Intent().putExtra("PROFILE", true)));
        assertEquals(CommentActivity.class.getName(), signIn(new Intent().putExtra("SPLASH", false).putExtra("Post_Id", "4201")));
        assertEquals(SplashActivity.class.getName(), signIn(new Intent()));

        SignInActivity fromSplash = open(new Intent().putExtra("SPLASH", true));
        fromSplash.findViewById(R.id.text_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(fromSplash).getNextStartedActivity().getComponent().getClassName());
        SignInActivity fromFeed = open(new Intent().putExtra("SPLASH", false).putExtra("Post_Id", "4201"));
        fromFeed.findViewById(R.id.text_skip).performClick();
        // Skip from a feed only finishes this screen: nothing is started and no sign-in is stored.
        assertTrue(fromFeed.isFinishing());
        assertNull(shadowOf(fromFeed).getNextStartedActivity());
        assertNull(Utils.getStoredString(app, "authentication"));
    }

    /** Without Play Services (as on this host) gcm() logs so and fetches no token. */
    @Test
    public void pushTokenNotFetchedWithoutPlayServices() {
        open(new Intent().putExtra("SPLASH", true));
        // The message is read from the log under the GCM tag, and no dialog or stored token may
        // follow.
        assertTrue(ShadowLog.getLogsForTag("GCM").stream().anyMatch(l -> l.msg.equals("No valid Google Play Services APK found.")));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(Utils.getStoredString(app, "regid_fcm"));
    }

    private SignInActivity open(Intent extras) {
        // Clearing first matters because a single test opens several screens in turn, and each
        // must start with nothing stored.
        Utils.clearSharedPreferences(app);
        return Robolectric.buildActivity(SignInActivity.class, extras).setup().get();
    }

    private static Dialog submit(SignInActivity signIn, String name, String email) {
        ((EditText) signIn.findViewById(R.id.edit_name)).setText(name);
        ((EditText) signIn.findViewById(R.id.edit_email)).setText(email);
        signIn.findViewById(R.id.email_sign_in_button).performClick();
        // If the tap shows no new dialog, this returns whatever dialog was shown last, or null.
        return ShadowDialog.getLatestDialog();
    }

    /** Signs in with good values, checks what is stored, and returns the screen opened next (with its Post_Id). */
    private String signIn(Intent extras) {
        SignInActivity signIn = open(extras);
        submit(signIn, "Asha", "asha@example.com");
        assertEquals("Asha", Utils.getStoredString(app, "username"));
        assertEquals("asha@example.com", Utils.getStoredString(app, "useremail"));
        assertEquals("TRUE", Utils.getStoredString(app, "authentication"));
        assertEquals("TRUE", Utils.getStoredString(app, "receivenotification"));
        assertTrue(signIn.isFinishing());
        Intent next = shadowOf(signIn).getNextStartedActivity();
        // The Post_Id is passed on unchanged; when the opener had none, both sides are null.
        assertEquals(extras.getStringExtra("Post_Id"), next.getStringExtra("Post_Id"));
        return next.getComponent().getClassName();
    }
}
