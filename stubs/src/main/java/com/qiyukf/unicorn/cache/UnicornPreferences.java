// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the SDK's settings on this device, in the
// preferences of the context BaseSdk was given: the key seed (made once, at random) and the device id
// that local encryption keys are built from.
package com.qiyukf.unicorn.cache;

import android.content.SharedPreferences;

import com.qiyukf.basesdk.BaseSdk;

import java.security.SecureRandom;

public final class UnicornPreferences {
    private static final String KEY_SEED = "key_seed";
    private static final String KEY_ANDROID_ID = "android_id";
    private static final String KEY_USE_ANDROID_ID = "use_android_id";
    private static final String SEED_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private UnicornPreferences() {
    }

    private static SharedPreferences prefs() {
        return BaseSdk.getContext().getSharedPreferences("ysf_unicorn", 0);
    }

    /** 1 when keys include the device's Android id. */
    public static int isUseAndroidId() {
        return prefs().getInt(KEY_USE_ANDROID_ID, 0);
    }

    public static synchronized String getKeySeed() {
        String seed = prefs().getString(KEY_SEED, null);
        if (seed == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder(16);
            for (int i = 0; i < 16; i++) {
                sb.append(SEED_CHARS.charAt(random.nextInt(SEED_CHARS.length())));
            }
            seed = sb.toString();
            prefs().edit().putString(KEY_SEED, seed).apply();
        }
        return seed;
    }

    public static String getAndroidId() {
        return prefs().getString(KEY_ANDROID_ID, null);
    }

    /** When the session with this id allowed rating again (ms), 0 if it never did. */
    public static long getMultiEvaluationTime(String sessionId) {
        return prefs().getLong("multi_evaluation_time_" + sessionId, 0L);
    }

    public static void saveAndroid(String androidId) {
        prefs().edit().putString(KEY_ANDROID_ID, androidId).apply();
    }
}
