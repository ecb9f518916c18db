package com.taobao.newxp.common;

import android.content.Context;

/** Stand-in for the Alimama (taobao newxp/munion) ads SDK: no ads for this device. */
public class AlimmContext {
    private static final AlimmContext INSTANCE = new AlimmContext();
    private Context appContext;

    public static AlimmContext getAliContext() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.appContext = context;
    }
}
