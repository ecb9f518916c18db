// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the notice that the staff closed the session,
// with the server's text; whether the user already asked for staff again is kept on it.
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;
import com.qiyukf.unicorn.protocol.attach.constant.Tags;
import com.qiyukf.unicorn.protocol.attach.constant.YsfCmd;

@CmdId(YsfCmd.SESSION_CLOSE)
public class SessionCloseAttachment extends YsfAttachmentBase {
    @AttachTag(Tags.MESSAGE)
    private String closeSessionText;
    private boolean clickReRequest;

    public String getCloseSessionText() {
        return closeSessionText;
    }

    public boolean isClickReRequest() {
        return clickReRequest;
    }

    public void setClickReRequest(boolean clickReRequest) {
        this.clickReRequest = clickReRequest;
    }
}
