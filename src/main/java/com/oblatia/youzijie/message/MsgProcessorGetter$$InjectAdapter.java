/*
 * Dagger binding that supplies MsgProcessorGetter by calling its no-argument constructor; the true
 * flag registers the binding as a singleton, so one instance is shared.
 */
package com.oblatia.youzijie.message;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class MsgProcessorGetter$$InjectAdapter extends Binding<MsgProcessorGetter> implements Provider<MsgProcessorGetter> {
  public MsgProcessorGetter$$InjectAdapter() {
    super("com.oblatia.youzijie.message.MsgProcessorGetter", "members/com.oblatia.youzijie.message.MsgProcessorGetter", true, MsgProcessorGetter.class);
  }

  @Override
  public MsgProcessorGetter get() {
    return new MsgProcessorGetter();
  }
}
