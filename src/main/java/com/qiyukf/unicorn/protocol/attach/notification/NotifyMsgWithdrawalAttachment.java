/*
 * Models command 28 with six tagged fields: the message, a client message id, an int result, the
 * session id, a timestamp and the withdrawal text. Every field has both a getter and a setter, so
 * an instance can be filled from JSON or assembled in code.
 */
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;

@CmdId(28)
public class NotifyMsgWithdrawalAttachment extends YsfAttachmentBase {
    @AttachTag("message")
    private String message;
    @AttachTag("msgidClient")
    private String msgidClient;
    @AttachTag("result")
    private int result;
    /**
     * Unlike the long session ids in the evaluation, FAQ and typing classes, this session id is a
     * String, so it is handled as text.
     */
    @AttachTag("sessionid")
    private String sessionid;
    /**
     * The timestamp is an int rather than a long, so it can hold only values within the int range.
     */
    @AttachTag("timestamp")
    private int timestamp;
    @AttachTag("withdrawalmsg")
    private String withdrawalMsg;

    public String getMessage() {
        return this.message;
    }

    public String getMsgidClient() {
        return this.msgidClient;
    }

    public int getResult() {
        return this.result;
    }

    public String getSessionid() {
        return this.sessionid;
    }

    public int getTimestamp() {
        return this.timestamp;
    }

    public String getWithdrawalMsg() {
        return this.withdrawalMsg;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgidClient(String msgidClient) {
        this.msgidClient = msgidClient;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setWithdrawalMsg(String withdrawalMsg) {
        this.withdrawalMsg = withdrawalMsg;
    }
}
