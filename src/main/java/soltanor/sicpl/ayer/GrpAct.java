/*
 * Lists the members of the user's team in a RecyclerView, with a native ad and an optional banner
 * ad on the same screen. onCreate reads the base URL and user id from PrefsStore, picks one of
 * three ad placement sets, and starts GroupLoadTask behind a loading dialog when the network is
 * up. The task posts to the team path, turns each entry of the reply's Data array into a Model
 * with a name and contact, and then attaches a TeamAdapter over that list. Ads load only while
 * SplashScreenAct.launchMode is below 2, and onDestroy releases whatever ads were created.
 */
package soltanor.sicpl.ayer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import soltanor.sicpl.ayer.adapter.TeamAdapter;
import soltanor.sicpl.ayer.net.ApiConstants;
import soltanor.sicpl.ayer.net.CryptoSettings;
import soltanor.sicpl.ayer.net.LoadingDialog;
import soltanor.sicpl.ayer.net.NetworkChecker;
import soltanor.sicpl.ayer.net.ApiClient;
import soltanor.sicpl.ayer.net.PrefsStore;
import soltanor.sicpl.ayer.model.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrpAct extends AppCompatActivity {
    PrefsStore prefs;
    NetworkChecker networkChecker;
    ApiClient apiClient;
    LoadingDialog loadingHelper;
    CryptoSettings cryptoSettings;
    RecyclerView memberList;
    String userId, baseUrl, groupId;
    /**
     * Filled only by GroupLoadTask.onPostExecute and handed to TeamAdapter once loading has
     * finished.
     */
    ArrayList<Model> members=new ArrayList<>();
    Context context;
    LinearLayout adContainer;
    private NativeAd nativeAd;
    private AdView bannerAdView;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout nativeContainer;
    int adSlot;
    /**
     * Copied from prefs for the randomly chosen slot; the banner id is checked for emptiness
     * before use.
     */
    String bannerPlacementId,interstitialPlacementId, nativePlacementId;

    /**
     * Keeps the ad in a field so the listener can match it and onDestroy can release it.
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
                // Binds only the ad currently held, so a callback from a replaced or released ad
                // is ignored.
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
     * Inflates customnative into the grpnative layout and registers the title and call-to-action
     * button as clickable.
     */
    private void bindNativeAd(NativeAd nativeAd){
        nativeAd.unregisterView();
        nativeAdLayout=findViewById(R.id.grpnative);
        nativeContainer=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.customnative,nativeAdLayout,false);
        nativeAdLayout.addView(nativeContainer);
        // Looked up after the inflated view is attached, so the activity-wide search also covers
        // ids inside it.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = nativeContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeContainer.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space, so ads without a call to action do not change the
        // layout.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        // Media and icon views go to registerViewForInteraction separately from this list.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeContainer, nativeAdMedia, nativeAdIcon, clickableViews);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grp);
        context=this;
        cryptoSettings=new CryptoSettings();

        memberList=findViewById(R.id.remyteam);
        adContainer=findViewById(R.id.historyupads);

        loadingHelper=new LoadingDialog(context);
        apiClient=new ApiClient(context);
        networkChecker=new NetworkChecker(context);
        prefs=new PrefsStore(context);
        baseUrl=prefs.getFnl();
        userId=prefs.getNewUserId();
        // The team request's token is derived from this string resource, not from the user id.
        groupId=getResources().getString(R.string.one);
        // pick one of the three stored ad placement sets at random
        adSlot=new Random().nextInt(3)+1;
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
        // The dialog opens only when the request really starts; GroupLoadTask.onPostExecute is its
        // only dismiss.
        if(networkChecker.isNetworkAvailable()){
            loadingHelper.show();
            new GroupLoadTask().execute();
        }else{
            Toast.makeText(context,"network is not available",Toast.LENGTH_LONG).show();
        }
        if(networkChecker.isNetworkAvailable()){
            // Banner requests also need a non-empty placement id and prefs.getTop() equal to "0";
            // the native ad needs only this launchMode check.
            if(SplashScreenAct.launchMode<2){
                if((!bannerPlacementId.equalsIgnoreCase(""))&&(prefs.getTop().equalsIgnoreCase("0"))){
                    AdView adView = new AdView(GrpAct.this, bannerPlacementId, AdSize.BANNER_HEIGHT_50);
                    adContainer.addView(adView);
                    // Kept in a field so onDestroy can release the banner created here.
                    bannerAdView = adView;
                    adView.loadAd();
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Each banner failure raises the shared launchMode; at 2 or more,
                            // screens checking launchMode < 2 stop loading ads.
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
                // Requested whether or not the banner was added.
                loadNativeAd();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both ads may be null because they are created only when the network and launchMode
        // checks pass.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Loads the team list; parsing and list setup run on the UI thread in onPostExecute.
     */
    public class GroupLoadTask extends AsyncTask<Void,Void,Void>{
        String response="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            ArrayList<String> names=new ArrayList<>();
            ArrayList<String> values=new ArrayList<>();
            // Local token for this request, made by prefs.md5Hex from groupId.
            String token=prefs.md5Hex(groupId);
            // The user id key is the literal "uid"; the token's key comes from prefs.getSkMain().
            names.add("uid");
            values.add(userId);
            names.add(prefs.getSkMain());
            values.add(token);

            response=apiClient.postData(baseUrl+ApiConstants.myTeamPath,names,values,cryptoSettings.generateRandomString(context),prefs.getRandom());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before parsing, so the dialog closes even when the reply is empty or
            // malformed.
            loadingHelper.dismiss();
            try{
                // A null or empty reply shows no message and leaves the list empty.
                if((response!=null)&&(!response.equalsIgnoreCase(""))){
                    JSONObject object=new JSONObject(response);
                    if(object.getString("Success").equalsIgnoreCase("true")){
                        JSONArray array=object.getJSONArray("Data");
                        // For example, a Data array with two entries adds two Models in the
                        // server's order.
                        for(int  i=0;i<array.length();i++){
                            JSONObject jsonObject=array.getJSONObject(i);
                            Model model=new Model();
                            model.setName(jsonObject.getString("name"));
                            model.setContact(jsonObject.getString("contact"));
                            // Models are appended to the field; the task runs once per onCreate,
                            // so each screen holds one copy of the list.
                            members.add(model);
                        }
                    }else{
                        // A reply whose Success is not "true" shows its Msg and adds nothing.
                        Toast.makeText(context,""+object.getString("Msg"),Toast.LENGTH_SHORT).show();

                    }
                }
            }catch(Exception e){
                Toast.makeText(context,"Something wrong",Toast.LENGTH_LONG).show();
            }
            // The adapter is attached after the try block, so the list view is set up even after a
            // failure, and then shows no rows.
            RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(context);
            memberList.setLayoutManager(layoutManager);
            // The adapter receives the same members list that was just filled.
            TeamAdapter adapter=new TeamAdapter(context,members);
            memberList.setAdapter(adapter);

        }
    }
}
