/*
 * React Native module registered as IMYRNView whose bridge_ methods have empty bodies, so calls to
 * them from JavaScript return without any native effect. Its getConstants hands over to PatchProxy
 * first and otherwise falls back to the base class constants.
 */
package com.oblatia.ecobase.bridge.ecoBridge;

import android.content.Context;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

public class IMYRNView extends ReactContextBaseJavaModule {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Context mContext;

    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 748, new Class[0], Map.class);
        // When PatchProxy returns no supported result, the base class constants are returned
        // unchanged.
        return patch.isSupported ? (Map) patch.result : super.getConstants();
    }

    public IMYRNView(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript finds this module by this name.
        return "IMYRNView";
    }

    @ReactMethod
    public void bridge_shouldComponentUpdateNextProps() {
    }

    @ReactMethod
    public void bridge_componentWillMount() {
    }

    @ReactMethod
    public void bridge_componentDidMount() {
    }

    @ReactMethod
    public void bridge_componentWillReceiveProps() {
    }

    @ReactMethod
    public void bridge_componentDidUpdateNextProps() {
    }

    @ReactMethod
    public void bridge_componentWillUpdateNextProps() {
    }

    @ReactMethod
    public void bridge_componentWillUnmount() {
    }

    @ReactMethod
    public void bridge_setTopRightButton(String title, String color, String action) {
    }
}
