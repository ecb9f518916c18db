/*
 * An AspectJ around-closure for the sensor-service lookup. Its state array holds the controller,
 * the context, the service name and the join point, in that order, and run returns what
 * fetchSystemService gets from the context.
 */
package com.oblatia.ecobase.http;

import android.content.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AddressShakeController$SystemServiceClosure extends AroundClosure {
    public AddressShakeController$SystemServiceClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return AddressShakeController.fetchSystemService(
            (AddressShakeController) state[0],
            (Context) state[1],
            (String) state[2],
            (JoinPoint) state[3]
        );
    }
}
