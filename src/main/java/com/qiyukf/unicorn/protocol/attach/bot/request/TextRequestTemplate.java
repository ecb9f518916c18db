/*
 * Bot request for the qiyu_template_text template holding one label string. getTemplate emits that
 * label together with the template id, and getCopyText returns the same label, ignoring its
 * Context.
 */
package com.qiyukf.unicorn.protocol.attach.bot.request;

import android.content.Context;

import com.qiyukf.basesdk.utils.JSONHelper;
import com.qiyukf.unicorn.api2.msg.attachment.bot.request.BotRequestTemplateBase;
import com.qiyukf.unicorn.protocol.attach.CopyableAttachment;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.Tags;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.constant.TmpIds;

import org.json.JSONObject;

@TmpId(TmpIds.QIYU_TEMPLATE_TEXT)
public class TextRequestTemplate extends BotRequestTemplateBase implements CopyableAttachment {

    @AttachTag("label")
    private String label;

    @Override
    public String getCopyText(Context context) {
        return label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public JSONObject getTemplate() {
        // A new object is built on each call, so a later setLabel shows up in the next
        // getTemplate; the order of the two puts does not change the JSON content.
        JSONObject jsonObject = new JSONObject();
        JSONHelper.put(jsonObject, "label", label);
        JSONHelper.put(jsonObject, Tags.ID, getTmpId());
        return jsonObject;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
