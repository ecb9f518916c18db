/*
 * Wraps a private message built from an original envelope JSON and a data payload. It reads the
 * sender and time from the envelope, builds the nested ChatModel from the payload, copies the
 * envelope identifiers into it, and sets a promotion hint text chosen by message status. The
 * five-argument constructor takes sn, status and type explicitly and maps only statuses 402 and
 * 404. The two-argument constructor uses inherited values for those and maps a longer list of
 * positive and negative statuses. getCalendar turns the chat time into a Calendar.
 */
package com.oblatia.pushsdk.model;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.pushsdk.util.JSONUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/***
 * 私信
 */
public class PeerModel extends BaseBizMsgModel {
    public String msg_from; // 私信用户发送人id
    public String msg_time; // 私信用户发送时间
    /**
     * Initialized to an empty ChatModel, so it is non-null even when the payload is empty or
     * parsing fails early.
     */
    public ChatModel chatModel = new ChatModel();
    
    /**
     * Assigns msg_sn, status and type after the superclass constructor, so these arguments take
     * effect over anything the superclass set from the data.
     */
    public PeerModel(String msgSn, int status, int msgOrigType, String orignialdata, String data) {
        super(orignialdata, data);
        try {
            this.msg_sn = msgSn;
            this.status = status;
            this.type = msgOrigType;
            JSONObject obj;
            obj = new JSONObject(orignialdata);
            // optString returns an empty string for a missing key, so a missing from or time
            // leaves msg_from or msg_time as "".
            msg_from = obj.optString("from");
            msg_time = obj.optString("time");
            // msg_to and the message id come from inherited state; the session id combines the
            // sender with that recipient.
            if(!StringUtils.isEmpty(this.data)){
                chatModel = new ChatModel(this.data);
                chatModel.sn = msg_sn;
                chatModel.msg_from = msg_from;
                chatModel.msg_time = msg_time;
                chatModel.msg_to = msg_to;
                chatModel.msg_id=StringUtils.toInt(getMsgId());
                chatModel.msg_status=getStatus();
                // The avatar is stored as a key built from the sender id, so sender 1001 gives
                // "avatar_1001".
                chatModel.from_avatar = "avatar_" + msg_from;
                chatModel.session_id = JSONUtil.buildSessionId(msg_from, msg_to);
            }

            // Only statuses 402 and 404 set a hint here; any other status keeps the promotion
            // parsed from the payload.
            if(status == 402 && chatModel !=null){
                chatModel.promotion = "为避免出现骚扰，您只能发一条文字验证信息，当对方阅读并回复你的验证消息后，你才能再次给她发其他消息，如发送不良信息被举报核实，账号将被封禁。";
            }
            if(status == 404 && chatModel !=null){
                chatModel.promotion = "回复该消息，就相当于通过该用户的聊天验证。她就能一直给你发消息。对于广告和骚扰消息，你可以点击右上角进行举报！";
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public PeerModel(String orignialdata, String data) {
        super(orignialdata, data);
        try {
            JSONObject obj;
            obj = new JSONObject(orignialdata);
            msg_from = obj.optString("from");
            msg_time = obj.optString("time");

            if(!TextUtils.isEmpty(super.data)){
                chatModel = new ChatModel(super.data);
                chatModel.sn = msg_sn;
                chatModel.msg_from = msg_from;
                chatModel.msg_to = msg_to;
                chatModel.msg_time = msg_time;
                chatModel.msg_id=StringUtils.toInt(getMsgId());
                chatModel.msg_status=getStatus();
                chatModel.from_avatar = "avatar_" + msg_from;
                chatModel.session_id = JSONUtil.buildSessionId(msg_from, msg_to);
            }else{
                chatModel = new ChatModel();
                chatModel.sn = msg_sn;
                chatModel.msg_status = getStatus();
            }

            // Each status matches at most one branch below, and a match overwrites any promotion
            // read from the payload. For example, -402 and -403 share one message, and status 200
            // matches none and keeps the parsed text.
            int status = getStatus();
            LogUtils.info("dddd: msg_status: "+status );
            if(status == 402){
                chatModel.promotion = "为避免出现骚扰，您只能发一条文字验证信息，当对方阅读并回复你的验证消息后，你才能再次给她发其他消息，如发送不良信息被举报核实，账号将被封禁。";
            }
            if(status == 404){
                chatModel.promotion = "回复该消息，就相当于通过该用户的聊天验证。她就能一直给你发消息。对于广告和骚扰消息，你可以点击右上角进行举报！";
            }
            if(status == -401){
                chatModel.promotion =  "消息已发出，但对方未验证无法接收";
            }

            if(status == 405){
                chatModel.promotion =  "发送失败，封号状态无法私信哦~";
            }

            if(status == -400){
                chatModel.promotion =  "消息已发出，但对方拒收哦~";
            }

            if(status == 403){
                chatModel.promotion =  "现在我们可以开始聊天了";
            }

            if(status == -402 || status == -403){
                chatModel.promotion =  "发送失败，验证信息不能发图片或者超过10个文字";
            }

            if(status == -405){
                chatModel.promotion =  "发送失败，每天只能给5个陌生人发验证信息哦！";
            }

            if(status == -404){
                chatModel.promotion =  "发送失败，消息中出现敏感词汇。";
            }
            if(status == -406){
                chatModel.promotion =  "发送失败，使用聊天功能需要等级达到5级哦~";
            }
            if(status == -407){
                chatModel.promotion =  "发送失败，由于您发布违规消息被举报，现已被禁止使用聊天功能。";
            }


        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    // 将消息时间转换为 Calendar，失败或无时间时返回当前时间
    public Calendar getCalendar() {
        // The time comes from chatModel.msg_time, not this.msg_time. A value of zero or less, or
        // any exception, falls back to Calendar.getInstance().
        try {
            long time = StringUtils.toLong(chatModel.msg_time);
            if (time > 0) {
                Calendar calendar = (Calendar) Calendar.getInstance().clone();
                calendar.setTimeInMillis(time);
                // The millisecond time is formatted, passed through CalendarUtil.adjustTime and
                // parsed with the same pattern. Milliseconds are dropped, and adjusted text that
                // no longer matches yyyy-M-d HH:mm:ss makes parse throw, which returns the current
                // time.
                SimpleDateFormat chatTimeFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
                Date date = chatTimeFormat.parse(CalendarUtil.adjustTime(chatTimeFormat.format(calendar.getTime())));
                Calendar result = (Calendar) Calendar.getInstance().clone();
                result.setTime(date);
                return result;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return Calendar.getInstance();
    }

    public String getMsgFrom() {
        return msg_from;
    }

    public String getMsgTime() {
        return msg_time;
    }

    public ChatModel getChatModel() {
        return chatModel;
    }

    public void setChatModel(ChatModel chatModel) {
        this.chatModel = chatModel;
    }

}
