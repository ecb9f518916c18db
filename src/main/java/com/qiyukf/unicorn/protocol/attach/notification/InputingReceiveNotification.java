/*
 * Holds command 59, whose only field of its own is the numeric session id read from "sessionid".
 */
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;

@CmdId(59)
public class InputingReceiveNotification extends YsfAttachmentBase {
    @AttachTag("sessionid")
    private long sessionid;

    public long getSessionid() {
        return this.sessionid;
    }
}
