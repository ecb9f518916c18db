// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: a promise that hands its outcome to a resolve or a reject callback.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private Callback resolve;
    private Callback reject;

    public PromiseImpl(Callback resolve, Callback reject) {
        this.resolve = resolve;
        this.reject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (resolve != null) {
            resolve.invoke(value);
            resolve = null;
            reject = null;
        }
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(String code, Throwable e) {
        reject(code, e.getMessage(), e);
    }

    @Override
    public void reject(Throwable reason) {
        reject("EUNSPECIFIED", reason.getMessage(), reason);
    }

    @Override
    public void reject(String message) {
        reject("EUNSPECIFIED", message, null);
    }

    @Override
    public void reject(String code, String message, Throwable e) {
        if (reject != null) {
            // Only code and message go into the error map, and the throwable is dropped, unlike
            // React Native, which also adds the native stack.
            WritableNativeMap error = new WritableNativeMap();
            error.putString("code", code);
            error.putString("message", message);
            reject.invoke(error);
            resolve = null;
            reject = null;
        }
    }
}
