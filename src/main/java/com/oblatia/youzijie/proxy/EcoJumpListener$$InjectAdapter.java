/*
 * Dagger binding that creates EcoJumpListener instances and fills their accountManager field. The
 * linker calls attach to resolve the AccountManager binding, and getDependencies then reports it.
 * get builds a new listener and passes it to injectMembers, which reads that binding. Each method
 * first offers the call to the Robust patch hook and returns early when a patch handles it.
 */
package com.oblatia.youzijie.proxy;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.youzijie.manager.user.AccountManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EcoJumpListener$$InjectAdapter extends Binding<EcoJumpListener> implements MembersInjector<EcoJumpListener>, Provider<EcoJumpListener> {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Null until attach runs, and injectMembers reads it without a check, so attach must come
     * before any injection.
     */
    private Binding<AccountManager> accountManagerBinding;

    public EcoJumpListener$$InjectAdapter() {
        // Registers the provider key and the members key; false marks the binding as not a
        // singleton, so each get returns a new listener.
        super("com.oblatia.youzijie.proxy.EcoJumpListener", "members/com.oblatia.youzijie.proxy.EcoJumpListener", false, EcoJumpListener.class);
    }

    @Override
    public void attach(Linker linker) {
        if (PatchProxy.proxy(new Object[]{linker}, this, patchRedirect, false, 5942, new Class[]{Linker.class}, Void.TYPE).isSupported) {
            return;
        }
        this.accountManagerBinding = (Binding) linker.requestBinding("com.oblatia.youzijie.manager.user.AccountManager", EcoJumpListener.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        if (PatchProxy.proxy(new Object[]{set, set2}, this, patchRedirect, false, 5943, new Class[]{Set.class, Set.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the second set receives the binding, because AccountManager is injected into a
        // field, not through the constructor.
        set2.add(this.accountManagerBinding);
    }

    @Override
    public EcoJumpListener get() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5944, new Class[0], EcoJumpListener.class);
        if (proxy.isSupported) {
            return (EcoJumpListener) proxy.result;
        }
        EcoJumpListener result = new EcoJumpListener();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(EcoJumpListener object) {
        if (PatchProxy.proxy(new Object[]{object}, this, patchRedirect, false, 5945, new Class[]{EcoJumpListener.class}, Void.TYPE).isSupported) {
            return;
        }
        object.accountManager = (AccountManager) this.accountManagerBinding.get();
    }
}
