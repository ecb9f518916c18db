/*
 * Lets the object graph build UCoinConfig and fill its two injected fields. First the linker calls
 * attach, which resolves bindings for the account manager and the HTTP helper. Next,
 * getDependencies reports both bindings so the graph can link them. get then constructs a new
 * UCoinConfig and hands it to injectMembers, which copies the two resolved values into its fields.
 * attach must run before get or injectMembers, because both binding fields stay null until it
 * does.
 */
package com.oblatia.youzijie.app;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.http.HttpProtocolHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link UCoinConfig} and injects its fields.
 */
public final class UCoinConfig$$InjectAdapter extends Binding<UCoinConfig> implements MembersInjector<UCoinConfig>, Provider<UCoinConfig> {
    /**
     * Robust patch hook. When a patch supports a call, that method's body below is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Set by attach through an unchecked cast from the binding the linker returns.
     */
    private Binding<IAccountManager<AccountDO>> accountManagerBinding;
    private Binding<HttpProtocolHelper> httpProtocolHelperBinding;

    public UCoinConfig$$InjectAdapter() {
        // The arguments are the provide key, the members key, false so that every get builds a new
        // object rather than a singleton, and the class that requires the binding.
        super("com.oblatia.youzijie.app.UCoinConfig", "members/com.oblatia.youzijie.app.UCoinConfig", false, UCoinConfig.class);
    }

    @Override
    public void attach(Linker linker) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{linker}, this, patchRedirect, false, 4407)) {
            PatchProxy.accessDispatchVoid(new Object[]{linker}, this, patchRedirect, false, 4407);
            return;
        }

        // The keys are fully qualified type strings, including the generic argument. Each must
        // match the key under which the providing binding was registered.
        accountManagerBinding = (Binding<IAccountManager<AccountDO>>) linker.requestBinding("com.oblatia.app.common.imanager.IAccountManager<com.oblatia.youzijie.data.user.AccountDO>", UCoinConfig.class, getClass().getClassLoader());
        httpProtocolHelperBinding = (Binding<HttpProtocolHelper>) linker.requestBinding("com.oblatia.youzijie.http.HttpProtocolHelper", UCoinConfig.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{getBindings, injectMembersBindings}, this, patchRedirect, false, 4408)) {
            PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectMembersBindings}, this, patchRedirect, false, 4408);
            return;
        }

        // Both bindings go into the members-injection set rather than getBindings, because their
        // values are assigned to fields and not passed to a constructor.
        injectMembersBindings.add(accountManagerBinding);
        injectMembersBindings.add(httpProtocolHelperBinding);
    }

    @Override
    public UCoinConfig get() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4409)) {
            return (UCoinConfig) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4409);
        }

        UCoinConfig result = new UCoinConfig();
        // The constructor does nothing, so the fields are set only by this injectMembers call.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(UCoinConfig object) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{object}, this, patchRedirect, false, 4410)) {
            PatchProxy.accessDispatchVoid(new Object[]{object}, this, patchRedirect, false, 4410);
            return;
        }

        // Each value comes from its own binding's get, so whether the object is shared depends on
        // how that dependency was bound.
        object.accountManager = accountManagerBinding.get();
        object.httpProtocolHelper = httpProtocolHelperBinding.get();
    }

}
