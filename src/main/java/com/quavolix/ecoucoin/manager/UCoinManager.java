/*
 * Gives a process-wide UCoinManager singleton, a subclass of UCoinBaseManager, that forwards HTTP
 * calls to the EcoHttpManager singleton. Each method first lets a Robust patch supply the result.
 * Otherwise it passes the helper, id or url on unchanged and returns EcoHttpManager's result,
 * adding no logic of its own.
 */
package com.quavolix.ecoucoin.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.manager.UCoinBaseManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;

public class UCoinManager extends UCoinBaseManager {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Created lazily by getInstance; no shown code clears it, so the first instance lasts for the
     * life of the process.
     */
    private static UCoinManager instance;

    public static UCoinManager getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], (Object) null, patchRedirect, true, 124, new Class[0], UCoinManager.class);
        if (proxy.isSupported) {
            return (UCoinManager) proxy.result;
        }
        // The outer check avoids taking the lock once the instance exists; the inner check stops
        // two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (UCoinManager.class) {
                if (instance == null) {
                    instance = new UCoinManager();
                }
            }
        }
        return instance;
    }

    public HttpResult requestData(HttpHelper helper, int id) {
        // The id is boxed only for the patch lookup; when unpatched, it reaches EcoHttpManager
        // unchanged.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{helper, new Integer(id)}, this, patchRedirect, false, 125, new Class[]{HttpHelper.class, Integer.TYPE}, HttpResult.class);
        return proxy.isSupported ? (HttpResult) proxy.result : EcoHttpManager.getInstance().requestData(helper, id);
    }

    public HttpResult requestDataWithFlag(HttpHelper helper, int id) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{helper, new Integer(id)}, this, patchRedirect, false, 126, new Class[]{HttpHelper.class, Integer.TYPE}, HttpResult.class);
        return proxy.isSupported ? (HttpResult) proxy.result : EcoHttpManager.getInstance().requestDataWithFlag(helper, id);
    }

    public HttpResult requestDataAsync(HttpHelper helper, int id) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{helper, new Integer(id)}, this, patchRedirect, false, 127, new Class[]{HttpHelper.class, Integer.TYPE}, HttpResult.class);
        // Despite the name, this returns an HttpResult like the other methods; whatever
        // EcoHttpManager gives back is passed straight through.
        return proxy.isSupported ? (HttpResult) proxy.result : EcoHttpManager.getInstance().requestDataAsync(helper, id);
    }

    public HttpResult requestDefaultData(HttpHelper helper) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{helper}, this, patchRedirect, false, 128, new Class[]{HttpHelper.class}, HttpResult.class);
        return proxy.isSupported ? (HttpResult) proxy.result : EcoHttpManager.getInstance().requestDefaultData(helper);
    }

    public void sendRequest(HttpHelper httpHelper, String actionUrl) {
        if (!PatchProxy.proxy(new Object[]{httpHelper, actionUrl}, this, patchRedirect, false, 129, new Class[]{HttpHelper.class, String.class}, Void.TYPE).isSupported) {
            // Nothing is returned, so any outcome is left to the httpHelper and EcoHttpManager.
            EcoHttpManager.getInstance().sendRequest(httpHelper, actionUrl);
        }
    }
}
