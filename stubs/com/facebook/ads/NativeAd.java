/* Stand-in for the Audience Network ad SDK (com.facebook.ads), which cannot be had here: a plain ad that loads on the main looper. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/** A native ad whose texts name its placement; a click on a registered view is an ad click. */
public class NativeAd extends AdLoader {
    private final String placementId;
    private List<View> registered;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fixed texts built from the placement id, where the SDK returns the served ad's content.
     */
    public String getAdvertiserName() {
        return "Advertiser " + placementId;
    }

    public String getAdBodyText() {
        return "An ad of placement " + placementId;
    }

    public String getAdSocialContext() {
        return "Sponsored app";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * Only the clickable views get a listener here; view, mediaView and iconView are ignored.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        registered = clickableViews;
        for (View v : clickableViews) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click();
                }
            });
        }
    }

    public void unregisterView() {
        if (registered != null) {
            for (View v : registered) {
                v.setOnClickListener(null);
            }
            registered = null;
        }
    }

    public void destroy() {
        unregisterView();
        super.destroy();
    }
}
