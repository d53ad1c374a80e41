/* Adapter: the obfuscated name of Picasso 2.5.2 (com.squareup.picasso), handing on to the real library. */
package com.squareup.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class t {
    private final Picasso picasso;
    private RequestCreator request;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    public t a(String path) {
        request = picasso.load(path);
        return this;
    }

    public t a(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    public t a(Transformation transformation) {
        request.transform(transformation);
        return this;
    }

    public void a(ImageView target) {
        request.into(target);
    }
}
