package com.solnevo.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache directories, as paths: the cache root, and under it "image" for pictures and
 * "voice" for voice and other downloaded files. The external cache is preferred because camera
 * and crop apps write into it through file uris; the internal cache is the fallback.
 */
public class CacheDirUtils {

    public static String getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return (dir != null ? dir : context.getCacheDir()).getAbsolutePath();
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDir(context);
    }

    public static String getCachePath(Context context) {
        return getCacheDir(context);
    }

    public static String getCacheDirectory(Context context) {
        return getCacheDir(context);
    }

    public static String getImageDir(Context context) {
        return subDir(context, "image");
    }

    public static String getPictureCacheDir(Context context) {
        return getImageDir(context);
    }

    public static String getVoiceDir(Context context) {
        return subDir(context, "voice");
    }

    public static String getFileCacheDir(Context context) {
        return getVoiceDir(context);
    }

    private static String subDir(Context context, String name) {
        File dir = new File(getCacheDir(context), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 512 gives "512B", 1536 gives "1.50KB"; MB and GB likewise. */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /** Deletes the directory with everything in it; null is ignored. */
    public static void deleteDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }
}
