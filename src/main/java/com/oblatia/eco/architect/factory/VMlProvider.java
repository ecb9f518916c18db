/*
 * Wraps an already built ViewModel so it can be handed out through the Provider interface: of
 * builds the wrapper, and get returns the same stored model on every call rather than creating a
 * new one.
 */
package com.oblatia.eco.architect.factory;

import android.arch.lifecycle.ViewModel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.eco.architect.internal.Provider;

public class VMlProvider<T extends ViewModel> implements Provider {
    public static ChangeQuickRedirect redirect;
    private T model;

    @Override
    public Object get() {
        return getModel();
    }

    private VMlProvider(T model) {
        this.model = model;
    }

    public static<T extends ViewModel>  VMlProvider of(T model) {
        // When PatchProxy reports the call as supported, its result replaces the whole
        // construction and is returned as is.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model}, null, redirect, true, 398, new Class[]{ViewModel.class}, VMlProvider.class);
        if (result.isSupported) {
            return (VMlProvider) result.result;
        }
        return new VMlProvider<T>(model);
    }

    public T getModel() {
        return model;
    }
}
