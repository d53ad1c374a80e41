/* Stand-in for the OneSignal push service SDK (com.onesignal), which cannot be had here. */
package com.onesignal;

/** An opened notification: a the notification, b the action. */
public class ae {
    public ab a = new ab();
    public ac b = new ac();
}
