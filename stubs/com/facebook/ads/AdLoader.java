/* Stand-in for the Audience Network ad SDK (com.facebook.ads), which cannot be had here: a plain ad that loads on the main looper. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Loads an ad: the load is reported on the main looper, after the caller has set its listener. */
abstract class AdLoader implements Ad {
    AdListener listener;
    boolean loaded;

    public void loadAd() {
        // Never fails, and reports an impression with each load; the SDK can call onError instead.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(AdLoader.this);
                    listener.onLoggingImpression(AdLoader.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    void click() {
        if (loaded && listener != null) {
            listener.onAdClicked(this);
        }
    }
}
