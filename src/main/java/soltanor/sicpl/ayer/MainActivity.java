/*
 * Hosts the main screen: a toolbar, a two-tab pager (search and downloaded), a share button,
 * optional top and bottom banner ads, and an options menu whose items depend on stored settings.
 * onCreate picks one banner ad unit at random, wires up the views, then asks for external storage
 * write permission. showMainContent builds the pager and tabs only once that permission is known
 * to be held, either straight away or later from onRequestPermissionsResult. Banners are requested
 * only when the network is up, an ads code is stored and the shared SplashScreenAct.launchMode
 * counter is below 2, and each banner load error increments that counter. Menu selections launch
 * other activities or open links and share sheets.
 */
package soltanor.sicpl.ayer;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import soltanor.sicpl.ayer.net.NetworkChecker;
import soltanor.sicpl.ayer.net.PrefsStore;

public class MainActivity extends AppCompatActivity  {

    Boolean enabled = false;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Banner ad unit picked once in onCreate from one of three stored IDs; both banner methods use
     * it, so the top and bottom banners on this screen always share the same unit.
     */
    String adUnitId ;
    PrefsStore config;
    String[] tabTitles = null;
    String defaultQuery = null;


    private SimpleCursorAdapter cursorAdapter;


    private String shareText;

    
    RelativeLayout favLayout;
    NetworkChecker network;
    int randomIndex;
    LinearLayout  lowerAdContainer,upperAdContainer;
    /**
     * Kept so onDestroy can release them; each stays null when its banner is never requested.
     */
    AdView lowerAdView, upperAdView;

    /**
     * Tab order comes from insertion order: position 0 is search and position 1 is downloaded, and
     * each title sits at the same index as its fragment.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new SearchFragment(), "Search");
         adapter.addFragment(new DownloadedFragment(), "Downloaded");

         viewPager.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        config = new PrefsStore(MainActivity.this);
        network = new NetworkChecker(MainActivity.this);

        if (config.getAudienceShow().equalsIgnoreCase("0"))
            AudienceNetworkAds.initialize(this);
        // nextInt(3) yields 0 to 2, so randomIndex is 1, 2 or 3; for example, 2 selects the detail
        // banner ID and 3 the listing banner ID.
        randomIndex = new Random().nextInt(3) + 1;

        if (randomIndex == 1) {
            adUnitId = config.getAdsCode();
        } else if (randomIndex == 2) {
            adUnitId = config.getDetailBannerAds();
        } else {

            adUnitId = config.getListingBanner();
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.viewpager);
        lowerAdContainer = findViewById(R.id.maindwn);

        upperAdContainer = findViewById(R.id.mainups);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        favLayout = findViewById(R.id.fav);
        // Tapping this area opens a confirmation dialog rather than sharing directly.
        favLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });



        cursorAdapter = new SimpleCursorAdapter(MainActivity.this, android.R.layout.simple_list_item_1, null,
                new String[]{"cityName"}, new int[]{android.R.id.text1}, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        // On a fresh start this lookup finds nothing, because the pager adapter is only attached
        // later by showMainContent.
        final SearchFragment searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        // requestStoragePermission returns false when no request is pending (permission already
        // held, API below Marshmallow, or an exception), so the content is shown at once;
        // otherwise showMainContent waits for onRequestPermissionsResult.
        if (requestStoragePermission() == false) {
            onPermissionGranted();
        }
        // Banners need the network, a non-empty ads code and fewer than two recorded load errors
        // in SplashScreenAct.launchMode; then the top and bottom banners are each shown only when
        // their own flag is "0".
        if (network.isNetworkAvailable()) {
            if (!config.getAdsCode().equalsIgnoreCase("")) {
                if (SplashScreenAct.launchMode < 2) {

                        if (config.getTop().equalsIgnoreCase("0")) {
                            showUpperBannerAd();
                        }
                        if(config.getBottom().equalsIgnoreCase("0")){
                            showLowerBannerAd();
                        }
                    }

                }
            }

    }

    @Override
    public void onDestroy() {
        // Ad views are destroyed before super.onDestroy so they are released while the activity
        // still exists; the null checks cover banners that were never created.
        if (lowerAdView != null) {
            lowerAdView.destroy();
        }
        if (upperAdView != null) {
            upperAdView.destroy();
        }
        super.onDestroy();

    }

    /**
     * Reports whether a package is installed by asking PackageManager for its ApplicationInfo; a
     * NameNotFoundException means it is absent.
     */
    public static boolean isPackageInstalled(Context context,String packageName) {
        try {
            context.getApplicationContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.first_main, menu);
        MenuItem loginItem = menu.findItem(R.id.login);
        MenuItem taskItem = menu.findItem(R.id.task);
        MenuItem walletItem = menu.findItem(R.id.wallet);
        MenuItem payHistoryItem = menu.findItem(R.id.payhistory);
        MenuItem teamItem = menu.findItem(R.id.team);
        MenuItem notifyItem = menu.findItem(R.id.notify);
        MenuItem telegramItem = menu.findItem(R.id.telegram);
        MenuItem subscribeItem = menu.findItem(R.id.subscribe);
        // The link and subscribe items show only when their hide flags are "0". Logged-in users
        // see task, wallet, pay history, notify and team but not login. Logged-out users see none
        // of those, and see login only when the change-type flag is "0".
        if (config.getHideLink().equalsIgnoreCase("0")) {
            telegramItem.setVisible(true);
        } else {
            telegramItem.setVisible(false);
        }
        if (config.getHideSubscribeLink().equalsIgnoreCase("0")) {
            subscribeItem.setVisible(true);
        } else {
            subscribeItem.setVisible(false);
        }
        if (config.isLogin()) {
            loginItem.setVisible(false);
            taskItem.setVisible(true);
            walletItem.setVisible(true);
            payHistoryItem.setVisible(true);
            notifyItem.setVisible(true);
            teamItem.setVisible(true);
        } else {
            taskItem.setVisible(false);
            walletItem.setVisible(false);
            payHistoryItem.setVisible(false);
            teamItem.setVisible(false);
            notifyItem.setVisible(false);
            if (config.getChangeType().equalsIgnoreCase("0")) {
                loginItem.setVisible(true);
            } else {
                loginItem.setVisible(false);
            }
        }
        return true;
    }

    /**
     * Returns true only when a rationale dialog or a permission request was started, meaning the
     * caller must wait for the result callback. Returns false below Marshmallow, when the
     * permission is already granted, or when any exception is caught.
     */
    private boolean requestStoragePermission() {
        try {
            if (soltanor.sicpl.ayer.config.BuildUtil.isAtLeastMarshmallow()) {
                if (ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //Asking request Permissions
                    if (ActivityCompat.shouldShowRequestPermissionRationale
                            (MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // The rationale text is a format string resource with the app name filled
                        // in.
                        String requestPermissionMessage = String.format(
                                getString(R.string.format_request_permision),
                                getString(R.string.app_name)
                        );
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this
                        );
                        builder.setTitle("Permission Required!");
                        // Grant issues the request with code 1001, which
                        // onRequestPermissionsResult matches. Cancel finishes the activity, since
                        // the main content is never shown without the permission.
                        builder.setMessage(requestPermissionMessage).setNeutralButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int id) {
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        1001);
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                finish();
                            }
                        });
                        builder.show();
                    } else {
                        // No rationale is needed, so the request goes out at once with the same
                        // code 1001.
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1001);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only code 1001 is handled. An empty grantResults, as Android delivers when a request is
        // interrupted, counts as a denial and closes the activity, just like an explicit refusal.
        switch (requestCode) {
            case 1001:
                try {
                    if (grantResults != null && grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted();
                    } else {
                        showMessageRes(R.string.info_permission_denied);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showMessageRes(R.string.info_permission_denied);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public void onPermissionGranted() {
        showMainContent();
    }

    public void onResume() {
        super.onResume();
     }

    

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits the dialog to the first press, so the auto-repeat events sent
        // while the key is held do not open it again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showRateDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showMessageRes(int messageResId) {
        this.showToast(getString(messageResId));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment appends to together, so
     * index i in one always matches index i in the other; getCount sets how many pages the pager
     * asks for.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> pageTitles = new ArrayList<>();
        public TabPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }
        public void addFragment(Fragment fragment, String pageTitle) {
            fragments.add(fragment);
            pageTitles.add(pageTitle);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }
    /**
     * Creates a 50dp-high banner with the chosen unit, stores it in lowerAdView for onDestroy,
     * adds it to the bottom container and requests an ad. A load error raises
     * SplashScreenAct.launchMode, so once two errors have been counted, later onCreate calls skip
     * banners.
     */
    public void showLowerBannerAd() {
        AdView adView = new AdView(this, adUnitId , AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
        LinearLayout adContainer = lowerAdContainer;
        lowerAdView = adView;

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

/**
 * Works the same way as the lower banner, but places the ad in the top container and tracks it in
 * upperAdView; its errors count toward the same launchMode limit.
 */
public void showUpperBannerAd() {
    AdView adView = new AdView(this, adUnitId , AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
    LinearLayout adContainer = upperAdContainer;
    upperAdView = adView;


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
    /**
     * The shared text is the ShareMsg string followed directly by this app's package name, with no
     * separator added.
     */
    public void showShareDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Share");
        alertDialog.setMessage(getString(R.string.share)).setNeutralButton("Share", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                shareText(getString(R.string.ShareMsg) + getApplicationContext().getPackageName());
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Rate opens the store page and leaves the activity running; No dismisses the dialog and
     * finishes the activity.
     */
    public void showRateDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Rate Us");
        alertDialog.setMessage(getString(R.string.rating)).setNeutralButton("Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String appPackageName = getApplicationContext().getPackageName();
                openMarket(appPackageName);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        alertDialog.show();
    }
    /**
     * Opens the store app's details page through the market scheme; if anything fails, such as no
     * app handling the link, the exception is swallowed and nothing happens.
     */
    public void openMarket(String packageName) {
        try {
            Intent intentOpenMarket = new Intent(Intent.ACTION_VIEW);
            intentOpenMarket.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intentOpenMarket);
        } catch (Exception unexpected) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.telegram:

                // The stored link is opened only when the Telegram messenger package is installed.
                if(isPackageInstalled(MainActivity.this,"org.telegram.messenger")) {

                    try {

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.getLink())));

                    } catch (ActivityNotFoundException e) {

                        showToast("No app can open this link");

                    }

                }

                try{
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger")));
                }catch (ActivityNotFoundException e) {

                    showToast("No app can open this link");

                }
                break;

            case R.id.login:
                Intent intent = new Intent(MainActivity.this,SecndEntrAct.class);
                startActivity(intent);

            break;

            // Tries the market scheme first and falls back to the web store page when no app can
            // handle market links.
            case R.id.rate:
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + getPackageName())));
                }catch (ActivityNotFoundException e){
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

                break;

            case R.id.subscribe:
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(config.getSubscribeLink())));
            }catch (ActivityNotFoundException e){
                    showToast("No app can open this link");
                }
                break;

            case R.id.moreapp:
                Intent moreApps = new Intent(MainActivity.this,MoreAppActivity.class);
                startActivity(moreApps);
                break;

            // Logged-in users get their referral code inserted between the fixed text and the
            // store URL; otherwise an empty string leaves just the text and the URL. The chooser
            // lets the user pick the target app.
            case R.id.menu_share:
                if(config.isLogin()){
                    shareText = config.getReferralCode();
                }else {
                    shareText="";
                }

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "Install this app  "+shareText +"  http://play.google.com/store/apps/details?id=" + getPackageName());
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, "share"));
                break;

            case R.id.privcy:
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(config.getPrivacy())));
                }catch (ActivityNotFoundException e){
                    showToast("No app can open this link");
                }

                break;

            case R.id.payhistory:
                Intent payHistory = new Intent(MainActivity.this,GetMoneyAct.class);
                startActivity(payHistory);
                break;

            case R.id.team:
                Intent team = new Intent(MainActivity.this,GrpAct.class);
                startActivity(team);
                break;

            case R.id.notify:
                Intent notify = new Intent(MainActivity.this,NotifyACt.class);
                startActivity(notify);
                break;

            case R.id.task:

                Intent task = new Intent(MainActivity.this,StartMusicAct.class);
                startActivity(task);
                break;

            case R.id.wallet:
                Intent wallet = new Intent(MainActivity.this,GiveTransAct.class);
                startActivity(wallet);
                break;

            default:
                return super.onOptionsItemSelected(item);

        }
        return true;
    }
    

    /**
     * Runs only after storage permission is confirmed, so the share area, the pager pages and the
     * tab strip become available together; setupWithViewPager takes the tab titles from the
     * adapter's getPageTitle.
     */
    public void showMainContent() {
        favLayout.setVisibility(View.VISIBLE);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        
    }

    /**
     * Sends plain text straight to ACTION_SEND without a chooser; any failure, such as no app
     * accepting it, is silently ignored.
     */
    public void shareText(String text) {
        try {

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, text);
            share.setType("text/plain");
            startActivity(share);

        } catch (Exception e) {

        }
    }}
