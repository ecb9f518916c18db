/*
 * Keeps one process-wide list of result callbacks and passes a JSON string to them. Callers
 * register with addCallBack, notifyResult hands the same string to each one in turn, and
 * removeCallBack detaches a callback. The holder class creates the instance on the first
 * getInstance call.
 */
package com.oblatia.message;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.base.FrameworkController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 推送
 */
public class PushController extends FrameworkController {
    /**
     * Synchronized list, so each single add, remove or contains call is atomic; the contains check
     * and the add that follows are still two separate calls.
     */
    private List<CommomCallBack> callbacks;

    public static PushController getInstance() {
        return Holder.instance;
    }

    public void addCallBack(CommomCallBack callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void notifyResult(String json) {
        // A copy is iterated, so a callback may remove itself during notification. An exception
        // from one callback is printed and the rest still run.
        for (CommomCallBack callback : new ArrayList<CommomCallBack>(callbacks)) {
            try {
                callback.onResult(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeCallBack(CommomCallBack callback) {
        if (callback != null && callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    private PushController() {
        callbacks = Collections.synchronizedList(new ArrayList<CommomCallBack>());
    }

    public void onConnected() {

    }

    public void setEnabled(boolean enabled) {

    }

    private static class Holder {
        static PushController instance = new PushController();
    }
}
