/*
 * Models command 50, which carries an evaluation count, an invitation message, a session id and an
 * auto-popup flag. The flag is kept as a raw int and turned into a boolean only when it is read.
 */
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;

@CmdId(50)
public class EvaluationInvitationAttachment extends YsfAttachmentBase {
    @AttachTag("evaluationTimes")
    private int evaluationTimes;
    @AttachTag("message")
    private String messageInvite;
    @AttachTag("sessionid")
    private long sessionId;

    @AttachTag("evaluation_auto_popup")
    private int evaluationAutoPopup;

    public int getEvaluationTimes() {
        return this.evaluationTimes;
    }

    public String getMessageInvite() {
        return this.messageInvite;
    }

    public long getSessionId() {
        return this.sessionId;
    }

    /**
     * True only when the parsed value is exactly 1; a 0, a 2 or an int left at its default 0 all
     * give false.
     */
    public boolean isEvaluationAutoPopup() {
        return evaluationAutoPopup == 1;
    }
}
