/*
 * Holds a fixed value behind the Factory interface so get returns the same object each time. of
 * rejects null through Preconditions with the message "instance cannot be null", while ofNullable
 * maps null to one shared empty factory whose get returns null, so no new object is made for that
 * case.
 */
package com.oblatia.eco.architect.internal;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class InstanceFactory<T> implements Factory<T> {
    public static ChangeQuickRedirect redirect;
    /**
     * Shared across all type parameters; the unchecked cast in empty works because this instance
     * only ever returns null.
     */
    private static final InstanceFactory<Object> EMPTY = new InstanceFactory((Object) null);
    private final T instance;

    public static <T> Factory<T> of(T instance) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{instance}, null, redirect, true, 400, new Class[]{Object.class}, Factory.class);
        if (result.isSupported) {
            return (Factory) result.result;
        }
        return new InstanceFactory(Preconditions.checkNotNull(instance, "instance cannot be null"));
    }

    public static <T> Factory<T> ofNullable(T instance) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{instance}, null, redirect, true, 401, new Class[]{Object.class}, Factory.class);
        if (result.isSupported) {
            return (Factory) result.result;
        }
        return instance == null ? empty() : new InstanceFactory(instance);
    }

    private static <T> InstanceFactory<T> empty() {
        return (InstanceFactory) EMPTY;
    }

    private InstanceFactory(T instance) {
        this.instance = instance;
    }

    @Override
    public T get() {
        return instance;
    }
}
