/*
 * Exposes native functions to React Native JavaScript: navigation through JumpManager, closing
 * screens by posting EventBus events, HTTP requests through ReactHttpController, login and
 * preference lookups, toasts, and Umeng event logging. Each method with a body first lets a
 * PatchProxy patch take the call when changeQuickRedirect is set and supports that method's id. No
 * method returns a value; results reach JavaScript only by invoking the Callback arguments.
 */
package com.oblatia.ecobase.bridge;

import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.Contants;
import com.oblatia.ecobase.event.FinishCurrentActivity;
import com.oblatia.ecobase.event.FinishCurrentToJump;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.manager.JumpManager;
import com.oblatia.ecobase.manager.ReactHttpController;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IMYRNBridgeManager extends ReactContextBaseJavaModule {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Callback mCallback;

    public IMYRNBridgeManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript finds these methods under this module name, so renaming it breaks every call
        // from the script side.
        return "IMYRNBridgeManager";
    }

    @ReactMethod
    public void bridge_runActionWithStr(String str) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{str}, this, changeQuickRedirect, false, 3453)) {
            PatchProxy.accessDispatchVoid(new Object[]{str}, this, changeQuickRedirect, false, 3453);
        } else {
            JumpManager.jump(getReactApplicationContext(), str);
        }
    }

    @ReactMethod
    public void bridge_isDebug(Callback fail) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{fail}, this, changeQuickRedirect, false, 3454)) {
            PatchProxy.accessDispatchVoid(new Object[]{fail}, this, changeQuickRedirect, false, 3454);
        } else {
            // The callback named fail carries the answer: it is invoked with Contants.DEBUG.
            fail.invoke(Contants.DEBUG);
        }
    }

    @ReactMethod
    public void bridge_pop(boolean animated) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(animated)}, this, changeQuickRedirect, false, 3455)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(animated)}, this, changeQuickRedirect, false, 3455);
        } else {
            // The animated flag does not change what is posted; a FinishCurrentActivity subscriber
            // on the default EventBus decides which screen closes.
            EventBus.getDefault().post(new FinishCurrentActivity());
        }
    }

    @ReactMethod
    public void bridge_fetchUrl(String url, String method, ReadableMap params, Callback success, Callback fail) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url, method, params, success, fail}, this, changeQuickRedirect, false, 3456)) {
            PatchProxy.accessDispatchVoid(new Object[]{url, method, params, success, fail}, this, changeQuickRedirect, false, 3456);
        } else if (url != null && url.startsWith("http")) {
            ReactHttpController.request(getReactApplicationContext(), url, params, success, fail);
        } else {
            if (url != null && url.startsWith("/")) {
                // Only one leading slash is removed, so "/goods/list" becomes BASE_URL +
                // "goods/list", while "//a" becomes BASE_URL + "/a".
                url = url.substring(1, url.length());
            }
            ReactHttpController.request(getReactApplicationContext(), EcoHttpServer.BASE_URL + url, params, success, fail);
        }
    }

    @ReactMethod
    public void bridge_setGoodCategoryTopRightButton() {
    }

    @ReactMethod
    public void bridge_isLoginWithCallback(Callback success) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{success}, this, changeQuickRedirect, false, 3457)) {
            PatchProxy.accessDispatchVoid(new Object[]{success}, this, changeQuickRedirect, false, 3457);
        } else {
            // Answers with EcoController's current login state.
            success.invoke(EcoController.getInstance(getReactApplicationContext()).isLogin());
        }
    }

    @ReactMethod
    public void bridge_switchWithKey(String key, Callback callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{key, callback}, this, changeQuickRedirect, false, 3458)) {
            PatchProxy.accessDispatchVoid(new Object[]{key, callback}, this, changeQuickRedirect, false, 3458);
        } else {
            // A key never stored in Pref reads as true.
            callback.invoke(Pref.getBoolean(getReactApplicationContext(), key, true));
        }
    }

    @ReactMethod
    public void bridge_showTextHUD(String str) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{str}, this, changeQuickRedirect, false, 3459)) {
            PatchProxy.accessDispatchVoid(new Object[]{str}, this, changeQuickRedirect, false, 3459);
        } else {
            ToastUtils.show(getReactApplicationContext(), str);
        }
    }

    @ReactMethod
    public void bridge_dismiss(boolean animated, String targetActivityName, ReadableMap params) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(animated), targetActivityName, params}, this, changeQuickRedirect, false, 3460)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(animated), targetActivityName, params}, this, changeQuickRedirect, false, 3460);
        } else {
            // Only params travel in the event; animated and targetActivityName are not used.
            EventBus.getDefault().post(new FinishCurrentToJump(params));
        }
    }

    /**
     * 通用的统计方法 event  和参数
     *
     * @param eventName
     * @param params
     */
    @ReactMethod
    public void bridge_event(String eventName, ReadableMap params) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{eventName, params}, this, changeQuickRedirect, false, 3461)) {
            PatchProxy.accessDispatchVoid(new Object[]{eventName, params}, this, changeQuickRedirect, false, 3461);
            return;
        }
        Log.i(getClass().getSimpleName(), "bridge_event: eventName = " + eventName + " params = " + params);
        Map<String, Object> mapParams = null;
        if (null != params) {
            try {
                // The cast assumes a ReadableNativeMap; if it or the conversion throws, mapParams
                // stays null and the event is logged with no parameters.
                mapParams = ((ReadableNativeMap) params).toHashMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (null == mapParams) {
                mapParams = new HashMap<>();
            }
            Map<String, String> pragramsMap = new HashMap<>();
            if (null != mapParams && mapParams.size() > 0) {
                Set<Map.Entry<String, Object>> entrySet = mapParams.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    // Each value is flattened with String.valueOf, so a null value becomes "null"
                    // and a nested map becomes its toString text.
                    pragramsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // Appending "" turns a null eventName into the text "null" rather than passing null to
            // Umeng.
            MobclickAgent.onEvent(getReactApplicationContext(), eventName + "", pragramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @ReactMethod
    public void bridge_setMobPathWithSource(int bizId, int type, int area, ReadableMap extra, boolean push) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(bizId), new Integer(type), new Integer(area), extra, new Boolean(push)}, this, changeQuickRedirect, false, 3462)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(bizId), new Integer(type), new Integer(area), extra, new Boolean(push)}, this, changeQuickRedirect, false, 3462);
            return;
        }
        // The source ids and the extra map are only written to the log here; no statistics are
        // recorded from them.
        Log.i(getClass().getSimpleName(), "bridge_setMobPathWithSource: source = " + bizId + " model = " + type + " position = " + area + " params = " + extra);
        if (null != extra) {
            ((ReadableNativeMap) extra).toHashMap();
        }
    }
}
