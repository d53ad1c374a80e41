/* Stand-in for the OneSignal push service SDK (com.onesignal), which cannot be had here. */
package com.onesignal;

/** The action taken on a notification: its type, and the id of the button pressed. */
public class OSNotificationAction {
    public ActionType type;
    public String actionID;

    public enum ActionType {
        Opened,
        ActionTaken
    }
}
