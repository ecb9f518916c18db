/*
 * Reads A/B style switches from shared preferences: isStyleEnabled is a master switch, and each
 * channel style check returns false while it is off, otherwise comparing a stored integer with 1.
 * The instance is created lazily through a nested holder class, and the context is fetched from
 * the framework on every read.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.SharedPreferencesUtil;

/**
 * Title：EcoSceneABManager
 */
public class EcoSceneABManager {
	public static ChangeQuickRedirect changeQuickRedirect;
	
    public EcoSceneABManager() {
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which creates the single
     * instance exactly once.
     */
    private static class Instatnce {
        public static EcoSceneABManager instance = new EcoSceneABManager();
    }

    public static EcoSceneABManager getInstance() {
        return Instatnce.instance;
    }

    private Context getContext() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				962, new Class[] {}, Context.class);
		if (proxyResult.isSupported) {
			return (Context) proxyResult.result;
		}
		return QuavolixFramework.getContext();
    }


    public boolean isStyleEnabled() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				963, new Class[] {}, Boolean.TYPE);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
        // A missing "ab_test_style_status" value reads as false, which turns every channel style
        // check off.
        return SharedPreferencesUtil.getBoolean(getContext(), "ab_test_style_status", false);
    }


    /**
     * 频道页是否是特色样式
     */
    public boolean isChannelSpecialStyle() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				964, new Class[] {}, Boolean.TYPE);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
        if (!isStyleEnabled()) {
            return false;
        }
        // Only a stored 1 enables the style; 0, a missing key (read as 0) or any other number
        // gives false.
        return SharedPreferencesUtil.getInt("channel_special_style", getContext(), 0) == 1;
    }



    /**
     * 频道页是否是特色样式
     */
    public boolean isChannelIndexStyle() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				965, new Class[] {}, Boolean.TYPE);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
        if (!isStyleEnabled()) {
            return false;
        }
        return SharedPreferencesUtil.getInt("channel_index_style", getContext(), 0) == 1;
    }




    /**
     * 频道页搜索框样式
     *
     * @return true:特色样式
     */
    public boolean isChannelSearchStyle() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				966, new Class[] {}, Boolean.TYPE);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
        if (!isStyleEnabled()) {
            return false;
        }
        int value = SharedPreferencesUtil.getInt("channel_search_style", getContext(), 0);
        // Special and standalone apps always get the special search style once the master switch
        // is on; the stored value decides only for other apps. Example: switch on, stored 0,
        // standalone app gives true.
        if (App.isSpecialApp() || App.isStandaloneApp()) {
            return true;
        }
        return value == 1;
    }

}
