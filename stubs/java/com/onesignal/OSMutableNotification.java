// Stand-in for the push service's SDK (com.onesignal), which no Maven repository reachable here
// serves: the copy of a notification whose display the handler may change through an extender.
package com.onesignal;

import androidx.core.app.NotificationCompat;

import org.json.JSONObject;

public class OSMutableNotification extends OSNotification {

    private NotificationCompat.Extender extender;

    OSMutableNotification(JSONObject payload) {
        super(payload);
    }

    public void setExtender(NotificationCompat.Extender extender) {
        this.extender = extender;
    }
}
