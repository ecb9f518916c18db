/*
 * Around-advice closure whose run unpacks the stored state as the calling activity, the target
 * activity, the service name and the join point. It returns whatever
 * ReactDebugActivity.aroundGetSystemService yields for them.
 */
package com.quavolix.android.react.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReactDebugActivity$SystemServiceClosure extends AroundClosure {
   public ReactDebugActivity$SystemServiceClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      return ReactDebugActivity.aroundGetSystemService((ReactDebugActivity)state[0], (ReactDebugActivity)state[1], (String)state[2], (JoinPoint)state[3]);
   }
}
