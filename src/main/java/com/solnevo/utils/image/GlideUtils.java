package com.solnevo.utils.image;

import android.content.Context;

import com.a.a.e_2;

import java.io.File;

public final class GlideUtils {

    public static File cacheDir(Context context) {
        return e_2.c(context);
    }

    public static GlideRequestManager requestManager(Context context) {
        // The cast throws ClassCastException unless the returned manager is a GlideRequestManager.
        return (GlideRequestManager) e_2.a_12(context);
    }


}
