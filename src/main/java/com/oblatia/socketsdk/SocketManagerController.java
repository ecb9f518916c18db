/*
 * Tracks one pending send callback per message id and fails it with a timeout if nothing takes it
 * first. addCallback stores the callback and posts a timeout runnable on a private HandlerThread,
 * replacing any earlier timeout for that id. When the timeout fires it hands the id to the
 * handler, which removes the callback and calls onSendResult with -10000. removeCallback gives a
 * callback out at most once, so whichever path takes it first is the only one to use it.
 */
package com.oblatia.socketsdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 发送Socket返回值控制类
 */

public class SocketManagerController {

    private static final String TAG = "SocketManagerController";
    private ConcurrentHashMap<String,MsgSendCallback> callbacks = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String,Runnable> timeouts = new ConcurrentHashMap<>();
    private HandlerThread handlerThread = new HandlerThread("SocketManagerController_HandlerThread");
    private Handler handler;

    public static SocketManagerController getInstance(){
        return Holder.instance;
    }

    private static class Holder{
        static SocketManagerController instance = new SocketManagerController();
    }

    private SocketManagerController(){
        handlerThread.start();
        // Runs on the dedicated thread; an id with no stored callback does nothing.
        handler = new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                try {
                    String msgId = (String) msg.obj;
                    MsgSendCallback msgSendCallback = removeCallback(msgId);
                    if(msgSendCallback != null) {
                        msgSendCallback.onSendResult(-1,-10000,-1,"超时","");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    public synchronized void addCallback(final String msgId, MsgSendCallback msgSendCallback){
        // A null or empty id or a null callback is ignored.
        if(!StringUtils.isNotEmpty(msgId) || msgSendCallback == null) {
            return;
        }

        callbacks.put(msgId,msgSendCallback);
        // Re-registering an id cancels its old timeout, so only the newest can fire.
        Runnable previous = timeouts.remove(msgId);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                synchronized (SocketManagerController.this) {
                    // The two-argument remove succeeds only if this runnable is still the stored
                    // one, so a superseded timeout exits here.
                    if (!timeouts.remove(msgId, this)) {
                        return;
                    }
                    Message message = Message.obtain();
                    message.obj = msgId;
                    // dispatchMessage calls handleMessage directly on this thread, still inside
                    // the lock.
                    handler.dispatchMessage(message);
                }
            }
        };
        timeouts.put(msgId, timeout);
        handler.postDelayed(timeout,msgSendCallback.timeoutMillis);
    }

    public synchronized MsgSendCallback removeCallback(String msgId){
        try{
            // Returns null when the id is absent, for example after the timeout has already taken
            // the callback.
            if(callbacks.containsKey(msgId)){
                MsgSendCallback msgSendCallback = callbacks.get(msgId);
                callbacks.remove(msgId);
                LogUtils.log(TAG,"map size ="+callbacks.size());
                return msgSendCallback;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public ConcurrentHashMap<String, MsgSendCallback> getCallbacks() {
        return callbacks;
    }

    /**
     * 接收完成回包解析异常回报监控
     *
     * @param e
     */
    public void reportJsonError(Exception e) {
        try {
            HashMap<String, Object> eventParam = new HashMap<String, Object>();
            eventParam.put("json_error", e.getMessage());
            GaController.getInstance(QuavolixFramework.getContext()).onEvent("/tcp_callback_error", eventParam);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
