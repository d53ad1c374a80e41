/* Stand-in for the OneSignal push service SDK (com.onesignal), which cannot be had here. */
package com.onesignal;

/** A received notification: d its payload. */
public class ab {
    public ad d = new ad();
}
