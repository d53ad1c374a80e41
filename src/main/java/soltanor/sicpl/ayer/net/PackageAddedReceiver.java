/*
 * Relays a package broadcast as a "Package_added" broadcast, with the package name from the data
 * URI in the "pName" extra; for package:com.example.app the scheme-specific part is
 * com.example.app.
 */
package soltanor.sicpl.ayer.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String installedPackageName = "";
        try {
            installedPackageName = intent.getData()
                    .getEncodedSchemeSpecificPart();
        } catch (Exception e) {

        }
        try {
            if (installedPackageName == null
                    && installedPackageName == "") {
                String s[] = intent.getData().toString().split(":");
                if (s.length > 1) {
                    installedPackageName = "" + s[1];
                }
            }
        } catch (Exception e) {
        }

        final Intent i = new Intent("Package_added");
        // Concatenating with "" turns a null name into the text "null" rather than a null extra.
        i.putExtra("pName", "" + installedPackageName);
        context.sendBroadcast(i);
    }
}
