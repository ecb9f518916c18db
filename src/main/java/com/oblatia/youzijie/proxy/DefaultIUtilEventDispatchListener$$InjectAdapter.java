/*
 * Dagger 1 binding for DefaultIUtilEventDispatchListener. Each get() call builds a new instance
 * with the no-argument constructor and injects no members.
 */
package com.oblatia.youzijie.proxy;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class DefaultIUtilEventDispatchListener$$InjectAdapter extends Binding<DefaultIUtilEventDispatchListener> implements Provider<DefaultIUtilEventDispatchListener> {

  public DefaultIUtilEventDispatchListener$$InjectAdapter() {
    // NOT_SINGLETON means every get() returns a fresh object. The second key, with its members/
    // prefix, names the members-injection binding.
    super("com.oblatia.youzijie.proxy.DefaultIUtilEventDispatchListener", "members/com.oblatia.youzijie.proxy.DefaultIUtilEventDispatchListener", NOT_SINGLETON, DefaultIUtilEventDispatchListener.class);
  }

  /**
   * Used internally to obtain instances for the given binding.
   */
  @Override
  public DefaultIUtilEventDispatchListener get() {
    DefaultIUtilEventDispatchListener result = new DefaultIUtilEventDispatchListener();
    return result;
  }

}
