/*
 * Receives Firebase Cloud Messaging callbacks: incoming messages are only logged, and refreshed
 * registration tokens are saved through Utils. The private helpers form one posting chain:
 * sendGeneralNotification builds a SplashActivity tap intent, and sendPictureStyleNotification
 * posts a big-picture notification when the image loads or otherwise hands over to
 * sendNotification for a text-only one. Each posting path picks its builder by API level and ends
 * by releasing the shared wakeLock field if it is held.
 */
package com.dralera.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dralera.R;
import com.dralera.activity.SplashActivity;
import com.dralera.utils.Utils;

public class FCMMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Read by both posting helpers, which release it once their notification has been handed to
     * the NotificationManager.
     */
    PowerManager.WakeLock wakeLock;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "From: " + remoteMessage.getData());
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // getNotification is null for data-only messages, so the body is logged only when a
            // notification payload is present.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Data payloads are not handled here.
        if (remoteMessage.getData().size() > 0) {
        }
    }

    /**
     * Builds the tap target for a notification and forwards everything to
     * sendPictureStyleNotification, passing the image string on as the URL to load.
     */
    private void sendGeneralNotification(String gcmTitle, String message, String image, String id) {

        // The cast keeps only the low 32 bits of the millisecond clock, so the id may be negative;
        // it is both the PendingIntent request code and the notification id, so notifications
        // posted in different milliseconds neither replace each other nor share a PendingIntent.
        int notificationId = (int) System.currentTimeMillis();

        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.putExtra("fromNotification", true);
        notificationIntent.putExtra("message", message);
        notificationIntent.putExtra("post_id", id);
        // NEW_TASK lets the activity start from this non-activity context, and CLEAR_TOP finishes
        // activities above an existing SplashActivity instead of stacking another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT overwrites the extras only if a PendingIntent with the same request
        // code still exists; FLAG_IMMUTABLE stops whoever fires it from changing the intent.
        PendingIntent intent = PendingIntent.getActivity(this, notificationId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        sendPictureStyleNotification(this, notificationId, gcmTitle, message, intent, image);
    }


    private void sendPictureStyleNotification(Context context, int notificationId, String title,
                                              String message, PendingIntent intent, String url) {

        // When Utils.getImageBitmap returns null, control goes to the text-only sendNotification
        // path at the bottom.
        Bitmap bitmap = Utils.getImageBitmap(context, url);

        if (bitmap != null) {
            android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

            // API 26 and later show nothing without a channel, so this branch uses
            // NotificationCompat on channel "my_news_channel_01" and registers that channel before
            // notifying.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                        "my_news_channel_01")
                        .setSmallIcon(R.drawable.ic_launcher_icon)
                        .setLargeIcon(bitmap)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .setSummaryText(message)
                                .setBigContentTitle(this.getString(R.string.app_name))
                                .bigPicture(bitmap))

                        .setContentIntent(intent);
                CharSequence name = "IndieNews";
                int importance = android.app.NotificationManager.IMPORTANCE_HIGH;
                // Creating a channel that already exists does not change its importance, so only
                // the first call's high importance, which allows sound and heads-up display, takes
                // effect.
                NotificationChannel nChannel = new NotificationChannel("my_news_channel_01", name, importance);
                notificationManager.createNotificationChannel(nChannel);
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notificationManager.notify(notificationId, builder.build());
            } else {
                // API 21 to 25 use the platform builder, whose setColor exists from API 21; here
                // the expanded title is the message title rather than the app name.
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
                            .setColor(getResources().getColor(R.color.colorPrimaryDark))

                            .build();

                    n.flags |= Notification.FLAG_AUTO_CANCEL;
                    // Before channels, sound is chosen per notification, so the default sound is
                    // added here rather than coming from channel importance.
                    n.defaults |= Notification.DEFAULT_SOUND;
                    notificationManager.notify(notificationId, n);

                } else {

                    // API 16 to 20: BigPictureStyle and build need API 16 and setColor is left
                    // out; below API 16 nothing is posted.
                    if (Build.VERSION.SDK_INT > 15) {
                        Notification notification = new Notification.Builder(context)
                                .setContentTitle(title)
                                .setContentText(message)
                                .setContentIntent(intent)
                                .setSmallIcon(R.drawable.ic_launcher_icon)
                                .setLargeIcon(bitmap)
                                .setStyle(new Notification.BigPictureStyle()
                                        .setSummaryText(message)
                                        .setBigContentTitle(this.getString(R.string.app_name))
                                        .bigPicture(bitmap))
                                .build();
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.defaults |= Notification.DEFAULT_SOUND;
                        notificationManager.notify(notificationId, notification);
                    }
                }
            }
        } else {
            sendNotification(notificationId, title, message, intent);
        }
        // Both the picture path and the fallback release the lock; the isHeld check keeps this
        // second release from throwing after sendNotification has already released it.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Posts a text-only notification with the same id and tap intent, using the same API-level
     * split as the picture path; on API 26 and later the full message also shows expanded through
     * BigTextStyle.
     */
    @SuppressWarnings("deprecation")
    private void sendNotification(int notificationId, String notificationTitle,
                                  String notificationMessage, PendingIntent intent) {

        android.app.NotificationManager notificationManager = (android.app.NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                    "my_news_channel_01")
                    .setSmallIcon(R.drawable.ic_launcher_icon)
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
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

                Notification n = new Notification.Builder(this)
                        .setContentTitle(notificationTitle)
                        .setContentText(notificationMessage)
                        .setContentIntent(intent)
                        .setSmallIcon(R.drawable.ic_launcher_icon)
                        .setColor(getResources().getColor(R.color.colorPrimaryDark))
                        .build();

                n.flags |= Notification.FLAG_AUTO_CANCEL;
                n.defaults |= Notification.DEFAULT_SOUND;
                notificationManager.notify(notificationId, n);
            } else {
                if (Build.VERSION.SDK_INT > 15) {
                    Notification notification = new Notification.Builder(this)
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
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        // Stores the refreshed token under the key "regid_fcm"; this class only logs and stores
        // it.
        Utils.setStoredString(this, "regid_fcm", token);

    }
}
