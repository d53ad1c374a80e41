/* Stand-in for the OneSignal push service SDK (com.onesignal), which cannot be had here. */
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class am {
    static k receivedHandler;
    static j openedHandler;

    public interface k {
        void a(ab notification);
    }

    public interface j {
        void a(ae result);
    }

    public enum l {
        None,
        InAppAlert,
        Notification
    }

    public static Builder b(Context context) {
        return new Builder();
    }

    public static class Builder {
        private k received;
        private j opened;

        public Builder a(k handler) {
            received = handler;
            return this;
        }

        public Builder a(j handler) {
            opened = handler;
            return this;
        }

        public Builder a(l displayOption) {
            return this;
        }

        public Builder a(boolean unsubscribeWhenDisabled) {
            return this;
        }

        public void a() {
            receivedHandler = received;
            openedHandler = opened;
        }
    }

    /**
     * How the service delivers a notification: payload is its JSON, {"id", "message_id", "data",
     * "action_id"}; opened tells whether the user tapped it (and on which button, by action_id).
     */
    public static void deliver(String payload, boolean opened) throws JSONException {
        JSONObject json = new JSONObject(payload);
        ab notification = new ab();
        notification.d.a = json.optString("id", null);
        notification.d.k = json.optString("message_id", null);
        notification.d.f = json.optJSONObject("data");
        if (!opened) {
            if (receivedHandler != null) {
                receivedHandler.a(notification);
            }
            return;
        }
        ae result = new ae();
        result.a = notification;
        result.b.b = json.optString("action_id", null);
        result.b.a = result.b.b == null ? ac.a_2.Opened : ac.a_2.ActionTaken;
        if (openedHandler != null) {
            openedHandler.a(result);
        }
    }
}
