package com.oblatia.youzijie.message;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.imanager.IAccountManager;
import com.oblatia.youzijie.data.user.AccountDO;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is a Dagger Members Injector for com.oblatia.youzijie.message.MsgConfiguration.
 * It provides an adapter that retrieves instances of this type and an adapter that can inject
 * the members of that type.
 * Injectee classes are not modified.
 */
public final class MsgConfiguration$$InjectAdapter extends Binding<MsgConfiguration> implements Provider<MsgConfiguration>, MembersInjector<MsgConfiguration> {
  public static ChangeQuickRedirect changeQuickRedirect = null;
  private Binding<IAccountManager<AccountDO>> accountManagerBinding;

  public MsgConfiguration$$InjectAdapter() {
    super("com.oblatia.youzijie.message.MsgConfiguration", "members/com.oblatia.youzijie.message.MsgConfiguration", true, MsgConfiguration.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{linker}, this, changeQuickRedirect, false, 4612)) {
      PatchProxy.accessDispatchVoid(new Object[]{linker}, this, changeQuickRedirect, false, 4612);
    } else {
      accountManagerBinding = (Binding<IAccountManager<AccountDO>>) linker.requestBinding("com.oblatia.app.common.imanager.IAccountManager<com.oblatia.youzijie.data.user.AccountDO>", MsgConfiguration.class, getClass().getClassLoader());
    }
  }

  /**
   * Used internally to get dependencies of a binding/provider.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 4613)) {
      PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 4613);
    } else {
      injectMembersBindings.add(accountManagerBinding);
    }
  }

  /**
   * Returns a provided instance.
   */
  @Override
  public MsgConfiguration get() {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4614)) {
      return (MsgConfiguration) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 4614);
    } else {
      MsgConfiguration result = new MsgConfiguration();
    injectMembers(result);
    return result;
    }
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(MsgConfiguration object) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 4615)) {
      PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 4615);
    } else {
      object.accountManager = accountManagerBinding.get();
    }
  }

}
