/* Adapter: an obfuscated name of com.loopj.android:android-async-http 1.4.9, handing on to the real library. */
package com.a.a.a;

import com.loopj.android.http.RequestParams;

/** Request parameters. */
public class p extends RequestParams {
}
