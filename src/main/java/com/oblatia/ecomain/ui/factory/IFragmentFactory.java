/*
 * Base class for fragment factories. createFragmentForUrl sends a null or empty string to
 * createDefaultFragment and any other string to createFragment, both supplied by subclasses.
 * toBundle copies a string map into a new Bundle for fragment arguments. Both concrete methods
 * first defer to PatchProxy when a patch handles the call.
 */
package com.oblatia.ecomain.ui.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

public abstract class IFragmentFactory {
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract Fragment createDefaultFragment();

    public abstract Fragment createFragment(String str);

    public Fragment createFragmentForUrl(String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 3732, new Class[]{String.class}, Fragment.class);
        if (proxy.isSupported) {
            return (Fragment) proxy.result;
        }
        if (TextUtils.isEmpty(str)) {
            return createDefaultFragment();
        }
        return createFragment(str);
    }

    public Bundle toBundle(Map<String, String> map) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{map}, this, changeQuickRedirect, false, 3733, new Class[]{Map.class}, Bundle.class);
        if (proxy.isSupported) {
            return (Bundle) proxy.result;
        }
        Bundle bundle = new Bundle();
        // A null map gives an empty Bundle instead of failing, which
        // EcoFragmentFactory.createDefaultFragment depends on when it passes null.
        if (map == null) {
            return bundle;
        }
        for (Map.Entry next : map.entrySet()) {
            if (next != null) {
                // Each value, null included, is stored with putString under its key, so every
                // value in the map must be a String or the cast fails.
                bundle.putString((String) next.getKey(), (String) next.getValue());
            }
        }
        return bundle;
    }
}
