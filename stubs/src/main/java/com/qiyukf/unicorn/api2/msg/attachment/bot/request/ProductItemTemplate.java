// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the robot template "qiyu_template_item" (one product the user sends). Nothing in the
// tree reads its fields, so it carries only its id; BotTemplateParser makes it from its JSON.
package com.qiyukf.unicorn.api2.msg.attachment.bot.request;

import com.qiyukf.unicorn.api2.msg.attachment.bot.request.BotRequestTemplateBase;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.constant.TmpIds;
import com.qiyukf.basesdk.utils.JSONHelper;
import com.qiyukf.unicorn.protocol.attach.constant.Tags;

import org.json.JSONObject;

@TmpId(TmpIds.QIYU_TEMPLATE_ITEM)
public class ProductItemTemplate extends BotRequestTemplateBase {
    /** The outgoing JSON: the template id. */
    @Override
    public JSONObject getTemplate() {
        JSONObject jsonObject = new JSONObject();
        JSONHelper.put(jsonObject, Tags.ID, getTmpId());
        return jsonObject;
    }
}
