/* Stand-in for the OneSignal push service SDK (com.onesignal), which cannot be had here. */
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignal {
    static NotificationReceivedHandler receivedHandler;
    static NotificationOpenedHandler openedHandler;

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    /**
     * The context is ignored and nothing registers with the service here; init only stores the two
     * handlers.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private NotificationReceivedHandler received;
        private NotificationOpenedHandler opened;

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            received = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            opened = handler;
            return this;
        }

        /**
         * Both options are ignored in this stub.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
            receivedHandler = received;
            openedHandler = opened;
        }
    }

    /**
     * How the service delivers a notification: payload is its JSON, {"id", "message_id", "data",
     * "action_id"}; opened tells whether the user tapped it (and on which button, by action_id).
     */
    public static void deliver(String payload, boolean opened) throws JSONException {
        // deliver has no counterpart in the OneSignal SDK; tests call it in place of the service,
        // and the handlers run on the calling thread.
        JSONObject json = new JSONObject(payload);
        OSNotification notification = new OSNotification();
        notification.payload.notificationID = json.optString("id", null);
        notification.payload.messageId = json.optString("message_id", null);
        notification.payload.additionalData = json.optJSONObject("data");
        if (!opened) {
            if (receivedHandler != null) {
                receivedHandler.notificationReceived(notification);
            }
            return;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        result.action.actionID = json.optString("action_id", null);
        result.action.type = result.action.actionID == null ? OSNotificationAction.ActionType.Opened : OSNotificationAction.ActionType.ActionTaken;
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }
}
