/*
 * Tests the member screens against the server's member store. Each test signs in or registers
 * through the app's own activities, waits with waitFor for the asynchronous replies, and then
 * checks the views, toasts, prefs or server state. The server starts with member "1", "First
 * Member", with password "secret1" and referral code "FIRST1".
 */
package soltanor.sicpl.ayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import soltanor.sicpl.ayer.adapter.NotificationAdapter;
import soltanor.sicpl.ayer.model.Model;


public class MemberTest extends StandInCase {

    @Test
    public void registersANewMember() throws Exception {
        launch();
        SecndEntrAct login = start(SecndEntrAct.class, new Intent());
        login.findViewById(R.id.createaccount).performClick();
        // The intent that createaccount started is passed on, so the register screen starts as the
        // app would start it.
        final EnterFirstAct register = start(EnterFirstAct.class, next(login));
        type(register, R.id.name, "Second Member");
        type(register, R.id.mobilenumber, "9000000002");
        type(register, R.id.regpassword, "secret2");
        type(register, R.id.confirmpassword, "secret2");
        // FIRST1 is member 1's code; the server stores it as refFrom of the new member, whose id
        // is "2".
        type(register, R.id.reffaralcode, "FIRST1");
        register.findViewById(R.id.check).performClick();
        register.findViewById(R.id.regbutton).performClick();
        // Registration finishes the activity only after the server reply, which arrives
        // asynchronously.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return register.isFinishing();
            }
        });
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());
        assertEquals("FIRST1", server.members.get("2").refFrom);
    }

    @Test
    public void signsInAndOpensTheMainScreen() throws Exception {
        SecndEntrAct login = signIn("9000000001", "secret1");
        // A successful sign-in copies the member's id, name and referral code into prefs and marks
        // the user as logged in.
        assertEquals("1", prefs.getNewUserId());
        assertEquals("First Member", prefs.getName());
        assertEquals("FIRST1", prefs.getReferralCode());
        assertTrue(prefs.isLogin());
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        SecndEntrAct login = signIn("9000000001", "wrong99");
        assertEquals("Wrong number or password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in leaves the user logged out and starts no activity.
        assertTrue(!prefs.isLogin() && next(login) == null);
    }

    @Test
    public void aPayoutLowersTheBalanceAndShowsInTheHistory() throws Exception {
        signIn("9000000001", "secret1");
        final GiveTransAct wallet = start(GiveTransAct.class, new Intent());
        final TextView balance = wallet.findViewById(R.id.totalamnt);
        // Member 1's balance starts at 100 on the server.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.getText().toString().equals("100");
            }
        });
        // An empty amount is rejected locally, before any request is sent.
        wallet.findViewById(R.id.reqsubmit).performClick();
        assertEquals("Enter Valid Amount", ShadowToast.getTextOfLatestToast());
        type(wallet, R.id.reqrecharge, "30");
        View submit = wallet.findViewById(R.id.reqsubmit);
        submit.performClick();
        // The submit button stays disabled while the payout request runs and is enabled again
        // after the reply; 100 minus 30 gives 70.
        assertFalse(submit.isEnabled());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.getText().toString().equals("70");
            }
        });
        assertEquals("Your request has been sent", ShadowToast.getTextOfLatestToast());
        assertTrue(submit.isEnabled());

        GetMoneyAct history = start(GetMoneyAct.class, new Intent());
        final GridView grid = history.findViewById(R.id.rechis);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null;
            }
        });
        // The history holds exactly the one payout just made, shown as 30 and Pending.
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("30", ((TextView) row.findViewById(R.id.recamount)).getText().toString());
        assertEquals("Pending", ((TextView) row.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void listsTheTeam() throws Exception {
        // Only the first of these members used FIRST1, member 1's code, so member 1's team has one
        // entry.
        server.addMember("Joined Member", "9000000005", "secret5", "FIRST1");
        server.addMember("Other Member", "9000000006", "secret6", "REF5005");
        signIn("9000000001", "secret1");
        GrpAct team = start(GrpAct.class, new Intent());
        final RecyclerView list = team.findViewById(R.id.remyteam);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getChildCount() > 0;
            }
        });
        assertEquals(1, list.getAdapter().getItemCount());
        // Each team row is itself a TextView.
        assertEquals("Joined Member", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void listsTheNotifications() throws Exception {
        signIn("9000000001", "secret1");
        NotifyACt notify = start(NotifyACt.class, new Intent());
        final ListView list = notify.findViewById(R.id.notrec);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // The server holds two notifications; row 1 is the second one.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("New tasks are ready", ((TextView) row.findViewById(R.id.txtnot)).getText().toString());
        // no notifications: still an adapter that a list view takes
        list.setAdapter(new NotificationAdapter(app, new ArrayList<Model>()));
    }

    @Test
    public void moreAppsOpensTheTappedAppsLink() throws Exception {
        signIn("9000000001", "secret1");
        MoreAppActivity more = start(MoreAppActivity.class, new Intent());
        final RecyclerView grid = more.findViewById(R.id.morec);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting for two laid-out children ensures both rows can be tapped.
                return grid.getAdapter() != null && grid.getChildCount() == 2;
            }
        });
        // The second row's app link opens through an ACTION_VIEW intent.
        tap(grid, grid.getChildAt(1));
        Intent opened = next(more);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/lyrics", opened.getDataString());

        // Once activity checks are on, the first row's link resolves to no activity, so a toast is
        // shown instead.
        shadowOf(app).checkActivities(true);
        tap(grid, grid.getChildAt(0));
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends a down and an up 50 ms apart at the same point, a GestureDetector single tap well
     * short of a long press. Idling then runs what the tap posts, such as starting an activity.
     */
    static void tap(View parent, View child) {
        // getX and getY are relative to the parent, the coordinates its dispatchTouchEvent
        // expects; the 5 px offset keeps the point inside the child.
        float x = child.getX() + 5, y = child.getY() + 5;
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
