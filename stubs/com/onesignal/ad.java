/* Stand-in for the OneSignal push service SDK (com.onesignal), which cannot be had here. */
package com.onesignal;

import org.json.JSONObject;

/** A notification's payload: a its id, f its additional data, k its message id. */
public class ad {
    public String a;
    public JSONObject f;
    public String k;
}
