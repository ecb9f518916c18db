/*
 * Dagger binding that builds ThemeService and fills its fields. attach resolves the bindings and
 * getDependencies reports them. injectMembers sets themeController and then runs the inherited
 * SkinDownloadService injections on the same object. attach must run before get or injectMembers,
 * or the binding fields are still null.
 */
package com.oblatia.youzijie.service;

import com.oblatia.app.common.skin.SkinDownloadService;
import com.oblatia.youzijie.controller.ThemeController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ThemeService$$InjectAdapter extends Binding<ThemeService> implements MembersInjector<ThemeService>, Provider<ThemeService> {
  private Binding<ThemeController> themeControllerBinding;
  private Binding<SkinDownloadService> skinServiceBinding;

  public ThemeService$$InjectAdapter() {
    // false means not a singleton, so each get returns a new ThemeService.
    super("com.oblatia.youzijie.service.ThemeService", "members/com.oblatia.youzijie.service.ThemeService", false, ThemeService.class);
  }

  @Override
  public void attach(Linker linker) {
    themeControllerBinding = (Binding<ThemeController>) linker.requestBinding("com.oblatia.youzijie.controller.ThemeController", ThemeService.class, getClass().getClassLoader());
    // The members/ key asks for SkinDownloadService's field injector rather than an instance, so
    // fields the service inherits are injected too.
    skinServiceBinding = (Binding<SkinDownloadService>) linker.requestBinding("members/com.oblatia.app.common.skin.SkinDownloadService", ThemeService.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both feed field injection only, so nothing goes into getBindings.
    injectMembersBindings.add(themeControllerBinding);
    injectMembersBindings.add(skinServiceBinding);
  }

  @Override
  public ThemeService get() {
    ThemeService result = new ThemeService();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ThemeService object) {
    object.themeController = themeControllerBinding.get();
    skinServiceBinding.injectMembers(object);
  }
}
