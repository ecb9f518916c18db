/*
 * Provides UCoinJumpListener to the object graph. The class has no dependencies to attach or
 * inject, so get only calls its empty constructor.
 */
package com.oblatia.youzijie.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Dagger binding that creates the singleton {@link UCoinJumpListener}.
 */
public final class UCoinJumpListener$$InjectAdapter extends Binding<UCoinJumpListener> implements Provider<UCoinJumpListener> {

    public static ChangeQuickRedirect patchRedirect;

    public UCoinJumpListener$$InjectAdapter() {
        // The true argument marks this binding as a singleton. The graph keeps the first listener
        // that get returns and hands out that same object afterwards.
        super("com.oblatia.youzijie.app.UCoinJumpListener", "members/com.oblatia.youzijie.app.UCoinJumpListener", true, UCoinJumpListener.class);
    }

    @Override
    public UCoinJumpListener get() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4414)) {
            return (UCoinJumpListener) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4414);
        }

        UCoinJumpListener result = new UCoinJumpListener();
        return result;
    }

}
