/*
 * Gives bridge modules one promiseFail or promiseSuccess overload per payload type: no payload, a
 * Throwable, String, boolean, WritableNativeMap, WritableNativeArray or double. Each overload logs
 * under one shared tag, skips a null promise, and resolves with the matching VelmefenReactManager
 * builder result.
 */
package com.quavolix.android.react.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.manager.VelmefenReactManager;
import com.oblatia.sdk.core.LogUtils;

/**
 * Base for bridge modules that resolve and never reject. Every outcome is wrapped by
 * VelmefenReactManager and resolved, so JS must inspect the result to tell success from failure.
 */
public abstract class AMYReactBaseJavaDataModule extends ReactContextBaseJavaModule {
    /**
     * Used only as the log tag shared by every helper.
     */
    private static final String TAG = "REACT_DATA_MODULE";

    public AMYReactBaseJavaDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }
    /**
     * Passes null to buildExceptionMap, so JS gets the exception shape without a cause.
     */
    protected void promiseFail(Promise promise) {
        LogUtils.i(TAG, "promiseFail");
        // A null promise is allowed, and then the call only logs.
        if (promise != null)
            promise.resolve(VelmefenReactManager.buildExceptionMap(null));
    }

    protected void promiseSuccess(Promise promise) {
        LogUtils.i(TAG, "promiseSuccess");
        if (promise != null)
            promise.resolve(VelmefenReactManager.buildEmptySuccess());
    }

    /**
     * The throwable goes to buildExceptionMap unchanged, and what JS sees of it depends on that
     * builder.
     */
    protected void promiseFail(Promise promise, Throwable throwable) {
        LogUtils.i(TAG, "promiseFail");
        if (promise != null)
            promise.resolve(VelmefenReactManager.buildExceptionMap(throwable));
    }

    /**
     * The string payload is written to the log in full before it is resolved.
     */
    protected void promiseSuccess(Promise promise, String data) {
        LogUtils.i(TAG, "promiseSuccess : " + data);
        if (promise != null)
            promise.resolve(VelmefenReactManager.buildSuccessString(data));
    }

    /**
     * Logs the boolean value, then resolves through buildSuccessBoolean.
     */
    protected void promiseSuccess(Promise promise, boolean data) {
        LogUtils.i(TAG, "promiseSuccess : " + data);
        if (promise != null)
            promise.resolve(VelmefenReactManager.buildSuccessBoolean(data));
    }

    protected void promiseSuccess(Promise promise, WritableNativeMap data) {
        LogUtils.i(TAG, "promiseSuccess");
        if (promise != null)
            promise.resolve(VelmefenReactManager.buildSuccessMap(data));
    }

    protected void promiseSuccess(Promise promise, WritableNativeArray data) {
        LogUtils.i(TAG, "promiseSuccess");
        if (promise != null)
            promise.resolve(VelmefenReactManager.buildSuccessArray(data));
    }

    /**
     * Under Java overload rules, an int argument such as -1 widens to double and resolves here,
     * because no int overload exists.
     */
    protected void promiseSuccess(Promise promise, double data) {
        LogUtils.i(TAG, "promiseSuccess");
        if (promise != null) {
            promise.resolve(VelmefenReactManager.buildSuccessDouble(data));
        }
    }
}
