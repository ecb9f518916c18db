/*
 * Rewrites React Native entry urls to native page paths. A url whose path is /ebreactnative is
 * parsed into a ReactModel, and each of four known module names selects a fixed replacement path.
 * Any other url, a model that fails to parse or an unknown module name leaves the url unchanged.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.manager.JumpManager;
import com.oblatia.ecobase.model.ReactModel;

public class ReactIntercepter {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static String interceptUrl(Context context, String url) {

        if (PatchProxy.isSupport(new Object[]{context, url}, null, changeQuickRedirect, true, 1609, new Class[]{Context.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, url}, null, changeQuickRedirect, true, 1609, new Class[]{Context.class, String.class}, String.class);
        }
        // The constant comes first, so a null path compares false instead of throwing.
        if ("/ebreactnative".equals(ParseUtils.getUrlPath(url))) {
            ReactModel model = JumpManager.parseReactModel(url);
            if (model != null) {
                if ("Search".equals(model.moduleName)) {
                    // Only the first occurrence, the path segment, is swapped.
                    url = url.replaceFirst("/ebreactnative", "/sale/search");
                } else if ("OrderConfirm".equals(model.moduleName)) {
                    // For module OrderConfirm the /ebreactnative segment becomes
                    // /recharge/orderConfirm and the rest of the url is kept as it was.
                    url = url.replaceFirst("/ebreactnative", "/recharge/orderConfirm");
                } else if ("PayResult".equals(model.moduleName)) {
                    url = url.replaceFirst("/ebreactnative", "/recharge/payResult");
                } else if ("GoodsCategory".equals(model.moduleName)) {
                    url = url.replaceFirst("/ebreactnative", "/sale/ecoClassify");
                }
            }
        }
        return url;
    }
}
