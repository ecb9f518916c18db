/*
 * Holds one in-memory signed flag in a lazily created singleton; it starts false and is never
 * saved, so it resets when the process restarts.
 */
package com.oblatia.ecobase.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Title：EcoSignManager
 */
public class EcoSignManager {
	public static ChangeQuickRedirect changeQuickRedirect;
	
    private boolean signed;

    private EcoSignManager() {
    }

    /**
     * JVM class initialization creates the instance once, on the first getInstance call, without
     * explicit locking.
     */
    private static class SingleEcoSignManager {
    	public static ChangeQuickRedirect changeQuickRedirect;
    	
        private static EcoSignManager instance = new EcoSignManager();
    }

    public static EcoSignManager getInstance() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, null, changeQuickRedirect, true,
				967, new Class[] {}, EcoSignManager.class);
		if (proxyResult.isSupported) {
			return (EcoSignManager) proxyResult.result;
		}
        return SingleEcoSignManager.instance;
    }

    public void setSigned(boolean v) {
        this.signed = v;
    }

    public boolean isSigned() {
        return signed;
    }
}
