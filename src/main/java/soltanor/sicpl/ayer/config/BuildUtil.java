/*
 * Reports whether the device runs API level 23 or higher.
 */
package soltanor.sicpl.ayer.config;

import android.os.Build;

public class BuildUtil {
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
