package soltanor.sicpl.ayer;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.onesignal.ab;
import com.onesignal.ac;
import com.onesignal.ae;
import com.onesignal.am;

import org.json.JSONObject;

public class YourAppClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // OneSignal Initialization
        am.b(this)
                .a(new NotificationReceivedHandler())
                .a(new NotificationOpenedHandler())
                .a(am.l.Notification)
                .a(true)
                .a();
    }

    // Logs details of a notification as it is received.
    private class NotificationReceivedHandler implements am.k {
        @Override
        public void a(ab notification) {

            // Get custom datas from notification
            JSONObject data = notification.d.f;

            Log.e("json","-"+data);

            String notificationId = notification.d.a;
            Log.i("OneSignalExample", "NotificationID received: " + notificationId);

            if (data != null) {
                String customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

        }

    }

    private class NotificationOpenedHandler implements am.j {
        // This fires when a notification is opened by tapping on it.
        @Override
        public void a(ae result) {
            ac.a_2 actionType = result.b.a;
            JSONObject data = result.a.d.f;
            String openURL = null;
            String messageId = result.a.d.k;

            if (data != null) {
                String customKey = data.optString("customkey", null);
                openURL = data.optString("openURL", null);

                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);

                if (openURL != null)
                    Log.i("OneSignalExample", "openURL to webview with URL value: " + openURL);
            }

            if (actionType == ac.a_2.ActionTaken) {


                Log.i("OneSignalExample", "Button pressed with id: " + result.b.b);

                if (result.b.b.equals("id1")) {
                    Log.i("OneSignalExample", "button id called: " + result.b.b);
                } else Log.i("OneSignalExample", "button id called: " + result.b.b);
            }

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("openURL", openURL); // Provides the link to launch with the Activity if there is one
            Log.i("OneSignalExample", "openURL = " + openURL);
            startActivity(intent);



        }
    }
}
