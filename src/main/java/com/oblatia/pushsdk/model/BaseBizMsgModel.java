package com.oblatia.pushsdk.model;

import android.content.Intent;

import java.io.Serializable;

/**
 * A message that arrives on a push channel or the socket, as it is broadcast inside the app: the
 * data as received (originalData) and the data the app reads (data), with the socket envelope's
 * sn, recipient, id, status and type, and whether the user opened it from a notification.
 */
public class BaseBizMsgModel implements Serializable {
    public String originalData;
    public String data;
    public String msg_sn;
    public String msg_to;
    public String msg_id;
    public int status;
    public int type;
    public boolean click;
    /** The notification's intent, kept while the app is on this process only. */
    public transient Intent intent;

    public BaseBizMsgModel() {
    }

    public BaseBizMsgModel(String originalData, String data) {
        this.originalData = originalData;
        this.data = data;
    }

    /** Where a tap on the message leads: its JSON's "leap_type" (0 when it names none). */
    public int getLeapType() {
        try {
            return data == null ? 0 : new org.json.JSONObject(data).optInt("leap_type");
        } catch (org.json.JSONException e) {
            return 0;
        }
    }

    public String getMsgSn() {
        return msg_sn;
    }

    public void setMsg_sn(String msg_sn) {
        this.msg_sn = msg_sn;
    }

    public String getMsg_to() {
        return msg_to;
    }

    public void setMsg_to(String msg_to) {
        this.msg_to = msg_to;
    }

    public String getMsgId() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
