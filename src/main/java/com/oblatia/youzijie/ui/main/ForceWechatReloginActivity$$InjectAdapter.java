/*
 * Dagger binding that builds ForceWechatReloginActivity instances and fills their injected fields.
 * attach must run first. It asks the Linker for the EcoLoginController binding and for the
 * members-only binding of the parent PomeloStreetActivity, and stores both in fields.
 * injectMembers and getDependencies later read those fields. get constructs the activity and hands
 * it to injectMembers. Every method first offers the call to the patch redirect and skips its own
 * body when the patch takes it.
 */
package com.oblatia.youzijie.ui.main;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.common.ui.PomeloStreetActivity;
import com.oblatia.youzijie.user.controller.EcoLoginController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ForceWechatReloginActivity}.
 *
 * @see ForceWechatReloginActivity
 */
public final class ForceWechatReloginActivity$$InjectAdapter extends Binding<ForceWechatReloginActivity> implements MembersInjector<ForceWechatReloginActivity>, Provider<ForceWechatReloginActivity> {
    /**
     * Static hook shared by all instances of this adapter; while it is null, every method runs its
     * own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    private Binding<EcoLoginController> ecoLoginControllerBinding;
    private Binding<PomeloStreetActivity> pomeloStreetActivityBinding;

    public ForceWechatReloginActivity$$InjectAdapter() {
        // The provide key is the class name and the members key adds the members/ prefix; false
        // marks the binding as not a singleton, so each get call builds a new activity.
        super("com.oblatia.youzijie.ui.main.ForceWechatReloginActivity", "members/com.oblatia.youzijie.ui.main.ForceWechatReloginActivity", false, ForceWechatReloginActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // When a patch is installed and supports this method index, the patch does the linking and
        // the body below is skipped.
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{linker}, this, patchRedirect, false, 4752)) {
            PatchProxy.accessDispatchVoid(new Object[]{linker}, this, patchRedirect, false, 4752);
        } else {
            ecoLoginControllerBinding = (Binding<EcoLoginController>) linker.requestBinding("com.oblatia.youzijie.user.controller.EcoLoginController", ForceWechatReloginActivity.class, getClass().getClassLoader());
            // The two trailing flags let the parent's binding link even if the parent class
            // declares no injected fields of its own.
            pomeloStreetActivityBinding = (Binding<PomeloStreetActivity>) linker.requestBinding("members/com.oblatia.youzijie.common.ui.PomeloStreetActivity", ForceWechatReloginActivity.class, getClass().getClassLoader(), false, true);
        }
    }

    /**
     * Used internally gather all dependencies of the given binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{getBindings, injectMembersBindings}, this, patchRedirect, false, 4753)) {
            PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectMembersBindings}, this, patchRedirect, false, 4753);
        } else {
            // Both bindings are reported only as members-injection dependencies; getBindings is
            // left untouched because the activity is created with a no-argument constructor.
            injectMembersBindings.add(ecoLoginControllerBinding);
            injectMembersBindings.add(pomeloStreetActivityBinding);
        }
    }

    /**
     * Returns the fully-injected instance for this binding.
     */
    @Override
    public ForceWechatReloginActivity get() {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 4754)) {
            return (ForceWechatReloginActivity) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 4754);
        }
        // Relies on attach having run; otherwise injectMembers dereferences null binding fields.
        ForceWechatReloginActivity result = new ForceWechatReloginActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance.
     */
    @Override
    public void injectMembers(ForceWechatReloginActivity object) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{object}, this, patchRedirect, false, 4755)) {
            PatchProxy.accessDispatchVoid(new Object[]{object}, this, patchRedirect, false, 4755);
        } else {
            // This class's own field is set first, and the parent binding then fills the fields
            // declared on PomeloStreetActivity.
            object.mEcoLoginController = ecoLoginControllerBinding.get();
            pomeloStreetActivityBinding.injectMembers(object);
        }
    }

}
