/*
 * Picks the launch intent from the activity system property, or the package's launcher intent when
 * it is empty, and starts that activity in Robolectric. A loop of "seconds" seconds, 8 by default,
 * then advances the main looper in 100 ms steps. On each step it grants any new permission request
 * and moves to any activity the app starts in its own package. At the end it prints the activity
 * reached, its visible texts and those of a showing dialog, and draws the window into a PNG. The
 * server is started first and stopped last.
 */
package soltanor.sicpl.ayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import standin.StandInServer;

/**
 * The start: runs the stand-ins, then the app in Robolectric from the manifest's LAUNCHER activity
 * (or -Dactivity=Name, as am start would), allows each runtime permission asked, follows the
 * activities it starts, prints the activity reached and its texts and saves target/screen.png.
 * Not a test of the suite: run it with mvn -q test -Dtest=AppStart [-Dactivity=MainActivity].
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // An empty value means the launcher activity is used.
        String name = System.getProperty("activity", "");
        // A name without a dot is taken relative to the app package, so "MainActivity" becomes
        // "soltanor.sicpl.ayer.MainActivity"; a name with a dot is used as the full class name.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.contains(".") ? name : app.getPackageName() + "." + name);
        Activity activity = launch(intent);
        ShadowActivity.PermissionsRequest answered = null;
        // Long.getLong reads the "seconds" system property; with the default 8 the loop runs until
        // 8000 ms after now.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 8) * 1000;
        while (System.currentTimeMillis() < end) {
            // idleFor runs main-looper work due within the next 100 ms. The real sleep gives
            // background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            // The last request object stays the same until the app asks again, so comparing by
            // identity answers each request exactly once.
            if (asked != null && asked != answered) {
                answered = asked;
                System.out.println("allowed: " + Arrays.toString(asked.requestedPermissions));
                // Permissions are granted on the application first, so a permission check made
                // from the result callback already sees them as granted.
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Implicit intents have no component, and intents for other packages (browser, share)
            // are not followed; only the app's own activities are launched.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                activity = launch(next);
            }
        }
        System.out.println("activity: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap needs a width and height above zero, so this relies on the decor view
        // having been laid out.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
        server.stop();
    }

    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws Exception {
        System.out.println("starting: " + intent.getComponent().getClassName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView. A view that is INVISIBLE
     * or GONE is skipped together with its whole subtree.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
