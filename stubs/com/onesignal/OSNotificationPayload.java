/* Stand-in for the OneSignal push service SDK (com.onesignal), which cannot be had here. */
package com.onesignal;

import org.json.JSONObject;

/** A notification's payload: its id, its additional data and its message id. */
public class OSNotificationPayload {
    public String notificationID;
    public JSONObject additionalData;
    public String messageId;
}
