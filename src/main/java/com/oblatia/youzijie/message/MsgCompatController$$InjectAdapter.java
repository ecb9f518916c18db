package com.oblatia.youzijie.message;

import com.velmefen.seeyou.message.app.ShowMsgController;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * This class is a Dagger Members Injector for com.oblatia.youzijie.message.MsgCompatController.
 * It provides an adapter that retrieves instances of this type and an adapter that can inject
 * the members of that type.
 * Injectee classes are not modified.
 */
public final class MsgCompatController$$InjectAdapter extends Binding<MsgCompatController> implements Provider<MsgCompatController>, MembersInjector<MsgCompatController> {
  public static ChangeQuickRedirect changeQuickRedirect = null;
  private Binding<ShowMsgController> showMsgControllerBinding;

  public MsgCompatController$$InjectAdapter() {
    super("com.oblatia.youzijie.message.MsgCompatController", "members/com.oblatia.youzijie.message.MsgCompatController", true, MsgCompatController.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{linker}, this, changeQuickRedirect, false, 4606)) {
      PatchProxy.accessDispatchVoid(new Object[]{linker}, this, changeQuickRedirect, false, 4606);
    } else {
      showMsgControllerBinding = (Binding<ShowMsgController>) linker.requestBinding("com.velmefen.seeyou.message.app.ShowMsgController", MsgCompatController.class, getClass().getClassLoader());
    }
  }

  /**
   * Used internally to get dependencies of a binding/provider.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 4607)) {
      PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 4607);
    } else {
      injectMembersBindings.add(showMsgControllerBinding);
    }
  }

  /**
   * Returns a provided instance.
   */
  @Override
  public MsgCompatController get() {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 4608)) {
      return (MsgCompatController) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 4608);
    } else {
      MsgCompatController result = new MsgCompatController();
    injectMembers(result);
    return result;
    }
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance.
   */
  @Override
  public void injectMembers(MsgCompatController object) {
    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 4609)) {
      PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 4609);
    } else {
      object.showMsgController = showMsgControllerBinding.get();
    }
  }

}
