// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): toasts in the context BaseSdk was given.
package com.qiyukf.basesdk.utils.system;

import android.content.Context;
import android.widget.Toast;

import com.qiyukf.basesdk.BaseSdk;

public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToast(int resId) {
        Context context = BaseSdk.getContext();
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String text) {
        Context context = BaseSdk.getContext();
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(int resId) {
        Context context = BaseSdk.getContext();
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
        }
    }
}
