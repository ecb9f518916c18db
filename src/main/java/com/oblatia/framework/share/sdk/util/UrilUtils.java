/*
 * Turns a file into a content Uri through FileProviderUtil and, when a package name is given,
 * grants that package read access. Returns null when the file is null or absent, or when any step
 * throws.
 */
package com.oblatia.framework.share.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblatia.framework.util.FileProviderUtil;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

/**
 * 描述：调用框架转化接口，做兼容处理
 */
public class UrilUtils {
    public static Uri getUriForFile(Context context, File file, String packageName) {
        try {
            if (file != null && file.exists()) {
                Uri imageUri = FileProviderUtil.getUriForFile(context, file);
                 if(!StringUtils.isEmpty(packageName)){
                     context.grantUriPermission(packageName, imageUri,
                             Intent.FLAG_GRANT_READ_URI_PERMISSION);
                 }
                return imageUri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
