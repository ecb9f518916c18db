/*
 * Dagger binding that creates MainLeftMenuController objects and fills their injected members.
 * attach must run first: it resolves the binding for MainLeftMenuManager and the members-only
 * binding for PsCommonController, and both stay null until then. getDependencies reports both as
 * injection dependencies. newInstance calls the no-argument constructor and then injectFields, and
 * get and injectMembers forward to those two. Each method with a PatchProxy check asks whether a
 * replacement for its numeric id exists and, if so, hands the call there instead of running its
 * own body.
 */
package com.oblatia.youzijie.controller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.common.controller.PsCommonController;
import com.oblatia.youzijie.manager.MainLeftMenuManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MainLeftMenuController$$InjectAdapter extends Binding<MainLeftMenuController> implements MembersInjector<MainLeftMenuController>, Provider<MainLeftMenuController> {
  /**
   * When null, the PatchProxy check is skipped and every method runs its own body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
  private Binding<MainLeftMenuManager> managerBinding;
  private Binding<PsCommonController> commonControllerBinding;
  @Override
  public MainLeftMenuController get() {
    return newInstance();
  }

  @Override
  public void injectMembers(MainLeftMenuController object) {
    injectFields(object);
  }

  public MainLeftMenuController$$InjectAdapter() {
      // The first key serves whole instances and the second, prefixed with members/, serves
      // injection into an existing object; false marks the binding as not a singleton, so each get
      // builds a new controller.
      super("com.oblatia.youzijie.controller.MainLeftMenuController", "members/com.oblatia.youzijie.controller.MainLeftMenuController", false, MainLeftMenuController.class);
  }

  @Override
  public void attach(Linker linker) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{linker}, this, changeQuickRedirect, false, 4542)) {
          PatchProxy.accessDispatchVoid(new Object[]{linker}, this, changeQuickRedirect, false, 4542);
      } else {
          this.managerBinding = (Binding)linker.requestBinding("com.oblatia.youzijie.manager.MainLeftMenuManager", MainLeftMenuController.class, this.getClass().getClassLoader());
          // Requested under the members key, so it injects the PsCommonController fields into this
          // same object rather than providing a separate instance.
          this.commonControllerBinding = (Binding)linker.requestBinding("members/com.oblatia.youzijie.common.controller.PsCommonController", MainLeftMenuController.class, this.getClass().getClassLoader(), false, true);
      }

  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{getBindings, injectBindings}, this, changeQuickRedirect, false, 4543)) {
          PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectBindings}, this, changeQuickRedirect, false, 4543);
      } else {
          // Nothing goes into getBindings because the constructor takes no arguments; both
          // bindings are needed only for field injection.
          injectBindings.add(this.managerBinding);
          injectBindings.add(this.commonControllerBinding);
      }

  }

  public MainLeftMenuController newInstance() {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4544)) {
          return (MainLeftMenuController)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4544);
      } else {
          MainLeftMenuController result = new MainLeftMenuController();
          injectFields(result);
          return result;
      }
  }

  public void injectFields(MainLeftMenuController object) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 4545)) {
          PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 4545);
      } else {
          // The subclass field is set first, then the superclass members are injected into the
          // same object.
          object.mainLeftMenuManager = (MainLeftMenuManager)this.managerBinding.get();
          this.commonControllerBinding.injectMembers(object);
      }

  }
}
