/*
 * An AspectJ around-closure for the shake listener's sensor callback. Its state array holds the
 * listener, the SensorEvent and the join point, in that order, and run ignores its argument and
 * forwards those three to dispatchSensorEvent.
 */
package com.oblatia.ecobase.http;

import android.hardware.SensorEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddressShakeController$ShakeEventListener$SensorEventClosure extends AroundClosure {
    public AddressShakeController$ShakeEventListener$SensorEventClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        AddressShakeController.ShakeEventListener.dispatchSensorEvent(
            (AddressShakeController.ShakeEventListener) state[0],
            (SensorEvent) state[1],
            (JoinPoint) state[2]
        );
        return null;
    }
}
