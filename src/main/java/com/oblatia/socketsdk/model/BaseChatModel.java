package com.oblatia.socketsdk.model;

import java.io.Serializable;

/** A chat message to send on the socket: its sn, its recipient and its JSON data. */
public class BaseChatModel implements Serializable {
    private String sn;
    private String msgTo;
    private String chatData;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMsgTo() {
        return msgTo;
    }

    public void setMsgTo(String msgTo) {
        this.msgTo = msgTo;
    }

    public String getChatData() {
        return chatData;
    }

    public void setChatData(String chatData) {
        this.chatData = chatData;
    }
}
