/*
 * Relays the IM SDK's connection and account events to a second V2TIMSDKListener: connecting,
 * connect success or failure, being kicked offline, an expired user signature and self profile
 * updates. Each override first runs the superclass handler and then, if a delegate was given,
 * calls the same method on it with the same arguments. The delegate is fixed at construction;
 * setListener only replaces the IMMessageListener field.
 */
package com.oblatia.eco.tim.Impl;

import com.oblatia.eco.tim.listener.IMMessageListener;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

public class V2TIMSDKListenerImpl extends V2TIMSDKListener {
    private String TAG = getClass().getSimpleName();
    private IMMessageListener listener;
    /**
     * Optional. When it is null, every override does only the superclass call.
     */
    private V2TIMSDKListener delegate;

    public V2TIMSDKListenerImpl(IMMessageListener listener, V2TIMSDKListener delegate) {
        this.listener = listener;
        this.delegate = delegate;
    }
    @Override
    public void  onConnectFailed(int code, String error) {
        super.onConnectFailed(code, error);
        if (delegate != null){
            // code and error are forwarded unchanged, so the delegate sees the SDK's own failure
            // values.
            delegate.onConnectFailed(code, error);
        }
    }
    @Override
    public void onConnectSuccess() {
        super.onConnectSuccess();
        if (delegate != null){
            delegate.onConnectSuccess();
        }
    }
    @Override
    public void onConnecting() {
        super.onConnecting();
        if (delegate != null){
            delegate.onConnecting();
        }
    }
    @Override
    public void onKickedOffline() {
        super.onKickedOffline();
        if (delegate != null){
            delegate.onKickedOffline();
        }
    }
    @Override
    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
        super.onSelfInfoUpdated(info);
        if (delegate != null){
            delegate.onSelfInfoUpdated(info);
        }
    }

    @Override
    public void onUserSigExpired() {
        super.onUserSigExpired();
        if (delegate != null){
            delegate.onUserSigExpired();
        }
    }

    public void setListener(IMMessageListener listener) {
        this.listener = listener;
    }
}
