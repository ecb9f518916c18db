// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the notice that the session ended for lack of
// activity, with the server's text.
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;
import com.qiyukf.unicorn.protocol.attach.constant.Tags;
import com.qiyukf.unicorn.protocol.attach.constant.YsfCmd;

@CmdId(YsfCmd.SESSION_TIMEOUT)
public class SessionTimeoutAttachment extends YsfAttachmentBase {
    @AttachTag(Tags.MESSAGE)
    private String message;

    public String getMessage() {
        return message;
    }
}
