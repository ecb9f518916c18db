// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the upload server addresses the uploader
// learnt, kept in the SDK's preferences; clearLbsIP forgets them so the next upload asks again.
package com.qiyukf.basesdk.net.http.upload.util;

import android.content.Context;

public final class LBSStorage {
    private static final String PREFS = "qiyu_nos_lbs";

    private LBSStorage() {
    }

    public static void clearLbsIP(Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
