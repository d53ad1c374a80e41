/*
 * Runs a task screen where the user works through view, click and install tasks, with a banner and
 * an interstitial ad around the task taps. onCreate picks one of three stored ad placement sets
 * and prepares the ads. Each onResume either fetches limits and progress from the server into
 * PrefsStore or redraws the counters from what is already stored. The next button marks and speaks
 * the next task through updateTaskProgress. Tapping any task row goes through onTaskClicked and,
 * when an ad is ready, the interstitial, to openNextTask, which launches the matching task screen.
 * State passes through PrefsStore strings and the static firstLaunch, autoRefresh and
 * SplashScreenAct.launchMode.
 */
package soltanor.sicpl.ayer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import soltanor.sicpl.ayer.net.ApiConstants;
import soltanor.sicpl.ayer.net.ApiClient;
import soltanor.sicpl.ayer.net.CryptoSettings;
import soltanor.sicpl.ayer.net.LoadingDialog;
import soltanor.sicpl.ayer.net.NetworkChecker;
import soltanor.sicpl.ayer.net.PrefsStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class StartMusicAct extends AppCompatActivity implements TextToSpeech.OnInitListener {


    /**
     * Static, so it is shared by every instance. onResume fetches only while it and autoRefresh
     * are true, then clears it. openNextTask and updateTaskProgress set it back to true, so coming
     * back from a task screen fetches again.
     */
    public static Boolean firstLaunch = true;
    /**
     * Nothing in this class changes it. While it is false, onResume only redraws the counters from
     * stored values.
     */
    public static Boolean autoRefresh = true;
    String serverUrl, referralCode;
    TextView taskText, viewCompleteText, installTaskCountText, installCompleteText, clickTaskCountText, clickCompleteText;
    TextToSpeech tts;
    View viewCard, clickCard, installCard;
    /**
     * These are re-read from PrefsStore strings on each pass of updateTaskProgress and
     * openNextTask. installsDone counts failed installs as well as successful ones.
     */
    int installsFailed, viewsDone, installsDone, clicksDone, tasksDone, viewLimit, clickLimit, installLimit, clickSeconds, installSeconds, viewSeconds;
    TextView viewTaskText, clickTaskText, installTaskText;
    /**
     * Hold the JSON arrays that FetchTask stored. Each entry has a "position" and a "type".
     */
    JSONArray clickPositions, installPositions;
    GifImageView gifView;
    LinearLayout viewLayout, clickLayout, installLayout;
    LoadingDialog loadingDialog;
    ApiClient apiClient;
    NetworkChecker connectionChecker;
    PrefsStore sessionStore;
    ImageView nextButton;
    String userId;
    Context context;
    RelativeLayout microLayout;
    LinearLayout adContainer;
    CryptoSettings cryptoSettings;
    String bannerPlacementId;
    String interstitialPlacementId;
    String nativePlacementId;
    /**
     * Ranges over 1 to 3 and picks which of the three stored placement ID sets this screen uses.
     */
    int randomIndex;
    private InterstitialAd interstitialAd;
    /**
     * Set by the interstitial's onError and cleared by onAdLoaded. showInterstitialAd rebuilds the
     * ad only while this is true.
     */
    private boolean interstitialFailed = false;
    private boolean adDismissed = false;
    AdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_music);
        context = StartMusicAct.this;
        connectionChecker = new NetworkChecker(context);
        sessionStore = new PrefsStore(context);
        apiClient = new ApiClient(context);
        loadingDialog = new LoadingDialog(context);
        adContainer = (LinearLayout) findViewById(R.id.taskupads);
        cryptoSettings = new CryptoSettings();
        nextButton = (ImageView) findViewById(R.id.next);
        microLayout = (RelativeLayout) findViewById(R.id.micro);
        // Engine start-up is asynchronous, and onInit sets the language once it reports success.
        tts = new TextToSpeech(this, this);
        gifView = (GifImageView) findViewById(R.id.gif);
        viewTaskText = (TextView) findViewById(R.id.text1);
        clickTaskText = (TextView) findViewById(R.id.text2);
        installTaskText = (TextView) findViewById(R.id.text3);
        clickCard = findViewById(R.id.cview);
        installCard = findViewById(R.id.dview);
        viewCard = findViewById(R.id.vview);
        viewLayout = (LinearLayout) findViewById(R.id.tsview);
        clickLayout = (LinearLayout) findViewById(R.id.tsclk);
        installLayout = (LinearLayout) findViewById(R.id.tsdwn);
        referralCode = sessionStore.getReferralCode();
        taskText = (TextView) findViewById(R.id.taskview);
        viewCompleteText = (TextView) findViewById(R.id.vcomplete);
        installTaskCountText = (TextView) findViewById(R.id.taskdownload);
        installCompleteText = (TextView) findViewById(R.id.dcomplete);
        clickTaskCountText = (TextView) findViewById(R.id.taskclick);
        clickCompleteText = (TextView) findViewById(R.id.ccomplete);
        serverUrl = sessionStore.getFnl();
        userId = sessionStore.getNewUserId();

        Random random = new Random();
        // nextInt(3) yields 0, 1 or 2, each equally likely, so adding 1 gives 1, 2 or 3. For
        // example, a draw of 0 selects the first set.
        randomIndex = random.nextInt(3) + 1;


        if (randomIndex == 1) {
            bannerPlacementId = sessionStore.getAdsCode();
            interstitialPlacementId = sessionStore.getInterstitialAdsCode();
            nativePlacementId = sessionStore.getNativeAdsId();
        } else if (randomIndex == 2) {

            bannerPlacementId = sessionStore.getDetailBannerAds();
            interstitialPlacementId = sessionStore.getDetailInertialAds();
            nativePlacementId = sessionStore.getDetailNativeAds();

        } else {

            bannerPlacementId = sessionStore.getListingBanner();
            interstitialPlacementId = sessionStore.getListingInertial();
            nativePlacementId = sessionStore.getListingNative();

        }

        // Banner Ads
        if (connectionChecker.isNetworkAvailable()) {

            // launchMode is bumped on every banner load error. Once it reaches 2, later onCreate
            // calls build neither the banner nor the interstitial.
            if (SplashScreenAct.launchMode < 2) {
                // An empty ID means no banner. The ID is dereferenced here, so a null value would
                // throw.
                if (!bannerPlacementId.equalsIgnoreCase("")) {
                    // The banner is also shown only while getTop returns "0".
                    if (sessionStore.getTop().equalsIgnoreCase("0")) {
                        loadBannerAd();
                    }
                }
            }
        }
        // Set to true so that the first onResume after creation fetches fresh data, provided
        // autoRefresh is on.
        firstLaunch = true;

        // Any failure while building the ad is swallowed, so the screen still opens. In that case
        // interstitialAd may stay null, and showInterstitialAd then goes straight to openNextTask.
        if (!interstitialPlacementId.equalsIgnoreCase("")) {

            if (SplashScreenAct.launchMode < 2) {
                try {
                    interstitialAd = createInterstitialAd();
                    loadInterstitialAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // All three rows do the same thing. The next task is decided by stored progress, not by
        // which row was tapped.
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTaskClicked();
            }
        });

        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTaskClicked();
            }
        });

        installLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTaskClicked();
            }
        });


    }

    private void speak(String phrase) {
        // QUEUE_FLUSH drops any prompt still being spoken, so only the latest one plays.
        tts.speak(phrase, TextToSpeech.QUEUE_FLUSH, null, null);
    }
    /**
     * Runs only when online. Offline, nothing is fetched and the stored counters stay as they are.
     * The dialog shown here is dismissed in FetchTask.onPostExecute.
     */
    private void fetchTaskData() {
        try {
            if (connectionChecker.isNetworkAvailable()) {
                loadingDialog.show();
                FetchTask fetchTask = new FetchTask();
                fetchTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateCounters() {
        taskText.setText(sessionStore.getViewLimit());
        viewCompleteText.setText("/" + sessionStore.getSuccessView());
        // Installs done is the rejected count plus the successful count. For example, "2" and "3"
        // give "/5". Integer.parseInt throws if either stored value is not a number.
        String installsDone = String.valueOf(Integer.parseInt(sessionStore.getRejected()) + Integer.parseInt(sessionStore.getSuccessInstall()));
        installTaskCountText.setText(sessionStore.getInstallLimit());
        installCompleteText.setText("/" + installsDone);
        clickTaskCountText.setText(sessionStore.getClickLimit());
        clickCompleteText.setText("/" + sessionStore.getSuccessClick());
    }

    /**
     * Builds a fresh ad and stores it in the field on every call. When the ad is dismissed, the
     * listener rebuilds and reloads the next ad, then opens the next task. This is how the ad sits
     * between the tap and the task.
     */
    private InterstitialAd createInterstitialAd() {
        interstitialAd = new InterstitialAd(this, interstitialPlacementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                firstLaunch = false;
                recreateInterstitialAd();
                adDismissed = true;
                openNextTask();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                interstitialFailed = true;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialFailed = false;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        return interstitialAd;
    }

    /**
     * If the ad is loaded, it is shown and navigation waits for onInterstitialDismissed. Otherwise
     * navigation happens at once, after a rebuild if the last load failed.
     */
    private void showInterstitialAd() {

        if (!(interstitialPlacementId.equalsIgnoreCase(""))) {
            try {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    if (interstitialFailed) {
                        recreateInterstitialAd();
                    }
                    openNextTask();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadInterstitialAd() {

        if (!(interstitialPlacementId.equalsIgnoreCase(""))) {
            try {
                // Skips the request when an ad is already loaded, so repeated calls do not reload
                // a ready ad. A null ad throws here, and the catch absorbs it.
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void recreateInterstitialAd() {

        if (!(interstitialPlacementId.equalsIgnoreCase(""))) {
            try {
                interstitialAd = createInterstitialAd();
                loadInterstitialAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Runs after the next button's rotation. It applies the same task choice as openNextTask, but
     * instead of launching the task it hides the chosen task's card, blinks its label and speaks
     * which number to pick. The two methods must keep the same order of checks.
     */
    public void updateTaskProgress() {

        microLayout.setVisibility(View.VISIBLE);

        // Both maps go from position to type. A parse error in one array leaves that map partly
        // filled, and the other array is still parsed.
        Map<String, String> clickTypeMap = new HashMap<>();
        Map<String, String> downloadTypeMap = new HashMap<>();

        try {
            clickPositions = new JSONArray(sessionStore.getClickPos());

            for (int i = 0; i < clickPositions.length(); i++) {
                JSONObject entry = clickPositions.getJSONObject(i);
                clickTypeMap.put(entry.getString("position"), entry.getString("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            installPositions = new JSONArray(sessionStore.getInstallPos());

            for (int i = 0; i < installPositions.length(); i++) {
                JSONObject entry = installPositions.getJSONObject(i);
                downloadTypeMap.put(entry.getString("position"), entry.getString("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewSeconds = Integer.parseInt(sessionStore.getViewSecond());
        clickSeconds = Integer.parseInt(sessionStore.getClickSecond());
        installSeconds = Integer.parseInt(sessionStore.getInstallSecond());

        // start code for total task
        installsFailed = Integer.parseInt(sessionStore.getRejected());
        viewsDone = Integer.parseInt(sessionStore.getSuccessView());
        installsDone = Integer.parseInt(sessionStore.getSuccessInstall()) + installsFailed;
        clicksDone = Integer.parseInt(sessionStore.getSuccessClick());
        // tasksDone is used as the position of the next task. For example, 2 views, 1 successful
        // and 1 failed install, and 0 clicks give 4. If click_pos holds position "4", a click task
        // comes next.
        tasksDone = viewsDone + installsDone + clicksDone;

        sessionStore.setIntTotal(String.valueOf(tasksDone));

        // end code for total task

        // start code for individual task

        viewLimit = Integer.parseInt(sessionStore.getViewLimit());
        installLimit = Integer.parseInt(sessionStore.getInstallLimit());
        clickLimit = Integer.parseInt(sessionStore.getClickLimit());

        // When every limit is met, only the completion phrase is spoken and no card is marked.
        if (viewLimit <= viewsDone && installLimit <= installsDone && clickLimit <= clicksDone) {

            speak("Your Task Is Complete ");

        } else {

            // The order is: a click slot at this position, then an install slot at this position,
            // then any remaining views, then leftover clicks, then leftover installs.
            if (clickTypeMap.containsKey(String.valueOf(tasksDone)) && clickLimit > clicksDone) {

                clickCard.setVisibility(View.GONE);
                clickTaskText.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
                speak("Select Second Number is That Click TAsk ");

            } else {

                if (downloadTypeMap.containsKey(String.valueOf(tasksDone)) && installLimit > installsDone) {

                    installCard.setVisibility(View.GONE);
                    installTaskText.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
                    speak("Select Third Number is That Install TAsk ");

                } else {

                    if (viewLimit > viewsDone) {

                        viewCard.setVisibility(View.GONE);
                        viewTaskText.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
                        speak("Select First Number is That View TAsk ");

                    } else {

                        // This branch is reached only once views are done and neither position map
                        // matched the current position.
                        if (clickLimit != clicksDone) {
                            clickCard.setVisibility(View.GONE);
                            clickTaskText.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
                            speak("Select Second Number is That Click TAsk ");
                        } else if (installLimit != installsDone) {

                            installCard.setVisibility(View.GONE);
                            installTaskText.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
                            speak("Select Third Number is That Install TAsk ");
                        } else {

                            if (viewLimit != viewsDone) {

                                viewCard.setVisibility(View.GONE);
                                viewTaskText.setAnimation(AnimationUtils.loadAnimation(context, R.anim.blink));
                                speak("Select First Number is That View TAsk ");

                            }
                        }
                    }
                }
            }

        }
        firstLaunch = true;
    }
    /**
     * Offline, the method only shows a toast. Online, the interstitial is tried only when an ID
     * exists and getInr returns "0". Otherwise the next task opens directly.
     */
    public void onTaskClicked() {
        if (connectionChecker.isNetworkAvailable()) {
            if (!interstitialPlacementId.equalsIgnoreCase("")) {
                if (sessionStore.getInr().equalsIgnoreCase("0")) {
                    showInterstitialAd();
                } else {
                    openNextTask();
                }
            } else {
                openNextTask();
            }
        } else {
            Toast.makeText(context, "Network is not available..!", Toast.LENGTH_LONG).show();
        }
    }

    public void loadBannerAd() {
        bannerAd = new AdView(this, bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        // The banner is added to the container before loading. Each error increments the shared
        // launchMode, which gates ads in later onCreate calls.
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SplashScreenAct.launchMode++;
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }


    /**
     * Makes the same choice as updateTaskProgress but starts the task screen. A click or install
     * chosen by position carries that position's "type" from the server array. When all limits are
     * met, only a toast is shown.
     */
    public void openNextTask() {

        Map<String, String> clickTypeMap = new HashMap<>();
        Map<String, String> downloadTypeMap = new HashMap<>();

        try {
            clickPositions = new JSONArray(sessionStore.getClickPos());

            for (int i = 0; i < clickPositions.length(); i++) {
                JSONObject entry = clickPositions.getJSONObject(i);
                clickTypeMap.put(entry.getString("position"), entry.getString("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            installPositions = new JSONArray(sessionStore.getInstallPos());

            for (int i = 0; i < installPositions.length(); i++) {
                JSONObject entry = installPositions.getJSONObject(i);
                downloadTypeMap.put(entry.getString("position"), entry.getString("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        viewSeconds = Integer.parseInt(sessionStore.getViewSecond());
        clickSeconds = Integer.parseInt(sessionStore.getClickSecond());
        installSeconds = Integer.parseInt(sessionStore.getInstallSecond());

        // start code for total task
        installsFailed = Integer.parseInt(sessionStore.getRejected());
        viewsDone = Integer.parseInt(sessionStore.getSuccessView());
        installsDone = Integer.parseInt(sessionStore.getSuccessInstall()) + installsFailed;
        clicksDone = Integer.parseInt(sessionStore.getSuccessClick());
        tasksDone = viewsDone + installsDone + clicksDone;

        sessionStore.setIntTotal(String.valueOf(tasksDone));

        // end code for total task

        // start code for individual task

        viewLimit = Integer.parseInt(sessionStore.getViewLimit());
        installLimit = Integer.parseInt(sessionStore.getInstallLimit());
        clickLimit = Integer.parseInt(sessionStore.getClickLimit());

        if (viewLimit <= viewsDone && installLimit <= installsDone && clickLimit <= clicksDone) {

            Toast.makeText(context, "Success", Toast.LENGTH_LONG).show();

        } else {

            if (clickTypeMap.containsKey(String.valueOf(tasksDone)) && clickLimit > clicksDone) {

                Intent intent = new Intent(context, PlayCk.class);
                intent.putExtra("type", clickTypeMap.get(String.valueOf(tasksDone)));
                startActivity(intent);

            } else {

                if (downloadTypeMap.containsKey(String.valueOf(tasksDone)) && installLimit > installsDone) {

                    Intent intent = new Intent(context, PlayDn.class);
                    intent.putExtra("type", downloadTypeMap.get(String.valueOf(tasksDone)));
                    startActivity(intent);

                } else {

                    if (viewLimit > viewsDone) {

                        startActivity(new Intent(context, PlayVw.class));

                    } else {

                        if (clickLimit != clicksDone) {
                            Intent intent = new Intent(context, PlayCk.class);
                            // A fixed type of "6" is sent when the click task was not picked by
                            // position.
                            intent.putExtra("type", "6");
                            startActivity(intent);
                        } else if (installLimit != installsDone) {

                            Intent intent = new Intent(context, PlayDn.class);
                            // A fixed type of "6" is sent for the same reason in the install
                            // fallback.
                            intent.putExtra("type", "6");
                            startActivity(intent);

                        } else {

                            if (viewLimit != viewsDone) {

                                startActivity(new Intent(context, PlayVw.class));

                            }
                        }
                    }
                }
            }

        }

        // Setting this to true makes the next onResume fetch again, provided autoRefresh is on.
        firstLaunch = true;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the speech engine and both ad views along with the activity.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.ERROR) {
            // UK English is set for any status other than ERROR.
            tts.setLanguage(Locale.UK);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // The first resume fetches from the server. Later ones redraw from stored strings without
        // a network call.
        if (firstLaunch && autoRefresh) {
            fetchTaskData();
            firstLaunch = false;
        } else updateCounters();

        // for next task action
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Animation startRotateAnimation = AnimationUtils.loadAnimation(
                        StartMusicAct.this, R.anim.rotate);
                nextButton.startAnimation(startRotateAnimation);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        nextButton.clearAnimation();
                        updateTaskProgress();
                    }
                }, 1000);

            }
        });
        // These undo what updateTaskProgress hid, so each return to the screen shows all three
        // cards and hides microLayout.
        if (viewCard.getVisibility() == View.GONE) {
            viewCard.setVisibility(View.VISIBLE);
        }

        if (clickCard.getVisibility() == View.GONE) {
            clickCard.setVisibility(View.VISIBLE);
        }

        if (installCard.getVisibility() == View.GONE) {
            installCard.setVisibility(View.VISIBLE);
        }

        if (microLayout.getVisibility() == View.VISIBLE) {
            microLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Posts the user id to serverUrl plus adsLimitPath off the main thread. onPostExecute then
     * stores limits, progress, seconds and position arrays in PrefsStore.
     */
    public class FetchTask extends AsyncTask<Void, Void, Void> {
        String response = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            names.add(ApiConstants.userIdKey2);
            values.add(userId);

            response = apiClient.postData(serverUrl + ApiConstants.adsLimitPath, names, values, cryptoSettings.generateRandomString(context), sessionStore.getRandom());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.dismiss();
            try {
                // A null or empty response only closes the dialog. Nothing is stored and no
                // message is shown.
                if (response != null && !response.equalsIgnoreCase("")) {
                    JSONObject mainObject = new JSONObject(response);
                    String result = mainObject.getString("Success");

                    // Only a "Success" value of "true", in any case, stores the data. Any other
                    // value shows the server's "Message".
                    if (result.equalsIgnoreCase("true")) {
                        sessionStore.setSuccessView(mainObject.getString("view_success"));

                        sessionStore.setViewLimit(mainObject.getString("view_limit"));
                        sessionStore.setViewSecond(mainObject.getString("view_second"));

                        sessionStore.setRejected(mainObject.getString("install_fail"));
                        sessionStore.setSuccessInstall(mainObject.getString("install_success"));
                        sessionStore.setInstallLimit(mainObject.getString("install_limit"));
                        sessionStore.setInstallSecond(mainObject.getString("install_second"));

                        sessionStore.setSuccessClick(mainObject.getString("click_success"));
                        sessionStore.setClickLimit(mainObject.getString("click_limit"));
                        sessionStore.setClickSecond(mainObject.getString("click_second"));


                        // Counters are redrawn before the position arrays are stored. Those arrays
                        // are read only later, by the next button and task taps.
                        updateCounters();

                        JSONArray clickPos = mainObject.getJSONArray("click_pos");
                        sessionStore.setClickPos(clickPos.toString());

                        JSONArray installPos = mainObject.getJSONArray("install_pos");
                        sessionStore.setInstallPos(installPos.toString());

                        // save total limit
                        int total = Integer.parseInt(sessionStore.getViewLimit()) + Integer.parseInt(sessionStore.getClickLimit()) + Integer.parseInt(sessionStore.getInstallLimit());
                        // For example, limits of 10 views, 5 clicks and 3 installs store "18".
                        sessionStore.setTotalTask(String.valueOf(total));

                    } else {
                        Toast.makeText(context, "" + mainObject.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a missing key, shows this toast. Values already stored
                // before the failure remain.
                Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
            }
        }
    }
}
