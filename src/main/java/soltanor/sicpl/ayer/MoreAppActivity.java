/*
 * Shows a three-column grid of other apps fetched from a server, plus optional top and bottom
 * banner ads. onCreate picks one of three ad ID groups at random and shows banners under the same
 * network and SplashScreenAct.launchMode < 2 conditions. When the network is up, it also starts
 * FetchAppsTask. The task posts one parameter to the app-list endpoint in the background, then on
 * the UI thread parses the JSON reply into the shared apps list and attaches the adapter. Tapping
 * a grid item opens that entry's link, looked up in the same list by position.
 */
package soltanor.sicpl.ayer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

import soltanor.sicpl.ayer.adapter.MoreAppsAdapter;
import soltanor.sicpl.ayer.net.ApiClient;
import soltanor.sicpl.ayer.net.ApiConstants;
import soltanor.sicpl.ayer.net.CryptoSettings;
import soltanor.sicpl.ayer.net.NetworkChecker;
import soltanor.sicpl.ayer.net.PrefsStore;
import soltanor.sicpl.ayer.net.RecyclerTouchListener;
import soltanor.sicpl.ayer.model.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppActivity extends AppCompatActivity {

    public static String apiSegment = "msc";
    String firstLabel, packageName, baseUrl;
    RecyclerView recyclerView;
    Context context;
    PrefsStore config;
    NetworkChecker network;
    /**
     * Filled only by FetchAppsTask.onPostExecute and read by the item click listener, both on the
     * UI thread; a click position maps straight to an index in this list.
     */
    ArrayList<Model> apps = new ArrayList<>();
    LinearLayout belowAdContainer,aboveAdContainer;
    AdView belowAdView, aboveAdView;
    ApiClient apiClient;
    String bannerAdUnitId;
    String interstitialAdUnitId;
    String nativeAdUnitId;
    int randomIndex;
    CryptoSettings cryptoSettings;

    /******** Start of Banner Ads; a failed load increments SplashScreenAct.launchMode **********************/
    public void showBelowBannerAd() {
        AdView adView = new AdView(this, bannerAdUnitId , AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
        LinearLayout adContainer = belowAdContainer;
        belowAdView = adView;

// Add the ad view to your activity layout
        adContainer.addView(adView);

// Request an ad
        adView.loadAd();

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SplashScreenAct.launchMode+=1;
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

    public void showAboveBannerAd() {
        AdView adView = new AdView(this, bannerAdUnitId , AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
        LinearLayout adContainer = aboveAdContainer;
        aboveAdView = adView;


// Add the ad view to your activity layout
        adContainer.addView(adView);

// Request an ad
        adView.loadAd();

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                SplashScreenAct.launchMode+=1;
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


    }/******** End of Advertizement  **********************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        context = this;
        recyclerView = (RecyclerView) findViewById(R.id.morec);
        network = new NetworkChecker(context);
        config = new PrefsStore(context);
        apiClient = new ApiClient(context);
        baseUrl = config.getFnl();
        cryptoSettings = new CryptoSettings();
        belowAdContainer = findViewById(R.id.morebelow);
        aboveAdContainer = findViewById(R.id.moreabove);
        packageName = getPackageName();
        // randomIndex is 1 to 3 and picks one matching group of banner, interstitial and native
        // IDs, so the three never mix across groups.
        randomIndex = new Random().nextInt(3) + 1;

        if (randomIndex == 1) {
            bannerAdUnitId = config.getAdsCode();
            interstitialAdUnitId = config.getInterstitialAdsCode();
            nativeAdUnitId = config.getNativeAdsId();

        } else if (randomIndex == 2) {
            bannerAdUnitId = config.getDetailBannerAds();
            interstitialAdUnitId = config.getDetailInertialAds();
            nativeAdUnitId = config.getDetailNativeAds();
        }else{
            bannerAdUnitId = config.getListingBanner();
            interstitialAdUnitId = config.getListingInertial();
            nativeAdUnitId = config.getListingNative();
        }

        firstLabel = getResources().getString(R.string.one);
        // Any exception while setting up banners is swallowed, so the app list still loads; each
        // banner also needs its own bottom or top flag to be "0".
        if (network.isNetworkAvailable()) {
            if (SplashScreenAct.launchMode < 2) {
                try {

                    if (config.getBottom().equalsIgnoreCase("0")) {
                        showBelowBannerAd();
                    }
                    if (config.getTop().equalsIgnoreCase("0")) {
                        showAboveBannerAd();
                    }
                } catch (Exception e) {

                }
            }
        }

        // Without network the list is never fetched: a toast is shown and the grid stays empty,
        // with no adapter attached.
        if (network.isNetworkAvailable()) {
            new FetchAppsTask().execute();
        } else {
            Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
        }


        // The listener is added regardless of network, and it reads apps by the clicked position,
        // so the adapter's item order must match the list's order.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(position).getAppLink())));
                }catch (ActivityNotFoundException e){
                    Toast.makeText(context, "No app can open this link", Toast.LENGTH_LONG).show();
                }

            }
        }));



    }

    @Override
    protected void onDestroy() {
        // Destroyed before super.onDestroy; the null checks cover banners that were never created
        // because of the network or flag conditions.
        if (belowAdView != null) {
            belowAdView.destroy();
        }
        if (aboveAdView != null) {
            aboveAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * response stays an empty string until doInBackground assigns it; onPostExecute reads it on
     * the UI thread only after the background step has finished.
     */
    public class FetchAppsTask extends AsyncTask<Void, Void, Void> {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            ArrayList<String> parameterNames = new ArrayList<>();
            ArrayList<String> parameterValues = new ArrayList<>();
            // The single request parameter takes its name from stored settings and its value from
            // the md5Hex digest of the string resource read in onCreate.
            String hash = PrefsStore.md5Hex(firstLabel);
            parameterNames.add(config.getSkMain());
            parameterValues.add(hash);

            // A fresh random string is generated for each request and passed together with a
            // stored value from config.getRandom().
            response = apiClient.postData(baseUrl + ApiConstants.applicationListPath, parameterNames, parameterValues,
                    cryptoSettings.generateRandomString(context), config.getRandom());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // A null or empty response skips parsing but still falls through to the adapter
                // setup below, which gives an empty grid.
                if (response != null && !response.equalsIgnoreCase("")) {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success is compared to "True" ignoring case; any other value shows the
                    // server's Message field as a toast. Each data entry needs logo, link,
                    // package_name and name, or getString throws, the remaining entries are
                    // skipped, and entries already added are kept.
                    if (jsonObject.getString("Success").equalsIgnoreCase("True")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            Model app = new Model();
                            app.setAppLogo(jObject.getString("logo"));
                            app.setAppLink(jObject.getString("link"));
                            app.setPackageName(jObject.getString("package_name"));
                            app.setAppName(jObject.getString("name"));
                            apps.add(app);

                        }
                    } else {
                        Toast.makeText(MoreAppActivity.this, "" + jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                    }
                }

            } catch (Exception ex) {
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(MoreAppActivity.this);
            // Sets a vertical grid of 3 columns. This runs after parsing, so the adapter gets the
            // full apps list, even when that list is empty.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, LinearLayoutManager.VERTICAL));
            MoreAppsAdapter adapter = new MoreAppsAdapter(getApplicationContext(), apps);
            recyclerView.setAdapter(adapter);
        }
    }
}
