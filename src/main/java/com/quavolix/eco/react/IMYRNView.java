/*
 * Registers a native module that JavaScript reaches as NativeModules.IMYRNView, exposing
 * component-lifecycle and title-button hooks as @ReactMethod calls. Every method body is empty, so
 * a call from JS returns without any native effect. The module adds no constants of its own.
 */
package com.quavolix.eco.react;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * RN原生模块的方法
 */
public class IMYRNView extends ReactContextBaseJavaModule{

    private final Context mContext;

    public IMYRNView(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        // JS resolves this module by this exact name.
        return "IMYRNView";
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Defers to the base class, so JS sees no module-specific constants.
        return super.getConstants();
    }

    /**
     * 当rn-controller第一次被创建时回调
     */
    @ReactMethod
    public void bridge_componentWillMount() {

    }

    /**
     * 当rn-controller第一次被创建时回调
     */
    @ReactMethod
    public void bridge_componentDidMount() {

    }

    /**
     * 视图在不需要的时候会复用，当被复用时回调
     */
    @ReactMethod
    public void bridge_componentWillReceiveProps() {

    }

    /**
     * 当需要更新UI时的回调
     */
    @ReactMethod
    public void bridge_componentWillUpdateNextProps() {

    }

    /**
     * 当被复用并且更新UI完成时的回调
     */
    @ReactMethod
    public void bridge_componentDidUpdateNextProps() {

    }

    /**
     * 当判断需不需要更新UI时
     */
    @ReactMethod
    public void bridge_shouldComponentUpdateNextProps() {

    }

    /**
     * rn-controller的dealloc被调用时
     */
    @ReactMethod
    public void bridge_componentWillUnmount() {

    }

    /**
     * 设置右上角按钮
     */
    @ReactMethod
    public void bridge_setTopRightButton(String text, String imageUrl, String target) {

    }
}
