/*
 * PlayDn keeps PlayCk's ad screen and adds a broadcast receiver, registered from onCreate to
 * onDestroy, for the "Package_added" action. When such a broadcast arrives after an ad was clicked
 * and while the activity is not finishing, it starts an InstallTask carrying the package name from
 * the "pName" extra. InstallTask posts the user id, fixed setting, ad, status and install values,
 * the running total and that package name to the more-data path. Its reply goes into response.
 */
package soltanor.sicpl.ayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;

import soltanor.sicpl.ayer.net.ApiConstants;
import soltanor.sicpl.ayer.net.PrefsStore;

/**
 * The install task: shows the ads of the given type as PlayCk does, and once an ad was clicked,
 * reports the app whose install PackageAddedReceiver announces ("Package_added").
 */
public class PlayDn extends PlayCk {

    /**
     * A broadcast before any ad click, or after finish() began, is dropped, so no install report
     * is sent for it.
     */
    BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adClicked && !isFinishing()) {
                InstallTask task = new InstallTask();
                task.packageName = intent.getStringExtra("pName");
                task.execute();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy; broadcasts sent outside
        // that span never reach the receiver.
        registerReceiver(packageAddedReceiver, new IntentFilter("Package_added"));
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the superclass tears down, so no broadcast reaches a
        // destroyed activity.
        unregisterReceiver(packageAddedReceiver);
        super.onDestroy();
    }

    // The install, not a timer, completes this task.
    @Override
    void startTimer() {
    }

    public class InstallTask extends SubmitTask {
        String packageName;

        @Override
        protected Void submit(Void... param) {
            // keys and values are parallel lists: the value at index n belongs to the key at index
            // n, so each pair must be added together and in step.
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            keys.add(ApiConstants.userIdKey6);
            values.add(userId);
            keys.add(ApiConstants.settingIdKey3);
            values.add("3");
            keys.add(ApiConstants.adsIdKey3);
            values.add("6");
            keys.add(ApiConstants.statusKey3);
            values.add("1");
            keys.add(ApiConstants.countKey);
            values.add(prefs.getIntTotal());
            keys.add(ApiConstants.nameKey4);
            values.add(packageName);
            keys.add(ApiConstants.installKey3);
            values.add("1");
            // The last pair's key is itself read from prefs, and its value is the MD5 hex string
            // of requestUrl.
            keys.add(prefs.getAsper());
            values.add(PrefsStore.md5Hex(requestUrl));
            // submit returns null; the reply is kept in response.
            response = apiClient.postData(baseUrl + ApiConstants.moreDataPath3, keys, values, cryptoSettings.generateRandomString(PlayDn.this), prefs.getRandom());
            return null;
        }
    }
}
