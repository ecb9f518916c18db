/*
 * Dagger binding that builds FeedBackManager and fills it through its PsUserManager superclass.
 * attach must run first: it looks up the superclass members binding, getDependencies reports that
 * binding, and get creates a new instance and then calls injectMembers, which hands the object to
 * that binding. The constructor passes false as the singleton flag, so each get returns a fresh
 * object.
 */
package com.oblatia.youzijie.manager.my;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.youzijie.manager.PsUserManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FeedBackManager$$InjectAdapter extends Binding<FeedBackManager> implements MembersInjector<FeedBackManager>, Provider<FeedBackManager> {
  public static ChangeQuickRedirect patchRedirect;
  private Binding<PsUserManager> psUserManagerBinding;

  public FeedBackManager$$InjectAdapter() {
    super("com.oblatia.youzijie.manager.my.FeedBackManager", "members/com.oblatia.youzijie.manager.my.FeedBackManager", false, FeedBackManager.class);
  }

  @Override
  public void attach(Linker linker) {
    if (PatchProxy.proxy(new Object[]{linker}, this, patchRedirect, false, 5701, new Class[]{Linker.class}, void.class).isSupported) {
      return;
    }
    // The members/ key asks for PsUserManager's members injector rather than a provider, so the
    // superclass's injected fields are filled on this FeedBackManager object.
    psUserManagerBinding = (Binding<PsUserManager>) linker.requestBinding("members/com.oblatia.youzijie.manager.PsUserManager", FeedBackManager.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    if (PatchProxy.proxy(new Object[]{getBindings, injectMembersBindings}, this, patchRedirect, false, 5702, new Class[]{Set.class, Set.class}, void.class).isSupported) {
      return;
    }
    // Only the members set is filled, because the no-argument constructor needs nothing injected.
    injectMembersBindings.add(psUserManagerBinding);
  }

  @Override
  public FeedBackManager get() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5703, new Class[0], FeedBackManager.class);
    if (proxyResult.isSupported) {
      return (FeedBackManager) proxyResult.result;
    }
    FeedBackManager result = new FeedBackManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(FeedBackManager object) {
    if (PatchProxy.proxy(new Object[]{object}, this, patchRedirect, false, 5704, new Class[]{FeedBackManager.class}, void.class).isSupported) {
      return;
    }
    // The binding field is null until attach has run, so calling this earlier throws
    // NullPointerException.
    psUserManagerBinding.injectMembers(object);
  }
}
