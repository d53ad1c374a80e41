/* Stand-in for the Audience Network ad SDK (com.facebook.ads), which cannot be had here: a plain ad that loads on the main looper. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
