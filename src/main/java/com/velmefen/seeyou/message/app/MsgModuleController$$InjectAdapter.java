/*
 * Dagger binding for MsgModuleController that builds it with its no-argument constructor and
 * injects no fields.
 */
package com.velmefen.seeyou.message.app;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link MsgModuleController}.
 */
public final class MsgModuleController$$InjectAdapter extends Binding<MsgModuleController> implements Provider<MsgModuleController>{
  @Override
  public MsgModuleController get() {
    return createInstance();
  }

  public MsgModuleController$$InjectAdapter() {
    // Registers the provide key, the members key and the singleton flag set to true, matching the
    // class's @Singleton annotation.
    super("com.velmefen.seeyou.message.app.MsgModuleController", "members/com.velmefen.seeyou.message.app.MsgModuleController", true, MsgModuleController.class);
  }

  public MsgModuleController createInstance() {
    MsgModuleController result = new MsgModuleController();
    return result;
  }
}
