/*
 * Shows the signed-in user's history in a grid and places Facebook Audience Network ads around it.
 * onCreate reads the base URL and user code from PrefsStore, starts HistoryTask if the network is
 * available, and picks one of three stored sets of ad ids. HistoryTask posts the user code and an
 * MD5 hash to the recharge history path. It then parses the Data array into Model objects in
 * historyList and attaches a new DetailAdapter in every case. The banner and native ad load only
 * while SplashScreenAct.launchMode is below 2, and both are released in onDestroy.
 */
package soltanor.sicpl.ayer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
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
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import soltanor.sicpl.ayer.adapter.DetailAdapter;
import soltanor.sicpl.ayer.model.Model;
import soltanor.sicpl.ayer.net.ApiClient;
import soltanor.sicpl.ayer.net.ApiConstants;
import soltanor.sicpl.ayer.net.CryptoSettings;
import soltanor.sicpl.ayer.net.NetworkChecker;
import soltanor.sicpl.ayer.net.PrefsStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMoneyAct extends AppCompatActivity {
    /**
     * Filled only by HistoryTask.onPostExecute and never cleared, so a second run would append to
     * rows from an earlier one.
     */
    ArrayList<Model> historyList = new ArrayList<>();
    GridView historyGrid;
    LinearLayout adContainer;
    String baseUrl, requestUrl, userCode;
    Context context;
    NetworkChecker networkChecker;
    PrefsStore prefs;
    ApiClient apiClient;
    CryptoSettings cryptoSettings;
    private LinearLayout nativeAdView;
    private NativeAd nativeAd;
    private AdView bannerAdView;
    private NativeAdLayout nativeAdContainer;
    /**
     * Records which of the three ad id sets was chosen, from 1 to 3.
     */
    int randomIndex;
    String interstitialAdId, nativeAdId, bannerAdId;
    public class HistoryTask extends AsyncTask<Void, Void, Void> {
        String responseBody = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<String> requestKeys = new ArrayList<>();
            ArrayList<String> requestValues = new ArrayList<>();

            // The hash covers requestUrl, which onCreate sets to the user code followed by the
            // stored name.
            String hash = PrefsStore.md5Hex(requestUrl);

            requestKeys.add(ApiConstants.userIdKey8);
            requestValues.add(userCode);
            // The key for the hash is not a constant; it is read from PrefsStore at request time.
            requestKeys.add(prefs.getSkMain());
            requestValues.add(hash);


            responseBody = apiClient.postData(baseUrl + ApiConstants.rechargeHistoryPath, requestKeys, requestValues, cryptoSettings.generateRandomString(context) , prefs.getRandom());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Null or empty replies show nothing but still fall through to the adapter below,
                // leaving an empty grid.
                if (responseBody != null && !responseBody.equalsIgnoreCase("")) {
                    JSONObject jObject = new JSONObject(responseBody);
                    if (jObject.getString("Success").equalsIgnoreCase("true")) {
                        JSONArray dataArray = jObject.getJSONArray("Data");
                        // Each entry needs all five keys. A missing one throws, rows parsed before
                        // it stay in the list, and the catch shows a generic toast.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dObject = dataArray.getJSONObject(i);
                            Model model = new Model();
                            model.setMethod(dObject.getString("method"));
                            model.setContact(dObject.getString("contact"));
                            model.setAmount(dObject.getString("amount"));
                            model.setDate(dObject.getString("date"));
                            model.setStatus(dObject.getString("status"));
                            historyList.add(model);
                        }
                    } else {
                        // Failure replies carry their text under Msg.
                        Toast.makeText(context, "" + jObject.getString("Msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, "Something wrong", Toast.LENGTH_LONG).show();
            }
            // Set outside the try so the grid gets an adapter in every case, including after an
            // error.
            DetailAdapter adapter = new DetailAdapter(getApplicationContext(), historyList);
            historyGrid.setAdapter(adapter);
        }
    }

    private void loadNativeAd() {
        nativeAd = new NativeAd(this, nativeAdId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one currently held in nativeAd.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    private void inflateAd(NativeAd nativeAd) {
        // Drops any earlier view registration before the new views are registered at the end.
        nativeAd.unregisterView();
        nativeAdContainer = findViewById(R.id.paynative);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching and then added explicitly, so the layout params are generated
        // for nativeAdContainer.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.customnative, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The AdChoices view goes in at index 0 after the container is emptied, so repeated
        // inflates do not stack icons.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the title and the call-to-action button respond to clicks; the media and icon views
        // are passed separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money);
        context = this;
        historyGrid = (GridView) findViewById(R.id.rechis);
        adContainer = findViewById(R.id.historyupads);
        cryptoSettings = new CryptoSettings();
        apiClient = new ApiClient(context);
        networkChecker = new NetworkChecker(context);
        prefs = new PrefsStore(context);
        baseUrl = prefs.getFnl();
        userCode = prefs.getNewUserId();
        requestUrl = userCode + prefs.getName();
        // pick one of three ad id sets at random
        Random rand = new Random();
        // nextInt(3) yields 0 to 2, so randomIndex is 1, 2 or 3. For example, 1 selects the ids
        // from getAdsCode, getInterstitialAdsCode and getNativeAdsId, while 3 falls into the else
        // branch.
        randomIndex = rand.nextInt(3) + 1;
        if (randomIndex == 1) {
            bannerAdId = prefs.getAdsCode();
            interstitialAdId = prefs.getInterstitialAdsCode();
            nativeAdId = prefs.getNativeAdsId();
        } else if (randomIndex == 2) {
            bannerAdId = prefs.getDetailBannerAds();
            interstitialAdId = prefs.getDetailInertialAds();
            nativeAdId = prefs.getDetailNativeAds();
        } else {
            bannerAdId = prefs.getListingBanner();
            interstitialAdId = prefs.getListingInertial();
            nativeAdId = prefs.getListingNative();
        }
        // History loads independently of the ads; without a network neither runs, and only this
        // first check shows a toast.
        if (networkChecker.isNetworkAvailable()) {
            HistoryTask historyAsynctask = new HistoryTask();
            historyAsynctask.execute((Void[]) null);
        } else {
            Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
        }
        if (networkChecker.isNetworkAvailable()) {
            // launchMode is a static counter on SplashScreenAct. Each banner load error here
            // raises it, and once it reaches 2 this screen skips both the banner and the native
            // ad.
            if (SplashScreenAct.launchMode < 2) {
                // The banner needs a non-empty id and getTop() equal to "0"; the native ad below
                // loads whether or not this test passes.
                if (!bannerAdId.equalsIgnoreCase("") && prefs.getTop().equalsIgnoreCase("0")) {
                    AdView adView = new AdView(this, bannerAdId, AdSize.BANNER_HEIGHT_50);
                    adContainer.addView(adView);
                    // Kept so onDestroy can release it.
                    bannerAdView = adView;
                    adView.loadAd();
                    adView.setAdListener(new AdListener() {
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
                loadNativeAd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both ads are released before super.onDestroy; either may be null when the network or
        // launchMode checks skipped loading it.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }
}
