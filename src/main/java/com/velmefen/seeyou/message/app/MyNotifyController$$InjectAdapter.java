/*
 * Dagger binding that creates MyNotifyController and fills its fields. attach resolves a binding
 * for MsgManager and a members-only binding for VelmefenController. injectFields sets msgManager
 * from the first, then lets the second inject the superclass members. getDependencies reports both
 * so the graph can validate them.
 */
package com.velmefen.seeyou.message.app;

import com.velmefen.seeyou.message.manager.MsgManager;
import com.oblatia.framework.ui.base.VelmefenController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates and injects {@link MyNotifyController}.
 */
public final class MyNotifyController$$InjectAdapter extends Binding<MyNotifyController> implements Provider<MyNotifyController>, MembersInjector<MyNotifyController>{
  private Binding<MsgManager> msgManagerBinding;
  private Binding<VelmefenController> parentBinding;

  @Override
  public MyNotifyController get() {
    return createInstance();
  }

  @Override
  public void injectMembers(MyNotifyController object) {
    injectFields(object);
  }

  public MyNotifyController$$InjectAdapter() {
    // Singleton flag false, since MyNotifyController has no @Singleton annotation: each get builds
    // and injects a new controller.
    super("com.velmefen.seeyou.message.app.MyNotifyController", "members/com.velmefen.seeyou.message.app.MyNotifyController", false, MyNotifyController.class);
  }

  @Override
  public void attach(Linker linker) {
      // Keyed by the fully qualified MsgManager name, so the graph must provide MsgManager or
      // linking fails.
      msgManagerBinding = (Binding<MsgManager>) linker.requestBinding("com.velmefen.seeyou.message.manager.MsgManager", MyNotifyController.class, getClass().getClassLoader());
      // Requests VelmefenController's members so the superclass fields are injected too.
      parentBinding = (Binding<VelmefenController>) linker.requestBinding("members/com.oblatia.framework.ui.base.VelmefenController", MyNotifyController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(msgManagerBinding);
    injectMembersBindings.add(parentBinding);
  }

  public MyNotifyController createInstance() {
    MyNotifyController result = new MyNotifyController();
    // Constructor first, then field injection, so get returns a fully injected object.
    injectFields(result);
    return result;
  }

  public void injectFields(MyNotifyController object) {
      // Direct assignment works because msgManager is package-private and this adapter shares its
      // package.
      object.msgManager = msgManagerBinding.get();
      parentBinding.injectMembers(object);
  }
}
