/* Adapter: an obfuscated name of com.loopj.android:android-async-http 1.4.9, handing on to the real library. */
package com.a.a.a;

import com.loopj.android.http.AsyncHttpClient;

/** The asynchronous client: b(url, params, handler) posts, a(url, params, handler) gets, a(url, fileHandler) gets into a file. */
public class a_2 extends AsyncHttpClient {
    public void b(int connectTimeout) {
        setConnectTimeout(connectTimeout);
    }

    public void d(int responseTimeout) {
        setResponseTimeout(responseTimeout);
    }

    public void a(int retries, int timeout) {
        setMaxRetriesAndTimeout(retries, timeout);
    }

    public void a(int maxConnections) {
        setMaxConnections(maxConnections);
    }

    public void b(String url, p params, u handler) {
        post(url, params, handler);
    }

    public void a(String url, p params, u handler) {
        get(url, params, handler);
    }

    public void a(String url, g handler) {
        get(url, handler);
    }
}
