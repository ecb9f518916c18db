package com.alibaba.sdk.android.util;

import java.io.File;

/** Stand-in for the Alibaba TAE SDK (AlibabaSDK 1.x): pages open in the app's own WebView; no Taobao login happens. */
public class FileUtils {
    /** Deletes a file or a folder with everything in it. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
