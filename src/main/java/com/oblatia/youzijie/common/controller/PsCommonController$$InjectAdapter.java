/*
 * Builds PsCommonController and fills its injected fields for Dagger's runtime graph. attach must
 * run first: it asks the Linker for the PsCommonManager binding and for PsController's
 * members-only binding, which getDependencies then reports and injectMembers uses. get creates a
 * controller through the no-argument constructor and passes it to injectMembers, which sets
 * babyCommonManager and then lets the PsController adapter fill the inherited fields. Each method
 * first offers the call to a Robust patch through PatchProxy and runs its own body only when no
 * patch takes it.
 */
package com.oblatia.youzijie.common.controller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.manager.PsCommonManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<PsCommonController>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting PsCommonController's {@code @Inject}-annotated constructor, if required.
 * <li>Injecting PsCommonController's {@code @Inject}-annotated fields, if required.
 * <li>Linking dependencies, if requested.
 * </ul>
 *
 * @see javax.inject.Inject
 * @see dagger.MembersInjector
 */
public final class PsCommonController$$InjectAdapter extends Binding<PsCommonController>
        implements MembersInjector<PsCommonController>, Provider<PsCommonController> {
    /**
     * While this is null, the PatchProxy checks are skipped and every method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both bindings stay null until attach runs, so getDependencies and injectMembers depend on
     * attach having been called first.
     */
    private Binding<PsCommonManager> babyCommonManagerBinding;
    private Binding<PsController> controllerBinding;

    public PsCommonController$$InjectAdapter() {
        // The false argument marks the binding as not a singleton, so each get call returns a new
        // controller.
        super("com.oblatia.youzijie.common.controller.PsCommonController", "members/com.oblatia.youzijie.common.controller.PsCommonController", false, PsCommonController.class);
    }

    @Override
    public void attach(Linker linker) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[]{linker}, this, changeQuickRedirect, false, 1832)) {
                PatchProxy.accessDispatchVoid(new Object[]{linker}, this, changeQuickRedirect, false, 1832);
                return;
            }
        }
        babyCommonManagerBinding = (Binding<PsCommonManager>) linker.requestBinding("com.oblatia.youzijie.manager.PsCommonManager", PsCommonController.class, getClass().getClassLoader());
        // The members/ key with the two extra flags asks only for PsController's field injection,
        // not for a way to construct it.
        controllerBinding = (Binding<PsController>) linker.requestBinding("members/com.oblatia.youzijie.common.controller.PsController", PsCommonController.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 1833)) {
                PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 1833);
                return;
            }
        }
        // Nothing goes into getBindings because the controller is built without constructor
        // arguments.
        injectMembersBindings.add(babyCommonManagerBinding);
        injectMembersBindings.add(controllerBinding);
    }

    @Override
    public PsCommonController get() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1834)) {
                return (PsCommonController) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1834);
            }
        }
        PsCommonController result = new PsCommonController();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PsCommonController object) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 1835)) {
                PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 1835);
                return;
            }
        }
        object.babyCommonManager = babyCommonManagerBinding.get();
        // Inherited fields, such as accountManager, are set after this class's own field, by the
        // parent adapter.
        controllerBinding.injectMembers(object);
    }
}
