/*
 * Sends a form POST whose single field carries an encrypted JSON payload, and stops sending once a
 * VPN is seen. postData appends a timestamp entry to the caller's lists, serialises them with
 * toJson, encrypts that JSON under the caller's key and the key itself under dp through
 * CipherHelper.encrypt, and wraps both with buildParams. A VPN found now or stored in PrefsStore
 * makes the call return null. The request runs synchronously on the calling thread, so Android
 * requires it to be off the main thread.
 */
package soltanor.sicpl.ayer.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.format.DateFormat;

import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ApiClient {
    public static String appTag = "jiyologin";
    private PrefsStore prefs;
    Context context;
    RequestBody requestBody;
    CipherHelper cipher;

    public ApiClient(Context c) {
        context = c;
        prefs = new PrefsStore(context);
        cipher = new CipherHelper(context);
    }

    /**
     * Uses Android's DateFormat, so the time is rendered in the device's default time zone;
     * postData stamps every request with it.
     */
    public static String formatDate(long timestamp, String pattern) {
        return DateFormat.format(pattern, timestamp).toString();
    }

    /**
     * Both inputs are Base64.DEFAULT text that ends in a newline, which the trims remove. A null
     * argument throws inside the try, and whatever was put before it is still returned; for
     * example, a null data yields an object holding only the key field.
     */
    private String buildParams(String key, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ApiConstants.nnpKey, key.trim());
            jsonObject.put("ddp", "" + data.trim());
        } catch (Exception e) {
        }
        return jsonObject.toString().trim();
    }

    /**
     * Pairs keys.get(i) with values.get(i); a missing value index or a null key throws and that
     * pair is skipped. Duplicate keys keep the last value, so keys [a, a] with values [1, 2] give
     * {"a":"2"}.
     */
    private String toJson(List<String> keys, List<String> values) {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < keys.size(); i++) {
            try {
                jsonObject.put(keys.get(i), values.get(i));
            } catch (Exception e) {
            }
        }
        return jsonObject.toString();
    }

    /**
     * From Lollipop on, it gathers connected or connecting networks and reports a VPN if any has
     * TYPE_VPN. On older versions it looks for an up interface named "tun0" instead. Any exception
     * returns whatever was found so far, false by default.
     */
    private boolean isVpnActive() {
        boolean isVpn = false;
        try {
            List<NetworkInfo> activeNetworkInfos = new ArrayList<>();
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo info = cm.getNetworkInfo(network);
                    if (info.isConnectedOrConnecting()) {
                        activeNetworkInfos.add(info);
                    }
                }
            } else {
                NetworkInfo[] allNetworkInfos = cm.getAllNetworkInfo();
                for (NetworkInfo info : allNetworkInfos) {
                    if (info.isConnectedOrConnecting()) {
                        activeNetworkInfos.add(info);
                    }
                }
            }

            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                for (NetworkInfo nwInfo : activeNetworkInfos) {
                    isVpn |= nwInfo.getType() == ConnectivityManager.TYPE_VPN;
                }
            } else {
                List<String> runningInterfaces = new ArrayList<>();
                try {
                    List<NetworkInterface> interfaces = Collections.list(NetworkInterface
                            .getNetworkInterfaces());
                    for (NetworkInterface intf : interfaces) {
                        if (intf.isUp()) {
                            runningInterfaces.add(intf.getName());
                        }
                    }
                } catch (Exception e) {
                }
                isVpn = runningInterfaces.contains("tun0");
            }
        } catch (Exception e) {
        }

        return isVpn;
    }

    public String getToken() {
        return "yoayersic";
    }

    /**
     * Returns the response body on a 2xx status and null in every other case: non-2xx, a stored or
     * detected VPN, or any exception. The timestamp is added to the caller's lists in place, so
     * reusing the lists adds idKey twice, and toJson then keeps only the later timestamp.
     */
    public String postData(String url, List<String> keys, List<String> values, String key, String dp) {

        try {
            keys.add(ApiConstants.idKey);
            values.add(formatDate(System.currentTimeMillis(), ApiConstants.dateFormat));
            // The stored flag short-circuits detection: once it is set, every later call skips the
            // network until setVpn(false) is called.
            boolean prefVpn = prefs.isVpn();
            if (!prefVpn) {
                if (!isVpnActive()) {
                    OkHttpClient client = new OkHttpClient();
                    requestBody = new MultipartBuilder().type(MultipartBuilder.FORM)
                            .addFormDataPart("anro", "" + buildParams(CipherHelper.encrypt(key, dp), CipherHelper.encrypt(toJson(keys, values), key))).build();
                    Request request = new Request.Builder()
                            .url(url.replace(" ", "%20"))
                            .post(requestBody)
                            .build();
                    Response response = client.newCall(request).execute();
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        return json;
                    }
                } else {
                    // a VPN is active: remember it and log the user out
                    prefs.setVpn(true);
                    prefs.setLogin(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
