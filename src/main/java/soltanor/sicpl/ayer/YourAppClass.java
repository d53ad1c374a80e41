/*
 * Starts OneSignal push handling when the application process starts. A received notification is
 * only logged. An opened notification has its custom data and any button id logged, and then
 * MainActivity is brought forward with the notification's "openURL" value as an extra.
 */
package soltanor.sicpl.ayer;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class YourAppClass extends Application {

    @Override
    public void onCreate() {
        // The handlers are registered before init(). Notifications that arrive while the app is in
        // the foreground are still shown in the notification tray.
        super.onCreate();
        // OneSignal Initialization
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    // Logs details of a notification as it is received.
    private class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification notification) {

            // Get custom datas from notification
            JSONObject data = notification.payload.additionalData;

            Log.e("json","-"+data);

            String notificationId = notification.payload.notificationID;
            Log.i("OneSignalExample", "NotificationID received: " + notificationId);

            // Custom data may be absent, so the lookup runs only when it exists. optString with a
            // null default makes a missing key give null.
            if (data != null) {
                String customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

        }

    }

    private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        // This fires when a notification is opened by tapping on it.
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            // Stays null unless the data carries "openURL", and in that case null is what is
            // passed to MainActivity.
            String openURL = null;
            String messageId = result.notification.payload.messageId;

            if (data != null) {
                String customKey = data.optString("customkey", null);
                openURL = data.optString("openURL", null);

                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);

                if (openURL != null)
                    Log.i("OneSignalExample", "openURL to webview with URL value: " + openURL);
            }

            if (actionType == OSNotificationAction.ActionType.ActionTaken) {


                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

                // Both branches log the same message, so the id does not change behaviour.
                if (result.action.actionID.equals("id1")) {
                    Log.i("OneSignalExample", "button id called: " + result.action.actionID);
                } else Log.i("OneSignalExample", "button id called: " + result.action.actionID);
            }

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from an application context
            // rather than from an activity. REORDER_TO_FRONT reuses an existing MainActivity
            // instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("openURL", openURL); // Provides the link to launch with the Activity if there is one
            Log.i("OneSignalExample", "openURL = " + openURL);
            startActivity(intent);



        }
    }
}
