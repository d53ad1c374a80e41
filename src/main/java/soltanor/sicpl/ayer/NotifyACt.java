package soltanor.sicpl.ayer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

import soltanor.sicpl.ayer.adapter.NotificationAdapter;
import soltanor.sicpl.ayer.net.ApiConstants;
import soltanor.sicpl.ayer.net.CryptoSettings;
import soltanor.sicpl.ayer.net.LoadingDialog;
import soltanor.sicpl.ayer.net.NetworkChecker;
import soltanor.sicpl.ayer.net.ApiClient;
import soltanor.sicpl.ayer.net.PrefsStore;
import soltanor.sicpl.ayer.model.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyACt extends AppCompatActivity {

    private PrefsStore prefs;
    private NetworkChecker networkChecker;
    Context context;
    CryptoSettings cryptoSettings;
    private LinearLayout bannerContainer;
    private ListView notificationList;
    LoadingDialog progress;
    AdView bannerAdView;
    private ArrayList<Model> notifications = new ArrayList<>();
    private String userId, baseUrl, requestUrl;
    ApiClient api;
    private String userName;
    String bannerPlacementId, interstitialPlacementId, nativePlacementId;
    int adSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_act);
        context=this;
        cryptoSettings =new CryptoSettings();
        bannerContainer= findViewById(R.id.notup);
        notificationList= findViewById(R.id.notrec);
        progress = new LoadingDialog(context);
        networkChecker =new NetworkChecker(context);
        prefs =new PrefsStore(context);
        baseUrl = prefs.getFnl();
        api = new ApiClient(context);
        adSlot = new Random().nextInt(3)+1;
        if(adSlot == 1){
            bannerPlacementId = prefs.getAdsCode();
            interstitialPlacementId = prefs.getInterstitialAdsCode();
            nativePlacementId = prefs.getNativeAdsId();
        }else if(adSlot == 2){
            bannerPlacementId = prefs.getDetailBannerAds();
            interstitialPlacementId = prefs.getDetailInertialAds();
            nativePlacementId = prefs.getDetailNativeAds();
        }else{
            bannerPlacementId = prefs.getListingBanner();
            interstitialPlacementId = prefs.getListingInertial();
            nativePlacementId = prefs.getListingNative();
        }
        if (networkChecker.isNetworkAvailable()&& SplashScreenAct.launchMode <2) {
            if(!bannerPlacementId.equalsIgnoreCase("")) {
                if (prefs.getTop().equalsIgnoreCase("0")) {
                    AdView adView = new AdView(this, bannerPlacementId, AdSize.BANNER_HEIGHT_50);
                    bannerContainer.addView(adView);
                    bannerAdView = adView;
                    adView.loadAd();adView.setAdListener(new AdListener() {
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
            }
        }
        userId = prefs.getNewUserId();
        userName = prefs.getName();
        requestUrl = userId + userName;
        if (networkChecker.isNetworkAvailable()) {
            progress.show();
            new LoadNotificationsTask().execute();
        } else {
            Toast.makeText(context, "network is not available", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    public class LoadNotificationsTask extends AsyncTask<Void, Void, Void> {
        String response = "";
        protected Void fetchNotifications(Void... param) {
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            String hash = PrefsStore.md5Hex(requestUrl);
            keys.add(ApiConstants.userIdKey);
            values.add(userId);
            keys.add(prefs.getSkMain());
            values.add(hash);
            String finalUrl = baseUrl+ApiConstants.notificationPath;
            response=api.postData(finalUrl,keys,values,cryptoSettings.generateRandomString(context),prefs.getRandom());
            try{
                JSONObject object=new JSONObject(response);
                if(object.getString("Success").equalsIgnoreCase("true")){
                    JSONArray nftArray = object.getJSONArray("notification");
                    for (int i = 0; i < nftArray.length(); i++) {
                        JSONObject dataObject = nftArray.getJSONObject(i);
                        Model model = new Model();
                        model.setDate(dataObject.getString("datetime"));
                        model.setNotify(dataObject.getString("notification"));
                        notifications.add(model);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        protected void showNotifications(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            try {
                    if (response != null) {
                        NotificationAdapter adapter = new NotificationAdapter(context, notifications);
                        notificationList.setAdapter(adapter);
                    }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            fetchNotifications(voids);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            this.showNotifications(result);
        }
    }
}
