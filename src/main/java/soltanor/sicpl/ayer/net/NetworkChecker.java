/*
 * Reports whether the active network is Wi-Fi or mobile data that is connected or connecting, and
 * keeps the last answer in the connected field.
 */
package soltanor.sicpl.ayer.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    Context context;
    ConnectivityManager connectivityManager;
    boolean connected = false;

    public NetworkChecker(Context c) {
        context = c;
    }

    public boolean isNetworkAvailable() {
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            connected = false;
            if (activeNetwork != null) {
                // Any other network type, such as Ethernet, leaves connected false even when that
                // network has a working link.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnectedOrConnecting()) {
                    // connected to wifi
                    connected = true;
                }
                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE && activeNetwork.isConnectedOrConnecting()) {
                    // connected to the mobile provider's data plan
                    connected = true;
                }
            } else {
                // not connected to the internet
                connected = false;
            }
        } catch (Exception e) {
        }
        return connected;
    }


}
