/*
 * Registration screen: a button click copies the form fields and device identifiers into fields of
 * the activity, then validates them. When the network is up, it shows a loading dialog and starts
 * RegisterTask. RegisterTask builds parallel key and value lists from those same fields on a
 * background thread and posts them to the base URL plus the registration path. Back on the main
 * thread it dismisses the dialog and reports the JSON reply. The fields are the only channel
 * between the click handler and the task, so they must be set before execute is called.
 */
package soltanor.sicpl.ayer;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import soltanor.sicpl.ayer.config.AppConfig;
import soltanor.sicpl.ayer.net.ApiClient;
import soltanor.sicpl.ayer.net.ApiConstants;
import soltanor.sicpl.ayer.net.CryptoSettings;
import soltanor.sicpl.ayer.net.LoadingDialog;
import soltanor.sicpl.ayer.net.NetworkChecker;
import soltanor.sicpl.ayer.net.PrefsStore;

import org.json.JSONObject;

public class EnterFirstAct extends AppCompatActivity {
    /**
     * Form values default to empty strings. Every one of them, plus the device identifiers and
     * requestUrl, is overwritten on each click before validation, and the task reads them
     * afterward.
     */
    String username = "", mobileNumber = "", password = "", confirmPassword = "", deviceModel = "",
            referralCode = "", androidId = "", requestId = "", subscriberId, deviceId, secondDeviceId,
            requestUrl, baseUrl;
    PrefsStore preferences;
    LoadingDialog loadingHelper;
    CryptoSettings cryptoSettings;
    NetworkChecker networkChecker;
    ApiClient apiClient;
    Context context;
    EditText nameInput, mobileInput, passwordInput, referralInput,confirmPasswordInput;
    private CheckBox termsCheckBox;
    private TextView termsLabel;
    Button registerButton;

    /**
     * Runs one registration request. responseBody carries the raw reply from the background thread
     * to onPostExecute, which treats a null or empty value as no reply.
     */
    public class RegisterTask extends AsyncTask<Void, Void, Void> {
        String responseBody = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Keys and values are kept in two lists whose positions must line up, so each add pair
            // below has to stay together and in step.
            ArrayList<String> requestKeys = new ArrayList<>();
            ArrayList<String> requestValues = new ArrayList<>();

            // hash of the request url, padded with random characters taken from the request id
            String combinedNumber = randomString(requestId, 1) + PrefsStore.md5Hex(requestUrl) + randomString(requestId, 2);

            requestKeys.add(ApiConstants.nameKey);
            requestValues.add(username);
            requestKeys.add(ApiConstants.numberKey);
            requestValues.add(mobileNumber);
            requestKeys.add(ApiConstants.photoKey);
            // The photo field is always sent as an empty string.
            requestValues.add("");
            requestKeys.add(ApiConstants.passwordKey);
            requestValues.add(password);
            requestKeys.add(ApiConstants.modelNoKey);
            requestValues.add(deviceModel);
            requestKeys.add(ApiConstants.refNumberFromKey);
            requestValues.add(referralCode);
            requestKeys.add(ApiConstants.mobileKey);
            // The mobile key carries combinedNumber, not the typed number; the typed number goes
            // under numberKey above.
            requestValues.add(combinedNumber);
            requestKeys.add(ApiConstants.uniqueKey);
            requestValues.add(deviceId);
            requestKeys.add(ApiConstants.uniqueKey2);
            requestValues.add(secondDeviceId);
            requestKeys.add(ApiConstants.androidIdKey);
            requestValues.add(androidId);
            requestKeys.add(ApiConstants.immKey);
            requestValues.add(subscriberId);

            // This is a blocking post made off the main thread; the full URL is the stored base
            // URL followed by the registration path.
            responseBody = apiClient.postData(baseUrl +
                    ApiConstants.registrationPath,
                    requestKeys,
                    requestValues,
                    cryptoSettings.generateRandomString(context), preferences.getRandom());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog shown in onClick is dismissed before any parsing, so it closes whether
            // the reply succeeds, fails, is empty or is malformed.
            loadingHelper.dismiss();

            try {
                // With a null or empty reply nothing is shown and the screen stays open.
                if (responseBody != null && !responseBody.equalsIgnoreCase("")) {
                    JSONObject jObject = new JSONObject(responseBody);
                    // Success is compared as text ignoring case, so "TRUE" also counts. On success
                    // the server's Message is shown and the activity finishes; otherwise only the
                    // Message is shown.
                    if (jObject.getString("Success").equalsIgnoreCase("true")) {
                        Toast.makeText(context, "" + jObject.getString("Message"), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(context, "" + jObject.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // Malformed JSON or a missing Success or Message key lands here.
                Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Checks run in order and stop at the first failure, which gets an error on its field (or a
     * toast for the checkbox). The result is the string "true" or "false", compared ignoring case
     * by the caller. Example: the name "Al" fails the first check and no later field is flagged.
     */
    public String validateForm(){
        String status = "false";
        if(username.isEmpty() || username.length() < 3) {
            nameInput.setError("username must have 3 character!");
        } else if(mobileNumber.isEmpty() || mobileNumber.length() < 10 || mobileNumber.length() > 10) {
            mobileInput.setError("enter valid mobile number!");
        } else if(password.isEmpty() || password.length() < 6) {
            passwordInput.setError("password must have 6 character long!");
        } else if (confirmPassword.isEmpty() || !confirmPassword.equals(password)) {
            confirmPasswordInput.setError("retype your password correctly!");
        }
        else if (referralCode.isEmpty()) {
            referralInput.setError("please enter refferal code");
        }else if (!termsCheckBox.isChecked()) {
            Toast.makeText(getApplicationContext(), "Please apply terms and privacy policy", Toast.LENGTH_LONG).show();
        }
        else {
            status = "true";
        }
        return status;
    }

    /**
     * Returns len characters drawn with replacement from msg, so repeats are possible. msg must be
     * non-empty or nextInt throws IllegalArgumentException. Here msg is always a UUID string, so
     * each character is a hex digit or a hyphen.
     */
    public String randomString(String msg, int len) {
        Random rnd = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(msg.charAt(rnd.nextInt(msg.length())));
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_first);
        context = this;
        cryptoSettings = new CryptoSettings();
        apiClient = new ApiClient(context);
        networkChecker = new NetworkChecker(context);
        preferences = new PrefsStore(context);
        loadingHelper = new LoadingDialog(context);
        baseUrl = preferences.getFnl();

        nameInput = findViewById(R.id.name);
        mobileInput = findViewById(R.id.mobilenumber);
        passwordInput = findViewById(R.id.regpassword);
        confirmPasswordInput = findViewById(R.id.confirmpassword);
        referralInput = findViewById(R.id.reffaralcode);
        registerButton = findViewById(R.id.regbutton);
        termsCheckBox = findViewById(R.id.check);
        termsLabel = findViewById(R.id.checkper);
        // The terms label is built from three spans: black lead-in text, then two blue segments
        // appended after it.
        Spannable acceptText = new SpannableString("I accept the");
        acceptText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, acceptText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsLabel.setText(acceptText);
        Spannable termsText = new SpannableString(" Terms of Use &");
        termsText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, termsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsLabel.append(termsText);
        Spannable privacyText = new SpannableString(" Privacy Policy.");
        privacyText.setSpan(new ForegroundColorSpan(Color.BLUE), 0, privacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsLabel.append(privacyText);
        networkChecker = new NetworkChecker(context);

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // do register
                username = nameInput.getText().toString();
                mobileNumber = mobileInput.getText().toString();
                password = passwordInput.getText().toString();
                referralCode = referralInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                deviceModel = Build.MODEL;
                // Device identifiers are read at click time, and the stored ids are read from
                // PrefsStore again on each click.
                androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                // A new random UUID per click supplies the characters that pad the hash in
                // RegisterTask.
                requestId = UUID.randomUUID().toString();
                subscriberId = preferences.getIzl();
                deviceId = preferences.getImDevice();
                secondDeviceId = preferences.getImDevice2();

                // Built from the mobile number before validation; RegisterTask hashes this string,
                // so it must be set before the task starts.
                requestUrl = MoreAppActivity.apiSegment + mobileNumber + AppConfig.playerRegTag;

                if (validateForm().equalsIgnoreCase("true")) {
                    // A failed network check leaves the form as entered and only shows a toast.
                    if(networkChecker.isNetworkAvailable()){
                        loadingHelper.show();
                        RegisterTask task = new RegisterTask();
                        task.execute((Void[]) null);
                    }else {
                        Toast.makeText(context , "network is not available",Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }
}
