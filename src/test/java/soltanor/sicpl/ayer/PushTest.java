/*
 * Checks the push handlers that the application YourAppClass sets up by feeding one payload
 * through OneSignal.deliver twice. As received, it must log its id under the OneSignalExample tag;
 * as opened, it must start MainActivity with the payload's openURL as an extra. It uses the plain
 * Robolectric runner, so no StandInServer runs.
 */
package soltanor.sicpl.ayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aReceivedNotificationIsLoggedAndAnOpenedOneStartsMain() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YourAppClass);
        String payload = "{\"id\":\"n1\",\"data\":{\"openURL\":\"https://example.org/news\"}}";
        OneSignal.deliver(payload, false);
        boolean logged = false;
        // Any matching line passes, since the tag may carry other messages too.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignalExample")) {
            logged |= item.msg.equals("NotificationID received: n1");
        }
        assertTrue(logged);

        OneSignal.deliver(payload, true);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org/news", started.getStringExtra("openURL"));
    }
}
