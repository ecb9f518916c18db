/*
 * Turns a raw chat frame into a message model whose ChatModel is what callers read. Both
 * constructors parse the JSON envelope into the inherited and own fields and build a ChatModel
 * from the "data" string. They copy sender, recipient, time, id and status into it, then attach a
 * prompt text chosen by status code. getCalendar later turns the chat's time into a Calendar,
 * falling back to now.
 */
package com.oblatia.message.model;

import android.text.TextUtils;

import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.pushsdk.model.BaseBizMsgModel;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class PeerModel extends BaseBizMsgModel {
    public PeerModel(String msg, String msg_sn) {
        super(msg, msg_sn);
        try {

            // msg is the frame as decoded: its envelope (sn, recipient, sender, time, id, status)
            // and the chat under "data". If it does not parse, chatModel stays the default instance.
            JSONObject jsonObject = new JSONObject(msg);

            // optString and optInt fill missing keys with an empty string or 0, so status 0
            // matches none of the prompt codes below.
            data = jsonObject.optString("data");
            this.msg_sn = jsonObject.optString("sn");
            msg_to = jsonObject.optString("to");
            msg_id = jsonObject.optString("id");
            status = jsonObject.optInt("status");
            msg_from = jsonObject.optString("from");
            msg_time = jsonObject.optString("time");

            // Without chat data, only sn and status reach the ChatModel; sender, time and session
            // stay at its defaults.
            if (!TextUtils.isEmpty(data)) {
                chatModel = new ChatModel(data);
                chatModel.sn = this.msg_sn;
                chatModel.msg_from = this.msg_from;
                chatModel.msg_to = this.msg_to;
                chatModel.msg_time = this.msg_time;
                chatModel.msg_id = StringUtils.toInt(this.getMsgId());
                chatModel.msg_status = getStatus();
                // The avatar is a key built from the sender id, for example sender "123" gives
                // "avatar_123".
                chatModel.from_avatar = "avatar_" + msg_from;
                chatModel.session_id = SDKUtils.joinInOrder(msg_from, msg_to);
            } else {
                chatModel = new ChatModel();
                chatModel.sn = this.msg_sn;
                chatModel.msg_status = getStatus();
            }
            // Each status code equals at most one of the values tested below, so at most one
            // prompt text is set. Any other code leaves promotion as the ChatModel had it.
            int msg_status = getStatus();
            LogUtils.log("dddd: msg_status: " + msg_status);
            if (msg_status == 402) {
                chatModel.promotion ="为避免出现骚扰，您只能发一条文字验证信息，当对方阅读并回复你的验证消息后，你才能再次给她发其他消息，如发送不良信息被举报核实，账号将被封禁。";
            }

            if (msg_status == 404) {
                chatModel.promotion ="回复该消息，就相当于通过该用户的聊天验证。她就能一直给你发消息。对于广告和骚扰消息，你可以点击右上角进行举报！";
            }

            if (msg_status == -401) {
                chatModel.promotion ="消息已发出，但对方未验证无法接收";
            }

            if (msg_status == 405) {
                chatModel.promotion ="发送失败，账号状态异常无法私信";
            }

            if (msg_status == -400) {
                chatModel.promotion ="消息已发出，但对方拒收哦~";
            }

            if (msg_status == 403) {
                chatModel.promotion ="现在我们可以开始聊天了";
            }

            if (msg_status == -402 || msg_status == -403) {
                chatModel.promotion ="发送失败，验证信息不能发图片或者超过10个文字";
            }

            //陌生人发消息过于频繁
            if (msg_status == -405) {
                chatModel.promotion ="发送失败，每天只能给5个陌生人发验证信息哦！";
            }

            if (msg_status == -404) {
                chatModel.promotion ="发送失败，消息中出现敏感词汇。";
            }
            //等级不够
            if (msg_status == -406) {
                chatModel.promotion ="发送失败，使用聊天功能需要等级达到5级哦~";
            }
            //被举报*次
            if (msg_status == -407) {
                chatModel.promotion ="发送失败，由于您发布违规消息被举报，现已被禁止使用聊天功能。";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public PeerModel(String msg_sn, int status, int type, String msg, String msg_id) {
        // Callers hand the Base64 of msg as msg_id, as they hand it to the first constructor as
        // msg_sn. msg_sn, status and type are set directly; the chat (msg's "data"), recipient and
        // id are read from msg.
        super(msg, msg_id);
        try {
            this.msg_sn = msg_sn;
            this.status = status;
            this.type = type;
            JSONObject jsonObject = new JSONObject(msg);

            data = jsonObject.optString("data");
            msg_to = jsonObject.optString("to");
            this.msg_id = jsonObject.optString("id");
            msg_from = jsonObject.optString("from");
            msg_time = jsonObject.optString("time");


            // If data is empty, chatModel stays the instance created by the field initializer,
            // which runs before this body. The null checks below then find it set, and the prompt
            // lands on that empty model, which has no sn or status.
            if (!StringUtils.isNull(data)) {
                chatModel = new ChatModel(data);
                chatModel.sn = this.msg_sn;
                chatModel.msg_from = this.msg_from;
                chatModel.msg_time = this.msg_time;
                chatModel.msg_to = this.msg_to;
                chatModel.msg_id = StringUtils.toInt(this.getMsgId());
                chatModel.msg_status = getStatus();
                chatModel.from_avatar = "avatar_" + msg_from;
                chatModel.session_id = SDKUtils.joinInOrder(msg_from, msg_to);
            }
            // Only 402 and 404 get a prompt in this constructor; the other codes handled by the
            // first constructor leave it unset.
            if (status == 402) {
                if(chatModel!=null)chatModel.promotion ="为避免出现骚扰，您只能发一条文字验证信息，当对方阅读并回复你的验证消息后，你才能再次给她发其他消息，如发送不良信息被举报核实，账号将被封禁。";
            }
            if (status == 404) {
                if(chatModel!=null)chatModel.promotion ="回复该消息，就相当于通过该用户的聊天验证。她就能一直给你发消息。对于广告和骚扰消息，你可以点击右上角进行举报！";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String msg_from;
    public String msg_time;
    /**
     * This initializer runs right after super returns and before either constructor body, so
     * chatModel is not null unless setChatModel is given null.
     */
    public ChatModel chatModel = new ChatModel();

    public Calendar getCalendar() {
        try {

            // Reads the chat's time, not msg_time, as epoch milliseconds. A value that is not
            // positive, or any exception, returns the current time instead.
            long msgTime = StringUtils.parseLong(this.chatModel.msg_time);
            if (msgTime > 0) {
                Date date;
                SimpleDateFormat sdfInSource = new SimpleDateFormat("yyyy-M-d HH:mm:ss");

                Calendar calendar = (Calendar) Calendar.getInstance().clone();
                calendar.setTimeInMillis(msgTime);


                SimpleDateFormat sdfOutSource = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
                // The millis are formatted, passed through CalendarUtil.convertTimeString and
                // parsed back with the same pattern. The pattern has no milliseconds, so the
                // result is at best to the second, in the default time zone.
                String outTime = sdfInSource.format(calendar.getTime());
                String dateStr = CalendarUtil.convertTimeString(outTime);
                date = sdfOutSource.parse(dateStr);

                Calendar calendarSuccess = (Calendar) Calendar.getInstance().clone();
                calendarSuccess.setTime(date);
                return calendarSuccess;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Calendar.getInstance();
    }

    public ChatModel getChatModel() {
        return chatModel;
    }

    public void setChatModel(ChatModel chatModel) {
        this.chatModel = chatModel;
    }

    public String getMsgFrom() {
        return msg_from;
    }

    public String getMsgTime() {
        return msg_time;
    }

}
