/*
 * Checks input rules and helpers: the field errors of the registration and sign-in forms,
 * SongAdapter's digit grouping, the CipherHelper round trip, PrefsStore's MD5, and ApiRequest's
 * GET and download paths against the StandInServer. Form tests start activities directly and read
 * each EditText's error. Network tests collect callback results in a list and wait with waitFor.
 */
package soltanor.sicpl.ayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import soltanor.sicpl.ayer.adapter.SongAdapter;
import soltanor.sicpl.ayer.http.ApiRequest;
import soltanor.sicpl.ayer.http.HttpMethod;
import soltanor.sicpl.ayer.http.ResponseCallback;
import soltanor.sicpl.ayer.net.CipherHelper;
import soltanor.sicpl.ayer.net.PrefsStore;

public class RulesTest extends StandInCase {

    /**
     * Turns the error into a String, or null when none is set, so that assertEquals can compare
     * it.
     */
    static String error(EditText field) {
        return field.getError() == null ? null : field.getError().toString();
    }

    @Test
    public void registrationFormChecksEachFieldInTurn() {
        EnterFirstAct form = start(EnterFirstAct.class, new Intent());
        // Row n holds valid values in the fields before n and an invalid one at n: row 1 has a
        // nine-digit number, row 3 a mismatched confirmation and row 4 an empty referral code.
        String[][] steps = {
                {"ab", "", "", "", ""},
                {"Abc", "123456789", "", "", ""},
                {"Abc", "9000000009", "12345", "", ""},
                {"Abc", "9000000009", "123456", "123457", ""},
                {"Abc", "9000000009", "123456", "123456", ""},
        };
        int[] fields = {R.id.name, R.id.mobilenumber, R.id.regpassword, R.id.confirmpassword, R.id.reffaralcode};
        String[] messages = {"username must have 3 character!", "enter valid mobile number!",
                "password must have 6 character long!", "retype your password correctly!", "please enter refferal code"};
        for (int step = 0; step < steps.length; step++) {
            for (int i = 0; i < fields.length; i++) {
                EditText field = form.findViewById(fields[i]);
                field.setText(steps[step][i]);
                // Cleared first so that an error left from the previous step cannot pass the
                // check.
                field.setError(null);
            }
            form.findViewById(R.id.regbutton).performClick();
            for (int i = 0; i < fields.length; i++) {
                // Only the field at index step may carry its message; later fields stay null, so
                // checking stops at the first failure.
                assertEquals(i == step ? messages[i] : null, error((EditText) form.findViewById(fields[i])));
            }
        }
        type(form, R.id.reffaralcode, "FIRST1");
        form.findViewById(R.id.regbutton).performClick();
        // With every field valid, the unaccepted terms stop the form, and the server's member
        // count stays at one.
        assertEquals("Please apply terms and privacy policy", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.members.size());
    }

    @Test
    public void signInFormChecksNumberThenPassword() {
        SecndEntrAct form = start(SecndEntrAct.class, new Intent());
        // Eleven digits fails the number check, and the password is not checked while the number
        // is wrong.
        type(form, R.id.login_mobilenumber, "90000000011");
        form.findViewById(R.id.signin).performClick();
        assertEquals("enter valid mobile number!", error((EditText) form.findViewById(R.id.login_mobilenumber)));
        assertNull(error((EditText) form.findViewById(R.id.login_password)));
        type(form, R.id.login_mobilenumber, "9000000001");
        type(form, R.id.login_password, "12345");
        form.findViewById(R.id.signin).performClick();
        assertEquals("password must have 6 character long!", error((EditText) form.findViewById(R.id.login_password)));
        // Neither rejected click creates the loading dialog, so no sign-in request was started.
        assertTrue(form.loadingHelper.dialog == null);
    }

    @Test
    public void playCountsAreGroupedInThrees() {
        // Digits are grouped in threes from the right with the given separator; 999 needs none.
        assertEquals("999", SongAdapter.formatNumber(999, ","));
        assertEquals("1,000", SongAdapter.formatNumber(1000, ","));
        assertEquals("123,456", SongAdapter.formatNumber(123456, ","));
        assertEquals("12.345.678", SongAdapter.formatNumber(12345678, "."));
    }

    @Test
    public void cipherRoundTripAndMd5() {
        String key = "Ky7pQm2Zt9Lw4Xc1";
        assertEquals("{\"userid\":\"1\"}", CipherHelper.decrypt(CipherHelper.encrypt("{\"userid\":\"1\"}", key), key));
        // The expected value is the standard MD5 digest of abc in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", PrefsStore.md5Hex("abc"));
    }

    @Test
    public void getAppendsItsParametersAndReportsFailures() throws Exception {
        final List<String> results = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                results.add("ok " + data);
            }

            @Override
            public void onFailure(String errorMsg) {
                results.add("failed");
            }
        };
        ApiRequest search = new ApiRequest(false, "http://localhost:18080/music/search", HttpMethod.Get, callback);
        // The pair is expected in the query string: the success must list Blue Sky but not Rain.
        search.paramNames.add("q");
        search.paramValues.add("sky");
        search.execute();
        // File 99 is expected not to exist, so this request must call onFailure.
        new ApiRequest(false, "http://localhost:18080/music/file/99", HttpMethod.Get, callback).execute();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.size() == 2;
            }
        });
        // The two requests may finish in either order, so results are checked by content, not by
        // position.
        assertTrue(results.contains("failed"));
        for (String result : results) {
            assertTrue(result.equals("failed") || (result.contains("Blue Sky") && !result.contains("Rain")));
        }
    }

    @Test
    public void aDownloadNeedsNoSyncClientMadeBefore() throws Exception {
        // Clears the static syncClient by reflection, so the download must work without one made
        // earlier.
        Field syncClient = ApiRequest.class.getDeclaredField("syncClient");
        syncClient.setAccessible(true);
        syncClient.set(null, null);
        final List<Object> results = new ArrayList<>();
        ApiRequest download = new ApiRequest(false, "http://localhost:18080/music/file/2", HttpMethod.Download, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                results.add(data);
            }

            @Override
            public void onFailure(String errorMsg) {
                results.add("failed " + errorMsg);
            }
        });
        download.file = new File(app.getCacheDir(), "Blue Sky.mp3");
        download.execute();
        // Read right after execute with no waiting, so a download must call back before execute
        // returns.
        assertEquals(download.file, results.get(0));
        assertEquals(2044, download.file.length());
    }
}
