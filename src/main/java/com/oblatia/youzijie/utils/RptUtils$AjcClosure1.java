/*
 * AspectJ around-closure that carries the arguments of one crash-report initialisation and, when
 * run, forwards them to RptUtils.initCrashReportInternal.
 */
package com.oblatia.youzijie.utils;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class RptUtils$AjcClosure1 extends AroundClosure
{
  public RptUtils$AjcClosure1(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
    throws Throwable
  {
    // Reads the captured state, not the args parameter. The slot order (context, appId, boxed
    // debug flag, join point) must match how RptUtils.initCrashReport fills the array.
    Object[] state = this.state;
    RptUtils.initCrashReportInternal((Context)state[0], (String)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
    // Returns null because the target method is void.
    return null;
  }
}
