/*
 * Dagger binding that builds ThemeController objects and injects their ThemeManager field and
 * PsController members. attach resolves the two bindings and must be called before get,
 * injectMembers or injectFields, which read them. getDependencies lists both as field dependencies
 * and none as constructor dependencies. Each method with a PatchProxy check runs a replacement
 * body when changeQuickRedirect is set and supports that method's id.
 */
package com.oblatia.youzijie.controller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.common.controller.PsController;
import com.oblatia.youzijie.manager.ThemeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ThemeController$$InjectAdapter extends Binding<ThemeController> implements MembersInjector<ThemeController>, Provider<ThemeController> {
  public static ChangeQuickRedirect changeQuickRedirect;
  private Binding<ThemeManager> themeManagerBinding;
  private Binding<PsController> controllerBinding;
  @Override
  public ThemeController get() {
    return newInstance();
  }

  @Override
  public void injectMembers(ThemeController object) {
    injectFields(object);
  }

  public ThemeController$$InjectAdapter() {
      // No singleton flag, so each get returns a newly built controller, separate from the object
      // that ThemeController.getInstance keeps.
      super("com.oblatia.youzijie.controller.ThemeController", "members/com.oblatia.youzijie.controller.ThemeController", false, ThemeController.class);
  }

  @Override
  public void attach(Linker linker) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{linker}, this, changeQuickRedirect, false, 4551)) {
          PatchProxy.accessDispatchVoid(new Object[]{linker}, this, changeQuickRedirect, false, 4551);
      } else {
          this.themeManagerBinding = (Binding)linker.requestBinding("com.oblatia.youzijie.manager.ThemeManager", ThemeController.class, this.getClass().getClassLoader());
          // A members-only binding: it injects PsController's fields into the given
          // ThemeController instead of creating a PsController.
          this.controllerBinding = (Binding)linker.requestBinding("members/com.oblatia.youzijie.common.controller.PsController", ThemeController.class, this.getClass().getClassLoader(), false, true);
      }

  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectBindings) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{getBindings, injectBindings}, this, changeQuickRedirect, false, 4552)) {
          PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectBindings}, this, changeQuickRedirect, false, 4552);
      } else {
          injectBindings.add(this.themeManagerBinding);
          injectBindings.add(this.controllerBinding);
      }

  }

  public ThemeController newInstance() {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4553)) {
          return (ThemeController)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 4553);
      } else {
          ThemeController result = new ThemeController();
          // The object is fully injected before it is returned, so themeManager is set by the time
          // a caller uses it.
          injectFields(result);
          return result;
      }
  }

  public void injectFields(ThemeController object) {
      if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 4554)) {
          PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 4554);
      } else {
          // The value comes from a get on the manager binding at each injection; whether that is a
          // shared instance depends on ThemeManager's own binding.
          object.themeManager = (ThemeManager)this.themeManagerBinding.get();
          this.controllerBinding.injectMembers(object);
      }

  }
}
