/*
 * Base for the Robolectric tests here. Before each test it starts a StandInServer, takes the
 * application and a PrefsStore over it, and grants phone-state and external-storage permissions;
 * after each test it stops the server. In between it offers helpers that start an activity, type
 * into a field, wait, and sign in. signIn runs launch first, so the splash screen has closed its
 * loading dialog before SecndEntrAct is started.
 */
package soltanor.sicpl.ayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import soltanor.sicpl.ayer.net.PrefsStore;
import standin.StandInServer;

/** Runs each test against a fresh backend and music stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInCase {

    /**
     * New for each test; tests read its members to see what the app reported, and a test may
     * replace it after stopping it.
     */
    protected StandInServer server;
    protected Application app;
    protected PrefsStore prefs;

    @Before
    public void startStandIn() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Built over the same application, so tests can read what the app saved.
        prefs = new PrefsStore(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopStandIn() {
        // Stops whatever server the field holds, so a test that stopped the server itself must
        // start a new one before it ends.
        server.stop();
    }

    /** Lets the main looper's clock run until done, for 20 s of real time at most. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advancing the looper clock by 100 ms runs posted and delayed main-thread work; the
            // 10 ms sleep lets background threads progress before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The splash stores the native keys and the config, then checks the version. */
    protected SplashScreenAct launch() throws Exception {
        final SplashScreenAct splash = Robolectric.buildActivity(SplashScreenAct.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !splash.loadingHelper.dialog.isShowing();
            }
        });
        return splash;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in through SecndEntrAct; returns the screen. */
    protected SecndEntrAct signIn(String number, String password) throws Exception {
        launch();
        final SecndEntrAct login = Robolectric.buildActivity(SecndEntrAct.class).setup().get();
        type(login, R.id.login_mobilenumber, number);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.signin).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !login.loadingHelper.dialog.isShowing();
            }
        });
        return login;
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
