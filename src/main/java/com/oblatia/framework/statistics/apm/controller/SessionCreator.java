/*
 * Hands out a session id, which is a millisecond timestamp taken on the first request and kept
 * until resetId clears it. getId and resetId are synchronized, so concurrent callers share one id
 * per session. resetId also notifies the registered listener, and the next getId starts a new
 * session with a fresh timestamp.
 */
package com.oblatia.framework.statistics.apm.controller;

import com.oblatia.sdk.core.LogUtils;

/**
 * 创建session Id
 *
 */
public class SessionCreator {
    private long sessionId = 0;

    /**
     * volatile lets the double-checked locking below publish a fully built instance to other
     * threads.
     */
    private static volatile SessionCreator instance;

    public static SessionCreator getInstance() {
        if (instance == null) {
            synchronized (SessionCreator.class) {
                if (instance == null) {
                    instance = new SessionCreator();
                }
            }
        }
        return instance;
    }

    public synchronized String getId() {
        long beforeId = sessionId;
        // Zero marks "no current session", so only the first call after creation or a reset picks
        // a new timestamp.
        if (sessionId == 0) {
            sessionId = System.currentTimeMillis();
        }
        LogUtils.debug("SessionCreator", "getId:" + sessionId + "==>before id:" + beforeId);
        return sessionId + "";
    }

    public synchronized void resetId() {
        sessionId = 0;

        LogUtils.debug("SessionCreator", "session Id  reset");
        if(listener!=null){
            // The callback runs while this object's lock is held, right after the id is cleared.
            listener.onSessionIdChanged();
        }

    }

    private onSessionIdChangeListener listener;
    public void setListener(onSessionIdChangeListener listener){
      this.listener = listener;
    }
    public interface onSessionIdChangeListener{
        void onSessionIdChanged();
    }



}
