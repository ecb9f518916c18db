// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a robot template read from its JSON
// (AttachObjectParser, then afterParse); its id is its @TmpId.
package com.qiyukf.unicorn.api2.msg.attachment.bot;

import com.qiyukf.unicorn.protocol.attach.AttachObject;
import com.qiyukf.unicorn.protocol.attach.AttachObjectParser;
import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;

import org.json.JSONObject;

public abstract class BotTemplateBase implements AttachObject {
    private YsfAttachmentBase attachment;

    public void fromJson(JSONObject json) {
        AttachObjectParser.parseObject(this, json);
        afterParse(json);
    }

    /** For fields that need more than their tag: runs after the tagged fields are filled. */
    protected void afterParse(JSONObject json) {
    }

    /** The message part the template came in (a robot notify or request). */
    public YsfAttachmentBase getAttachment() {
        return attachment;
    }

    public void setAttachment(YsfAttachmentBase attachment) {
        this.attachment = attachment;
    }

    public String getTmpId() {
        TmpId tmpId = getClass().getAnnotation(TmpId.class);
        return tmpId == null ? null : tmpId.value();
    }
}
