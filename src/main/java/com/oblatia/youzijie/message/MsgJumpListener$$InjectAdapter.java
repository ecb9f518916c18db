/*
 * Dagger binding that supplies MsgJumpListener through its no-argument constructor; the true flag
 * registers it as a singleton, matching the class's @Singleton annotation.
 */
package com.oblatia.youzijie.message;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class MsgJumpListener$$InjectAdapter extends Binding<MsgJumpListener> implements Provider<MsgJumpListener> {
  public MsgJumpListener$$InjectAdapter() {
    super("com.oblatia.youzijie.message.MsgJumpListener", "members/com.oblatia.youzijie.message.MsgJumpListener", true, MsgJumpListener.class);
  }

  @Override
  public MsgJumpListener get() {
    return new MsgJumpListener();
  }
}
