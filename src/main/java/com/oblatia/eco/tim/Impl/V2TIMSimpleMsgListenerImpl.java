/*
 * Turns the IM SDK's simple text and custom messages, both one-to-one and group, into
 * IMMessageListener events. Each callback logs the message, decodes custom byte payloads into a
 * string, and passes the group ID, sender ID and text to dispatchCustomMessage. That method parses
 * the text as a JSON CustomMessageDo envelope. An envelope with im_type 1 carries a nested
 * ChatMsgDo and becomes onChatMessage; any other parse result goes out as onCustomMessage.
 * One-to-one messages have no group, so they are reported under the adminRole string in place of a
 * group ID.
 */
package com.oblatia.eco.tim.Impl;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.oblatia.eco.tim.entity.CustomMessageDo;
import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.eco.tim.listener.IMMessageListener;
import com.oblatia.sdk.core.LogUtils;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;

public class V2TIMSimpleMsgListenerImpl extends V2TIMSimpleMsgListener {
    private String TAG = getClass().getSimpleName();
    private String adminRole =  "administrator";
    private IMMessageListener listener;

    public V2TIMSimpleMsgListenerImpl(IMMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
        super.onRecvC2CCustomMessage(msgID, sender, customData);
        // The bytes are decoded with the platform default charset.
        String text = new String(customData);
        String groupID = adminRole;
        Log.i(TAG, "onRecvC2CCustomMessage: msgID = " + msgID+ "，groupID = " + groupID+ "，text = " + text +
                "，--；sender = " + sender);
        if (listener != null){
            dispatchCustomMessage(groupID,sender.getUserID(),text);
        }
    }
    /**
     * 回调文本消息
     */
    @Override
    public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
        super.onRecvC2CTextMessage(msgID, sender, text);
        String groupID = adminRole;
        Log.i(TAG, "onRecvC2CTextMessage: msgID = " + msgID+ "，groupID = " + groupID+ "，text = " + text +
                "，--；sender = " + sender);
        if (listener != null){
            dispatchCustomMessage(groupID,sender.getUserID(),text);
        }
    }

    /**
     * 回调自定义（信令）消息
     */
    @Override
    public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
        super.onRecvGroupCustomMessage(msgID, groupID, sender, customData);
        String text = new String(customData);
        Log.i(TAG, "onRecvGroupCustomMessage: msgID = " + msgID + "，groupID = " + groupID + "，text = " + text +
                "，--；sender = " + sender);
        if (listener != null){
            dispatchCustomMessage(groupID,sender.getUserID(),text);
        }
    }
    @Override
    public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
        super.onRecvGroupTextMessage(msgID, groupID, sender, text);
        Log.i(TAG, "onRecvGroupTextMessage: msgID = " + msgID + "，groupID = " + groupID + "，text = " + text +
                "，--；sender = " + sender);
        if (listener != null){
            dispatchCustomMessage(groupID,sender.getUserID(),text);
        }
    }
    /**
     * For example, {"im_type":1,"data":"{\"msg_txt\":\"hi\"}","user_avatar":"a.png"} yields
     * onChatMessage with msg_txt "hi" and user_avatar "a.png", while {"im_type":2} goes out as
     * onCustomMessage. Only JSONException is caught: it is logged and nothing is forwarded. Any
     * other exception propagates to the SDK callback that called this method.
     */
    private void dispatchCustomMessage(String groupID, String senderId,String customMessageJson){
        try {
            CustomMessageDo customMessageDo =  JSON.parseObject(customMessageJson,CustomMessageDo.class);
            if (customMessageDo == null || customMessageDo.im_type != 1){
                if (listener != null){
                    // The listener receives fastjson's serialization of the parsed object rather
                    // than the raw input text.
                    listener.onCustomMessage(groupID,senderId,JSON.toJSONString(customMessageDo));
                }
            } else {
                // A chat envelope without data is dropped silently, with no fallback to
                // onCustomMessage.
                if (TextUtils.isEmpty(customMessageDo.data)){
                    return;
                }
                ChatMsgDo chatMsgDo = JSON.parseObject(customMessageDo.data,ChatMsgDo.class);
                // A chat message needs msg_txt; without it nothing is forwarded.
                if (chatMsgDo == null || chatMsgDo.msg_txt == null){
                    return;
                }
                // The avatar comes from the outer envelope and overwrites whatever the nested data
                // held.
                chatMsgDo.user_avatar = customMessageDo.user_avatar;
                if (listener != null){
                    listener.onChatMessage(groupID,senderId,chatMsgDo);
                }
            }
        }catch (JSONException exception){
            LogUtils.d("Exception",exception);
        }

    }

    public void setListener(IMMessageListener listener) {
        this.listener = listener;
    }




}
