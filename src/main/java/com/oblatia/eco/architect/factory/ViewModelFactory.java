/*
 * Creates ViewModel instances reflectively for the lifecycle library. One shared factory, built
 * lazily by the holder class, answers create by calling the requested class's first declared
 * constructor with no arguments. Any reflection failure is printed and then rethrown unchecked, so
 * callers see a RuntimeException wrapping the cause.
 */
package com.oblatia.eco.architect.factory;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.eco.architect.internal.Provider;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;

public class ViewModelFactory implements ViewModelProvider.Factory {
    public static ChangeQuickRedirect redirect;
    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> providers;

    private ViewModelFactory() {
        this.providers = new LinkedHashMap();
    }

    public static ViewModelFactory getInstance() {
        return Instance.instance;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{modelClass}, this, redirect, false, 399, new Class[]{Class.class}, ViewModel.class);
        if (result.isSupported) {
            return (T) result.result;
        }
        // Instantiates the model through its first declared constructor, whatever its visibility
        try {
            // The constructor taken here must accept no parameters because newInstance passes
            // none; otherwise the resulting exception is caught below.
            Constructor constructor = modelClass.getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The holder's static field is created when getInstance first touches this class, and class
     * initialization runs once, so every caller receives the same factory.
     */
    private static class Instance {
        public static ViewModelFactory instance = new ViewModelFactory();
    }
}
