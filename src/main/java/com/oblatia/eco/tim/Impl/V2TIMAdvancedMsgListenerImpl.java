/*
 * Receives the IM SDK's advanced message callbacks: new messages, revocations, modifications and
 * read receipts. Each is passed straight to the superclass implementation without further
 * handling. The IMMessageListener given at construction is stored and can be replaced through
 * setListener.
 */
package com.oblatia.eco.tim.Impl;

import com.oblatia.eco.tim.listener.IMMessageListener;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;

import java.util.List;

public class V2TIMAdvancedMsgListenerImpl extends V2TIMAdvancedMsgListener {
    private String TAG = getClass().getSimpleName();
    private IMMessageListener listener;

    public V2TIMAdvancedMsgListenerImpl(IMMessageListener listener) {
        this.listener = listener;
    }
    @Override
    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
        super.onRecvC2CReadReceipt(receiptList);
    }

    @Override
    public void onRecvMessageModified(V2TIMMessage message) {
        super.onRecvMessageModified(message);
    }

    @Override
    public void onRecvMessageReadReceipts(List<V2TIMMessageReceipt> receiptList) {
        super.onRecvMessageReadReceipts(receiptList);
    }

    @Override
    public void onRecvMessageRevoked(String msgID) {
        super.onRecvMessageRevoked(msgID);
    }
    @Override
    public  void  onRecvNewMessage(V2TIMMessage msg) {
        super.onRecvNewMessage(msg);
    }

    /**
     * Replaces the stored listener with no null check.
     */
    public void setListener(IMMessageListener listener) {
        this.listener = listener;
    }
}
