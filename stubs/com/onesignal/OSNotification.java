/* Stand-in for the OneSignal push service SDK (com.onesignal), which cannot be had here. */
package com.onesignal;

/** A received notification and its payload. */
public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
