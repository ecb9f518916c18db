/*
 * Holds one process-wide AliTaeUtilDelegate: the first registration is kept, later ones are only
 * logged, and getAliTaeUtilDelegate throws a RuntimeException if it is called before any
 * registration, so registration must come first.
 */
package com.oblatia.framework.ui.webview;

import android.util.Log;

import com.oblatia.framework.biz.ui.webview.AliTaeUtilDelegate;

public class AliTaeUtilSingleton {


    private static AliTaeUtilSingleton ourInstance = new AliTaeUtilSingleton();
    private AliTaeUtilDelegate mDelegate;

    private AliTaeUtilSingleton() {
    }

    public static AliTaeUtilSingleton getInstance() {
        return ourInstance;
    }

    public void registerAliTaeUtilDelegate(AliTaeUtilDelegate delegate) {
        Log.d("AliTaeUtil", "registerALiTaeDelegate: " + delegate.toString());
        if (mDelegate == null) {
            this.mDelegate = delegate;
        }
    }

    public AliTaeUtilDelegate getAliTaeUtilDelegate() {
        if (mDelegate != null) {
            return mDelegate;
        } else {
            throw new RuntimeException("please register delegate first！！");
        }
    }
}
