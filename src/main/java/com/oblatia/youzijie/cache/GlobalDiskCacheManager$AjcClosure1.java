/*
 * Around-closure that unpacks the state array built in GlobalDiskCacheManager.clearAppData and
 * makes the wrapped getSystemService call through callGetSystemService.
 */
package com.oblatia.youzijie.cache;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GlobalDiskCacheManager$AjcClosure1 extends AroundClosure {
  public GlobalDiskCacheManager$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    // The slot order must match clearAppData's closureArgs array, or these casts fail.
    Object[] state = this.state;
    GlobalDiskCacheManager manager = (GlobalDiskCacheManager)state[0];
    Context context = (Context)state[1];
    String name = (String)state[2];
    JoinPoint thisJoinPoint = (JoinPoint)state[3];
    return GlobalDiskCacheManager.callGetSystemService(manager, context, name, thisJoinPoint);
  }
}
