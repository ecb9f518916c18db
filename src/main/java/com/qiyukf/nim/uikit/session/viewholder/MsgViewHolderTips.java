/*
 * Centred notification that takes its text from the attachment. Staff-assignment attachments give
 * context-dependent display text and session-timeout attachments give their message. Any other
 * attachment falls back to the message content, and empty text is hidden by the parent.
 */
package com.qiyukf.nim.uikit.session.viewholder;

import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;
import com.qiyukf.unicorn.protocol.attach.notification.AssignStaffAttachment;
import com.qiyukf.unicorn.protocol.attach.notification.SessionTimeoutAttachment;

public class MsgViewHolderTips extends MsgViewHolderNotification {

    @Override
    protected String getDisplayText() {
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof AssignStaffAttachment) {
            return ((AssignStaffAttachment) attachment).getDisplayText(context).toString();
        } else if (attachment instanceof SessionTimeoutAttachment) {
            return ((SessionTimeoutAttachment) attachment).getMessage();
        } else {
            return message.getContent();
        }
    }

}
