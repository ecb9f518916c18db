/*
 * Serves the sign dialog's data: it caches CheckDataModel objects through a DataManager, records
 * the date the user signed, and loads the sign model and sign status with ThreadUtil tasks. In
 * each load, the tasker's onExcute makes the request and onFinish turns the returned object into a
 * callback call. A null result reaches neither loadSyccess nor loadFail, so the caller hears
 * nothing in that case. loadSignStatus and loadSignStatusRefresh send the same settings request;
 * the refresh one asks ThreadUtil for a loading dialog and skips the HttpResult type check. Each
 * method and each anonymous tasker first offers the call to its own PatchProxy redirect.
 */
package com.oblatia.ecobase.view.signdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.CheckDataModel;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.data.SignModel;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.http.EcoHttpModelHelper;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EcoSignModel implements ISignModel {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Created once per instance in the constructor and used by both cache methods.
     */
    DataManager dataManager;

    public EcoSignModel() {
        this.dataManager = new DataManager();
    }

    @Override
    public String saveFileName(String cachedModelName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{cachedModelName}, this, quickRedirect, false, 2131, new Class[]{String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // TextUtils.isEmpty is true for null and for "", so either gives the fallback name
        // "EcoSignModel".
        return !TextUtils.isEmpty(cachedModelName) ? cachedModelName : EcoSignModel.class.getSimpleName();
    }

    @Override
    public Object getData(Context context, String cachedModelName) {
        return getCachedData(context, cachedModelName);
    }

    @Override
    public boolean saveData(Context context, Object data, String cachedModelName) {
        // data must be a CheckDataModel; any other type throws ClassCastException here.
        return saveCachedData(context, (CheckDataModel) data, cachedModelName);
    }

    public CheckDataModel getCachedData(Context context, String cachedModelName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, cachedModelName}, this, quickRedirect, false, 2132, new Class[]{Context.class, String.class}, CheckDataModel.class);
        if (proxyResult.isSupported) {
            return (CheckDataModel) proxyResult.result;
        }
        // The name is used as given and is not passed through saveFileName, so callers wanting the
        // fallback must apply it first.
        return this.dataManager.getCache(context, cachedModelName, CheckDataModel.class);
    }

    public boolean saveCachedData(Context context, CheckDataModel data, String cachedModelName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, data, cachedModelName}, this, quickRedirect, false, 2133, new Class[]{Context.class, CheckDataModel.class, String.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        return this.dataManager.saveCache(context, data, cachedModelName);
    }

    public void saveUserSignDate() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2134, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Writes today's date as yyyy-MM-dd, such as 2-digit month and day joined by dashes, under
        // "isUserSign"; SimpleDateFormat uses the default locale and time zone.
        FileStoreProxy.putString("isUserSign", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
    }

    @Override
    public void loadSignModel(final ReLoadCallBack<SignModel> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, quickRedirect, false, 2135, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        final Context context = QuavolixFramework.getContext();
        final boolean showLoadingDialog = false;
        final String title = "";
        // Loading dialog off and an empty title, so the model loads without visible progress.
        ThreadUtil.addTaskIoMsg(context, showLoadingDialog, title, new ThreadUtil.ITasker() {
            // Each anonymous tasker has its own redirect field, so a patch can replace it apart
            // from the outer method.
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public Object onExcute() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2138, new Class[0], Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                return EcoHttpModelHelper.requestSignModel(context);
            }

            @Override
            public void onFinish(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 2139, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null result, such as a failed request, produces no callback at all.
                if (result != null) {
                    // The result is cast to SignModel, so the request must return that type; the
                    // message is always empty.
                    callback.loadSyccess("", (SignModel) result);
                }
            }
        });
    }

    @Override
    public void loadSignStatus(final ReLoadCallBack<String> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, quickRedirect, false, 2136, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        final Context context = QuavolixFramework.getContext();
        final boolean showLoadingDialog = false;
        final String title = "";
        ThreadUtil.addTaskIoMsg(context, showLoadingDialog, title, new ThreadUtil.ITasker() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public Object onExcute() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2140, new Class[0], Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                return EcoHttpManager.getInstance().requestSettings(context);
            }

            @Override
            @SuppressLint({"ResourceAsColor"})
            public void onFinish(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 2141, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Results that are not an HttpResult are dropped with no callback.
                if (result != null && (result instanceof HttpResult)) {
                    HttpResult h = (HttpResult) result;
                    if (h.isSuccess()) {
                        // The success payload is expected to be a String; another type throws
                        // ClassCastException.
                        callback.loadSyccess("", (String) h.getResult());
                    } else {
                        // Failure passes the server's code and message through unchanged.
                        callback.loadFail(h.getCode(), h.getErrorMessage());
                    }
                }
            }
        });
    }

    @Override
    public void loadSignStatusRefresh(final ReLoadCallBack<String> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, quickRedirect, false, 2137, new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        final Context context = QuavolixFramework.getContext();
        // Unlike loadSignStatus, this one asks ThreadUtil to show a loading dialog while the
        // request runs.
        final boolean showLoadingDialog = true;
        final String title = "";
        ThreadUtil.addTaskIoMsg(context, showLoadingDialog, title, new ThreadUtil.ITasker() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public Object onExcute() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2142, new Class[0], Object.class);
                if (proxyResult.isSupported) {
                    return proxyResult.result;
                }
                return EcoHttpManager.getInstance().requestSettings(context);
            }

            @Override
            public void onFinish(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, quickRedirect, false, 2143, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (result != null) {
                    // No instanceof check here, so a non-null result that is not an HttpResult
                    // throws ClassCastException.
                    HttpResult h = (HttpResult) result;
                    if (h.isSuccess()) {
                        callback.loadSyccess("", (String) h.getResult());
                    } else {
                        callback.loadFail(h.getCode(), h.getErrorMessage());
                    }
                }
            }
        });
    }
}
