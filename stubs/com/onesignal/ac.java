/* Stand-in for the OneSignal push service SDK (com.onesignal), which cannot be had here. */
package com.onesignal;

/** The action taken on a notification: a its type, b the id of the button pressed. */
public class ac {
    public a_2 a;
    public String b;

    public enum a_2 {
        Opened,
        ActionTaken
    }
}
