// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the uploader's helpers: log tags and the
// check of an upload's parameters.
package com.qiyukf.basesdk.net.http.upload.util;

import android.content.Context;
import android.text.TextUtils;

import com.qiyukf.basesdk.net.http.upload.exception.InvalidParameterException;
import com.qiyukf.basesdk.net.http.upload.model.Callback;
import com.qiyukf.basesdk.net.http.upload.model.WanNOSObject;

import java.io.File;

public final class Util {
    private Util() {
    }

    public static String makeLogTag(Class<?> cls) {
        return "NOS_" + cls.getSimpleName();
    }

    /** Throws when anything an upload needs is missing: context, a readable file, token, bucket, object name, callback. */
    public static void checkParameters(Context context, File file, Object extra, WanNOSObject nosObject,
                                       Callback callback) throws InvalidParameterException {
        if (context == null) {
            throw new InvalidParameterException("context is null");
        }
        if (file == null || !file.isFile() || !file.canRead()) {
            throw new InvalidParameterException("file is not readable: " + file);
        }
        if (nosObject == null || TextUtils.isEmpty(nosObject.getUploadToken())
                || TextUtils.isEmpty(nosObject.getNosBucketName()) || TextUtils.isEmpty(nosObject.getNosObjectName())) {
            throw new InvalidParameterException("token, bucket and object name are required");
        }
        if (callback == null) {
            throw new InvalidParameterException("callback is null");
        }
    }
}
