/*
 * Bot request for the qiyu_template_mixReply template, carrying label, target, type and params
 * strings with plain getters and setters. getTemplate builds the outgoing JSON from only the
 * template id and the label.
 */
package com.qiyukf.unicorn.protocol.attach.bot.request;

import com.qiyukf.basesdk.utils.JSONHelper;
import com.qiyukf.unicorn.api2.msg.attachment.bot.request.BotRequestTemplateBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.Tags;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.constant.TmpIds;

import org.json.JSONObject;

@TmpId(TmpIds.QIYU_TEMPLATE_MIXREPLY)
public class MixReplyRequestTemplate extends BotRequestTemplateBase {

    @AttachTag("label")
    private String label;

    @AttachTag("target")
    private String target;

    @AttachTag("type")
    private String type;

    @AttachTag("params")
    private String params;

    /**
     * Marked transient, so Java serialization skips it; getTemplate starts from this object when
     * it is non-null, and from a fresh one otherwise.
     */
    private transient JSONObject json;

    public String getLabel() {
        return label;
    }

    public String getParams() {
        return params;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public JSONObject getTemplate() {
        JSONObject json = this.json;
        if (json == null) {
            json = new JSONObject();
        }
        // Only id and label are written; target, type and params stay out of the result, so a
        // label of "x" gives {"id": getTmpId(), "label": "x"}.
        JSONHelper.put(json, Tags.ID, getTmpId());
        JSONHelper.put(json, "label", getLabel());
        return json;
    }

    public String getType() {
        return type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setType(String type) {
        this.type = type;
    }
}
