/*
 * Dagger binding that creates AccountStatusBizManager and fills its two injected fields. attach
 * looks up the bindings for HttpProtocolHelper and AccountManager and must run before the other
 * methods, since they read those binding fields. get constructs the object and calls
 * injectMembers, which sets each field from its binding's get. The true flag passed to the
 * constructor marks the binding as singleton, matching the class's @Singleton annotation.
 */
package com.oblatia.youzijie.manager.user;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.youzijie.http.HttpProtocolHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class AccountStatusBizManager$$InjectAdapter extends Binding<AccountStatusBizManager> implements MembersInjector<AccountStatusBizManager>, Provider<AccountStatusBizManager> {
  public static ChangeQuickRedirect patchRedirect;
  private Binding<HttpProtocolHelper> protocolHelperBinding;
  private Binding<AccountManager> accountManagerBinding;

  public AccountStatusBizManager$$InjectAdapter() {
    super("com.oblatia.youzijie.manager.user.AccountStatusBizManager", "members/com.oblatia.youzijie.manager.user.AccountStatusBizManager", true, AccountStatusBizManager.class);
  }

  @Override
  public void attach(Linker linker) {
    if (PatchProxy.proxy(new Object[]{linker}, this, patchRedirect, false, 5806, new Class[]{Linker.class}, void.class).isSupported) {
      return;
    }
    // Plain class-name keys request providers of each type, unlike the members/ key used to inject
    // a supertype.
    protocolHelperBinding = (Binding<HttpProtocolHelper>) linker.requestBinding("com.oblatia.youzijie.http.HttpProtocolHelper", AccountStatusBizManager.class, getClass().getClassLoader());
    accountManagerBinding = (Binding<AccountManager>) linker.requestBinding("com.oblatia.youzijie.manager.user.AccountManager", AccountStatusBizManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    if (PatchProxy.proxy(new Object[]{getBindings, injectMembersBindings}, this, patchRedirect, false, 5807, new Class[]{Set.class, Set.class}, void.class).isSupported) {
      return;
    }
    // Both go into the members set because they feed field injection, not the no-argument
    // constructor.
    injectMembersBindings.add(protocolHelperBinding);
    injectMembersBindings.add(accountManagerBinding);
  }

  @Override
  public AccountStatusBizManager get() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 5808, new Class[0], AccountStatusBizManager.class);
    if (proxyResult.isSupported) {
      return (AccountStatusBizManager) proxyResult.result;
    }
    // The fields are still null right after construction and are set only by injectMembers below.
    AccountStatusBizManager result = new AccountStatusBizManager();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AccountStatusBizManager object) {
    if (PatchProxy.proxy(new Object[]{object}, this, patchRedirect, false, 5809, new Class[]{AccountStatusBizManager.class}, void.class).isSupported) {
      return;
    }
    // Direct assignment works because the fields are package-private and this adapter is in the
    // same package.
    object.httpProtocolHelper = protocolHelperBinding.get();
    object.accountManager = accountManagerBinding.get();
  }
}
