/*
 * Dagger binding that builds MainLeftMenuFragment instances and fills their injected fields.
 * attach must run first. It requests the MainLeftMenuController binding and the members-only
 * binding of the parent PsFragment, and stores both in fields. injectMembers and getDependencies
 * later read those fields. get creates the fragment with its no-argument constructor and passes it
 * to injectMembers. Every method first lets an installed patch take the call.
 */
package com.oblatia.youzijie.ui.main;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.common.ui.PsFragment;
import com.oblatia.youzijie.controller.MainLeftMenuController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code MainLeftMenuFragment}.
 *
 * @see MainLeftMenuFragment
 */
public final class MainLeftMenuFragment$$InjectAdapter extends Binding<MainLeftMenuFragment> implements MembersInjector<MainLeftMenuFragment>, Provider<MainLeftMenuFragment> {
    /**
     * Static patch hook shared by all instances; while it is null, each method runs its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private Binding<MainLeftMenuController> mainLeftMenuControllerBinding;
    private Binding<PsFragment> psFragmentBinding;

    public MainLeftMenuFragment$$InjectAdapter() {
        // The members key carries the members/ prefix; false means not a singleton, so every get
        // call creates a new fragment.
        super("com.oblatia.youzijie.ui.main.MainLeftMenuFragment", "members/com.oblatia.youzijie.ui.main.MainLeftMenuFragment", false, MainLeftMenuFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // A supporting patch does the linking itself and the requests below are skipped.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{linker}, this, patchRedirect, false, 4816)) {
            PatchProxy.accessDispatchVoid(new Object[]{linker}, this, patchRedirect, false, 4816);
        } else {
            mainLeftMenuControllerBinding = (Binding<MainLeftMenuController>) linker.requestBinding("com.oblatia.youzijie.controller.MainLeftMenuController", MainLeftMenuFragment.class, getClass().getClassLoader());
            // The flags let the parent's binding link even if PsFragment declares no injected
            // fields itself.
            psFragmentBinding = (Binding<PsFragment>) linker.requestBinding("members/com.oblatia.youzijie.common.ui.PsFragment", MainLeftMenuFragment.class, getClass().getClassLoader(), false, true);
        }
    }

    /**
     * Used internally gather all dependencies of the given binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{getBindings, injectMembersBindings}, this, patchRedirect, false, 4817)) {
            PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectMembersBindings}, this, patchRedirect, false, 4817);
        } else {
            // Both are listed only as members-injection dependencies, since the fragment's
            // constructor takes no arguments.
            injectMembersBindings.add(mainLeftMenuControllerBinding);
            injectMembersBindings.add(psFragmentBinding);
        }
    }

    /**
     * Returns the fully-injected instance for this binding.
     */
    @Override
    public MainLeftMenuFragment get() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4818)) {
            return (MainLeftMenuFragment) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4818);
        }
        // Calling get before attach would reach null binding fields inside injectMembers.
        MainLeftMenuFragment result = new MainLeftMenuFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(MainLeftMenuFragment object) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{object}, this, patchRedirect, false, 4819)) {
            PatchProxy.accessDispatchVoid(new Object[]{object}, this, patchRedirect, false, 4819);
        } else {
            // The controller is injected first, then the parent binding fills the fields
            // PsFragment declares.
            object.mainLeftMenuController = mainLeftMenuControllerBinding.get();
            psFragmentBinding.injectMembers(object);
        }
    }

}
