/*
 * Singleton facade that loads URLs into ImageViews through GlideUtils' request manager and reports
 * or clears Glide's photo cache directory.
 */
package com.solnevo.utils.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.solnevo.utils.CacheDirUtils;

import java.io.File;

public final class ImageLoader {
    /**
     * Both fields point to the one instance, and the private constructor allows no other.
     */
    public static final ImageLoader instance = new ImageLoader();
    public static final ImageLoader INSTANCE = instance;

    private ImageLoader() {

    }

    /**
     * errorRes is shown while loading and again if the load fails.
     */
    public final void load(Context ctx, String url, int errorRes, ImageView iv) {
        GlideUtils.requestManager(ctx).load(url).placeholder(errorRes)
                .error(errorRes)
                .placeholder(errorRes)
                .into(iv);
    }

    public final void load(Context ctx, String url, ImageView iv) {
        GlideUtils.requestManager(ctx).load(url)
                .into(iv);
    }

    /**
     * circleCrop is wrapped in options before the view is targeted.
     */
    public final void load(Context ctx, String url, int errorRes, ImageView iv, CircleCrop circleCrop) {
        // The circle crop is merged into the options after the placeholder and error settings, and
        // those settings stay in place.
        GlideUtils.requestManager(ctx).load(url).placeholder(errorRes)
                .error(errorRes)
                .placeholder(errorRes)
                .apply(RequestOptions.bitmapTransform(circleCrop))
                .into(iv);
    }

    /**
     * Only direct children of the cache directory are summed. Nested directories are not walked.
     */
    public final long getCacheSize(Context c) {
        File file = GlideUtils.cacheDir(c);
        // The sizes of the files in the cache directory; a null or unreadable directory reports 0.
        File[] files = file != null ? file.listFiles() : null;
        long size = 0;
        for (int i = 0; files != null && i < files.length; i++) {
            size += files[i].length();
        }
        return size;
    }

    public final void clearCache(Context c) {
        CacheDirUtils.deleteDir(GlideUtils.cacheDir(c));
    }

}
