/*
 * getInstance lazily creates one shared instance under the class lock. getEnabled returns a flag
 * initialised to true, and release does nothing.
 */
package com.oblatia.framework.ui.opt;

/**
 * EventBus优化
 *
 */
public class EventBusOpt {
    public static EventBusOpt instance;
    private boolean ready = false;
    private boolean enabled = true;

    public static synchronized EventBusOpt getInstance() {
        if (instance == null) {
            instance = new EventBusOpt();
        }
        return instance;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void release() {
    }
}
