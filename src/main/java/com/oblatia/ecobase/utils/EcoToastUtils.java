package com.oblatia.ecobase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.sdk.core.ToastUtils;

/** The eco pages' toast: an empty message shows nothing. */
public class EcoToastUtils {

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        ToastUtils.showToast(context, message);
    }
}
