/* Adapter: an obfuscated name of com.loopj.android:android-async-http 1.4.9, handing on to the real library. */
package com.a.a.a;

import a.a.a.a.e_2;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/** A text response handler: a(status, headers, text) on success, a(.., throwable) on failure, a(written, total) on progress. */
public abstract class u extends TextHttpResponseHandler {
    public abstract void a(int statusCode, e_2[] headers, String responseString);

    public abstract void a(int statusCode, e_2[] headers, String responseString, Throwable throwable);

    public void a(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        a(statusCode, e_2.a(headers), responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        a(statusCode, e_2.a(headers), responseString, throwable);
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        a(bytesWritten, totalSize);
    }
}
