/*
 * Base for ViewModels that must expose an Application through getApplication. onCleared keeps the
 * default clearing behaviour unless PatchProxy redirects it.
 */
package com.oblatia.eco.architect.viewmodel;

import android.app.Application;
import android.arch.lifecycle.ViewModel;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public abstract class BaseViewModel extends ViewModel {
    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract Application getApplication();

    @Override
    public void onCleared() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 420, new Class[0], Void.TYPE);
        // A supported redirect skips super.onCleared entirely.
        if(patch.isSupported) {
            return;
        }
        super.onCleared();
    }
}
