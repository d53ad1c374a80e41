/*
 * Constructing a TextFetcher starts the work. Each instance starts one thread that reads the whole
 * response at url into memory, decodes it as UTF-8 and posts the text to the callback on the main
 * looper. Any exception, from a malformed url or from a failed read, is printed, and the callback
 * is then never called.
 */
package soltanor.sicpl.ayer.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches the text at url off the main thread and hands it to the callback on the main thread. A
 * bad url or a failed fetch hands over nothing.
 */
public class TextFetcher {

    public interface Callback {
        void onTextLoaded(String result);
    }

    public TextFetcher(Context context, final String url, final Callback callback) {
        // The handler is bound to the main looper explicitly, so the callback runs on the main
        // thread whichever thread builds the fetcher.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    // read returns -1 at the end of the stream. Only the bytes read are written,
                    // so a last chunk of, say, 1000 bytes adds nothing from the rest of the
                    // 4096-byte buffer.
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();
                    // Decoding only once all bytes are collected keeps a multi-byte character that
                    // straddles two chunks intact.
                    final String text = out.toString("UTF-8");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTextLoaded(text);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
