package com.quavolix.anna.client.impl;

/**
 * A receiver of hooked method calls (see {@link com.quavolix.anna.plugin.AnnaReceiver}). A receiver
 * that answers true from onMethodEnter intercepts the call: the method body is skipped and
 * onIntercept runs instead.
 */
public abstract class IAnnaReceiver {

    public boolean onMethodEnter(String className, Object target, String method, Object[] args, String methodDesc) {
        return false;
    }

    public void onMethodExit(String className, Object target, String method, Object[] args, String methodDesc) {
    }

    /** The value the intercepted method returns instead of running its body. */
    public Object onIntercept(String className, Object target, String method, Object[] args, String methodDesc) {
        return null;
    }
}
