/*
 * Robolectric tests for incoming pushes. push() hands OneSignal.notificationReceived a payload
 * whose additionalData carries the post fields. Every push is expected to be stored under
 * "notificationfeed" whatever the "receivenotification" flag says, while a system notification is
 * posted only when the flag is "TRUE". The tests follow a posted notification back through
 * SplashActivity to NotificationDetailActivity, and the stored list through
 * UserNotificationActivity, where rows open, are removed and are cleared. They also check that the
 * FCM service stores a new token and logs message data. The rows, stored and texts helpers come
 * from BookMarkActivityTest.
 */
package com.dralera.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralera.R;
import com.dralera.activity.FeedDetailActivity;
import com.dralera.activity.NotificationDetailActivity;
import com.dralera.activity.SplashActivity;
import com.dralera.activity.UserNotificationActivity;
import com.dralera.utils.Utils;
import com.google.firebase.messaging.RemoteMessage;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import static com.dralera.activity.BookMarkActivityTest.rows;
import static com.dralera.activity.BookMarkActivityTest.stored;
import static com.dralera.activity.BookMarkActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Stored strings and posted notifications both live on this application, so push() and the
     * assertions see the same state.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** Hands a payload to the push service stand-in, as the service does when one arrives. */
    void push(String id, String title, String message) throws Exception {
        // The inner object holds the post fields, and its "id" is what ends up in storage and in
        // the later "post_id" extra; the outer title and body become the notification's title and
        // text.
        JSONObject data = new JSONObject().put("message", message).put("title", title).put("id", id)
                .put("image", "https://news-portal.example/wp-content/uploads/2025/06/post-" + id + ".png")
                .put("time", "2025-06-01T00:10:00").put("category", "देश");
        OneSignal.notificationReceived(app, new JSONObject().put("title", title).put("body", message)
                .put("additionalData", data));
    }

    List<Notification> posted() {
        // Lists every notification the shadowed NotificationManager has received during this test.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void pushIsStoredPostedAndOpensItsPostThroughTheSplash() throws Exception {
        // Without "signinview" the splash opened from the notification would go to sign-in instead
        // of the post.
        Utils.setStoredString(app, "signinview", "TRUE");
        Utils.setStoredString(app, "receivenotification", "TRUE");
        push("4201", "देश की खबर 1", "नई योजना की घोषणा");

        assertEquals(List.of("4201"), stored("notificationfeed"));
        Notification notification = posted().get(0);
        assertEquals("देश की खबर 1", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("नई योजना की घोषणा", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent records its start on the application, so the resulting intent
        // is read from there rather than from an activity.
        notification.contentIntent.send();
        Intent splash = shadowOf(app).getNextStartedActivity();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // 2500 ms is enough for the splash delay, which SplashActivityTest pins between 2400 and
        // 2500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4201", detail.getStringExtra("post_id"));
    }

    @Test
    public void notificationIsPostedOnlyWhenEnabled() throws Exception {
        // With the flag "FALSE" the push is still stored; only posting the notification is
        // skipped.
        Utils.setStoredString(app, "receivenotification", "FALSE");
        push("4202", "देश की खबर 2", "संदेश");
        assertEquals(0, posted().size());
        assertEquals(List.of("4202"), stored("notificationfeed"));

        Utils.setStoredString(app, "receivenotification", "TRUE");
        push("4203", "देश की खबर 3", "संदेश");
        // The count is 1, not 2, because the earlier push posted nothing.
        assertEquals(1, posted().size());
    }

    @Test
    public void receivedNotificationsAreListedOpenedRemovedAndCleared() throws Exception {
        // Notifications are turned off so the test deals only with the stored list; its rows must
        // come back in arrival order.
        Utils.setStoredString(app, "receivenotification", "FALSE");
        push("4201", "देश की खबर 1", "एक");
        push("4202", "देश की खबर 2", "दो");
        UserNotificationActivity activity = Robolectric.buildActivity(UserNotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notification_recycler);
        assertEquals(List.of("देश की खबर 1", "देश की खबर 2"), texts(list, R.id.text_title));

        // A row here opens FeedDetailActivity with the id in "ID", unlike the notification path,
        // which uses NotificationDetailActivity and "post_id".
        rows(list).get(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4202", detail.getStringExtra("ID"));

        // Removing a row must update both the visible list and the stored ids.
        rows(list).get(0).findViewById(R.id.img_remove).performClick();
        assertEquals(List.of("देश की खबर 2"), texts(list, R.id.text_title));
        assertEquals(List.of("4202"), stored("notificationfeed"));

        // Clear must leave an empty stored list, not null, hide the list and show the no_text
        // message.
        activity.findViewById(R.id.txt_clear).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("No notification found!", ((TextView) activity.findViewById(R.id.no_text)).getText().toString());
        assertEquals(List.of(), stored("notificationfeed"));
    }

    @Test
    public void fcmStoresANewTokenAndLogsMessages() {
        // setupService creates the service and runs its onCreate, so its callbacks can then be
        // called directly.
        FCMMessagingService service = Robolectric.setupService(FCMMessagingService.class);
        service.onNewToken("token-2");
        assertEquals("token-2", Utils.getStoredString(app, "regid_fcm"));

        // The data map must appear in a DEBUG log under "MyFirebaseMsgService" in key=value form,
        // here "post_id=4201".
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("post_id", "4201").build());
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMsgService").stream()
                .anyMatch(log -> log.type == Log.DEBUG && log.msg.contains("post_id=4201")));
    }
}
