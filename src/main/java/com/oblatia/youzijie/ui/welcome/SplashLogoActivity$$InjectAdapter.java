/*
 * Dagger 1 binding that creates and injects SplashLogoActivity. attach must run first: it resolves
 * the field's provider binding and the PomeloStreetActivity members binding from the linker.
 * injectMembers sets adViewController from that provider, then passes the same object to the
 * superclass binding so inherited fields are injected as well. get creates a new activity with the
 * no-argument constructor and injects it before returning.
 */
package com.oblatia.youzijie.ui.welcome;

import com.oblatia.youzijie.common.ui.PomeloStreetActivity;
import com.oblatia.youzijie.controller.ADViewController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SplashLogoActivity$$InjectAdapter extends Binding<SplashLogoActivity> implements Provider<SplashLogoActivity>, MembersInjector<SplashLogoActivity> {
  private Binding<ADViewController> adViewControllerBinding;
  private Binding<PomeloStreetActivity> pomeloActivityBinding;

  public SplashLogoActivity$$InjectAdapter() {
    super("com.oblatia.youzijie.ui.welcome.SplashLogoActivity", "members/com.oblatia.youzijie.ui.welcome.SplashLogoActivity", NOT_SINGLETON, SplashLogoActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    adViewControllerBinding = (Binding<ADViewController>) linker.requestBinding("com.oblatia.youzijie.controller.ADViewController", SplashLogoActivity.class, getClass().getClassLoader());
    // Uses the superclass's members/ key, so this binding injects inherited fields into an
    // existing object instead of creating one.
    pomeloActivityBinding = (Binding<PomeloStreetActivity>) linker.requestBinding("members/com.oblatia.youzijie.common.ui.PomeloStreetActivity", SplashLogoActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve bindings from a linker.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go in the members set because only injectMembers uses them. Nothing goes in
    // getBindings, since construction takes no arguments.
    injectMembersBindings.add(adViewControllerBinding);
    injectMembersBindings.add(pomeloActivityBinding);
  }

  /**
   * Used internally to obtain instances for the given binding.
   */
  @Override
  public SplashLogoActivity get() {
    SplashLogoActivity result = new SplashLogoActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject field and/or method dependencies.
   */
  @Override
  public void injectMembers(SplashLogoActivity object) {
    // The class's own field is set first, and then the superclass fields are injected through its
    // binding.
    object.adViewController = adViewControllerBinding.get();
    pomeloActivityBinding.injectMembers(object);
  }

}
