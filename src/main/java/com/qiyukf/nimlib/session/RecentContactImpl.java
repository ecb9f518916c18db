package com.qiyukf.nimlib.session;

import android.text.TextUtils;

import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.RecentContact;
import com.qiyukf.unicorn.api.msg.MsgStatusEnum;
import com.qiyukf.unicorn.api.msg.MsgTypeEnum;
import com.qiyukf.unicorn.api.msg.SessionStatusEnum;
import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;

/**
 * Mutable recent-contact record. attachStr and attachment are kept in step only through their
 * setters.
 */
public class RecentContactImpl implements RecentContact {
    private String attachStr;
    private MsgAttachment attachment;
    private String contactId;
    private String content;
    private String fromAccount;
    private MsgStatusEnum msgStatus;
    private String recentMessageId;
    private SessionStatusEnum sessionStatus;
    private SessionTypeEnum sessionType;
    private long tag;
    private long time;
    private int typeOfMsg;
    private int unreadCount;

    public String getAttachStr() {
        return attachStr;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public String getContactId() {
        return contactId;
    }

    public String getContent() {
        return content;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    /**
     * Derived from the stored int on every call. Values with no matching enum give undef.
     */
    public MsgTypeEnum getMsgType() {
        return MsgHelper.typeOfValue(typeOfMsg);
    }

    public String getRecentMessageId() {
        return recentMessageId;
    }

    public SessionStatusEnum getSessionStatus() {
        return sessionStatus;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public long getTag() {
        return tag;
    }

    public long getTime() {
        return time;
    }

    public int getTypeOfMsg() {
        return typeOfMsg;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Parses with the current typeOfMsg, so set the type first. A null or empty string leaves any
     * previously set attachment in place.
     */
    public void setAttachStr(String attachStr) {
        this.attachStr = attachStr;
        if (!TextUtils.isEmpty(attachStr)) {
            MsgAttachment msgAttachment = MsgAttachmentCreator.getInstance().create(typeOfMsg, attachStr);
            this.attachment = msgAttachment;
        }
    }

    /**
     * A null attachment leaves the existing attachStr unchanged.
     */
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
        if (attachment != null) {
            this.attachStr = attachment.toJson(false);
        }
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public void setMsgStatus(MsgStatusEnum msgStatusEnum) {
        this.msgStatus = msgStatusEnum;
    }

    public void setRecentMessageId(String recentMessageId) {
        this.recentMessageId = recentMessageId;
    }

    public void setSessionStatus(SessionStatusEnum sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Changing the type does not re-parse an attachStr that is already stored.
     */
    public void setTypeOfMsg(int typeOfMsg) {
        this.typeOfMsg = typeOfMsg;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

}
