/*
 * Holds one row of the local message table: MessageDBManager.addMessage writes each field to its
 * column and reads rows back into a new instance through the setters. The Base64 constructor fills
 * only the fields taken from the pushed JSON. Its caller sets userId, name, messageId and
 * versionCode before storing; any it leaves unset are stored as 0 or null.
 */
package com.oblatia.message.db;

import com.oblatia.framework.util.Base64Str;
import com.oblatia.pushsdk.model.PushMsgModel;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One stored message, a row of the local message table kept by {@link MessageDBManager}.
 * originalData is the pushed JSON in Base64; updates counts unread arrivals (0 once read).
 */
public class MessageDO implements Serializable {
    /**
     * The row id stays 0 until addMessage sets it from the insert; markRead, updateMessage and
     * deleteMessageList find rows by it.
     */
    private long id;
    private String name;
    private int pushType;
    private int leapType;
    private String originalData;
    /**
     * addMessage skips a message whose non-empty sn is already stored for the same userId.
     */
    private String sn;
    private int type;
    private String icon;
    private long userId;
    private String messageId;
    /**
     * The unread queries count a message while this is above 0, and markRead sets it to 0 in the
     * row and in the object.
     */
    private int updates;
    private int versionCode;
    /**
     * Stored as 1 or 0; reading back gives true only for 1.
     */
    private boolean mine;

    public MessageDO() {
    }

    /** A message read from its pushed JSON in Base64: its type, push and leap type, icon and sn. */
    public MessageDO(String dataBase64) {
        originalData = dataBase64;
        // A null payload leaves the JSON text empty, so the JSONObject parse below fails and sn
        // falls back to empty.
        String json = dataBase64 == null ? "" : new String(Base64Str.decode(dataBase64));
        PushMsgModel push = new PushMsgModel(json, dataBase64);
        type = push.type;
        pushType = push.getPushType();
        leapType = push.getLeapType();
        icon = push.getIcon();
        try {
            // optString gives an empty sn when the key is absent, and addMessage does no duplicate
            // check for an empty sn.
            sn = new JSONObject(json).optString("sn");
        } catch (Exception e) {
            sn = "";
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getLeapType() {
        return leapType;
    }

    public void setLeapType(int leapType) {
        this.leapType = leapType;
    }

    public String getOriginalData() {
        return originalData;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getUpdates() {
        return updates;
    }

    public void setUpdates(int updates) {
        this.updates = updates;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }
}
