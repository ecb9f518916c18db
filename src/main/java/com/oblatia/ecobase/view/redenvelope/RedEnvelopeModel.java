/*
 * Requests red envelope data over the network, and reads and writes a cached copy through
 * DataManager. getData and saveData are the generic interface methods and delegate to the typed
 * cache methods, passing the tag through as the cache file name. loadRedEnvelope queues an IO task
 * that requests the envelope and reports the outcome to the caller's callback.
 */
package com.oblatia.ecobase.view.redenvelope;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpModelHelper;
import com.oblatia.ecobase.model.RedEnvelopeDo;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.taskold.ThreadUtil;

/**
 * 红包数据的加载和缓存读写
 */
public class RedEnvelopeModel implements IRedEnvelopeModel {
    public static ChangeQuickRedirect patchRedirect;
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * One DataManager per model instance serves both cache reads and writes.
     */
    DataManager dataManager = new DataManager();

    @Override
    public Object getData(Context context, String tag) {
        return getCachedRedEnvelope(context, tag);
    }

    @Override
    public boolean saveData(Context context, Object obj, String tag) {
        // The object must be a RedEnvelopeDo; any other type throws ClassCastException here.
        return saveCachedRedEnvelope(context, (RedEnvelopeDo) obj, tag);
    }

    @Override
    public String saveFileName(String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag}, this, patchRedirect, false, 2085,
                new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A non-empty tag is used as is; a null or empty tag falls back to the class's simple
        // name, RedEnvelopeModel.
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }
        //取用当前类名做为文件名
        return RedEnvelopeModel.class.getSimpleName();
    }

    /**
     * 读取缓存的红包数据
     */
    public RedEnvelopeDo getCachedRedEnvelope(Context context, String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, fileName}, this, patchRedirect, false,
                2086,
                new Class[]{Context.class, String.class}, RedEnvelopeDo.class);
        if (result.isSupported) {
            return (RedEnvelopeDo) result.result;
        }
        // The file name goes straight to DataManager, with RedEnvelopeDo as the type to read back.
        return dataManager.getCache(context, fileName, RedEnvelopeDo.class);
    }

    /**
     * 缓存红包数据
     */
    public boolean saveCachedRedEnvelope(Context context, RedEnvelopeDo data, String fileName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, data, fileName}, this, patchRedirect,
                false, 2087,
                new Class[]{Context.class, RedEnvelopeDo.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        return dataManager.saveCache(context, data, fileName);
    }

    /**
     * 通过任务异步加载红包数据
     */
    @Override
    public void loadRedEnvelope(final ReLoadCallBack<RedEnvelopeDo> callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, patchRedirect, false, 2088,
                new Class[]{ReLoadCallBack.class}, Void.TYPE).isSupported) {
            return;
        }
        // Uses the framework context because this method takes no context argument.
        final Context context = QuavolixFramework.getContext();
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public Object onExcute() {
                PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2089,
                        new Class[0], Object.class);
                if (result.isSupported) {
                    return result.result;
                }
                // The object returned by the request is what onFinish receives as its result.
                return EcoHttpModelHelper.requestRedEnvelope(context);
            }

            @Override
            public void onFinish(Object result) {
                if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 2090,
                        new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A null result counts as failure and reports code 0 with an empty message. Any
                // other result is cast to RedEnvelopeDo and reported as success, with an empty
                // string as the first argument.
                if (result != null) {
                    callback.loadSyccess("", (RedEnvelopeDo) result);
                } else {
                    callback.loadFail(0, "");
                }
            }
        });
    }
}
