/*
 * Eagerly created singleton that keeps the first registered AliTaeUtilDelegate and hands it out,
 * throwing when asked before any registration.
 */
package com.oblatia.framework.biz.ui.webview;

import android.util.Log;

public class AliTaeUtilSingleton {
    private static AliTaeUtilSingleton ourInstance = new AliTaeUtilSingleton();

    public static AliTaeUtilSingleton getInstance() {
        return ourInstance;
    }

    private AliTaeUtilSingleton() {
    }

    private AliTaeUtilDelegate mDelegate;

    public void registerAliTaeUtilDelegate(AliTaeUtilDelegate delegate)
    {
        Log.d("AliTaeUtil","registerALiTaeDelegate: " + delegate.toString());
        // Later registrations are logged but ignored; a null delegate throws at the log call
        // above.
        if(mDelegate == null)
        {
            mDelegate = delegate;
        }
    }

    public AliTaeUtilDelegate getAliTaeUtilDelegate()
    {
        if(mDelegate == null)
        {
            throw new RuntimeException("please register delegate first！！");
        }
        return mDelegate;
    }

}
