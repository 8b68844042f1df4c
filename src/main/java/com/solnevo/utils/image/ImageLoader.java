package com.solnevo.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.c.d.a.j;
import com.a.a.c.m;
import com.a.a.g.d_2;
import com.solnevo.utils.CacheDirUtils;

import java.io.File;

public final class ImageLoader {
    /**
     * The single shared instance; the constructor is private.
     */
    public static final ImageLoader instance = new ImageLoader();

    private ImageLoader() {

    }

    public final void load(Context ctx, String url, int errorRes, ImageView iv) {
        // errorRes is shown both while loading and on failure.
        GlideUtils.requestManager(ctx).a(url).placeholder(errorRes)
                .error(errorRes)
                .placeholder(errorRes)
                .a(iv);
    }

    public final void load(Context ctx, String url, ImageView iv) {
        GlideUtils.requestManager(ctx).a(url)
                .a(iv);
    }

    /**
     * circleCrop is cast to a transformation and wrapped in options before the view is targeted.
     */
    public final void load(Context ctx, String url, int errorRes, ImageView iv, j circleCrop) {
        GlideUtils.requestManager(ctx).a(url).placeholder(errorRes)
                .error(errorRes)
                .placeholder(errorRes)
                .a(d_2.a((m) circleCrop))
                .a(iv);
    }

    public final long getCacheSize(Context c) {
        File file = GlideUtils.cacheDir(c);
        // A null cache directory reports size 0.
        return file != null ? file.length() : 0;
    }

    public final void clearCache(Context c) {
        // Deletes the same directory that getCacheSize measures.
        CacheDirUtils.deleteDir(GlideUtils.cacheDir(c));
    }

}
