package com.quavolix.wukong;

import com.quavolix.anna.client.impl.IAnnaReceiver;
import com.quavolix.anna.plugin.AntiAnna;

/**
 * A tracker receiver of hooked calls that runs when the call has returned (the views it bound are
 * in place then): onMethodAfter gets the call's target and arguments and hands them to onEvent.
 */
@AntiAnna
public abstract class WuKongAfterReceiver extends IAnnaReceiver {

    @Override
    public void onMethodExit(String className, Object target, String method, Object[] args, String methodDesc) {
        onMethodAfter(target, args);
    }

    public void onMethodAfter(Object target, Object[] args) {
        onEvent(target, args);
    }

    public void onEvent(Object target, Object[] args) {
    }
}
