package com.oblatia.sdk.common.watcher;

/**
 * The arguments of a watched lifecycle call (args[0] is a WeakReference to the activity);
 * readable as args or a.
 */
public class WatchParam {

    public final Object[] args;
    public final Object[] a;

    public WatchParam(Object[] args) {
        this.args = args;
        this.a = args;
    }
}
