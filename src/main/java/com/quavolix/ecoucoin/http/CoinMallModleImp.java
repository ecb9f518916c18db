/*
 * Loads the tips model and the coin mall model for an OnLoadFinishedListener in two stages, a
 * cache read and then a network refresh, and also fetches the coin balance once. Each public
 * method queues a ThreadUtil.ITasker: onExcute does the blocking read and returns a value, and
 * onFinish hands a non-null value to the listener. The two cache loaders call their network
 * counterparts from onFinish, so a listener can be called twice for one request, first with cached
 * data and then with fresh data. Every method and callback first offers the call to the Robust
 * PatchProxy and skips its own body when a patch handles it.
 */
package com.quavolix.ecoucoin.http;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.ecoucoin.controller.TodaySaleController;
import com.quavolix.ecoucoin.listener.OnLoadFinishedListener;
import com.quavolix.ecoucoin.model.CoinMallModel;
import com.quavolix.ecoucoin.model.abs.CoinMallHttpModle;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.http.EcoHttpModelHelper;
import com.oblatia.ecobase.manager.EcoCacheManager;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import org.json.JSONObject;

/**
 * Keeps no per-request fields; context and listener are captured as finals by each anonymous task,
 * so overlapping calls share no state inside this object.
 */
public class CoinMallModleImp implements CoinMallHttpModle {
    /**
     * Robust patch hook read by PatchProxy.proxy at the top of each method; with no patch
     * installed the proxy result is unsupported and the original body runs.
     */
    public static ChangeQuickRedirect patchRedirect;

    @Override
    public void loadtipsCacheData(final Context context, final OnLoadFinishedListener listener) {
        // The work is queued only when no patch took over this call; a patched call returns
        // without queuing anything.
        if (!PatchProxy.proxy(new Object[]{context, listener}, this, patchRedirect, false, 100, new Class[]{Context.class, OnLoadFinishedListener.class}, Void.TYPE).isSupported) {
            ThreadUtil.addTaskIoMsg(context, true, "", new ThreadUtil.ITasker() {
                // Each anonymous task carries its own hook, so its onExcute and onFinish can be
                // patched apart from the method that created it.
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object onExcute() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 105, new Class[0], Object.class);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    // A null cache result skips the listener call in onFinish, but the network
                    // refresh below still runs.
                    return EcoCacheManager.getInstance().getTipsCache(context);
                }

                @Override
                public void onFinish(Object data) {
                    if (!PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 106, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        if (data != null) {
                            // Cached tips arrive first, and loadTipsDate may call onTipsLoaded
                            // again with fresh data, so the listener should cope with a second
                            // delivery.
                            listener.onTipsLoaded((TaeTipsModel) data);
                        }

                        // After the cached tips, refresh them
                        CoinMallModleImp.this.loadTipsDate(context, listener);
                    }
                }
            });
        }
    }

    @Override
    public void loadTipsDate(final Context context, final OnLoadFinishedListener listener) {
        if (!PatchProxy.proxy(new Object[]{context, listener}, this, patchRedirect, false, 101, new Class[]{Context.class, OnLoadFinishedListener.class}, Void.TYPE).isSupported) {
            ThreadUtil.addTaskIoMsg(context, true, "", new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object onExcute() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 107, new Class[0], Object.class);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    // Unlike the coin mall refresh, a null network result here is dropped with no
                    // failure callback, and any cached tips already delivered stay in place.
                    return EcoHttpModelHelper.getTipsModel(context);
                }

                @Override
                public void onFinish(Object data) {
                    if (!PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 108, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        if (data != null) {
                            listener.onTipsLoaded((TaeTipsModel) data);
                        }

                    }
                }
            });
        }
    }

    @Override
    public void loadCoinMallCacheData(final Context context, final OnLoadFinishedListener listener) {
        if (!PatchProxy.proxy(new Object[]{context, listener}, this, patchRedirect, false, 102, new Class[]{Context.class, OnLoadFinishedListener.class}, Void.TYPE).isSupported) {
            ThreadUtil.addTaskIoMsg(context, true, "", new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object onExcute() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 109, new Class[0], Object.class);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    // onFinish casts this value to CoinMallModel without a type check, so it must
                    // be that type or null.
                    return TodaySaleController.getInstance().loadCoinMall(context);
                }

                @Override
                public void onFinish(Object data) {
                    if (!PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 110, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        if (data != null) {
                            // A cache miss produces no callback here; failure is reported only by
                            // the network stage that follows.
                            listener.onCoinMallLoaded((CoinMallModel) data);
                        }

                        // After the cached mall data, refresh it
                        CoinMallModleImp.this.loadCoinMallData(context, listener);
                    }
                }
            });
        }
    }

    @Override
    public void loadCoinMallData(final Context context, final OnLoadFinishedListener listener) {
        if (!PatchProxy.proxy(new Object[]{context, listener}, this, patchRedirect, false, 103, new Class[]{Context.class, OnLoadFinishedListener.class}, Void.TYPE).isSupported) {
            ThreadUtil.addTaskIoMsg(context, true, "", new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object onExcute() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 111, new Class[0], Object.class);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    // When this returns null, onFinish reports onCoinMallLoadFailed.
                    return TodaySaleController.getInstance().fetchCoinMall(context);
                }

                @Override
                public void onFinish(Object data) {
                    if (!PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 112, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        // A cache miss followed by a failed fetch ends with one failure callback
                        // and no model. A cache hit followed by a failed fetch delivers the cached
                        // model and then also calls onCoinMallLoadFailed.
                        if (data != null) {
                            listener.onCoinMallLoaded((CoinMallModel) data);
                        } else {
                            listener.onCoinMallLoadFailed();
                        }

                    }
                }
            });
        }
    }

    @Override
    public void getCoinNumber(final Context context, final OnLoadFinishedListener listener) {
        if (!PatchProxy.proxy(new Object[]{context, listener}, this, patchRedirect, false, 104, new Class[]{Context.class, OnLoadFinishedListener.class}, Void.TYPE).isSupported) {
            ThreadUtil.addTaskIoMsg(context, true, "", new ThreadUtil.ITasker() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public Object onExcute() {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 113, new Class[0], Object.class);
                    if (proxy.isSupported) {
                        return proxy.result;
                    }
                    // The body is cast to String inside the try below, so a result of another type
                    // is caught there and also ends as null.
                    HttpResult httpResult = EcoHttpManager.getInstance().requestCoinNumber(new HttpHelper(), context);
                    // A failed request, null body or unparsable JSON yields null, so no balance is
                    // reported. A missing "total_currency" key still collapses to 0.
                    if (httpResult.isSuccess() && httpResult.getResult() != null) {
                        try {
                            // For example, a body of {"total_currency":120} returns Integer 120,
                            // and {"total_currency":"abc"} returns 0 because optInt falls back
                            // when the value cannot be read as a number.
                            return new JSONObject((String) httpResult.getResult()).optInt("total_currency");
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    return null;
                }

                @Override
                public void onFinish(Object data) {
                    if (!PatchProxy.proxy(new Object[]{data}, this, patchRedirect, false, 114, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        // onExcute returns null when the balance could not be loaded, so this
                        // guard skips failed and empty results.
                        if (data != null && !"".equals(data)) {
                            // This relies on onExcute yielding an Integer, which is unboxed for
                            // the listener.
                            listener.onCoinNumberLoaded(((Integer) data).intValue());
                        }

                    }
                }
            });
        }
    }
}
