/*
 * Relays events from native code to React Native JavaScript through a broadcast inside the app.
 * sendEvent broadcasts the action com.oblatia.reactReceiver with an int event_protocol. The
 * receiver that registerEventReceiver installed on the React context hands each intent to
 * dispatchEvent. dispatchEvent maps the code to a JS event name and emits it through
 * RCTDeviceEventEmitter, with a boolean payload for code 4 and a map for code 5. Events sent while
 * no receiver is registered reach no JavaScript.
 */
package com.oblatia.ecobase.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Description :实现基本的RN和JAVA的相互调用
 */

public class ReactEventManager {
    public static ChangeQuickRedirect patchRedirect;

    private ReactEventManager() {
    }

    public static ReactEventManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 1007, new Class[0], ReactEventManager.class);
        if (proxyResult.isSupported) {
            return (ReactEventManager) proxyResult.result;
        }
        return ReactEventManagerSingle.instance;
    }

    private static class ReactEventManagerSingle {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Holder class: the JVM builds the instance once, when getInstance first touches it,
         * without explicit locking.
         */
        private static ReactEventManager instance = new ReactEventManager();

    }


    /**
     * 注册接收Java环境的广播
     */
    public void registerEventReceiver(final ReactApplicationContext reactContext) {
        if (PatchProxy.proxy(new Object[]{reactContext}, this, patchRedirect, false, 1008, new Class[]{ReactApplicationContext.class}, Void.TYPE).isSupported) {
            return;
        }
        // Must match the action string used in sendEvent, or events never arrive.
        IntentFilter intentFilter = new IntentFilter("com.oblatia.reactReceiver");
        // Each call registers another receiver, so calling twice makes every broadcast emit its
        // event twice.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            public static ChangeQuickRedirect patchRedirect;


            @Override
            public void onReceive(Context context, Intent intent) {
                if (PatchProxy.proxy(new Object[]{context, intent}, this, patchRedirect, false, 1013, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
                    return;
                }
                if (intent != null) {
                    dispatchEvent(reactContext, intent);
                }
            }
        };
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps
        // are not delivered to it; older versions use the form without flags.
        if (Build.VERSION.SDK_INT >= 33) {
            reactContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            reactContext.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 发送指定事件到RN
     */
    private void dispatchEvent(ReactApplicationContext reactContext, Intent intent) {
        if (PatchProxy.proxy(new Object[]{reactContext, intent}, this, patchRedirect, false, 1009, new Class[]{ReactApplicationContext.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // A missing extra reads as 0, which, like any code outside 1 to 7, matches no case and
        // emits nothing.
        int action = intent.getIntExtra("event_protocol", 0);
        switch (action) {
            case 1:
                emitMapEvent(reactContext, "refreshUserinfo", null);
                break;
            case 2:
                emitMapEvent(reactContext, "feedbackRedDotEvent", null);
                break;
            case 3:
                emitMapEvent(reactContext, "tataRedDotEvent", null);
                break;
            case 4:
                // An absent isLogin extra emits false.
                emitBooleanEvent(reactContext, "loginEvent", intent.getBooleanExtra("isLogin", false));
                break;
            case 5:
                WritableMap eventData = Arguments.createMap();
                // Status defaults to 1 when absent, and message is null if the sender omitted it.
                eventData.putInt("status", intent.getIntExtra("status", 1));
                eventData.putString("message", intent.getStringExtra("message"));
                emitMapEvent(reactContext, "payEvent", eventData);
                break;
            case 6:
                emitMapEvent(reactContext, "showNotNoviceModelEvent", null);
                break;
            case 7:
                emitMapEvent(reactContext, "onResume", null);
                break;
        }
    }

    private void emitBooleanEvent(ReactApplicationContext reactContext, String name, boolean data) {
        if (PatchProxy.proxy(new Object[]{reactContext, name, new Byte(data ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 1010, new Class[]{ReactApplicationContext.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(name, data);
    }

    private void emitMapEvent(ReactApplicationContext reactContext, String name, WritableMap evendData) {
        if (PatchProxy.proxy(new Object[]{reactContext, name, evendData}, this, patchRedirect, false, 1011, new Class[]{ReactApplicationContext.class, String.class, WritableMap.class}, Void.TYPE).isSupported) {
            return;
        }
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(name, evendData);
    }

    /**
     * Static, so callers need no instance; the broadcast reaches JavaScript only through a
     * receiver installed by registerEventReceiver.
     */
    public static void sendEvent(Context context, int event_protocol) {
        if (PatchProxy.proxy(new Object[]{context, new Integer(event_protocol)}, null, patchRedirect, true, 1012, new Class[]{Context.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent("com.oblatia.reactReceiver");
        intent.putExtra("event_protocol", event_protocol);
        context.sendBroadcast(intent);
    }
}
