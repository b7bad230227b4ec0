/*
 * Handles OneSignal pushes before they are displayed: each push is appended to a persisted feed
 * list, then, if the stored preference is on, the screen is woken and the app posts its own
 * notification, and finally OneSignal is told to show nothing. The posting helpers form the same
 * chain as the Firebase service: a SplashActivity tap intent, a big-picture notification when the
 * image loads, otherwise a text-only fallback, each split by API level. The wakeLock field is
 * acquired in remoteNotificationReceived and released at the end of the posting helpers, so
 * acquiring must come before posting.
 */
package com.dralera.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dralera.R;
import com.dralera.activity.SplashActivity;
import com.dralera.helper.Constants;
import com.dralera.model.HomeFeedModel;
import com.dralera.utils.Utils;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.math.BigInteger;
import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    /**
     * Assigned a fresh lock for each push that passes the preference check; both posting helpers
     * release it.
     */
    PowerManager.WakeLock wakeLock;

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent) {

        OSNotification notification = notificationReceivedEvent.getNotification();
        // The extender restyles the builder of a mutable copy: accent colour, red title, blue body
        // and removal after a timeout.
        notification.mutableCopy().setExtender(builder -> {

            // Parsing through BigInteger and taking intValue keeps the low 32 bits, so an
            // eight-digit ARGB hex value whose top bit is set becomes a negative int instead of
            // overflowing as Integer.parseInt would.
            builder.setColor(new BigInteger("FF00FF00", 16).intValue());

            Spannable title = new SpannableString(notification.getTitle());
            // The span runs from index 0 to the title's length, so the whole title is coloured.
            title.setSpan(new ForegroundColorSpan(Color.RED), 0, notification.getTitle().length(), 0);
            builder.setContentTitle(title);

            Spannable message = new SpannableString(notification.getBody());
            message.setSpan(new ForegroundColorSpan(Color.BLUE), 0, notification.getBody().length(), 0);
            builder.setContentText(message);
            // 30000 ms: the displayed notification is removed after 30 seconds if still showing.
            builder.setTimeoutAfter(30000);

            return builder;
        });

        JSONObject data = notification.getAdditionalData();
        Log.i("OneSignalExample", "Received Notification Data: " + data);

        // optString returns a string even for a missing key, so none of these fields is null when
        // copied into the model or the notification.
        String message = data.optString("message");
        String image = data.optString("image");
        String title = data.optString("title");
        String id = data.optString("id");
        String time = data.optString("time");
        String category = data.optString("category");
        // The push becomes a feed item that is not a section: image as feed URL, with time, title,
        // category and id copied over.
        HomeFeedModel model = new HomeFeedModel();

        model.setSection(false);
        model.setFeedlink("");
        model.setFeedUrl(image);
        model.setFeedtime(time);
        model.setFeedTittle(title);
        model.setFeedDescription("");
        model.setFeedCategory(category);
        model.setFeedId(id);
        Constants.notification_feed = new ArrayList<HomeFeedModel>();
        // fetch previously stored notifications
        Constants.notification_feed = Utils.loadFeed(context, "notificationfeed");

        // Appending keeps the stored list oldest first; when nothing was loaded, whether null or
        // empty, a new list is started so the first push is saved too.
        if (Constants.notification_feed != null && Constants.notification_feed.size() > 0) {
            Constants.notification_feed.add(model);
        } else {
            Constants.notification_feed = new ArrayList<HomeFeedModel>();
            Constants.notification_feed.add(model);
        }

        // Writes the whole list back under the same "notificationfeed" key it was loaded from, so
        // every push is recorded even when no notification is shown.
        Utils.storeFeed(context, Constants.notification_feed, "notificationfeed");

        String storedString = Utils.getStoredString(context, "receivenotification");
        // contentEquals is case-sensitive, so only the exact stored string "TRUE" enables posting;
        // a missing preference, returned as null, skips it.
        if (storedString != null && storedString.contentEquals("TRUE")) {

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on as the push arrives,
            // and ON_AFTER_RELEASE keeps it on briefly after release; the acquire has no timeout,
            // so the lock lasts until a posting helper releases it.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE, "wakeLock");
            //Acquire the lock
            wakeLock.acquire();
            sendGeneralNotification(context, title, message, image, id);
        }


        // Passing null keeps OneSignal from displaying the original notification
        notificationReceivedEvent.complete(null);
    }

    /**
     * Builds the tap intent and forwards to sendPictureStyleNotification, with the pushed image as
     * the URL to load.
     */
    private void sendGeneralNotification(Context context, String title, String message, String url,String id) {

        // The cast keeps the low 32 bits of the millisecond clock, so the id may be negative; as
        // both request code and notification id, it gives pushes in different milliseconds
        // separate notifications and PendingIntents instead of one replacing another.
        int notificationId = (int) System.currentTimeMillis();

        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.putExtra("fromNotification", true);
        notificationIntent.putExtra("message", message);
        notificationIntent.putExtra("post_id", id);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT overwrites extras only on a clashing request code; FLAG_IMMUTABLE
        // stops whoever fires the intent from changing it.
        PendingIntent intent = PendingIntent.getActivity(context, notificationId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        sendPictureStyleNotification(context, notificationId, title, message, intent, url);
    }


    private void sendPictureStyleNotification(Context context, int notificationId, String title,
                                              String message, PendingIntent intent, String url) {

        // A null bitmap sends control to the text-only sendNotification below, which releases the
        // wake lock itself.
        Bitmap bitmap = Utils.getImageBitmap(context, url);

        if (bitmap != null) {
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // API 26 and later need the channel, so NotificationCompat is used with the app name
            // as the expanded title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                        "my_news_channel_01")
                        .setSmallIcon(R.drawable.ic_launcher_icon)
                        .setLargeIcon(bitmap)
                        .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .setSummaryText(message)
                                .setBigContentTitle(context.getString(R.string.app_name))
                                .bigPicture(bitmap))

                        .setContentIntent(intent);
                CharSequence name = "IndieNews";
                int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel nChannel = new NotificationChannel("my_news_channel_01", name, importance);
                // Re-creating the existing channel leaves its importance unchanged, so only the
                // first call's high importance counts.
                notificationManager.createNotificationChannel(nChannel);
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, builder.build());
            } else {
                // API 21 to 25 use the platform builder with setColor, and the expanded title is
                // the push title instead of the app name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Notification n = new Notification.Builder(context)
                            .setContentTitle(title)
                            .setContentText(message)
                            .setContentIntent(intent)
                            .setSmallIcon(R.drawable.ic_launcher_icon)
                            .setLargeIcon(bitmap)
                            .setStyle(new Notification.BigPictureStyle()
                                    .setSummaryText(message)
                                    .setBigContentTitle(title)
                                    .bigPicture(bitmap))
                            .setColor(context.getResources().getColor(R.color.colorPrimaryDark))

                            .build();

                    n.flags |= Notification.FLAG_AUTO_CANCEL;
                    n.defaults |= Notification.DEFAULT_SOUND;
                    notificationManager.notify(notificationId, n);

                } else {

                    // API 16 to 20: BigPictureStyle needs API 16 and setColor is left out; below
                    // API 16 nothing is posted, though the lock is still released.
                    if (Build.VERSION.SDK_INT > 15) {
                        Notification notification = new Notification.Builder(context)
                                .setContentTitle(title)
                                .setContentText(message)
                                .setContentIntent(intent)
                                .setSmallIcon(R.drawable.ic_launcher_icon)
                                .setLargeIcon(bitmap)
                                .setStyle(new Notification.BigPictureStyle()
                                        .setSummaryText(message)
                                        .setBigContentTitle(context.getString(R.string.app_name))
                                        .bigPicture(bitmap))
                                .build();
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.defaults |= Notification.DEFAULT_SOUND;
                        notificationManager.notify(notificationId, notification);
                    }
                }
            }
        } else {
            sendNotification(context,notificationId, title, message, intent);
        }
        // After the fallback path the lock is already released; releasing a reference-counted lock
        // that is not held throws, which the isHeld check avoids.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Posts a text-only notification with the same id, tap intent and API-level split as the
     * picture path; on API 26 and later BigTextStyle shows the full message when expanded.
     */
    @SuppressWarnings("deprecation")
    private void sendNotification(Context context,int notificationId, String notificationTitle,
                                  String notificationMessage, PendingIntent intent) {

        android.app.NotificationManager notificationManager = (android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                    "my_news_channel_01")
                    .setSmallIcon(R.drawable.ic_launcher_icon)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationMessage)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(notificationMessage)
                            .setBigContentTitle(notificationTitle))
                    .setContentIntent(intent);

            CharSequence name = "IndieNews";
            int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel nChannel = new NotificationChannel("my_news_channel_01", name, importance);
            notificationManager.createNotificationChannel(nChannel);
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationId, builder.build());
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                Notification n = new Notification.Builder(context)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationMessage)
                        .setContentIntent(intent)
                        .setSmallIcon(R.drawable.ic_launcher_icon)
                        .setColor(context.getResources().getColor(R.color.colorPrimaryDark))
                        .build();

                n.flags |= Notification.FLAG_AUTO_CANCEL;
                // Before channels, sound is set per notification, so the default sound is added
                // here.
                n.defaults |= Notification.DEFAULT_SOUND;
                notificationManager.notify(notificationId, n);
            } else {
                if (Build.VERSION.SDK_INT > 15) {
                    Notification notification = new Notification.Builder(context)
                            .setContentTitle(notificationTitle)
                            .setContentText(notificationMessage)
                            .setContentIntent(intent)
                            .setSmallIcon(R.drawable.ic_launcher_icon)
                            .build();

                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.defaults |= Notification.DEFAULT_SOUND;
                    notificationManager.notify(notificationId, notification);
                }
            }
        }
        // When called as the fallback, this release runs first, so the caller's later isHeld check
        // finds the lock free and skips its own release.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
