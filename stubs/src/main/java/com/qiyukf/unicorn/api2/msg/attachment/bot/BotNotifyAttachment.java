// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a robot message: its type ("01" plain text,
// "11" a JSON template whose "id" names the template) and the template string.
package com.qiyukf.unicorn.api2.msg.attachment.bot;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;
import com.qiyukf.unicorn.protocol.attach.constant.YsfCmd;

@CmdId(YsfCmd.BOT_NOTIFY)
public class BotNotifyAttachment extends YsfAttachmentBase {
    @AttachTag("type")
    private String type;
    @AttachTag("template")
    private String template;

    public String getType() {
        return type;
    }

    public String getTemplate() {
        return template;
    }
}
