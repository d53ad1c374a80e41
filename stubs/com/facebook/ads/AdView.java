/* Stand-in for the Audience Network ad SDK (com.facebook.ads), which cannot be had here: a plain ad that loads on the main looper. */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A 50dp banner that shows its placement id; a click on it is an ad click. */
public class AdView extends TextView implements Ad {
    private final AdLoader loader = new AdLoader() {
    };

    /**
     * adSize is ignored and the height fixed at 50dp; the banner shows its placement id, not
     * served content.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Ad " + placementId);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        setTextColor(Color.BLACK);
        setHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loader.click();
            }
        });
    }

    public void setAdListener(final AdListener listener) {
        loader.listener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onError(AdView.this, adError);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded(AdView.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                listener.onAdClicked(AdView.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                listener.onLoggingImpression(AdView.this);
            }
        };
    }

    public void loadAd() {
        loader.loadAd();
    }

    public void destroy() {
        loader.destroy();
    }
}
