/*
 * Opens a URL by passing it with the context to EcoUcoinGlobalListener's openUrl, unless a
 * PatchProxy patch takes the call first.
 */
package com.oblatia.ecobase.base;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;

public class EcoSchemeParser {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void parse(Context context, String url) {
        // Because the method is static, the check passes null as the target and true as the static
        // flag.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, url}, null, changeQuickRedirect, true, 3430)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, url}, null, changeQuickRedirect, true, 3430);
            return;
        }
        EcoUcoinGlobalListener.getInstance().openUrl(context, url);
    }
}
