/*
 * Bot notification model for the error_msg template, holding a label and a transferRgType value
 * bound through @AttachTag; as a CopyableAttachment, its copy text is the label.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import android.content.Context;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.CopyableAttachment;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.constant.TmpIds;

@TmpId(TmpIds.ERROR_MSG)
public class TextNotifyTemplate extends BotNotifyTemplateBase implements CopyableAttachment {

    @AttachTag("label")
    private String label;

    /**
     * An int, so it reads 0 whenever no value has been placed in it.
     */
    @AttachTag("transferRgType")
    private int transferRgType;

    @Override
    public String getCopyText(Context context) {
        // The Context is not used; the copy text is the label as it stands, null included.
        return label;
    }

    public String getLabel() {
        return label;
    }

    public int getTransferRgType() {
        return transferRgType;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
