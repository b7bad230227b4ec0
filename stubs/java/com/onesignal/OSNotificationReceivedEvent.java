// Stand-in for the push service's SDK (com.onesignal), which no Maven repository reachable here
// serves: the event handed to the app's receive handler for one notification.
package com.onesignal;

public class OSNotificationReceivedEvent {

    private final OSNotification notification;

    OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /**
     * The handler's answer: the notification to display, or null for none. The stand-in displays
     * nothing itself, so it keeps no answer.
     */
    public void complete(OSNotification notification) {
    }
}
