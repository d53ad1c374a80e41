/*
 * Exercises the task screen StartMusicAct and its task activities PlayVw, PlayCk and PlayDn
 * against member 1 of the StandInServer. tasks() signs in and opens the screen once its counters
 * have loaded. nextTask taps the task button and reports which activity was started, with which
 * type extra. Tests move the member's views, clicks and installs counters on the server to pick
 * the due task, then check what the server recorded and which popup text the app shows.
 */
package soltanor.sicpl.ayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

public class TaskTest extends StandInCase {

    StandInServer.Member member() {
        // The account that tasks() signs in as; tests set its counters to choose the due task and
        // read them to see what was reported.
        return server.members.get("1");
    }

    /** Signs in and opens the task screen with its counters fetched. */
    StartMusicAct tasks() throws Exception {
        // next() takes the intent that sign-in started, so nextTask later sees only the one its
        // own tap starts.
        next(signIn("9000000001", "secret1"));
        // Static flags outlive the activity, so they are set again before each start, including a
        // second tasks() call in one test.
        StartMusicAct.firstLaunch = true;
        StartMusicAct.autoRefresh = true;
        final StartMusicAct tasks = start(StartMusicAct.class, new Intent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !tasks.loadingDialog.dialog.isShowing();
            }
        });
        return tasks;
    }

    String nextTask(StartMusicAct tasks) {
        tasks.findViewById(R.id.tsview).performClick();
        Intent intent = next(tasks);
        // Gives the short class name and the type extra, e.g. .PlayCk 6, or null when the tap
        // started nothing.
        return intent == null ? null : intent.getComponent().getShortClassName() + " " + intent.getStringExtra("type");
    }

    @Test
    public void showsTheCountersAndOpensTheDueTask() throws Exception {
        StartMusicAct tasks = tasks();
        assertEquals("2", ((TextView) tasks.findViewById(R.id.taskview)).getText().toString());
        assertEquals("/0", ((TextView) tasks.findViewById(R.id.vcomplete)).getText().toString());
        assertEquals(".PlayVw null", nextTask(tasks));
    }

    @Test
    public void theDueTaskFollowsTheCountersAndPositions() throws Exception {
        // With two views done, next must hide cview and show vview, and the click task with type 6
        // comes due.
        member().views = 2;
        final StartMusicAct tasks = tasks();
        tasks.findViewById(R.id.next).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tasks.findViewById(R.id.cview).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.vview).getVisibility());
        assertEquals(".PlayCk 6", nextTask(tasks));

        // Each stage opens a fresh screen so the counters are fetched again: one click makes
        // PlayDn due, and one install leaves no task, only a Success toast.
        member().clicks = 1;
        assertEquals(".PlayDn 6", nextTask(tasks()));

        member().installs = 1;
        assertEquals(null, nextTask(tasks()));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aViewIsReportedAfterViewSecond() throws Exception {
        tasks();
        final PlayVw view = start(PlayVw.class, new Intent());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.isFinishing();
            }
        });
        assertEquals(1, member().views);
        // PlayVw must finish by itself, report one view and store it in prefs.
        assertEquals("1", prefs.getSuccessView());
    }

    /**
     * Taps the first child of the ad strip, runs afterClick, then waits for a dialog holding the
     * tic view, which comes only after the server replies.
     */
    Dialog clickAdThenAwaitPopup(final Activity task, Runnable afterClick) throws Exception {
        ((LinearLayout) task.findViewById(R.id.clickadli)).getChildAt(0).performClick();
        afterClick.run();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.findViewById(R.id.tic) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aClickIsReportedWithItsPopup() throws Exception {
        tasks();
        PlayCk click = start(PlayCk.class, new Intent().putExtra("type", "6"));
        Dialog popup = clickAdThenAwaitPopup(click, new Runnable() {
            @Override
            public void run() {
            }
        });
        assertEquals(1, member().clicks);
        assertEquals("Task done: 2 coins added", ((TextView) popup.findViewById(R.id.tic)).getText().toString());
        popup.findViewById(R.id.done).performClick();
        assertTrue(click.isFinishing());
    }

    @Test
    public void aClickWithoutAReplyShowsNoPopup() throws Exception {
        tasks();
        PlayCk click = start(PlayCk.class, new Intent().putExtra("type", "6"));
        // With the server gone the report gets no reply; the DONE toast shows only that the tap
        // was handled.
        server.stop();
        ((LinearLayout) click.findViewById(R.id.clickadli)).getChildAt(0).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "DONE...!".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // the report runs on the serial executor; a marker after it tells when it is done
        final boolean[] reported = {false};
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                reported[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reported[0];
            }
        });
        // Runs anything the finished report posted to the main thread before checking that no
        // popup came and the screen stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.tic) == null);
        assertFalse(click.isFinishing());
        // Restarted because stopStandIn stops the server in the field after the test.
        server = StandInServer.start();
    }

    @Test
    public void anInstallAfterAnAdClickIsReported() throws Exception {
        tasks();
        PlayDn install = start(PlayDn.class, new Intent().putExtra("type", "6"));
        Dialog popup = clickAdThenAwaitPopup(install, new Runnable() {
            @Override
            public void run() {
                // the host hands the system's broadcast to the receivers that the manifest registers
                Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.radio"));
                for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(added)) {
                    receiver.onReceive(app, added);
                }
            }
        });
        // An install pays 5 coins where a click pays 2, and the server records the added package's
        // name.
        assertEquals(1, member().installs);
        assertEquals("org.example.radio", member().installedPackages.get(0));
        assertEquals("Task done: 5 coins added", ((TextView) popup.findViewById(R.id.tic)).getText().toString());
    }
}
