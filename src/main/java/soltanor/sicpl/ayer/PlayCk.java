package soltanor.sicpl.ayer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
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
import soltanor.sicpl.ayer.net.CryptoSettings;
import soltanor.sicpl.ayer.net.LoadingDialog;
import soltanor.sicpl.ayer.net.NetworkChecker;
import soltanor.sicpl.ayer.net.ApiClient;
import soltanor.sicpl.ayer.net.PrefsStore;
import soltanor.sicpl.ayer.net.CipherHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayCk extends AppCompatActivity {
    private InterstitialAd interstitial;
    int timeoutMillis=30000;
    private CountDownTimer countDownTimer;
    String userId;
    String baseUrl;
    String requestUrl;
    private Context context;
    LoadingDialog loadingDialog;
    private NetworkChecker networkChecker;
    boolean adClicked = false;
    PrefsStore prefs;
    private boolean timerStarted = false;
    private NativeAd nativeAd;
    private LinearLayout topBannerContainer,bottomBannerContainer;
    private AdView topAdView, bottomAdView;
    private LinearLayout nativeAdView;
    public static Boolean initialized=true;
    String adId,interstitialId,nativeId;
    CipherHelper cipherHelper;
    CryptoSettings cryptoSettings;
    private NativeAdLayout adContainer;
    ApiClient apiClient;
    private Bundle extras;
    private String adType = "6";
    JSONObject response;
int randomIndex;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (adClicked && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_ck);
        extras = getIntent().getExtras();
        if (extras != null) {
            adType = extras.getString("type");
        }
        StartMusicAct.autoRefresh = true;
        context = this;
        cryptoSettings = new CryptoSettings();
        topBannerContainer = findViewById(R.id.clickadli);
        bottomBannerContainer = findViewById(R.id.clickadliup);
        networkChecker = new NetworkChecker(context);
        cipherHelper =  new CipherHelper(context);
        prefs = new PrefsStore(context);
        loadingDialog = new LoadingDialog(context);
        apiClient = new ApiClient(context);
        baseUrl = prefs.getFnl();
        userId = prefs.getNewUserId();
        randomIndex = new Random().nextInt(3)+1;
        if(randomIndex == 1){
            adId = prefs.getAdsCode();
            interstitialId = prefs.getInterstitialAdsCode();
            nativeId = prefs.getNativeAdsId();
        }else if(randomIndex == 2){
            adId = prefs.getDetailBannerAds();
            interstitialId = prefs.getDetailInertialAds();
            nativeId = prefs.getDetailNativeAds();
        }else{
            adId = prefs.getListingBanner();
            interstitialId = prefs.getListingInertial();
            nativeId = prefs.getListingNative();
        }
        requestUrl =  cipherHelper.getAllPlacesName()+userId+ loadingDialog.getToken()+prefs.getName();
        if (prefs.getClickSecond() != null) {
            timeoutMillis = Integer.parseInt(prefs.getClickSecond());
            timeoutMillis = (timeoutMillis * 1000);
        }
        initialized = true;
        if (networkChecker.isNetworkAvailable() && SplashScreenAct.launchMode <2) {
            if (adType.equalsIgnoreCase("1") || adType.equalsIgnoreCase("3") || adType.equalsIgnoreCase("5") || adType.equalsIgnoreCase("6")) {
                if (prefs.getTop().equalsIgnoreCase("0")) {
                    loadBottomBanner();
                }

                if (prefs.getBottom().equalsIgnoreCase("0")) {
                    loadTopBanner();
                }



            }
            if (adType.equalsIgnoreCase("0") || adType.equalsIgnoreCase("3") || adType.equalsIgnoreCase("4") || adType.equalsIgnoreCase("6")) {
                loadNativeAd();
            }
            if (adType.equalsIgnoreCase("2") || adType.equalsIgnoreCase("4") || adType.equalsIgnoreCase("5")|| adType.equalsIgnoreCase("6")) {
                if(!interstitialId.equalsIgnoreCase("")){
                    try {
                        interstitial=createInterstitial();
                        loadInterstitial();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    @Override
    protected void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (interstitial != null) {
            interstitial.destroy();
        }
        if (topAdView != null) {
            topAdView.destroy();
        }
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
    private void showNativeAd(NativeAd nativeAd) {
        nativeAd.unregisterView();
        if(!isFinishing()){
            adContainer = (NativeAdLayout) findViewById(R.id.native_ad_container);
            nativeAdView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.customnative, adContainer, false);
            adContainer.addView(nativeAdView);
            LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
            AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adContainer);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
            // Setting the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

// You can use the following to specify the clickable areas.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            nativeAd.registerViewForInteraction(
                    nativeAdView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);
        }
    }

    private InterstitialAd createInterstitial(){
        interstitial = new InterstitialAd(context, interstitialId);
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
// Interstitial displayed callback
            }
            @Override
            public void onInterstitialDismissed(Ad ad) {
// Interstitial dismissed callback
            }
            @Override
            public void onError(Ad ad, AdError adError) {
// Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if(!isFinishing()){
                    showInterstitial();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
// Ad clicked callback
                if (!adClicked) {
                    adClicked = true;
                    startTimer();
                }
            }
            @Override
            public void onLoggingImpression(Ad ad) {
// Ad impression logged callback
            }
        });
        return interstitial;
    }
    private void showInterstitial() {
        if(!interstitialId.equalsIgnoreCase("")) {

            try {
                if (interstitial != null && interstitial.isAdLoaded()) {
                    interstitial.show();
                    new SpannableStringBuilder("Clk Task").setSpan(new RelativeSizeSpan(1.35f), 0, "Clk Task".length(), 0);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    private void loadInterstitial() {
        if(!interstitialId.equalsIgnoreCase("")) {

            try {
                if (!interstitial.isAdLoaded()) {
                    interstitial.loadAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadNativeAd() {
        nativeAd = new NativeAd(this, nativeId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                showNativeAd(nativeAd);
            }
            @Override
            public void onAdClicked(Ad ad) {
                if (!adClicked) {
                    adClicked = true;
                    startTimer();
                }
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    void startTimer() {
        timerStarted = true;
        countDownTimer = new CountDownTimer(timeoutMillis, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                try {
                    if (networkChecker.isNetworkAvailable()) {
                        if(!isFinishing()) {
                            Toast.makeText(context, "DONE...!", Toast.LENGTH_LONG).show();
                            new SubmitTask().execute();
                        }
                    } else {
                        Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                }
            }
        }.start();
    }
    public void loadTopBanner() {
        AdView adView = new AdView(this, adId, AdSize.BANNER_HEIGHT_50);
        topBannerContainer.addView(adView);
        topAdView = adView;
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SplashScreenAct.launchMode++;
                if (countDownTimer != null) {
                    try {
                        countDownTimer.cancel();
                    }catch (Exception e){
                    }
                }
            }
            @Override
            public void onAdLoaded(Ad ad) {
            }


            @Override
            public void onAdClicked(Ad ad) {
                if (!adClicked) {
                    adClicked = true;
                    startTimer();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    public void loadBottomBanner() {
        AdView adView = new AdView(this, adId, AdSize.BANNER_HEIGHT_50);
        bottomBannerContainer.addView(adView);
        bottomAdView = adView;
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SplashScreenAct.launchMode++;

                if (countDownTimer != null) {
                    try {
                        countDownTimer.cancel();
                    }catch (Exception e){
                    }
                }

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }


            @Override
            public void onAdClicked(Ad ad) {
                if (!adClicked) {
                    adClicked = true;
                    startTimer();
                }

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


    }
    public class SubmitTask extends AsyncTask<Void, Void, Void> {
        String response = "";

        protected Void submit(Void... param) {
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            String hash = PrefsStore.md5Hex(requestUrl);
            keys.add(ApiConstants.userIdKey5);
            values.add(userId);
            keys.add(ApiConstants.settingIdKey2);
            values.add("2");
            keys.add(ApiConstants.adsIdKey2);
            values.add("6");
            keys.add(ApiConstants.statusKey2);
            values.add("1");
            keys.add(ApiConstants.countKey);
            values.add(prefs.getIntTotal());
            keys.add(ApiConstants.nameKey3);
            values.add("");
            keys.add(ApiConstants.installKey2);
            values.add("");
            keys.add(prefs.getAsper());
            values.add(hash);
            String finalUrl = baseUrl+ApiConstants.moreDataPath2;
            response=apiClient.postData(finalUrl,keys,values,cryptoSettings.generateRandomString(context),prefs.getRandom());
            return null;
        }

        protected void showResult(Void result) {
            super.onPostExecute(result);
            try {
                if (!isFinishing() && response != null&&!response.equalsIgnoreCase("")) {
                    PlayCk.this.response=new JSONObject(response);
                    if(!PlayCk.this.response.getString("Success").equalsIgnoreCase("true")){
                        Toast.makeText(context,""+PlayCk.this.response.getString("Msg"),Toast.LENGTH_LONG).show();
                    }
                }
            }catch (Exception e){}
            try {
                if (PlayCk.this.response != null)
                    showPopup();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        protected void onPreExecute() {super.onPreExecute();

        }
        @Override
        protected Void doInBackground(Void... voids) {
            submit(voids);
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            this.showResult(result);
        }
    }

    public void showPopup() throws JSONException {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.custompopup);
        TextView txt = dialog.findViewById(R.id.tic);
        Button done = dialog.findViewById(R.id.done);

        txt.setText(""+response.getString("dialog_msg"));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (timerStarted && countDownTimer != null) {
            try {
                countDownTimer.cancel();
            }catch (Exception e){
            }
        }
    }
}
