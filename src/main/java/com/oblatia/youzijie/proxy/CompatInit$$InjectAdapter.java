/*
 * Dagger 1 binding that creates the singleton CompatInit and fills its two @Inject fields. The
 * linker first calls attach to look up the bindings by string key, then getDependencies to learn
 * which ones members injection needs. Later, get builds the object and calls injectMembers, which
 * reads both bindings. attach must run before get or injectMembers; otherwise the binding fields
 * are still null. Each method lets a Robust patch run in its place.
 */
package com.oblatia.youzijie.proxy;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.youzijie.data.user.AccountDO;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CompatInit$$InjectAdapter extends Binding<CompatInit> implements MembersInjector<CompatInit>, Provider<CompatInit> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Binding<EcoJumpListener> ecoJumpListenerBinding;
    private Binding<IAccountManager<AccountDO>> accountManagerBinding;

    public CompatInit$$InjectAdapter() {
        // The arguments are the provider key, the members-injection key and a singleton flag set
        // to true, matching @Singleton on CompatInit.
        super("com.oblatia.youzijie.proxy.CompatInit", "members/com.oblatia.youzijie.proxy.CompatInit", true, CompatInit.class);
    }

    @Override public void attach(Linker linker) {
        // The check is inverted here: the body runs only when no patch handles the call.
        if (!PatchProxy.proxy(new Object[]{linker}, this, changeQuickRedirect, false, 5929, new Class[]{Linker.class}, Void.TYPE).isSupported) {
            // Keys are fully qualified type names and must match the keys the graph binds; the
            // account manager key includes its generic argument.
            ecoJumpListenerBinding = (Binding<EcoJumpListener>) linker.requestBinding("com.oblatia.youzijie.proxy.EcoJumpListener", CompatInit.class, getClass().getClassLoader());
            accountManagerBinding = (Binding<IAccountManager<AccountDO>>) linker.requestBinding("com.oblatia.app.common.imanager.IAccountManager<com.oblatia.youzijie.data.user.AccountDO>", CompatInit.class, getClass().getClassLoader());
        }
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        if (!PatchProxy.proxy(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 5930, new Class[]{Set.class, Set.class}, Void.TYPE).isSupported) {
            // Both are listed under members injection because CompatInit's constructor takes no
            // arguments and the dependencies are fields.
            injectMembersBindings.add(ecoJumpListenerBinding);
            injectMembersBindings.add(accountManagerBinding);
        }
    }

    @Override public CompatInit get() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5931, new Class[0], CompatInit.class);
        if (proxyResult.isSupported) {
            return (CompatInit) proxyResult.result;
        }
        // The object is built with the no-argument constructor, and its fields are set right
        // after.
        CompatInit result = new CompatInit();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(CompatInit object) {
        if (!PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 5932, new Class[]{CompatInit.class}, Void.TYPE).isSupported) {
            // Each binding's get() is called once per injection, so the instance's scope depends
            // on how that binding is declared.
            object.ecoJumpListener = ecoJumpListenerBinding.get();
            object.accountManager = accountManagerBinding.get();
        }
    }
}
