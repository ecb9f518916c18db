/*
 * A process-wide registry that passes an int result to registered CommomCallBack listeners. The
 * holder class creates it on the first getInstance call.
 */
package com.oblatia.youzijie.controller;

import com.oblatia.app.common.callback.CommomCallBack;

import java.util.ArrayList;
import java.util.List;

public class PersonalController {
    private List<CommomCallBack> callbacks;

    static class Holder {
        static PersonalController instance = new PersonalController();
    }

    public static PersonalController getInstance() {
        return Holder.instance;
    }

    private PersonalController() {
        this.callbacks = new ArrayList<>();
    }

    /**
     * Ignores null callbacks and ones already present by equals, so each is notified once per
     * notifyResult.
     */
    public void addCallback(CommomCallBack callback) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        if(callback == null) {
            return;
        }
        if(!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Calls every registered callback in the order added.
     */
    public void notifyResult(int result) {
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        } else {
            for (CommomCallBack commomCallBack : callbacks) {
                commomCallBack.onResult(result);
            }
        }
    }

    /**
     * Returns true only if the callback was present and removed.
     */
    public boolean removeCallback(CommomCallBack callback) {
        try {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            }
            return callbacks.remove(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
