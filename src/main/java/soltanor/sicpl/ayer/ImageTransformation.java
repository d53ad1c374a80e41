/*
 * Picasso gets every bitmap back unchanged, and the constant key marks all results of this
 * transformation as one variant in its cache.
 */
package soltanor.sicpl.ayer;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * The transformation SongAdapter applies to artwork: it shows the image as it is.
 */
public class ImageTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        return source;
    }

    @Override
    public String key() {
        return "plain";
    }
}
