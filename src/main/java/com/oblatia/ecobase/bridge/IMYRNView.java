/*
 * Registers a React Native module named "IMYRNView" whose component-lifecycle and top-right-button
 * methods accept calls from JavaScript and do nothing. Script calls to them therefore succeed
 * without any native effect. getConstants returns the base module's constants unless a PatchProxy
 * patch answers instead.
 */
package com.oblatia.ecobase.bridge;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;

import javax.annotation.Nullable;

public class IMYRNView extends ReactContextBaseJavaModule {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Context mContext;

    public IMYRNView(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mContext = reactContext;
    }

    @Override
    public String getName() {
        // Scripts look up the module by this name, so changing it breaks their calls.
        return "IMYRNView";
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
    public void bridge_componentWillUpdateNextProps() {
    }

    @ReactMethod
    public void bridge_componentDidUpdateNextProps() {
    }

    @ReactMethod
    public void bridge_shouldComponentUpdateNextProps() {
    }

    @ReactMethod
    public void bridge_componentWillUnmount() {
    }

    @ReactMethod
    public void bridge_setTopRightButton(String title, String imageUrl, String action) {
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3463)) {
            return (Map<String, Object>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3463);
        }
        // Returns whatever ReactContextBaseJavaModule provides, since this module adds no
        // constants of its own.
        return super.getConstants();
    }

}
