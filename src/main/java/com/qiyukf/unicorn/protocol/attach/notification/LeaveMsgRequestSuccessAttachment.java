/*
 * Holds command 87 and exposes the int from the "auditResult" key through getResult(); the class
 * gives no meaning to particular values.
 */
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;

@CmdId(87)
public class LeaveMsgRequestSuccessAttachment extends YsfAttachmentBase {
    @AttachTag("auditResult")
    private int result;

    public int getResult() {
        return this.result;
    }
}
