/* Stand-in for the Audience Network ad SDK (com.facebook.ads), which cannot be had here: a plain ad that loads on the main looper. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here; the SDK initializes itself.
     */
    public static void initialize(Context context) {
    }
}
