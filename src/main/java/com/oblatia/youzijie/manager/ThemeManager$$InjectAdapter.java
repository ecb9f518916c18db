package com.oblatia.youzijie.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.common.manager.PsManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is a Dagger Members Injector for com.oblatia.youzijie.manager.ThemeManager.
 * It provides an adapter that retrieves instances of this type and an adapter that can inject
 * the members of that type.
 * Injectee classes are not modified.
 */
public final class ThemeManager$$InjectAdapter extends Binding<ThemeManager> implements Provider<ThemeManager>, MembersInjector<ThemeManager> {
  public static ChangeQuickRedirect changeQuickRedirect = null;
  private Binding<PsManager> psManagerBinding;

  public ThemeManager$$InjectAdapter() {
    super("com.oblatia.youzijie.manager.ThemeManager", "members/com.oblatia.youzijie.manager.ThemeManager", false, ThemeManager.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{linker}, this, changeQuickRedirect, false, 4599)) {
      PatchProxy.accessDispatchVoid(new Object[]{linker}, this, changeQuickRedirect, false, 4599);
    } else {
      psManagerBinding = (Binding<PsManager>) linker.requestBinding("members/com.oblatia.youzijie.common.manager.PsManager", ThemeManager.class, getClass().getClassLoader(), false, true);
    }
  }

  /**
   * Used internally to get dependencies of a binding/provider.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 4600)) {
      PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 4600);
    } else {
      injectMembersBindings.add(psManagerBinding);
    }
  }

  /**
   * Returns a provided instance.
   */
  @Override
  public ThemeManager get() {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4601)) {
      return (ThemeManager) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 4601);
    } else {
      ThemeManager result = new ThemeManager();
    injectMembers(result);
    return result;
    }
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(ThemeManager object) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 4602)) {
      PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 4602);
    } else {
      psManagerBinding.injectMembers(object);
    }
  }

}
