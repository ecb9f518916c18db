/*
 * Around-advice closure that unpacks its stored state as the activity, the sensor event and the
 * join point, and forwards them to ReactDebugActivity.detectShake. It returns null because the
 * advised method is void.
 */
package com.quavolix.android.react.ui;

import android.hardware.SensorEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ReactDebugActivity$ShakeClosure extends AroundClosure {
   public ReactDebugActivity$ShakeClosure(Object[] args) {
      super(args);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      ReactDebugActivity.detectShake((ReactDebugActivity)state[0], (SensorEvent)state[1], (JoinPoint)state[2]);
      return null;
   }
}
