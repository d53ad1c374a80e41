/*
 * Runs the sign-in screen. Tapping sign-in copies the typed mobile number and password, the device
 * model, the Android ID and the device and subscriber IDs saved in PrefsStore into fields, checks
 * the input and the network, shows the loading dialog and starts LoginTask. LoginTask sends these
 * values to the login path in the background. Back on the UI thread it reads the JSON reply and
 * either saves the user's details and opens MainActivity or shows the server's message. The click
 * handler must fill the shared fields before the task reads them, because the task has no input of
 * its own.
 */
package soltanor.sicpl.ayer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import soltanor.sicpl.ayer.net.ApiClient;
import soltanor.sicpl.ayer.net.ApiConstants;
import soltanor.sicpl.ayer.net.CipherHelper;
import soltanor.sicpl.ayer.net.CryptoSettings;
import soltanor.sicpl.ayer.net.LoadingDialog;
import soltanor.sicpl.ayer.net.NetworkChecker;
import soltanor.sicpl.ayer.net.PrefsStore;

import org.json.JSONObject;

public class SecndEntrAct extends AppCompatActivity {

    LoadingDialog loadingHelper;
    private String suffix, prefix;
    Context context;
    private TextView createAccountText;
    private String mobileNumber = "", password = "", deviceModel = "", androidId = "", androidIdAlt = "", requestId, hashSource;
    private Button signInButton;
    private EditText mobileInput;
    private EditText passwordInput;
    /**
     * baseUrl is read once in onCreate from the stored Fnl value, which SplashScreenAct decrypts
     * and saves. A later change to that value is not seen until this activity is created again.
     */
    private String deviceId, secondDeviceId, subscriberId, newUserId, baseUrl;
    private NetworkChecker networkChecker;
    private PrefsStore prefStore;
    ApiClient apiClient;
    CryptoSettings cryptoSettings;

    // Validate user input
    public String validateInput() {
        // The result is the string "true" or "false", not a boolean, and the caller compares it
        // with equalsIgnoreCase. The two length checks together allow exactly 10 characters, so
        // "98765" fails and marks the mobile field. The password is checked only after the mobile
        // number passes, so at most one field shows an error at a time.
        String status = "false";
        if (!mobileNumber.isEmpty() && mobileNumber.length() >= 10 && mobileNumber.length() <= 10) {
            if (!password.isEmpty() && password.length() >= 6) {
                status = "true";
            } else {
                passwordInput.setError("password must have 6 character long!");
            }
        } else {
            mobileInput.setError("enter valid mobile number!");
        }
        return status;
    }

    // Builds a string of the given length from randomly picked characters of source
    public String randomString(String source, int limit) {
        // Characters are picked with replacement, so they may repeat. An empty source makes
        // nextInt(0) throw IllegalArgumentException. With a 36-character UUID string and a limit
        // of 2, the result is two characters taken from that string, and either may be a hyphen.
        Random randomGenerator = new Random();
        StringBuilder result = new StringBuilder();
        for (int iteration = 0; iteration < limit; iteration++) {
            result.append(source.charAt(randomGenerator.nextInt(source.length())));
        }
        return result.toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secnd_entr);
        context = this;
        networkChecker = new NetworkChecker(context);
        prefStore = new PrefsStore(context);
        apiClient = new ApiClient(context);
        createAccountText = (TextView) findViewById(R.id.createaccount);
        mobileInput = (EditText) findViewById(R.id.login_mobilenumber);
        passwordInput = (EditText) findViewById(R.id.login_password);
        signInButton = (Button) findViewById(R.id.signin);
        loadingHelper = new LoadingDialog(context);
        baseUrl = prefStore.getFnl();
        cryptoSettings = new CryptoSettings();

        createAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent registerIntent = new Intent(context, EnterFirstAct.class);
                startActivity(registerIntent);
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These fields are written on the UI thread at tap time and read later by
                // LoginTask on its worker thread, so each tap sends the values current at that
                // moment.
                mobileNumber = mobileInput.getText().toString();
                password = passwordInput.getText().toString();
                deviceModel = Build.MODEL;
                androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                androidIdAlt = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                // A new UUID is made for every tap. LoginTask uses it as the character pool for
                // the random prefix and suffix and, on success, for the stored uuid.
                requestId = UUID.randomUUID().toString();
                deviceId = prefStore.getImDevice();
                secondDeviceId = prefStore.getImDevice2();
                subscriberId = prefStore.getIzl();
                // This concatenation is the input that LoginTask hashes with md5Hex to build the
                // mobileKey2 value.
                hashSource = PrefsStore.prefsName + mobileNumber + ApiClient.appTag;
                if (validateInput().equalsIgnoreCase("true")) {
                    if (networkChecker.isNetworkAvailable()) {
                        loadingHelper.show();
                        new LoginTask().execute();
                    } else {
                        Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }


    /**
     * A non-static inner class, so it reads the activity's fields directly and holds a reference
     * to the activity while it runs.
     */
    public class LoginTask extends AsyncTask<Void, Void, Void> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // prefix gets two random characters and suffix gets one, both drawn from this
            // request's UUID.
            suffix = randomString(requestId, 1);
            prefix = randomString(requestId, 2);

            List<String> serverFields = new ArrayList<>(); // list containing names of fields to send to server
            List<String> clientData = new ArrayList<>();  // list containing data to send to server
            // The hash is wrapped as two random characters, then the md5Hex string, then one more
            // random character. The sent value is therefore always three characters longer than
            // the hash.
            String clientField = prefix + PrefsStore.md5Hex(hashSource) + suffix;

            // Assign fields and values
            serverFields.add(ApiConstants.userContactKey);
            clientData.add(mobileNumber);
            serverFields.add(ApiConstants.userPasswordKey);
            clientData.add(password);
            serverFields.add(ApiConstants.modelNoKey2);
            clientData.add(deviceModel);
            serverFields.add(ApiConstants.mobileKey2);
            clientData.add(clientField);
            serverFields.add(ApiConstants.imeiKey);
            clientData.add(deviceId);
            serverFields.add(ApiConstants.imei2Key);
            clientData.add(secondDeviceId);
            serverFields.add(ApiConstants.deviceIdKey);
            clientData.add("temp");
            serverFields.add(ApiConstants.androidIdKey2);
            clientData.add(androidId);
            serverFields.add(ApiConstants.immKey2);
            clientData.add(subscriberId);

            // post data
            response = apiClient.postData(baseUrl + ApiConstants.loginPath, serverFields, clientData, cryptoSettings.generateRandomString(context), prefStore.getRandom());
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is closed before parsing, so it closes on every path, including a failed
            // parse.
            loadingHelper.dismiss();

            try {
                if (response != null && !response.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                        // The stored uuid is six characters drawn from this request's UUID.
                        prefStore.setUuid(randomString(requestId, 6));
                        prefStore.setUserId(jsonObject.getString("UserId"));
                        // The UserId is saved as the server sent it, then read back and decrypted
                        // with the stored random value set by SplashScreenAct. The decrypted value
                        // is saved separately.
                        newUserId = CipherHelper.decrypt(prefStore.getUserId(), prefStore.getRandom());
                        prefStore.setNewUserId(newUserId);
                        prefStore.setName(jsonObject.getString("Name"));
                        prefStore.setReferralCode(jsonObject.getString("ref_code"));
                        prefStore.setContactNumber(mobileNumber);
                        prefStore.setLogin(true);
                        Intent i = new Intent(context, MainActivity.class);
                        // Clearing the task means Back from MainActivity does not return to this
                        // screen or the splash screen.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    } else {
                        Toast.makeText(context, "" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception err) {
                Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
            }
        }
    }
}
