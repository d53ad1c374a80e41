/*
 * Shows the user's current balance and sends a request to move a typed amount, with a native ad
 * and an optional banner ad on the same screen. onCreate reads the user id, name and contact
 * number from PrefsStore, starts BalanceTask to fill the balance, and wires the submit button to
 * TransferTask. Both tasks post to baseUrl plus a path and parse a JSON reply with Success, Msg
 * and current_balance fields. A successful transfer triggers a fresh BalanceTask so the shown
 * balance follows the server. Ads load only when the network is up and SplashScreenAct.launchMode
 * is below 2.
 */
package soltanor.sicpl.ayer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import soltanor.sicpl.ayer.net.ApiConstants;
import soltanor.sicpl.ayer.net.CryptoSettings;
import soltanor.sicpl.ayer.net.NetworkChecker;
import soltanor.sicpl.ayer.net.ApiClient;
import soltanor.sicpl.ayer.net.PrefsStore;

import org.json.JSONObject;

public class GiveTransAct extends AppCompatActivity {
    LinearLayout adContainer;
    Context context;
    NetworkChecker networkChecker;
    EditText amountInput;
    TextView submitButton;
    PrefsStore prefs;
    /**
     * Set once in onCreate, except amount (set on each click) and token (rewritten by each task's
     * background thread before it is sent).
     */
    String userId,token,userCode,mobile,amount, baseUrl;
    ApiClient apiClient;
    CryptoSettings cryptoSettings;
    TextView balanceText;

    /**
     * Random value from 1 to 3 choosing which of the three stored placement sets this screen uses.
     */
    int adSlot;
    /**
     * Placement ids copied from prefs for the chosen slot; banner and native ids feed loadBannerAd
     * and loadNativeAd.
     */
    String interstitialPlacementId,bannerPlacementId, nativePlacementId;
    AdView bannerAd;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adContent;
    private NativeAd nativeAd;

    /**
     * Fills the customnative layout with the loaded ad's text and registers it so the SDK tracks
     * clicks and impressions; called only from the native listener once loading succeeds.
     */
    private void bindNativeAd(NativeAd nativeAd){
        // Clears any earlier view registration for this ad before it is bound to the fresh layout.
        nativeAd.unregisterView();
        nativeAdLayout=findViewById(R.id.transnative);
        adContent=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.customnative,nativeAdLayout,false);
        // The inflated view must be attached before the activity-wide lookups below, so those
        // lookups can also find ids inside it.
        nativeAdLayout.addView(adContent);
        // The ad choices control is cleared and re-added at index 0, so a second bind leaves
        // exactly one.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = adContent.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContent.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContent.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adContent.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adContent.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adContent.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adContent.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE, not GONE, keeps the button's space, so the layout does not shift when an ad
        // has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the title and the call-to-action button are clickable; media and icon are passed
        // separately to registerViewForInteraction.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(adContent, nativeAdMedia, nativeAdIcon, clickableViews);

    }
    /**
     * Keeps the ad in the nativeAd field so onAdLoaded can match it and onDestroy can release it.
     */
    private void loadNativeAd(){
        nativeAd=new NativeAd(this, nativePlacementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one currently held, so a stale load
                // never binds into the layout.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                bindNativeAd(nativeAd);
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
    /**
     * Adds a 50-dp-high banner to adContainer and keeps it in bannerAd so onDestroy can release
     * it.
     */
    public void loadBannerAd(){
        bannerAd=new AdView(GiveTransAct.this, bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Each failed banner load raises the shared launchMode; once it reaches 2, screens
                // that check launchMode < 2 stop requesting ads.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_trans);
        context=this;
        cryptoSettings=new CryptoSettings();
        networkChecker=new NetworkChecker(context);
        prefs=new PrefsStore(context);
        apiClient=new ApiClient(context);
        // Base address that every request path from ApiConstants is appended to.
        baseUrl=prefs.getFnl();



        adContainer=findViewById(R.id.requpads);
        balanceText=findViewById(R.id.totalamnt);
        amountInput=findViewById(R.id.reqrecharge);
        submitButton=findViewById(R.id.reqsubmit);
        userId=prefs.getNewUserId();
        // userCode is the user id followed by the stored name; both tasks derive their token from
        // it.
        userCode=userId+prefs.getName();
        mobile=prefs.getContactNumber();
        // The balance request runs only with a network; otherwise the balance field stays as the
        // layout set it and a toast explains why.
        if(networkChecker.isNetworkAvailable()){
            new BalanceTask().execute();
        }else{
            Toast.makeText(context,"network is not available",Toast.LENGTH_LONG).show();
        }
        // pick one of the three stored ad placement sets at random
        adSlot=new Random().nextInt(3)+1;
        // For example, nextInt(3) returning 1 gives slot 2, which takes the detail banner,
        // interstitial and native ids.
        if(adSlot==1){
            bannerPlacementId=prefs.getAdsCode();
            interstitialPlacementId=prefs.getInterstitialAdsCode();
            nativePlacementId=prefs.getNativeAdsId();

        }else if(adSlot==2){
            bannerPlacementId=prefs.getDetailBannerAds();
            interstitialPlacementId=prefs.getDetailInertialAds();
            nativePlacementId=prefs.getDetailNativeAds();


        }else{
            bannerPlacementId=prefs.getListingBanner();
            interstitialPlacementId=prefs.getListingInertial();
            nativePlacementId=prefs.getListingNative();

        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field so TransferTask's background thread can read it when it
                // builds the request.
                amount=amountInput.getText().toString();
                // Only emptiness is checked here; any non-empty text is sent as typed.
                if(amount.isEmpty()){
                    Toast.makeText(context,"Enter Valid Amount",Toast.LENGTH_LONG).show();
                }else{
                    if(networkChecker.isNetworkAvailable()){
                        // Disabled until TransferTask's onPostExecute, which blocks a second
                        // submit while one request is running.
                        submitButton.setEnabled(false);
                        new TransferTask().execute();
                    }else{
                        Toast.makeText(context,"network is not available",Toast.LENGTH_LONG).show();
                    }
                }

            }
        });
        // The native ad loads whenever ads are allowed; the banner also needs a non-empty
        // placement id and prefs.getTop() equal to "0".
        if(networkChecker.isNetworkAvailable()){
            if((SplashScreenAct.launchMode<2)){
                loadNativeAd();
                if((!bannerPlacementId.equalsIgnoreCase(""))&&(prefs.getTop().equalsIgnoreCase("0"))){
                    loadBannerAd();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null checks are needed because both ads are created only when the network and launchMode
        // checks passed.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Fetches the current balance; the reply is read on the UI thread in onPostExecute.
     */
    public class BalanceTask extends AsyncTask<Void,Void,Void>{
        String response="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<String> names=new ArrayList<>();
            ArrayList<String> values=new ArrayList<>();
            // The token is written into the activity's token field, which TransferTask also
            // writes.
            token=prefs.md5Hex(userCode);
            names.add(ApiConstants.userIdKey3);
            values.add(userId);
            // The token's parameter name comes from prefs.getSkMain(), not from ApiConstants.
            names.add(prefs.getSkMain());
            values.add(token);

            // names and values are parallel lists: entry i of names is the key for entry i of
            // values.
            response=apiClient.postData(baseUrl+ApiConstants.earningCountPath,names,values,
                    cryptoSettings.generateRandomString(context),prefs.getRandom());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try{
                // A null or empty reply changes nothing and shows no message.
                if((response!=null)&&(!response.equalsIgnoreCase(""))){
                    JSONObject object=new JSONObject(response);
                    if(object.getString("Success").equalsIgnoreCase("true")){
                        balanceText.setText(object.getString("current_balance"));
                    }else{
                        // A reply whose Success is not "true" shows its Msg; a missing field or
                        // malformed JSON goes to the catch below.
                        Toast.makeText(context,""+object.getString("Msg"),Toast.LENGTH_LONG).show();
                    }
                }
            }catch(Exception e){
                Toast.makeText(context,"Something wrong",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the transfer request with the user id, a fixed method value, the contact number and
     * the typed amount.
     */
    public class TransferTask extends AsyncTask<Void,Void,Void>{
        String response="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<String> names=new ArrayList<>();
            ArrayList<String> values=new ArrayList<>();
            // Same token as BalanceTask, rebuilt from userCode on each request.
            token=prefs.md5Hex(userCode);
            names.add(ApiConstants.userIdKey7);
            values.add(userId);
            names.add(ApiConstants.methodKey);
            // The method parameter is always "1" here.
            values.add("1");
            names.add(ApiConstants.contactKey);
            values.add(mobile);
            names.add(ApiConstants.amountKey);
            values.add(amount);
            names.add(prefs.getSkMain());
            values.add(token);

            response=apiClient.postData(baseUrl+ApiConstants.rechargeRequestPath,names,values,
                    cryptoSettings.generateRandomString(context),prefs.getRandom());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Re-enabled before parsing, so the button comes back even when the reply is empty or
            // cannot be parsed.
            submitButton.setEnabled(true);

            try{
                if((response!=null)&&(!response.equalsIgnoreCase(""))){
                    JSONObject object=new JSONObject(response);
                    if(object.getString("Success").equalsIgnoreCase("true")){
                        Toast.makeText(context,""+object.getString("Msg"),Toast.LENGTH_LONG).show();
                        // Reloads the balance so the shown amount matches the server after a
                        // successful transfer.
                        new BalanceTask().execute();
                        amountInput.setText("");
                    }else{
                        Toast.makeText(context,""+object.getString("Msg"),Toast.LENGTH_LONG).show();
                        // The input is cleared on a reported failure too, so the user has to type
                        // the amount again.
                        amountInput.setText("");
                    }
                }
            }catch(Exception e){
                Toast.makeText(context,"Something wrong",Toast.LENGTH_LONG).show();
            }

        }
    }
}
