/*
 * Shows a screen of ads drawn from one of three sets of placement ids. Once a banner has loaded
 * and a set delay has passed, it reports a completed view to a server and closes. onCreate picks
 * the set at random, builds a request signature, and loads banners, a native ad and an
 * interstitial as stored flags allow. The first banner to load starts a countdown timer, and its
 * finish runs ViewCountTask. That task posts the member id, count and an MD5 hash of the
 * signature, then stores the returned total or shows the returned message before leaving. The
 * timer and the ad objects are released in onBackPressed and onDestroy.
 */
package soltanor.sicpl.ayer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import soltanor.sicpl.ayer.net.ApiConstants;
import soltanor.sicpl.ayer.net.ApiClient;
import soltanor.sicpl.ayer.net.CipherHelper;
import soltanor.sicpl.ayer.net.CryptoSettings;
import soltanor.sicpl.ayer.net.LoadingDialog;
import soltanor.sicpl.ayer.net.NetworkChecker;
import soltanor.sicpl.ayer.net.PrefsStore;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayVw extends AppCompatActivity {

    private PrefsStore settings;
    CipherHelper cipherHelper;
    CryptoSettings cryptoSettings;
    private String baseUrl;
    private LinearLayout topAdContainer;
    private LinearLayout bottomAdContainer;
    private Context context;
    private InterstitialAd interstitialAd;
    String interstitialPlacementId;
    String bannerPlacementId;
    String nativePlacementId;
    LoadingDialog loadingDialog;
    private String memberId;
    private String requestSignature;
    ApiClient apiClient;

    private LinearLayout nativeAdContainer;
    private NetworkChecker networkChecker;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdLayout;
    /**
     * Set only by startViewTimer, so a second banner that loads later does not start a second
     * timer. It also tells the cancel paths that a timer exists.
     */
    private boolean timerStarted = false;
    View uniView;
    /**
     * Set at the end of ViewCountTask.onPostExecute, whether or not the response could be parsed.
     */
    private Boolean taskDone=false;
    private Boolean interstitialDismissed=false;
    private Boolean interstitialShown=false;
    public static Boolean sessionActive = true;
    /**
     * Delay before a view is reported. It defaults to 30000 ms and is replaced by the stored
     * seconds times 1000, so a stored "45" gives 45000.
     */
    int adDelayMs = 30000;
    /**
     * Holds 1, 2 or 3 and chooses which stored set of banner, interstitial and native ids this
     * screen uses.
     */
    int adSlot;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if(timerStarted && viewTimer!=null)
            {

                viewTimer.cancel();

            }

        }catch (Exception e){

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_vw);
        context = this;
        StartMusicAct.autoRefresh = false;
        cryptoSettings = new CryptoSettings();
        topAdContainer = (LinearLayout) findViewById(R.id.adli);
        bottomAdContainer = (LinearLayout) findViewById(R.id.viewupads);
        networkChecker = new NetworkChecker(context);
        loadingDialog = new LoadingDialog(context);
        settings = new PrefsStore(context);
        cipherHelper = new CipherHelper(context);
        apiClient = new ApiClient(context);
        baseUrl = settings.getFnl();
        memberId = settings.getNewUserId();
        uniView = findViewById(R.id.uniview);

        Random rand=new Random();
        // nextInt(3) yields 0 to 2, so adSlot is 1, 2 or 3 with equal chance, and 3 falls to the
        // final else branch.
        adSlot = rand.nextInt(3) + 1;

        if(adSlot==1) {
            bannerPlacementId = settings.getAdsCode();
            interstitialPlacementId = settings.getInterstitialAdsCode();
            nativePlacementId = settings.getNativeAdsId();
        }
        else if(adSlot==2)
        {
            bannerPlacementId = settings.getDetailBannerAds();
            interstitialPlacementId = settings.getDetailInertialAds();
            nativePlacementId = settings.getDetailNativeAds();
        }
        else
        {
            bannerPlacementId = settings.getListingBanner();
            interstitialPlacementId = settings.getListingInertial();
            nativePlacementId = settings.getListingNative();
        }


        // The concatenation order fixes the MD5 hash that ViewCountTask sends, so reordering the
        // parts changes the hash.
        requestSignature = cipherHelper.getAllPlacesName() + memberId + loadingDialog.getToken() + settings.getName();

        // The stored value must be a whole number of seconds, because parseInt throws
        // NumberFormatException otherwise. When it is null, the 30000 ms default stays.
        if(settings.getViewSecond()!=null){
            adDelayMs = Integer.parseInt(settings.getViewSecond());
            adDelayMs = adDelayMs*1000;
        }

        sessionActive = true;

        // Each banner load error adds one to the static launchMode. Once two errors have occurred,
        // later screens load no ads at all. With no banner loading, no timer starts and no view is
        // reported.
        if (networkChecker.isNetworkAvailable() && SplashScreenAct.launchMode < 2) {
            if (!bannerPlacementId.equalsIgnoreCase("")) {
                // A "0" from getTop places a banner in the bottom container, and a "0" from
                // getBottom places one in the top container. When both are "0", both banners load,
                // and only the first to load starts the timer.
                if (settings.getTop().equalsIgnoreCase("0")) {
                    addBottomBanner();
                }
                if (settings.getBottom().equalsIgnoreCase("0")) {
                    addTopBanner();
                }
            }
            if(settings.getNativeShow().equalsIgnoreCase("0")){
                loadNativeAd();
                if(settings.getNativeClick().equalsIgnoreCase("1"))
                {
                    // uniView stays at its layout visibility unless the native ad is enabled and
                    // the native-click flag is "1".
                    uniView.setVisibility(View.VISIBLE);
                }
            }
            if (settings.getFullScreenShow().equalsIgnoreCase("0")) {
                if (!interstitialPlacementId.equalsIgnoreCase("")) {
                    try {
                        // The interstitial is created and its load requested here. Its listener
                        // shows it as soon as it loads, with no user action.
                        interstitialAd = createInterstitialAd();
                        loadInterstitialAd();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void bindNativeAd(NativeAd nativeAd) {
        // Detaches any earlier view registration before this ad is bound to a newly inflated
        // layout.
        nativeAd.unregisterView();
        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        nativeAdContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customnative, nativeAdLayout,
                false);

        // Each call inflates and adds one more copy of the layout. loadNativeAd triggers a call
        // only for the current NativeAd instance.
        nativeAdLayout.addView(nativeAdContainer);

        // Create native UI using the ad metadata.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        // Clearing first leaves exactly one options view at index 0, even if the container already
        // held one.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Set the Text.
        AdIconView nativeAdIcon = nativeAdContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdContainer.findViewById(R.id.native_ad_social_context);
        TextView  nativeAdBody = nativeAdContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdContainer.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are passed as clickable. The media and icon
        // views are handed over separately below.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and nativeAdCallToAction to the NativeAd instance.
        nativeAd.registerViewForInteraction(
                nativeAdContainer,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Only the dismissed and loaded callbacks act. Errors, clicks and impressions are ignored.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitial = new InterstitialAd(this, interstitialPlacementId);
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialDismissed = true;

            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Loading is asynchronous, so the activity may already be closing when the ad
                // arrives. In that case the ad is not shown.
                if(!isFinishing()) {
                    showInterstitialAd();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        return interstitial;
    }

    private void showInterstitialAd() {
        if (!interstitialPlacementId.equalsIgnoreCase("")) {
            try {
                // show is called only on a loaded ad. Any exception from the ad library is printed
                // and not rethrown.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    SpannableStringBuilder spannable = new SpannableStringBuilder("View Task");
                    spannable.setSpan(new RelativeSizeSpan(1.35f), 0, "View Task".length(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void loadInterstitialAd() {
        if (!interstitialPlacementId.equalsIgnoreCase("")) {
            try {
                // A load is requested only when no ad is loaded yet. If interstitialAd is null,
                // the exception is caught and only printed.
                if (!interstitialAd.isAdLoaded()) {
                    interstitialAd.loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void loadNativeAd() {

        nativeAd = new NativeAd(this, nativePlacementId);
        nativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                bindNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });
        nativeAd.loadAd();
    }
    CountDownTimer viewTimer;
    AdView topAdView, bottomAdView;
    /**
     * The one-second tick does nothing. Only onFinish matters, and it fires once after adDelayMs,
     * for example after 30 seconds by default.
     */
    private void startViewTimer(){
        timerStarted = true;
        viewTimer = new CountDownTimer(adDelayMs, 1000)
        {
            public void onTick(long millisUntilFinished)
            {

            }
            public void onFinish()
            {
                try{
                    // The view is reported only if the screen is still open when the delay ends.
                    if(!isFinishing()) {
                        new ViewCountTask().execute();
                    }
                }catch (Exception e)
                {

                }
            }
        }.start();
    }
    @Override
    protected void onDestroy() {
        // Each ad object is created only under certain flags, so each is destroyed only when it
        // exists. The timer is cancelled first so it cannot start a task during teardown.
        super.onDestroy();
        try {
            if(timerStarted && viewTimer!=null)
            {

                viewTimer.cancel();

            }

        }catch (Exception e){

        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (topAdView != null) {
            topAdView.destroy();
        }
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }

    }
    /**
     * Posts the view report off the main thread, then reads the JSON reply on the main thread in
     * onPostExecute.
     */
    public class ViewCountTask extends AsyncTask<Void, Void, Void> {
        /**
         * Starts empty, so onPostExecute skips parsing if the background step never assigns it. A
         * null from postData is also skipped there.
         */
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String hash = settings.md5Hex(requestSignature);
            // fieldNames and fieldValues are parallel lists: entry i of one pairs with entry i of
            // the other, so both must be appended in the same order.
            List<String> fieldNames = new ArrayList<>();
            List<String> fieldValues = new ArrayList<>();
            fieldNames.add(ApiConstants.userIdKey4);
            fieldValues.add(memberId);
            fieldNames.add(ApiConstants.settingIdKey);
            fieldValues.add("0");
            fieldNames.add(ApiConstants.statusKey);
            fieldValues.add("1");
            fieldNames.add(ApiConstants.countKey);
            fieldValues.add(settings.getIntTotal());

            Log.e("tottl", settings.getIntTotal());
            fieldNames.add(ApiConstants.nameKey2);
            fieldValues.add("");
            fieldNames.add(ApiConstants.installKey);
            fieldValues.add("");
            // The last field's name comes from stored settings, and its value is the MD5 hash of
            // requestSignature.
            fieldNames.add(settings.getAsper());
            fieldValues.add(hash);

            // Sends the pairs to baseUrl plus moreDataPath, with a random string from
            // CryptoSettings and the stored random value as further arguments.
            response = apiClient.postData(baseUrl + ApiConstants.moreDataPath, fieldNames, fieldValues, cryptoSettings.generateRandomString(context),settings.getRandom());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Nothing is parsed when the screen is finishing or the response is empty, so the
                // screen then stays open.
                if(!isFinishing() && response!=null && !response.equalsIgnoreCase("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // "Success" must equal "True", ignoring case. If the key is missing,
                        // getString throws JSONException, which is swallowed, so onBackPressed is
                        // skipped and the screen stays open.
                        if (jsonObject.getString("Success").equalsIgnoreCase("True")) {
                            String coins,Msg="";
                            // The server's "total_cnt" is stored as the new total through
                            // setSuccessView.
                            coins = jsonObject.getString("total_cnt");
                            settings.setSuccessView(coins);
                            if(jsonObject.has("Msg")){
                                Msg = jsonObject.getString("Msg");
                            }

                            if(!Msg.equalsIgnoreCase("")){
                            }
                        }
                        else {
                            // An absent "Msg" gives an empty message, and the screen still closes.
                            Toast.makeText(context, jsonObject.optString("Msg"), Toast.LENGTH_LONG).show();
                        }
                        // Reached after both the success and the failure branch, so any parsed
                        // reply closes the screen.
                        onBackPressed();
                    }
                    catch (JSONException e)
                    {

                    }
                }
            }catch (Exception e){
            }
            // Runs even after a swallowed exception, so the flag marks that the task ended, not
            // that it succeeded.
            taskDone = true;
        }
    }

    /**
     * Adds a 50dp-high banner to the bottom container and keeps it in bottomAdView so onDestroy
     * can release it.
     */
    public void addBottomBanner()
    {
        final AdView adView = new AdView(this, bannerPlacementId, AdSize.BANNER_HEIGHT_50);

        bottomAdContainer.addView(adView);
        bottomAdView = adView;

        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Raises the static launchMode shared across screens. The check in onCreate then
                // stops ads after two failures.
                SplashScreenAct.launchMode = SplashScreenAct.launchMode +1;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shares the timerStarted flag with the top banner, so the first banner to load is
                // the one that starts the single timer.
                if(!timerStarted)
                {
                    startViewTimer();
                }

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
     * Matches addBottomBanner but uses the top container and topAdView. Its errors count toward
     * the same launchMode limit.
     */
    public void addTopBanner()
    {
        final AdView adView = new AdView(this, bannerPlacementId, AdSize.BANNER_HEIGHT_50);

        topAdContainer.addView(adView);
        topAdView = adView;

        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SplashScreenAct.launchMode = SplashScreenAct.launchMode +1;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if(!timerStarted)
                {
                    startViewTimer();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
