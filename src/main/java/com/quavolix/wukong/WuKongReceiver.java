package com.quavolix.wukong;

import com.quavolix.anna.client.impl.IAnnaReceiver;
import com.quavolix.anna.plugin.AntiAnna;

/**
 * A tracker receiver of hooked calls: each call it is annotated for is handed to onEvent with the
 * call's target and arguments as the call begins. It never intercepts the call.
 */
@AntiAnna
public abstract class WuKongReceiver extends IAnnaReceiver {

    @Override
    public boolean onMethodEnter(String className, Object target, String method, Object[] args, String methodDesc) {
        onEvent(target, args);
        return false;
    }

    public abstract void onEvent(Object target, Object[] args);
}
