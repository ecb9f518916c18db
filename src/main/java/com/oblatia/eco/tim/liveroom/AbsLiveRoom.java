package com.oblatia.eco.tim.liveroom;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.oblatia.eco.tim.listener.IMLVBLiveRoomListener;

/**
 * A live room's IM side: the group it is in, the listener that hears the room, and the main-thread
 * handler that retries and callbacks run on.
 */
public abstract class AbsLiveRoom {
    protected final String TAG = getClass().getSimpleName();
    public String groupId;
    protected IMLVBLiveRoomListener roomListener;
    private Handler handler;

    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void setRoomListener(IMLVBLiveRoomListener listener) {
        this.roomListener = listener;
    }

    /** A line of the room's IM log: logcat, and the room listener's debug log. */
    public void appendLog(String msg) {
        Log.i(TAG, msg);
        if (roomListener != null) {
            roomListener.onDebugLog(msg);
        }
    }
}
