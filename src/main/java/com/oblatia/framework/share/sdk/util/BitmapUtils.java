package com.oblatia.framework.share.sdk.util;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;

import java.io.File;

/**
 * Where pictures fetched for a share are kept.
 */
public class BitmapUtils {

    /** The share cache directory (created if needed), as a path ending in "/". */
    public static String getShareCacheDir() {
        Context context = QuavolixFramework.getContext();
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "share");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
