/*
 * Persists app state as key/value pairs in one private SharedPreferences file named after the
 * app's package. Each String field holds the preference key for one value. Getters return a fixed
 * default when a key is unset: mostly "", but "0" or "30" for some counters and timers, and false
 * for the two boolean flags. Setters write with commit, which blocks until the value is on disk.
 * Every value except the login and VPN flags is stored as a string, so numeric settings must be
 * parsed by callers.
 */
package soltanor.sicpl.ayer.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PrefsStore {
    public static String prefsName = "plyer";
    public Context context;
    /**
     * Opened once in the constructor and shared by every accessor. Each setter opens a fresh
     * Editor, writes one key and commits it, so calling several setters in a row performs several
     * separate disk writes rather than one batch.
     */
    SharedPreferences prefs;
    /**
     * Each String field from here on is a preference key, not a value. The key text differs from
     * the field name in places; for example, referralCode maps to "reffralcode" and privacy to
     * "privcy". Changing a key string therefore leaves data saved under the old key unreachable,
     * while its getter falls back to the default.
     */
    private String userId = "userId";
    private String name = "name";
    private String nativeShow = "native_show";
    private String fullScreenShow = "full_screen_show";
    private String nativeClick = "native_click";
    private String detailBannerAds = "detailbannerads";
    private String detailNativeAds = "detailnativeads";
    private String totalTask = "totaltsk";
    private String detailInertialAds = "detailinertialsads";
    /**
     * isLogin and isVpn are written with putBoolean and read with getBoolean. Reading either key
     * with getString would throw ClassCastException, so these two keys must stay boolean.
     */
    private String isLogin = "isLogin";
    private String isVpn = "isvpn";

    private String clickPos = "clickpos";
    private String clickType = "clicktype";
    private String adsTile = "adstile";

    private String installType = "installtype";
    private String installPos = "installpos";
    private String bannerAdsId = "banneradsid";
    private String inertialAdsId = "inertialadsid";
    private String bannerTypeId = "bannertypeid";
    private String inertialType = "inertialtype";
    private String referralCode = "reffralcode";

    private String random = "random";
    private String newUserId = "newu_id";
    private String asper = "asper";
    private String skMain = "skmain";
    private String credit = "credit";
    private String function = "function";
    private String intTotal = "inttotal";
    private String imDevice2 = "imdevice2";

    private String hideLink = "hidelink";
    private String hideSubscribeLink = "hidesubscriblink";
    private String link = "link";
    private String viewLimit = "viewlimit";
    private String successView = "successview";
    private String installLimit = "installlimit";
    private String successInstall = "successinstall";
    private String clickLimit = "clicklimit";
    private String successClick = "successclick";
    private String clickSecond = "clicksecond";
    private String installSecond = "installsecond";
    private String viewSecond = "viewsecond";
    private String rejected = "rejected";
    private String inr = "inr";
    private String inactiveAll = "inactiveall";
    private String top = "top";
    private String changeType = "changetype";
    private String megicNumber = "megicnumber";
    /**
     * Key lookups are case-sensitive, so "Version" and "Date" are distinct from any lowercase key
     * of the same spelling.
     */
    private String version = "Version";
    private String viewCount = "viewcnt";
    private String viewClick = "viewclick";
    private String date = "Date";
    private String bottom = "bottom";
    private String imDevice = "imdevice";
    private String privacy = "privcy";
    private String ringtone = "ringtone";
    private String wallpaper = "wallpaper";
    private String subscribeLink = "sabscriblink";
    private String uuid = "uuid";
    /**
     * "VPN" is a separate key from "isvpn", which isVpn() and setVpn() read and write; the two
     * never share a value.
     */
    private String vpn = "VPN";
    private String interstitialAdsCode = "interstialadscode";
    private String adsCode = "ads_code";
    private String fnl = "fnl";
    private String poo = "poo";
    private String izl = "izl";
    private String totalViewCount = "totalviewcnt";
    private String contactNumber = "contactnumber";
    private String nativeAdsId = "nativeadsid";
    private String audienceShow = "audience_show";
    private String listingBanner = "listingbanner";
    private String listingNative = "listingnative";
    private String listingInertial = "listinginertial";
    private String nativeAdsType = "nativeadstype";

    /**
     * Uses the package name as the file name, so every PrefsStore in the app, including the one
     * ApiClient builds, reads and writes the same file. MODE_PRIVATE limits access to this app's
     * user id. getSharedPreferences returns one cached instance per file name within the process,
     * so a value committed through one PrefsStore is seen at once by the others.
     */
    public PrefsStore(Context c) {
        context = c;
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Returns the MD5 digest of message as lowercase hex. The 16 digest bytes always become 32
     * characters, because each byte is rendered as exactly two digits. For example, a digest
     * starting with bytes 0x07 and 0xF3 starts "07f3". The bytes come from getBytes with the
     * platform default charset, so non-ASCII text hashes according to that encoding.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest(message.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte element : b) {
                // Masking with 0xFF maps a negative byte into 0..255: (byte)0xF3 is -13 and
                // becomes 243, so it prints "f3" rather than the sign-extended "fffffff3".
                String hex = Integer.toHexString(0xFF & element);
                // Pads values below 16, so 0x07 gives "7" and then "07"; without this, bytes would
                // have varying widths and the string could not be split back into bytes.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable, so callers get an empty string
        // instead of an exception.
        return "";
    }

    public String getContactNumber() {
        return prefs.getString(contactNumber, "");
    }

    public void setUuid(String uuid) {
        // this.uuid is the preference key; the parameter of the same name is the value being
        // stored.
        prefs.edit().putString(this.uuid, uuid).commit();
    }

    public String getImDevice() {
        return prefs.getString(imDevice, "");
    }

    public void setInterstitialAdsCode(String a) {
        prefs.edit().putString(interstitialAdsCode, a).commit();
    }

    public String getImDevice2() {
        return prefs.getString(imDevice2, "");
    }

    public void setAdsCode(String a) {
        prefs.edit().putString(adsCode, a).commit();
    }

    public String getIntTotal() {
        return prefs.getString(intTotal, "");
    }

    public void setContactNumber(String number) {
        prefs.edit().putString(contactNumber, number).commit();
    }

    public String getBottom() {
        return prefs.getString(bottom, "");
    }

    public void setImDevice(String a) {
        prefs.edit().putString(imDevice, a).commit();
    }

    public String getTop() {
        return prefs.getString(top, "");
    }

    public void setIntTotal(String a) {
        prefs.edit().putString(intTotal, a).commit();
    }

    public String getChangeType() {
        return prefs.getString(changeType, "");
    }

    public void setBottom(String a) {
        prefs.edit().putString(bottom, a).commit();
    }

    public String getSubscribeLink() {
        return prefs.getString(subscribeLink, "");
    }

    public void setInactiveAll(String a) {
        prefs.edit().putString(inactiveAll, a).commit();
    }

    public String getHideLink() {
        return prefs.getString(hideLink, "");
    }

    public void setTop(String a) {
        prefs.edit().putString(top, a).commit();
    }

    public String getHideSubscribeLink() {
        return prefs.getString(hideSubscribeLink, "");
    }

    public void setChangeType(String a) {
        prefs.edit().putString(changeType, a).commit();
    }

    public String getRejected() {
        // Counter-style values default to "0", unlike most string getters here, which default to
        // "". Integer.parseInt therefore gives 0 for an unset counter, but throws on an unset key
        // whose default is "".
        return prefs.getString(rejected, "0");
    }

    public void setVersion(String v) {
        prefs.edit().putString(version, v).commit();
    }

    public String getClickSecond() {
        // Per-action timers default to "30" for clicks and views but to "0" for installs, as
        // getViewSecond and getInstallSecond show.
        return prefs.getString(clickSecond, "30");
    }

    public void setViewCount(String vc) {
        prefs.edit().putString(viewCount, vc).commit();
    }

    public String getInstallSecond() {
        return prefs.getString(installSecond, "0");
    }

    public void setViewClick(String vc) {
        prefs.edit().putString(viewClick, vc).commit();
    }

    public String getViewSecond() {
        return prefs.getString(viewSecond, "30");
    }

    public void setSubscribeLink(String s) {
        prefs.edit().putString(subscribeLink, s).commit();
    }

    public String getViewLimit() {
        // Each limit pairs with a success counter: viewLimit with successView, installLimit with
        // successInstall, and clickLimit with successClick. Both members of a pair default to "0"
        // and are strings, so any comparison between them has to parse them first.
        return prefs.getString(viewLimit, "0");
    }

    public void setHideLink(String s) {
        prefs.edit().putString(hideLink, s).commit();
    }

    public String getSuccessView() {
        return prefs.getString(successView, "0");
    }

    public void setHideSubscribeLink(String s) {
        prefs.edit().putString(hideSubscribeLink, s).commit();
    }

    public String getInstallLimit() {
        return prefs.getString(installLimit, "0");
    }

    public void setRejected(String r) {
        prefs.edit().putString(rejected, r).commit();
    }

    public String getSuccessInstall() {
        return prefs.getString(successInstall, "0");
    }

    public void setClickSecond(String s) {
        prefs.edit().putString(clickSecond, s).commit();
    }

    public String getClickLimit() {
        return prefs.getString(clickLimit, "0");
    }

    public void setInstallSecond(String s) {
        prefs.edit().putString(installSecond, s).commit();
    }

    public String getSuccessClick() {
        return prefs.getString(successClick, "0");
    }

    public void setViewSecond(String vs) {
        prefs.edit().putString(viewSecond, vs).commit();
    }

    public String getReferralCode() {
        return prefs.getString(referralCode, "");
    }

    public void setViewLimit(String s) {
        prefs.edit().putString(viewLimit, s).commit();
    }

    public String getUserId() {
        return prefs.getString(userId, "");
    }

    public void setSuccessView(String s) {
        prefs.edit().putString(successView, s).commit();
    }

    public void setInstallLimit(String i) {
        prefs.edit().putString(installLimit, i).commit();
    }

    /**
     * Defaults to false, so a fresh install reads as logged out. ApiClient.postData also sets this
     * to false when it detects a VPN.
     */
    public boolean isLogin() {
        return prefs.getBoolean(isLogin, false);
    }

    public void setSuccessInstall(String s) {
        prefs.edit().putString(successInstall, s).commit();
    }

    /**
     * Defaults to false. Once true, ApiClient.postData returns null without checking the network
     * or sending anything, until setVpn(false) clears it.
     */
    public boolean isVpn() {
        return prefs.getBoolean(isVpn, false);
    }

    public String getName() {
        return prefs.getString(name, "");
    }

    public void setClickLimit(String s) {
        prefs.edit().putString(clickLimit, s).commit();
    }

    public void setSuccessClick(String sc) {
        prefs.edit().putString(successClick, sc).commit();
    }

    public String getAudienceShow() {
        return prefs.getString(audienceShow, "");
    }

    /**
     * Takes a Boolean that is unboxed for putBoolean, so passing null throws NullPointerException
     * before anything is written.
     */
    public void setLogin(Boolean login) {
        prefs.edit().putBoolean(isLogin, login).commit();
    }

    public void setAudienceShow(String a) {
        prefs.edit().putString(audienceShow, a).commit();
    }

    public void setBannerTypeId(String bai) {
        prefs.edit().putString(bannerTypeId, bai).commit();
    }

    public void setInertialType(String bai) {
        prefs.edit().putString(inertialType, bai).commit();
    }

    public void setReferralCode(String typeid) {
        prefs.edit().putString(referralCode, typeid).commit();
    }

    public void setUserId(String ud) {
        // userId and newUserId ("newu_id") are separate keys; setting one never changes the value
        // read by the other's getter.
        prefs.edit().putString(userId, ud).commit();
    }

    public void setName(String n) {
        prefs.edit().putString(name, n).commit();
    }

    public String getNativeAdsId() {
        return prefs.getString(nativeAdsId, "");
    }

    /**
     * Like setLogin, null throws on unboxing. Writing false lets the next ApiClient.postData run
     * VPN detection again and send if none is found.
     */
    public void setVpn(Boolean bAVR) {
        prefs.edit().putBoolean(isVpn, bAVR).commit();
    }

    public void setNativeAdsId(String nai) {
        prefs.edit().putString(nativeAdsId, nai).commit();
    }

    public String getNativeShow() {
        return prefs.getString(nativeShow, "");
    }

    public void setTotalTask(String s) {
        prefs.edit().putString(totalTask, s).commit();
    }

    public String getListingBanner() {
        return prefs.getString(listingBanner, "");
    }

    public void setNativeAdsType(String NAT) {
        prefs.edit().putString(nativeAdsType, NAT).commit();
    }

    public String getListingNative() {
        return prefs.getString(listingNative, "");
    }

    public void setNativeShow(String ns) {
        prefs.edit().putString(nativeShow, ns).commit();
    }

    public String getListingInertial() {
        return prefs.getString(listingInertial, "");
    }

    public void setListingBanner(String adid) {
        prefs.edit().putString(listingBanner, adid).commit();
    }

    public String getFullScreenShow() {
        return prefs.getString(fullScreenShow, "");
    }

    public void setListingNative(String adid) {
        prefs.edit().putString(listingNative, adid).commit();
    }

    public String getDetailBannerAds() {
        return prefs.getString(detailBannerAds, "");
    }

    public void setListingInertial(String adid) {
        prefs.edit().putString(listingInertial, adid).commit();
    }

    public String getDetailNativeAds() {
        return prefs.getString(detailNativeAds, "");
    }

    public void setFullScreenShow(String fs) {
        prefs.edit().putString(fullScreenShow, fs).commit();
    }

    public String getDetailInertialAds() {
        return prefs.getString(detailInertialAds, "");
    }

    public void setDetailBannerAds(String adid) {
        prefs.edit().putString(detailBannerAds, adid).commit();
    }

    public String getNativeClick() {
        return prefs.getString(nativeClick, "");
    }

    public void setDetailNativeAds(String adid) {
        prefs.edit().putString(detailNativeAds, adid).commit();
    }

    public String getFnl() {
        return prefs.getString(fnl, "");
    }

    public void setDetailInertialAds(String adid) {
        prefs.edit().putString(detailInertialAds, adid).commit();
    }

    public String getLink() {
        return prefs.getString(link, "");
    }

    public void setNativeClick(String nc) {
        prefs.edit().putString(nativeClick, nc).commit();
    }

    public String getInr() {
        return prefs.getString(inr, "");
    }

    public void setFnl(String f) {
        prefs.edit().putString(fnl, f).commit();
    }

    public String getClickPos() {
        return prefs.getString(clickPos, "");
    }

    public void setLink(String s) {
        prefs.edit().putString(link, s).commit();
    }

    public String getInstallPos() {
        return prefs.getString(installPos, "");
    }

    public void setInr(String r) {
        prefs.edit().putString(inr, r).commit();
    }

    public String getPrivacy() {
        return prefs.getString(privacy, "");
    }

    public void setClickPos(String s) {
        prefs.edit().putString(clickPos, s).commit();
    }

    public String getIzl() {
        return prefs.getString(izl, "");
    }

    public void setInstallPos(String s) {
        prefs.edit().putString(installPos, s).commit();
    }

    public String getRandom() {
        return prefs.getString(random, "");
    }

    public void setPrivacy(String s) {
        prefs.edit().putString(privacy, s).commit();
    }

    public String getAsper() {
        return prefs.getString(asper, "");
    }

    public void setIzl(String i) {
        prefs.edit().putString(izl, i).commit();
    }

    public String getSkMain() {
        return prefs.getString(skMain, "");
    }

    public void setRandom(String c) {
        prefs.edit().putString(random, c).commit();
    }

    public String getCredit() {
        return prefs.getString(credit, "");
    }

    public void setAsper(String c) {
        prefs.edit().putString(asper, c).commit();
    }

    public String getFunction() {
        return prefs.getString(function, "");
    }

    public void setSkMain(String c) {
        prefs.edit().putString(skMain, c).commit();
    }

    public String getNewUserId() {
        return prefs.getString(newUserId, "");
    }

    public void setCredit(String c) {
        prefs.edit().putString(credit, c).commit();
    }

    public String getInterstitialAdsCode() {
        return prefs.getString(interstitialAdsCode, "");
    }

    public void setFunction(String f) {
        prefs.edit().putString(function, f).commit();
    }

    public String getAdsCode() {
        return prefs.getString(adsCode, "");
    }

    public void setNewUserId(String ud) {
        prefs.edit().putString(newUserId, ud).commit();
    }

}
