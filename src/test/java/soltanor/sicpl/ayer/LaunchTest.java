/*
 * Tests how SplashScreenAct handles its config reply and device state. Each test first changes the
 * server's config data, the network or the permissions, then launches the splash. It then checks
 * the stored prefs, the dialog shown, the latest toast or whether the activity finished. launch,
 * next, waitFor, prefs, app and server come from StandInCase.
 */
package soltanor.sicpl.ayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LaunchTest extends StandInCase {

    @Test
    public void storesTheConfigAndStaysOnTheSplash() throws Exception {
        SplashScreenAct splash = launch();
        // Three seconds of looper time let the splash finish its work; a null next activity then
        // shows it stayed on the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // These are the config values the server returns, as stored in prefs.
        assertEquals("http://localhost:18080/", prefs.getFnl());
        assertEquals("main_banner", prefs.getAdsCode());
        assertEquals("0", prefs.getHideLink());
        assertNull(next(splash));
    }

    @Test
    public void anotherVersionOffersTheUpdate() throws Exception {
        // A Version unlike the app's own makes the splash offer an update dialog with an "Update"
        // button.
        server.data.getAsJsonObject("config").addProperty("Version", "2.0");
        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void withoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the splash shows its toast instead of
        // sending a request.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashScreenAct.class).setup();
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeniedPermissionIsNotAskedAgain() {
        // With the permission denied the splash asks with request code 1001. After a denied
        // answer, the same request object shows nothing new was asked, and the activity finishes.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1001, asked.requestCode);
        splash.onRequestPermissionsResult(1001, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(splash).getLastRequestedPermission());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedReplyIsSomethingWrong() throws Exception {
        // With the server stopped the request fails; the toast comes from a background reply, so
        // waitFor polls for it.
        server.stop();
        final SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Something wrong".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The loading dialog must be closed once the failure is reported.
        assertFalse(splash.loadingHelper.dialog.isShowing());
        // A new server is started so that it is running when the test ends.
        server = standin.StandInServer.start();
    }

    @Test
    public void aReplyLackingAKeyIsSomethingWrong() throws Exception {
        // A config reply without Version counts as malformed and ends in the generic toast.
        server.data.getAsJsonObject("config").remove("Version");
        launch();
        assertEquals("Something wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusalShowsTheServersMessage() throws Exception {
        // When Success is "false", the toast shows the server's own Message text.
        server.data.getAsJsonObject("config").addProperty("Success", "false");
        server.data.getAsJsonObject("config").addProperty("Message", "Closed for maintenance");
        launch();
        assertEquals("Closed for maintenance", ShadowToast.getTextOfLatestToast());
    }
}
