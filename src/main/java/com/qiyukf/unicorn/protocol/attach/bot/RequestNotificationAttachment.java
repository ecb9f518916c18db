/*
 * Attachment for command 204 that carries three strings under their own tags: params, target and
 * templateId. Callers set them through the setters, and the class offers no getters.
 */
package com.qiyukf.unicorn.protocol.attach.bot;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;

@CmdId(204)
public class RequestNotificationAttachment extends YsfAttachmentBase {

    @AttachTag("params")
    private String params;

    @AttachTag("target")
    private String target;

    @AttachTag("templateId")
    private String templateId;

    public void setParams(String params) {
        this.params = params;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
