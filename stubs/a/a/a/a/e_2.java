/* Adapter: an obfuscated name of com.loopj.android:android-async-http 1.4.9, handing on to the real library. */
package a.a.a.a;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

/** A response header. */
public class e_2 extends BasicHeader {
    public e_2(String name, String value) {
        super(name, value);
    }

    public static e_2[] a(Header[] headers) {
        if (headers == null) {
            return null;
        }
        e_2[] result = new e_2[headers.length];
        for (int i = 0; i < headers.length; i++) {
            result[i] = new e_2(headers[i].getName(), headers[i].getValue());
        }
        return result;
    }
}
