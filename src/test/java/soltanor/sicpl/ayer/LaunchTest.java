package soltanor.sicpl.ayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LaunchTest extends StandInCase {

    @Test
    public void storesTheConfigAndStaysOnTheSplash() throws Exception {
        SplashScreenAct splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("http://localhost:18080/", prefs.getFnl());
        assertEquals("main_banner", prefs.getAdsCode());
        assertEquals("0", prefs.getHideLink());
        assertNull(next(splash));
    }

    @Test
    public void anotherVersionOffersTheUpdate() throws Exception {
        server.data.getAsJsonObject("config").addProperty("Version", "2.0");
        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void withoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashScreenAct.class).setup();
        assertEquals("network is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedReplyIsSomethingWrong() throws Exception {
        server.stop();
        Robolectric.buildActivity(SplashScreenAct.class).setup();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Something wrong".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        server = standin.StandInServer.start();
    }
}
