package com.oblatia.framework.share.sdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

/**
 * Wraps a listener so that callers can call it without checking it: the calls reach the listener
 * when there is one and do nothing otherwise.
 */
public final class Dummy {

    private Dummy() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T createProxy(Class<T> type, final T listener) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(listener != null ? listener : proxy.getClass(), args);
            }
            if (listener == null) {
                return null;
            }
            try {
                return method.invoke(listener, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }
}
