/*
 * Holds the fields of command 55: an int body, a text desc, a rich message and a session id, each
 * read from the JSON key named in its AttachTag. Only richMessage has a setter, so it is the one
 * parsed field a caller can replace afterwards, and desc has no getter in this class.
 */
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;

@CmdId(55)
public class EvaluationCallbackAttachment extends YsfAttachmentBase {
    public static final int EVALUATION_ALLOW = 413;
    public static final int EVALUATION_ALREADY = 411;
    public static final int EVALUATION_NOT_ALLOW = 414;
    public static final int EVALUATION_OVERTIME = 412;
    @AttachTag("body")
    private int body;
    @AttachTag("desc")
    private String desc;
    /**
     * Stored under the key "message" but exposed as richMessage, so the JSON name and the Java
     * name differ.
     */
    @AttachTag("message")
    private String richMessage;
    @AttachTag("sessionid")
    private long sessionid;

    public int getBody() {
        return this.body;
    }

    public String getRichMessage() {
        return this.richMessage;
    }

    public long getSessionid() {
        return this.sessionid;
    }

    public void setRichMessage(String richMessage) {
        this.richMessage = richMessage;
    }
}
