/*
 * Holds notification intents that arrive before anyone is listening, then hands them out once
 * listeners exist. Two lists are kept: addPending fills legacyCache, which dispatchPending drains
 * to every callback registered with PushCallbackManager. addLegacy fills pendingCache, which
 * dispatchLegacy drains to the single legacy callback. A list is cleared only after its entries
 * were delivered, so entries wait until a matching listener is set.
 */
package com.oblatia.pushsdk.callback;

import android.content.Intent;

import com.oblatia.pushsdk.model.PushCacheModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;

/**
 * 消息推送缓存管理类
 * 将存在消息中的intent缓存
 *
 */
public class PushCallbackCacheManager {
    private static class Holder{
        static PushCallbackCacheManager instance = new PushCallbackCacheManager();
    }
    public static PushCallbackCacheManager getInstance(){
        return Holder.instance;
    }

    private PushCallbackCacheManager(){}

    private ArrayList<PushCacheModel> pendingCache = new ArrayList<PushCacheModel>();
    private ArrayList<PushCacheModel> legacyCache = new ArrayList<PushCacheModel>();

    /**
     * Returns null for a null intent, so both add methods silently drop it.
     */
    private PushCacheModel buildCacheModel(int type, Intent intent) {
        if (intent != null) {
            PushCacheModel model = new PushCacheModel();
            model.setType(type);
            model.setIntent(intent);
            return model;
        }
        return null;
    }

    public void addPending(int type, Intent intent) {
        PushCacheModel cache = buildCacheModel(type, intent);
        if (cache != null) {
            legacyCache.add(cache);
        }
    }

    public void addLegacy(int type, Intent intent) {
        PushCacheModel cache = buildCacheModel(type, intent);
        if (cache != null) {
            pendingCache.add(cache);
        }
    }

    /** 缓存对外分发
     *
     */
    public void dispatchPending() {
        try {
            // Entries stay cached while no callback is registered. If any callback throws, the
            // catch skips clear() and every entry is delivered again on the next call.
            if (PushCallbackManager.getInstance().getCallbacks() != null && legacyCache.size() > 0) {
                for (final IPushCallback loop : PushCallbackManager.getInstance().getCallbacks()) {
                    for (PushCacheModel loopMessageData : legacyCache) {
                        LogUtils.log("PushSDK", "dispatchCache");
                        loop.onIntentMessage(loopMessageData.getType(), loopMessageData.getIntent());
                    }
                }
                legacyCache.clear();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /** 为了兼容旧版,防止同时分发多次，先只通过旧接口发送缓存
     *
     */
    public void dispatchLegacy() {
        try {
            // Without a legacy callback the entries are kept. A throw from the callback also skips
            // clear(), leaving all entries for the next call.
            if (PushCallbackManager.getInstance().getLegacyCallback() != null && pendingCache.size() > 0) {
                for (final PushCacheModel loopMessageData : pendingCache) {
                    LogUtils.log("PushSDK", "dispatchCacheFromOld");
                    PushCallbackManager.getInstance().getLegacyCallback().onIntentMessage(loopMessageData.getType(), loopMessageData.getIntent());
                }
                pendingCache.clear();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

}
