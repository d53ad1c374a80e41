/* Stand-in for the Audience Network ad SDK (com.facebook.ads), which cannot be had here: a plain ad that loads on the main looper. */
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad: show() displays it and the user dismisses it at once. */
public class InterstitialAd extends AdLoader {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports display and dismissal at once, with no screen shown.
     */
    public void show() {
        InterstitialAdListener l = (InterstitialAdListener) listener;
        l.onInterstitialDisplayed(this);
        l.onInterstitialDismissed(this);
    }
}
