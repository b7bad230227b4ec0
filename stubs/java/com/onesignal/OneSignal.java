// Stand-in for the push service's SDK (com.onesignal), which no Maven repository reachable here
// serves: the handler interface, and the service's own receive step that hands a payload to the
// handler class named in the manifest.
package com.onesignal;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

public class OneSignal {

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }

    /**
     * Receives one push payload ({"title", "body", "additionalData": {...}}): loads the class named
     * by the application meta-data "com.onesignal.NotificationServiceExtension" and calls its
     * remoteNotificationReceived with the event for that payload.
     */
    public static void notificationReceived(Context context, JSONObject payload)
            throws PackageManager.NameNotFoundException, ReflectiveOperationException {
        String name = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.onesignal.NotificationServiceExtension");
        OSRemoteNotificationReceivedHandler handler = (OSRemoteNotificationReceivedHandler)
                Class.forName(name).getDeclaredConstructor().newInstance();
        handler.remoteNotificationReceived(context, new OSNotificationReceivedEvent(new OSNotification(payload)));
    }
}
