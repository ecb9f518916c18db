/*
 * Closure for around advice on the PushSDK.init call: its state array carries the wrapper, SDK,
 * params and join point, and run() passes them to PushWapper.callSdkInit.
 */
package com.oblatia.message.push;

import com.oblatia.pushsdk.PushSDK;
import com.oblatia.pushsdk.PushSDKInitParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PushWapper$SdkInitClosure extends AroundClosure {
    public PushWapper$SdkInitClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads back the array given to the constructor, in the order PushWapper.initPush builds
        // it.
        Object[] state = this.state;
        PushWapper.callSdkInit((PushWapper) state[0], (PushSDK) state[1],
                 (PushSDKInitParams) state[2],
                 (JoinPoint) state[3]);
        return null;
    }
}
