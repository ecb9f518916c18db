// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a message the user sends to the robot, holding
// the JSON template (its "id" names the template).
package com.qiyukf.unicorn.api2.msg.attachment.bot;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;
import com.qiyukf.unicorn.protocol.attach.constant.YsfCmd;

import org.json.JSONObject;

@CmdId(YsfCmd.BOT_REQUEST)
public class BotRequestAttachment extends YsfAttachmentBase {
    @AttachTag("template")
    private JSONObject template;

    public JSONObject getTemplate() {
        return template;
    }
}
