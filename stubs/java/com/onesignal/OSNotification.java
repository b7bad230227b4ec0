// Stand-in for the push service's SDK (com.onesignal), which no Maven repository reachable here
// serves: a received notification, read from the payload handed to OneSignal.notificationReceived.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {

    private final JSONObject payload;

    OSNotification(JSONObject payload) {
        this.payload = payload;
    }

    public String getTitle() {
        return payload.optString("title", null);
    }

    public String getBody() {
        return payload.optString("body", null);
    }

    /** The payload's "additionalData" object, or null when it has none. */
    public JSONObject getAdditionalData() {
        return payload.optJSONObject("additionalData");
    }

    public OSMutableNotification mutableCopy() {
        return new OSMutableNotification(payload);
    }
}
