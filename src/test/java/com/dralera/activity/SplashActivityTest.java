/*
 * Robolectric tests for the splash screen's delayed hand-off, run on a paused main looper so that
 * time passes only when the test idles it. The launch helper fixes the moment of the hand-off and
 * returns the intent the splash started. The first test sets the stored sign-in flag and checks a
 * plain launch and a launch with notification extras. The second checks that the pending hand-off
 * follows the activity's lifecycle.
 */
package com.dralera.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dralera.R;
import com.dralera.Wait;
import com.dralera.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** After the first launch the splash opens the main screen, or, tapped in a notification, its post. */
    @Test
    public void laterLaunchOpensMainScreenOrTheNotifiedPost() {
        // Setting "signinview" to "TRUE" sends the splash to MainActivity; without it, as in the
        // second test, the splash opens SignInActivity.
        Utils.setStoredString(RuntimeEnvironment.getApplication(), "signinview", "TRUE");
        assertEquals(MainActivity.class.getName(), launch(new Intent()).getComponent().getClassName());

        // As NotificationServiceExtension builds it.
        Intent post = launch(new Intent().putExtra("fromNotification", true).putExtra("message", "m")
                .putExtra("post_id", "4201"));
        // With the notification extras set, the same delay ends in NotificationDetailActivity
        // instead of the main screen.
        assertEquals(NotificationDetailActivity.class.getName(), post.getComponent().getClassName());
        // The detail screen is built from the exact intent the splash produced, so the heading
        // check depends on what that intent carries.
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, post).setup().get();
        TextView heading = detail.findViewById(R.id.txt_heading);
        Wait.until(() -> heading.getText().toString().equals("देश की खबर 1"));
    }

    /** The wait belongs to the screen: one closed during it opens nothing, a rotated one opens once. */
    @Test
    public void closingOrRotatingDuringTheWaitOpensNoExtraScreen() {
        // Recreating mid-wait, as a rotation does, leaves two instances of this splash, and they
        // may together start only one screen.
        Robolectric.buildActivity(SplashActivity.class).setup().recreate();
        ActivityController<SplashActivity> closed = Robolectric.buildActivity(SplashActivity.class).setup();
        closed.get().finish();
        // This splash is finished and destroyed before its delay ends, so its pending hand-off
        // must start nothing.
        closed.pause().stop().destroy();
        // No looper time has passed since either splash was set up, so 2500 ms covers the full
        // delay of both.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The application's queue collects starts from every splash instance, so one
        // SignInActivity followed by null proves exactly one screen was opened in total.
        assertEquals(SignInActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());
    }

    /**
     * Nothing may start after 2400 ms, and the splash must be finishing with one screen started
     * 100 ms later, which pins the delay between 2400 and 2500 ms.
     */
    private static Intent launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }
}
