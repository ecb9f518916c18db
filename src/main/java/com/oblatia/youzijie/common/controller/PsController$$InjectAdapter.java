/*
 * Builds PsController and fills its injected fields for Dagger's runtime graph, and also serves as
 * the members-only step that PsCommonController's adapter hands off to. attach must run before the
 * other methods, since it fills the account-manager binding and VelmefenController's members
 * binding, which getDependencies reports and injectMembers uses. get constructs an instance with
 * the no-argument constructor, then injectMembers sets accountManager and passes the same object
 * up to the VelmefenController adapter. Each method first offers the call to a Robust patch
 * through PatchProxy and falls back to its own body when none takes it.
 */
package com.oblatia.youzijie.common.controller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.youzijie.common.data.AccountDO;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PsController>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting PsController's {@code @Inject}-annotated constructor, if required.
 * <li>Injecting PsController's {@code @Inject}-annotated fields, if required.
 * <li>Linking dependencies, if requested.
 * </ul>
 *
 * @see javax.inject.Inject
 * @see dagger.MembersInjector
 */
public final class PsController$$InjectAdapter extends Binding<PsController>
        implements MembersInjector<PsController>, Provider<PsController> {
    /**
     * While this is null, every PatchProxy check is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Binding<IAccountManager<AccountDO>> accountManagerBinding;
    private Binding<VelmefenController> velmefenControllerBinding;

    public PsController$$InjectAdapter() {
        // false marks the binding as not a singleton, so each get call builds a new PsController.
        super("com.oblatia.youzijie.common.controller.PsController", "members/com.oblatia.youzijie.common.controller.PsController", false, PsController.class);
    }

    @Override
    public void attach(Linker linker) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[]{linker}, this, changeQuickRedirect, false, 1841)) {
                PatchProxy.accessDispatchVoid(new Object[]{linker}, this, changeQuickRedirect, false, 1841);
                return;
            }
        }
        // The key includes the generic argument, so only a binding registered for IAccountManager
        // of AccountDO satisfies it.
        accountManagerBinding = (Binding<IAccountManager<AccountDO>>) linker.requestBinding("com.oblatia.app.common.imanager.IAccountManager<com.oblatia.youzijie.common.data.AccountDO>", PsController.class, getClass().getClassLoader());
        // Requests VelmefenController's members-only binding, so the fields of every class higher up
        // are injected by their own adapters.
        velmefenControllerBinding = (Binding<VelmefenController>) linker.requestBinding("members/com.oblatia.framework.ui.base.VelmefenController", PsController.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 1842)) {
                PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 1842);
                return;
            }
        }
        // Both dependencies are member-injection ones; getBindings stays untouched because
        // construction needs no arguments.
        injectMembersBindings.add(accountManagerBinding);
        injectMembersBindings.add(velmefenControllerBinding);
    }

    @Override
    public PsController get() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1843)) {
                return (PsController) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1843);
            }
        }
        PsController result = new PsController();
        // Subclass adapters call injectMembers on this adapter directly rather than get, so the
        // field setup must stay in injectMembers.
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PsController object) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 1844)) {
                PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 1844);
                return;
            }
        }
        object.accountManager = accountManagerBinding.get();
        velmefenControllerBinding.injectMembers(object);
    }
}
