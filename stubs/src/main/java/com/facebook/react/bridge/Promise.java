// Stand-in for React Native (com.facebook.react), a host without a JavaScript engine: the result of a native method that resolves or rejects once.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable e);

    void reject(String code, String message, Throwable e);

    void reject(Throwable reason);

    void reject(String message);
}
