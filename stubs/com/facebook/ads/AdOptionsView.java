/* Stand-in for the Audience Network ad SDK (com.facebook.ads), which cannot be had here: a plain ad that loads on the main looper. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdOptionsView extends TextView {
    /**
     * Ignores nativeAd and layout and shows fixed text.
     */
    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout layout) {
        super(context);
        setText("AdChoices");
    }
}
