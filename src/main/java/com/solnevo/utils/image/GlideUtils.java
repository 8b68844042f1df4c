package com.solnevo.utils.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.io.File;

public final class GlideUtils {

    // Builds every manager as a GlideRequestManager (no generated Glide module does it here).
    private static final RequestManagerRetriever RETRIEVER = new RequestManagerRetriever(GlideRequestManager::new);

    public static File cacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    public static GlideRequestManager requestManager(Context context) {
        return (GlideRequestManager) RETRIEVER.get(context);
    }


}
