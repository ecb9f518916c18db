/*
 * Dagger binding that creates MyMsgController and fills its fields. attach resolves a binding for
 * MsgManager and a members-only binding for VelmefenController. injectFields sets msgManager from
 * the first, then lets the second inject the superclass members. getDependencies reports both so
 * the graph can validate them.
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
 * Dagger binding that creates and injects {@link MyMsgController}.
 */
public final class MyMsgController$$InjectAdapter extends Binding<MyMsgController> implements Provider<MyMsgController>, MembersInjector<MyMsgController>{
  private Binding<MsgManager> msgManagerBinding;
  private Binding<VelmefenController> parentBinding;

  @Override
  public MyMsgController get() {
    return createInstance();
  }

  @Override
  public void injectMembers(MyMsgController object) {
    injectFields(object);
  }

  public MyMsgController$$InjectAdapter() {
    // Singleton flag true matches MyMsgController's @Singleton, so the graph reuses one instance.
    super("com.velmefen.seeyou.message.app.MyMsgController", "members/com.velmefen.seeyou.message.app.MyMsgController", true, MyMsgController.class);
  }

  @Override
  public void attach(Linker linker) {
      // Keyed by the fully qualified MsgManager name, so the graph must provide MsgManager or
      // linking fails.
      msgManagerBinding = (Binding<MsgManager>) linker.requestBinding("com.velmefen.seeyou.message.manager.MsgManager", MyMsgController.class, getClass().getClassLoader());
      // Injects VelmefenController's own members, so submitTask's dependencies are set after this
      // class's field.
      parentBinding = (Binding<VelmefenController>) linker.requestBinding("members/com.oblatia.framework.ui.base.VelmefenController", MyMsgController.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(msgManagerBinding);
    injectMembersBindings.add(parentBinding);
  }

  public MyMsgController createInstance() {
    MyMsgController result = new MyMsgController();
    // Constructor first, then field injection, so get returns a fully injected object.
    injectFields(result);
    return result;
  }

  public void injectFields(MyMsgController object) {
      object.msgManager = msgManagerBinding.get();
      parentBinding.injectMembers(object);
  }
}
