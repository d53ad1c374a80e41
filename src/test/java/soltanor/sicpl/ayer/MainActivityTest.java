/*
 * Tests MainActivity's tabs, toolbar menu, link handling and dialogs. Each test starts the
 * activity through StandInCase and drives it with clicks and key events. It then reads the started
 * intent from next, the latest dialog or the latest toast.
 */
package soltanor.sicpl.ayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends StandInCase {

    @Test
    public void showsSearchAndDownloadedTabs() {
        MainActivity activity = start(MainActivity.class, new Intent());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Search", tabs.getTabAt(0).getText().toString());
        assertEquals("Downloaded", tabs.getTabAt(1).getText().toString());
    }

    Menu menu(MainActivity main) {
        // Idling runs pending main-looper work so the toolbar menu is built and its item
        // visibility is up to date before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void theMenuFollowsTheFlagsAndTheSignIn() throws Exception {
        // The config is stored first, since the menu items' visibility is checked against its
        // flags.
        launch();
        MainActivity guest = start(MainActivity.class, new Intent());
        Menu menu = menu(guest);
        // As a guest, login and telegram are shown while task and wallet are hidden.
        assertTrue(menu.findItem(R.id.login).isVisible() && menu.findItem(R.id.telegram).isVisible());
        assertFalse(menu.findItem(R.id.task).isVisible() || menu.findItem(R.id.wallet).isVisible());
        shadowOf(guest).clickMenuItem(R.id.login);
        assertEquals(SecndEntrAct.class.getName(), next(guest).getComponent().getClassName());

        // next takes the MainActivity intent that sign-in queued, so the checks below are not
        // confused by it.
        next(signIn("9000000001", "secret1"));
        MainActivity member = start(MainActivity.class, new Intent());
        menu = menu(member);
        assertFalse(menu.findItem(R.id.login).isVisible());
        assertTrue(menu.findItem(R.id.task).isVisible() && menu.findItem(R.id.team).isVisible());
        shadowOf(member).clickMenuItem(R.id.wallet);
        assertEquals(GiveTransAct.class.getName(), next(member).getComponent().getClassName());
        shadowOf(member).clickMenuItem(R.id.privcy);
        assertEquals("https://example.org/privacy", next(member).getDataString());
    }

    @Test
    public void aLinkThatNoAppOpensIsToldNotCrashed() throws Exception {
        launch();
        MainActivity main = start(MainActivity.class, new Intent());
        // With activity checks on, starting an intent that no activity resolves throws, which
        // leads to the "No app can open this link" toast.
        shadowOf(app).checkActivities(true);
        for (int item : new int[]{R.id.subscribe, R.id.privcy}) {
            // The reset keeps the first item's toast from satisfying the check for the second.
            ShadowToast.reset();
            shadowOf(main).clickMenuItem(item);
            assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareAndRateDialogs() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.fav).performClick();
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        share.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = next(main);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text ends with the app's package id.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=soltanor.sicpl.ayer"));

        // Back shows a rate dialog instead of leaving at once; its negative button is what
        // finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }
}
