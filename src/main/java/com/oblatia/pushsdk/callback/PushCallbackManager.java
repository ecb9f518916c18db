/*
 * Singleton hub that fans push events out to the app. Each dispatch method calls the legacy
 * callback first, if set, then every registered callback in registration order. registerCallback
 * and setLegacyCallback each flush their own cache in PushCallbackCacheManager as soon as a
 * listener appears. This lets intents captured before registration still reach the app.
 */
package com.oblatia.pushsdk.callback;

import android.content.Intent;

import com.oblatia.pushsdk.jpush.JPushCallback;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.pushsdk.oppopush.OppoPushCallback;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PushCallbackManager {
    private static class Holder{
        static PushCallbackManager instance = new PushCallbackManager();
    }

    public static PushCallbackManager getInstance(){
        return Holder.instance;
    }
    private PushCallbackManager(){}

    /** 旧有接口兼容
     *
     */
    private IPushCallback legacyCallback = null;

    /** Told of JPush alias results; nothing in the app registers one. */
    private JPushCallback jPushCallback;

    /** Told of OPPO registration and alias results; nothing in the app registers one. */
    private OppoPushCallback oppoPushCallback;

    /** 通过其它方式注册的callback
     *
     */
    private ArrayList<IPushCallback> callbacks = new ArrayList<IPushCallback>();

    /** 注册callback，并分发缓存数据
     *
     */
    public void registerCallback(final IPushCallback callback) {
        // Registering the same callback twice is a no-op, so the cache flush runs only on its
        // first registration. The flush goes to every registered callback, not just the new one.
        if (!callbacks.contains(callback)) {
            LogUtils.log("PushSDK", "addIPushCallback : " + callback);
            this.callbacks.add(callback);
            PushCallbackCacheManager.getInstance().dispatchPending();
        }
    }

    /** 过渡依赖方法
     *
     */
    public void unregisterCallback(IPushCallback callback) {
        callbacks.remove(callback);
    }

    @Deprecated
    public IPushCallback getLegacyCallback() {
        return legacyCallback;
    }

    /**
     * 接口分发业务消息
     *
     */
    public List<IPushCallback> getCallbacks() {
        // Returns the live list, so callers see later registrations and removals.
        return this.callbacks;
    }

    public void dispatchIntent(int pushType, Intent i){
        // One try wraps the whole fan-out: if any callback throws, the callbacks after it receive
        // nothing for this event. The same holds for the other dispatch methods.
        try {
            if (legacyCallback != null) {
                LogUtils.log("PushSDK", "handleMessageData mIPushCallback : " + legacyCallback + " , pushClientType : " + pushType);
                legacyCallback.onIntentMessage(pushType, i);
            }

            for (final IPushCallback loop : callbacks) {
                LogUtils.log("PushSDK", "handleMessageData iPushCallback : " + loop + " , pushClientType : " + pushType);
                loop.onIntentMessage(pushType, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dispatchMessage(int pushType, PushMsgModel pushMsgModel) {
        try {
            if (legacyCallback != null) {
                legacyCallback.onMessage(pushType, pushMsgModel);
            }

            for (final IPushCallback loop : callbacks) {
                loop.onMessage(pushType, pushMsgModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** 分发regID
     *
     * @param regId
     */
    public void dispatchRegId(String regId) {
        try {
            if (legacyCallback != null) {
                legacyCallback.onRegIdReceived(regId);
            }

            for (final IPushCallback loop : callbacks) {
                loop.onRegIdReceived(regId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 分发别名
     *
     * @param pushClientType
     * @param alias
     */
    public void dispatchAlias(int pushClientType, String alias) {
        try {
            if (legacyCallback != null){
                legacyCallback.onAliasSet(pushClientType, alias);
            }

            for (final IPushCallback loop : callbacks) {
                loop.onAliasSet(pushClientType, alias);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 旧接口兼容，设置后分发旧接口的缓存
     *
     * @param iPushCallback
     */
    @Deprecated
    public void setLegacyCallback(IPushCallback iPushCallback) {
        // Passing null clears the legacy callback. dispatchLegacy then finds no callback and keeps
        // its cache.
        this.legacyCallback = iPushCallback;
        LogUtils.log("PushSDK", "setIPushCallback : " + iPushCallback);
        //缓存分发
        PushCallbackCacheManager.getInstance().dispatchLegacy();
    }

    public JPushCallback getJPushCallback() {
        return jPushCallback;
    }

    public OppoPushCallback getOppoPushCallback() {
        return oppoPushCallback;
    }
}
