/*
 * Fetches the top-notify payload over HTTP and turns it into a TaeTopNotifyModel, with one lazily
 * created instance shared by callers. Every failure path ends in null, so callers must treat null
 * as nothing to show: offline, an unsuccessful or non-String result, a body not starting with "{",
 * or any thrown exception.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.TaeTopNotifyModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import org.json.JSONObject;

public class TaeTopNotifyManager {
    public static ChangeQuickRedirect patchRedirect;
    static TaeTopNotifyManager instance;

    public static TaeTopNotifyManager getInstance() {
        // When a Robust hot patch is loaded for this method, its result is returned and the lazy
        // creation below is skipped.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1030, new Class[0], TaeTopNotifyManager.class);
        if (patchProxyResult.isSupported) {
            return (TaeTopNotifyManager) patchProxyResult.result;
        }
        if (instance == null) {
            instance = new TaeTopNotifyManager();
        }
        return instance;
    }

    public TaeTopNotifyModel fetchTopNotifyModel(Context context) {
        HttpResult httpResult;
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 1031, new Class[]{Context.class}, TaeTopNotifyModel.class);
        if (patchProxyResult.isSupported) {
            return (TaeTopNotifyModel) patchProxyResult.result;
        }
        try {
            TaeTopNotifyModel taeTopNotifyModel = null;
            // The short-circuit order matters: with no connection no request is made, and the
            // result is only cast after the isSuccess and instanceof checks pass.
            if (NetWorkStatusUtils.isConnected(context) && (httpResult = EcoHttpManager.getInstance().requestTopNotify(new HttpHelper(), context)).isSuccess() && (httpResult.getResult() instanceof String)) {
                // Only a JSON object body is parsed; a body such as "[]" or plain text falls
                // through to null.
                if (((String) httpResult.getResult()).startsWith("{")) {
                    taeTopNotifyModel = new TaeTopNotifyModel(new JSONObject((String) httpResult.getResult()));
                    return taeTopNotifyModel;
                }
            }
            return null;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }
}
