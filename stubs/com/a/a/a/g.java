/* Adapter: an obfuscated name of com.loopj.android:android-async-http 1.4.9, handing on to the real library. */
package com.a.a.a;

import a.a.a.a.e_2;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import cz.msebera.android.httpclient.Header;

/** A response handler that writes the body to a file. */
public abstract class g extends FileAsyncHttpResponseHandler {
    public g(File file) {
        super(file);
    }

    public abstract void a(int statusCode, e_2[] headers, File file);

    public abstract void a(int statusCode, e_2[] headers, Throwable throwable, File file);

    public void a(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, File file) {
        a(statusCode, e_2.a(headers), file);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
        a(statusCode, e_2.a(headers), throwable, file);
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        a(bytesWritten, totalSize);
    }
}
