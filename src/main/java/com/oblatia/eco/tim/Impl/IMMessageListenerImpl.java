/*
 * Moves IM events onto the thread of an Android Handler. Each callback wraps a call to the same
 * method of the wrapped IMMessageListener in a Runnable and hands it to runOnHandlerThread, which
 * posts it to the handler's queue. Delivery is therefore asynchronous, and posted events run in
 * the order they were posted on that handler. The Runnables read the listener field when they run,
 * not when they are posted, so setListener also redirects events that are already queued, and a
 * null listener turns queued events into no-ops. Without a handler, events are logged and dropped.
 */
package com.oblatia.eco.tim.Impl;

import android.os.Handler;
import android.util.Log;

import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.eco.tim.listener.IMMessageListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;

import java.util.ArrayList;

/**
 * Forwards every IM callback to the wrapped listener on the handler's thread.
 */
public class IMMessageListenerImpl implements IMMessageListener {

    /**
     * Read by each posted Runnable at run time. It may be null, in which case events are discarded
     * silently.
     */
    private IMMessageListener listener;
    /**
     * Fixed at construction. When it is null, runOnHandlerThread drops every event.
     */
    private Handler handler;

    public IMMessageListenerImpl(Handler handler,IMMessageListener listener) {
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void onLogin(String userId) {
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null){
                    // Concatenating with "" turns a null userId into the string "null", so the
                    // listener never receives null here.
                    listener.onLogin("" + userId);
                }

            }
        });

    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null){
                    listener.onLoginStateChanged(isLogin);
                }

            }
        });

    }

    @Override
    public void onGroupMembersJoined(String eventType, ArrayList<V2TIMGroupMemberInfo> list) {
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The list reference is passed as it is, so the listener sees whatever the
                    // list holds when the Runnable runs, not when it was posted.
                    listener.onGroupMembersJoined(eventType,list);
                }
            }
        });
    }
    @Override
    public void onGroupEvent(String groupId, int type, String message) {
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGroupEvent(groupId,type,message);
                }
            }
        });
    }
    @Override
    public void onDisconnected() {
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        });
    }

    @Override
    public void onGroupMembersLeft(String eventType, ArrayList<V2TIMGroupMemberInfo> leftMemberList) {
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGroupMembersLeft(eventType,leftMemberList);
                }
            }
        });
    }

    @Override
    public void onGroupDismissed(String groupId) {
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGroupDismissed(groupId);
                }
            }
        });
    }

    @Override
    public void onCustomMessage(String groupId, String senderId, String text) {
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null){
                    listener.onCustomMessage(groupId, senderId, text);
                }

            }
        });

    }

    @Override
    public void onChatMessage(String groupId, String senderId, ChatMsgDo msgDo) {
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null){
                    listener.onChatMessage(groupId, senderId, msgDo);
                }

            }
        });
    }

    @Override
    public void onConnected() {
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnected();
                }
            }
        });
    }

    @Override
    public void onLogout() {
        runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null){
                    listener.onLogout();
                }
            }
        });

    }



    /**
     * Posts to the handler's message queue and returns at once, so the listener call happens later
     * on the handler's looper thread rather than on the caller's thread. Without a handler nothing
     * runs; only an error is logged, tagged with the class's simple name.
     */
    public void runOnHandlerThread(Runnable runnable){
        if (handler != null){
            handler.post(runnable);
        } else {
            String tag = getClass().getSimpleName();
            Log.e(tag, "runOnHandlerThread -> Handler == null");
        }
    }

    /**
     * Also takes effect for events that are already posted but have not yet run, because the
     * Runnables read this field when they execute.
     */
    public void setListener(IMMessageListener listener) {
        this.listener = listener;
    }
}
