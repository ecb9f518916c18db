/*
 * Lets Dagger build and fill a MyFragment. attach asks the linker for the MineController binding
 * and for the members binding of PsFragment. getDependencies reports both of them as
 * members-injection dependencies. get and create construct a fragment and run injectFields, which
 * sets mineController and then lets the parent binding inject the PsFragment fields. attach must
 * run before any injection, because both binding fields stay null until then. Each method first
 * offers its call to PatchProxy, and when PatchProxy reports the call as supported, the body is
 * skipped.
 */
package com.oblatia.youzijie.ui.my;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.youzijie.controller.my.MineController;
import com.oblatia.youzijie.ui.base.PsFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MyFragment$$InjectAdapter extends Binding<MyFragment> implements Provider<MyFragment>, MembersInjector<MyFragment> {
    public static ChangeQuickRedirect patchRedirect;
    private Binding<MineController> mineControllerBinding;
    private Binding<PsFragment> parentBinding;

    @Override
    public MyFragment get() {
        return create();
    }

    @Override
    public void injectMembers(MyFragment object) {
        injectFields(object);
    }

    public MyFragment$$InjectAdapter() {
        // The first key is the one that provides a MyFragment, and the second is its
        // members-injection key. false marks the binding as not a singleton, so each get builds a
        // new fragment.
        super("com.oblatia.youzijie.ui.my.MyFragment", "members/com.oblatia.youzijie.ui.my.MyFragment", false, MyFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        if (PatchProxy.proxy(new Object[]{linker}, this, patchRedirect, false, 6129, new Class[]{Linker.class}, Void.TYPE).isSupported) {
            return;
        }
        this.mineControllerBinding = (Binding<MineController>) linker.requestBinding("com.oblatia.youzijie.controller.my.MineController", MyFragment.class, getClass().getClassLoader());
        // The last two arguments are mustHaveInjections false and library true. The superclass
        // members binding therefore links even when PsFragment declares no injected fields of its
        // own.
        this.parentBinding = (Binding<PsFragment>) linker.requestBinding("members/com.oblatia.youzijie.ui.base.PsFragment", MyFragment.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        if (PatchProxy.proxy(new Object[]{getBindings, injectMembersBindings}, this, patchRedirect, false, 6130, new Class[]{Set.class, Set.class}, Void.TYPE).isSupported) {
            return;
        }
        injectMembersBindings.add(this.mineControllerBinding);
        injectMembersBindings.add(this.parentBinding);
    }

    public MyFragment create() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 6131, new Class[0], MyFragment.class);
        if (patchProxyResult.isSupported) {
            return (MyFragment) patchProxyResult.result;
        }
        MyFragment result = new MyFragment();
        injectFields(result);
        return result;
    }

    public void injectFields(MyFragment object) {
        if (PatchProxy.proxy(new Object[]{object}, this, patchRedirect, false, 6132, new Class[]{MyFragment.class}, Void.TYPE).isSupported) {
            return;
        }
        object.mineController = this.mineControllerBinding.get();
        // The fragment's own field is set first. The inherited fields are then filled through the
        // binding the linker returned for the superclass.
        this.parentBinding.injectMembers(object);
    }
}
