package com.oblatia.framework.share.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preference file where a platform handler keeps its sign-in.
 */
public class BasePreferences {

    protected final SharedPreferences preferences;

    public BasePreferences(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
