package com.oblatia.framework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// URIs for the app's files, through the FileProvider the manifest declares under
 * "<package>.fileprovider", so other apps (camera, installer) may read or write them.
 */
public class FileProviderUtil {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /** Sets the file as the intent's data with its type, granting read and, if asked, write. */
    public static void setIntentDataAndType(Context context, Intent intent, String type, File file,
            boolean writeAble) {
        intent.setDataAndType(getUriForFile(context, file), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (writeAble) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
