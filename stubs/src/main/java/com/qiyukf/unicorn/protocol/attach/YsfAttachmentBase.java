// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a customer-service message part read from
// its JSON (AttachObjectParser, then afterParse); the command it answers is its @CmdId.
package com.qiyukf.unicorn.protocol.attach;

import android.content.Context;

import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;

import org.json.JSONObject;

public abstract class YsfAttachmentBase implements AttachObject, MsgAttachment {

    public void fromJson(JSONObject json) {
        AttachObjectParser.parseObject(this, json);
        afterParse(json);
    }

    /** For fields that need more than their tag: runs after the tagged fields are filled. */
    protected void afterParse(JSONObject json) {
    }

    public int getCmdId() {
        CmdId cmdId = getClass().getAnnotation(CmdId.class);
        return cmdId == null ? 0 : cmdId.value();
    }

    /** Whether receiving it raises the unread count. */
    public boolean countToUnread() {
        return true;
    }

    /** The text a session list shows for it: none unless the part has text of its own. */
    public String getContent(Context context) {
        return null;
    }
}
