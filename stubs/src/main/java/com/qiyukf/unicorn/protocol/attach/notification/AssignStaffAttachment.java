// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the notice that a staff member (or the robot)
// took the session: the staff's name and the server's greeting text.
package com.qiyukf.unicorn.protocol.attach.notification;

import android.content.Context;
import android.text.TextUtils;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;
import com.qiyukf.unicorn.protocol.attach.constant.Tags;
import com.qiyukf.unicorn.protocol.attach.constant.YsfCmd;

@CmdId(YsfCmd.ASSIGN_STAFF)
public class AssignStaffAttachment extends YsfAttachmentBase {
    @AttachTag(Tags.STAFF_NAME)
    private String staffName;
    @AttachTag(Tags.MESSAGE)
    private String message;

    /** The greeting the server sent, else the staff's name. */
    public CharSequence getDisplayText(Context context) {
        return TextUtils.isEmpty(message) ? staffName : message;
    }
}
