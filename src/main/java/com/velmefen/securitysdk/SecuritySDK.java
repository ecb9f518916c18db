package com.velmefen.securitysdk;

import android.content.Context;
import android.util.Log;

import com.oblatia.framework.entry.QuavolixFramework;

import java.io.InputStream;
import java.util.Properties;

/**
 * The app's signing keys by name (such as "KEY_HMAC_NEWS"). They are not part of the source: a
 * build supplies them in the asset "securitysdk.properties" (name=key lines). Without that file,
 * or for a name it lacks, a key is the empty string.
 */
public class SecuritySDK {
    private static final String TAG = "SecuritySDK";
    private static final String KEYS_ASSET = "securitysdk.properties";
    private static volatile SecuritySDK instance;

    private Properties keys;

    public static SecuritySDK getInstance() {
        if (instance == null) {
            synchronized (SecuritySDK.class) {
                if (instance == null) {
                    instance = new SecuritySDK();
                }
            }
        }
        return instance;
    }

    private synchronized Properties keys() {
        if (keys == null) {
            Properties loaded = new Properties();
            Context context = QuavolixFramework.getContext();
            if (context != null) {
                try (InputStream in = context.getAssets().open(KEYS_ASSET)) {
                    loaded.load(in);
                } catch (Exception e) {
                    Log.w(TAG, "no " + KEYS_ASSET + ": keys are empty");
                }
                keys = loaded;
            } else {
                return loaded;
            }
        }
        return keys;
    }

    public String getKey(String name) {
        return keys().getProperty(name, "");
    }
}
