/*
 * Starts the UCoin module once. initModule keeps the application context, hands the host config to
 * UCoinConfigController and calls API.generate with the config's debug flag. getAppContext then
 * exposes that context statically to other code. Calls to initModule after the first successful
 * one do nothing.
 */
package com.oblatia.ucoin.app;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ucoin.http.API;

public class UCoinModuleController {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static UCoinModuleController instance;

    private Context appContext;

    public static UCoinModuleController getInstance() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 1975)) {
            return (UCoinModuleController) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 1975);
        } else {
            if (instance == null) {
                synchronized (UCoinModuleController.class) {
                    if (instance == null) {
                        instance = new UCoinModuleController();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Throws at once if appContext is null. Because the guard below is keyed on the stored
     * context, a second call changes nothing, even one with a different config.
     */
    public void initModule(Context appContext, IUCoinConfig config) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{appContext, config}, this, changeQuickRedirect, false, 1976)) {
            PatchProxy.accessDispatchVoid(new Object[]{appContext, config}, this, changeQuickRedirect, false, 1976);
        } else if (appContext == null) {
            throw new NullPointerException("UCoin initModule appContext should not be null");
        } else {
            if (this.appContext == null) {
                // Stores the application context rather than the one passed in, so an Activity
                // given here is not held for the module's lifetime.
                this.appContext = appContext.getApplicationContext();
                UCoinConfigController.getInstance().setConfig(config);
                API.generate(config.isDebugMode());
            }
        }
    }

    /**
     * Returns null until initModule has run.
     */
    public static Context getAppContext() {
        return changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 1977) ? (Context) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 1977) : getInstance().appContext;
    }
}
