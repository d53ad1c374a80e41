/* Stand-in for the OneSignal push service SDK (com.onesignal), which cannot be had here. */
package com.onesignal;

/** An opened notification: the notification and the action taken on it. */
public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();
    public OSNotificationAction action = new OSNotificationAction();
}
