/*
 * Runs at startup to prepare the stored settings and decide where to go next. onCreate takes three
 * strings from the native library, saves them, decrypts the server base URL, key and IV into
 * PrefsStore, and then checks the phone-state permission. Once the permission is granted,
 * readPhoneIdentity saves the device and subscriber IDs and, when the network is up, starts
 * ConfigTask. ConfigTask posts a hashed key, saves the returned ad and display settings, and after
 * a delay compares the server's Version with the installed versionName. A match loads the Control
 * config and opens MainActivity; a mismatch offers an update. The static prefStore must be created
 * in onCreate before decodeKey or any task reads it.
 */
package soltanor.sicpl.ayer;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import soltanor.sicpl.ayer.config.AppConfig;
import soltanor.sicpl.ayer.model.Control;
import soltanor.sicpl.ayer.model.Magic;
import soltanor.sicpl.ayer.net.ApiClient;
import soltanor.sicpl.ayer.net.ApiConstants;
import soltanor.sicpl.ayer.net.CipherHelper;
import soltanor.sicpl.ayer.net.CryptoSettings;
import soltanor.sicpl.ayer.net.LoadingDialog;
import soltanor.sicpl.ayer.net.NetworkChecker;
import soltanor.sicpl.ayer.net.PrefsStore;
import soltanor.sicpl.ayer.remote.TextFetcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenAct extends AppCompatActivity {

    /**
     * The delay in milliseconds between the end of ConfigTask and acting on its response, here one
     * second.
     */
    private static int splashDelayMs = 1000;
    Context context;
    String numberKey;
    NetworkChecker networkChecker;
    LoadingDialog loadingHelper;
    ApiClient apiClient;
    /**
     * This field is static, and decodeKey reads it. Calling decodeKey before onCreate has set it
     * throws a NullPointerException.
     */
    public static PrefsStore prefStore;
    CryptoSettings cryptoSettings;
    CipherHelper cryptoUtil;
    static String decodedKey;
    /**
     * endMarker and startMarker bound the JSON block inside the fetched text; the regex is built
     * as startMarker, a lazy group, then endMarker.
     */
    String endMarker = "#json";
    String startMarker = "json#";

    /**
     * Set to 0 only on the path where the versions match, just before the Control config is
     * fetched.
     */
    public static int launchMode;
    /**
     * These are static, so they keep their values after this activity finishes, for as long as the
     * process lives.
     */
    public static String urworkValue = "", workkeyValue = "", placeholderOne = "", placeholderTwo = "", randomValue = "";
    String serverUrl;

    static {
        // The native library loads when the class is first used, before any instance exists, so
        // the native methods below are bound before onCreate calls them. A load failure throws
        // UnsatisfiedLinkError at that point.
        System.loadLibrary("ndktest");
    }

    public native String urwork();

    public native String workkey();

    public native String random();

    /**
     * Decodes the stored function string from Base64 and reads the bytes as UTF-8 into the static
     * decodedKey. UTF-8 is a charset every Java runtime must support, so the catch is not reached
     * in practice. onCreate ignores the returned value.
     */
    public static String decodeKey() {
        byte[] data = Base64.decode(prefStore.getFunction(), Base64.DEFAULT);
        try {
            decodedKey = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedKey;
    }

    // Checks permissions at runtime on API level 21 and above
    public void checkPermissions() {
        // The permission is read before the SDK check. Below API 21 nothing is requested and the
        // identity read goes ahead directly.
        int phoneStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1001 is matched in onRequestPermissionsResult. Storage is requested
                // here too, but the result handler checks only READ_PHONE_STATE.
                ActivityCompat.requestPermissions(SplashScreenAct.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            } else {
                try {
                    readPhoneIdentity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                readPhoneIdentity();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

    }

    /**
     * Decrypts the stored credit value, which is the native urwork string, and saves the result as
     * Fnl. Fnl is the base URL that ConfigTask and the sign-in screen post to.
     */
    public void prepareEncryptedValue() {
        String credit = prefStore.getCredit();
        serverUrl = cryptoUtil.decryptWithKey(credit);
        prefStore.setFnl(serverUrl);
    }

    // Reads phone identity
    public void readPhoneIdentity() {

        TelephonyManager identityProvider = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            // Without the permission the method returns before ConfigTask starts, so the splash
            // screen stays up with no message.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            String phoneId = identityProvider.getDeviceId();
            String simId = identityProvider.getSubscriberId();

            // Prefixing with "" turns a null ID into the text "null" rather than storing null.
            prefStore.setImDevice("" + phoneId);
            // The subscriber ID falls back to the device ID when it is null, so Izl always gets a
            // value.
            if (simId == null) {
                prefStore.setIzl("" + phoneId);
            } else {
                prefStore.setIzl("" + simId);
            }

        } else {
            String phoneId = identityProvider.getDeviceId();
            String simId = identityProvider.getSubscriberId();

            prefStore.setImDevice("" + phoneId);
            if (simId == null) {
                prefStore.setIzl("" + phoneId);
            } else {
                prefStore.setIzl("" + simId);
            }

        }


        // The network is checked only here. When it is down, a toast shows and nothing retries, so
        // the app stays on the splash screen.
        if (networkChecker.isNetworkAvailable()) {
            loadingHelper.show();
            new ConfigTask().execute();
        } else {
            Toast.makeText(SplashScreenAct.this, "network is not available", Toast.LENGTH_LONG).show();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = SplashScreenAct.this;
        prefStore = new PrefsStore(context);
        networkChecker = new NetworkChecker(context);
        loadingHelper = new LoadingDialog(context);
        apiClient = new ApiClient(context);
        cryptoSettings = new CryptoSettings();
        cryptoUtil = new CipherHelper(context);
        // The key is two string resources followed by "numbr". ConfigTask sends only its md5Hex.
        numberKey = getResources().getString(R.string.az) + getResources().getString(R.string.nz) + "numbr";
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The native values are saved first because decodeKey and prepareEncryptedValue read them
        // back from prefStore rather than from these fields.
        urworkValue = urwork();
        workkeyValue = workkey();
        randomValue = random();

        prefStore.setRandom(randomValue);
        prefStore.setCredit(urworkValue);
        prefStore.setFunction(workkeyValue);

        // Any exception in the decoding steps is swallowed, so checkPermissions still runs even if
        // Fnl, the key or the IV was not saved.
        try {
            decodeKey();
            prepareEncryptedValue();
            // The key and IV are decrypted with the same decryptWithKey call, from constants held
            // in CipherHelper.
            prefStore.setSkMain(cryptoUtil.decryptWithKey(CipherHelper.encodedKey));
            prefStore.setAsper(cryptoUtil.decryptWithKey(CipherHelper.encodedIv));
        } catch (Exception e) {

        }

        // Runs last so the stored URL and random value are in place before ConfigTask can start.
        checkPermissions();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1001 is handled. A denied phone-state permission on API 21 or above finishes
        // the activity.
        switch (requestCode) {
            case 1001:
                int phoneStatePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                        finish();
                    } else {
                        readPhoneIdentity();
                    }
                } else {
                    readPhoneIdentity();
                }

                break;

        }
    }


    /**
     * doInBackground both posts and saves the settings. onPostExecute parses the same response
     * again to choose the next screen.
     */
    public class ConfigTask extends AsyncTask<Void, Void, Void> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<String> serverFields = new ArrayList<>();
            List<String> clientData = new ArrayList<>();
            // The only field sent is the md5Hex of numberKey.
            String configName = PrefsStore.md5Hex(numberKey);
            serverFields.add(ApiConstants.mobileKey3);
            clientData.add(configName);
            response = apiClient.postData(prefStore.getFnl() + ApiConstants.adsAccountPath, serverFields, clientData, cryptoSettings.generateRandomString(context), prefStore.getRandom());
            try {
                if (response != null && !response.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("Success").equalsIgnoreCase("true")) {
                        // The setters run in order. A missing key throws JSONException, which is
                        // caught below, so earlier values stay saved and later ones are skipped.
                        prefStore.setInactiveAll(jsonObject.getString("inactive_all"));
                        prefStore.setTop(jsonObject.getString("top"));
                        prefStore.setInr(jsonObject.getString("inr"));
                        prefStore.setBottom(jsonObject.getString("bottom"));
                        prefStore.setChangeType(jsonObject.getString("change_type"));
                        prefStore.setHideLink(jsonObject.getString("hide_link"));
                        prefStore.setHideSubscribeLink(jsonObject.getString("hide_subscriblink"));
                        prefStore.setSubscribeLink(jsonObject.getString("sabscriblink"));
                        prefStore.setVersion(jsonObject.getString("Version"));
                        prefStore.setViewCount(jsonObject.getString("view_cnt"));
                        prefStore.setViewClick(jsonObject.getString("view_click"));
                        prefStore.setLink(jsonObject.getString("link"));
                        prefStore.setPrivacy(jsonObject.getString("privacy_policy_link"));
                        prefStore.setNativeShow(jsonObject.getString("native_show"));
                        prefStore.setNativeClick(jsonObject.getString("native_click"));
                        prefStore.setFullScreenShow(jsonObject.getString("full_screen_show"));
                        prefStore.setAudienceShow(jsonObject.getString("audience_show"));
                        // Entries are matched by title, ignoring case. Unknown titles are ignored,
                        // and a repeated title overwrites the value saved for the earlier entry.
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject entry = jsonArray.getJSONObject(i);
                            if (entry.getString("title").equalsIgnoreCase("maininertial")) {
                                prefStore.setInertialType(entry.getString("type"));
                                prefStore.setInterstitialAdsCode(entry.getString("ads_code"));
                            } else if (entry.getString("title").equalsIgnoreCase("mainbanner")) {
                                prefStore.setBannerTypeId(entry.getString("type"));
                                prefStore.setAdsCode(entry.getString("ads_code"));
                            } else if (entry.getString("title").equalsIgnoreCase("mainnative")) {
                                prefStore.setNativeAdsType(entry.getString("type"));
                                prefStore.setNativeAdsId(entry.getString("ads_code"));
                            } else if (entry.getString("title").equalsIgnoreCase("detailbanner")) {
                                prefStore.setDetailBannerAds(entry.getString("ads_code"));
                            } else if (entry.getString("title").equalsIgnoreCase("detailinertial")) {
                                prefStore.setDetailInertialAds(entry.getString("ads_code"));
                            } else if (entry.getString("title").equalsIgnoreCase("detailnative")) {
                                prefStore.setDetailNativeAds(entry.getString("ads_code"));
                            } else if (entry.getString("title").equalsIgnoreCase("listingbanner")) {
                                prefStore.setListingBanner(entry.getString("ads_code"));
                            } else if (entry.getString("title").equalsIgnoreCase("listinginertial")) {
                                prefStore.setListingInertial(entry.getString("ads_code"));
                            } else if (entry.getString("title").equalsIgnoreCase("listingnative")) {
                                prefStore.setListingNative(entry.getString("ads_code"));
                            }
                        }
                    } else {
                        final String message = "" + jsonObject.getString("Message");
                        // A Toast must be shown from the UI thread, and doInBackground runs on a
                        // worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SplashScreenAct.this, message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            } catch (Exception err) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            //Display the splash screen an given amount of time
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String currentVersion = "";
                    try {
                        // If the lookup fails, currentVersion stays "" and only an empty server
                        // Version would match it.
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionName;
                    } catch (Exception er) {

                    }
                    loadingHelper.dismiss();
                    if (response != null) {
                        if (!response.equalsIgnoreCase("")) {
                            try {
                                JSONObject reply = new JSONObject(response);
                                // When Success is not true, nothing happens here: no toast and no
                                // navigation. doInBackground has already shown the server's
                                // Message.
                                if (reply.getString("Success").equalsIgnoreCase("True")) {

                                    // This is a plain string comparison, not a numeric one, so
                                    // server "1.0" and installed "1.0.1" differ and the update
                                    // dialog appears.
                                    if (reply.getString("Version").equalsIgnoreCase("" + currentVersion)) {
                                        launchMode = 0;
                                        // The text source is the result of Magic.translate applied
                                        // to two AppConfig values, and the callback receives the
                                        // loaded text.
                                        new TextFetcher(SplashScreenAct.this.getBaseContext(), Magic.getInstance().translate(AppConfig.configPayload, AppConfig.tessTag), new TextFetcher.Callback() {
                                            @Override
                                            public void onTextLoaded(String result) {
                                                // The lazy group finds each block between the
                                                // markers. For "json#{a}#x#json" the group is
                                                // "{a}#x", and splitting on '#' keeps "{a}" for
                                                // Gson. A '#' inside the JSON cuts it short. '.'
                                                // does not match line breaks, so a block spread over
                                                // several lines is not found. Every match starts
                                                // MainActivity and finishes this screen, and no
                                                // match leaves the splash screen showing.
                                                Pattern pattern = Pattern.compile(startMarker + "(.*?)" + endMarker);
                                                Matcher matcher = pattern.matcher(result);
                                                while (matcher.find()) {
                                                    AppConfig.control = new Gson().fromJson(matcher.group(1).split("#")[0], Control.class);
                                                    startActivity(new Intent(SplashScreenAct.this, MainActivity.class));
                                                    finish();
                                                }
                                            }
                                        });
                                    } else {
                                        new AlertDialog.Builder(context)
                                                .setTitle("Updated app available!")
                                                .setMessage("Want to update app?")
                                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                                        try {
                                                            // The store app scheme is tried first. If no app
                                                            // handles it, ActivityNotFoundException falls back
                                                            // to the web page for the same package.
                                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                        } catch (ActivityNotFoundException anfe) {
                                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                                        }

                                                    }

                                                })
                                                .setNegativeButton("Later", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Choosing Later closes the app's splash screen
                                                        // without opening MainActivity.
                                                        finish();

                                                    }
                                                })
                                                .setIcon(android.R.drawable.ic_dialog_alert)
                                                .show();

                                    }
                                }
                            } catch (Exception e) {
                                // Reached when the reply is not valid JSON or lacks Success or
                                // Version. The same toast also covers the empty and null responses
                                // below.
                                Toast.makeText(SplashScreenAct.this, "Something wrong", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SplashScreenAct.this, "Something wrong", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(SplashScreenAct.this, "Something wrong", Toast.LENGTH_LONG).show();
                    }

                }
            }, splashDelayMs);
        }
    }
}
