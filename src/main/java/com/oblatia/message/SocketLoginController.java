/*
 * Holds callbacks that wait for the socket login and calls each one, with a null argument, every
 * time login is called. Registering the same callback twice has no effect.
 */
package com.oblatia.message;

import com.oblatia.framework.ui.common.Callback2;

import java.util.ArrayList;
import java.util.List;

/**
 * Socket类
 */
public class SocketLoginController {

    public static SocketLoginController getInstance() {
        return Holder.instance;
    }

    private List<Callback2> callbacks = new ArrayList<>();

    public void addCallback(Callback2 callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }


    public synchronized void notifyCallbacks() {
        // A copy is iterated so a callback may remove itself while it is being called. Nothing
        // here catches exceptions, so one that throws stops the remaining callbacks.
        for (Callback2 callback : new ArrayList<>(callbacks)) {
            callback.call(null);
        }
    }

    /** The socket is up and signed in: everyone waiting for the socket login is told. */
    public void login() {
        notifyCallbacks();
    }

    public void removeCallback(Callback2 callback) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    private SocketLoginController() {
    }

    // 单例
    private static class Holder {
        static SocketLoginController instance = new SocketLoginController();
    }

}
