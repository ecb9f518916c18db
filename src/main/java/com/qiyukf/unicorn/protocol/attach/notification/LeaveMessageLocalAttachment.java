/*
 * Holds command 89757, with a JSON array kept as raw text under "jsonArray" and a media count
 * under "mediaNumber". The array is not parsed here, so callers receive the string and must decode
 * it themselves.
 */
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;

@CmdId(89757)
public class LeaveMessageLocalAttachment extends YsfAttachmentBase {
    @AttachTag("jsonArray")
    private String fieldJsonArrayStr;
    @AttachTag("mediaNumber")
    private int mediaNumber;

    public String getFieldJsonArrayStr() {
        return this.fieldJsonArrayStr;
    }

    public int getMediaNumber() {
        return this.mediaNumber;
    }

    public void setFieldJsonArrayStr(String fieldJsonArrayStr) {
        this.fieldJsonArrayStr = fieldJsonArrayStr;
    }

    /**
     * Setter for mediaNumber; callers must use this exact name, setMediaNumbe.
     */
    public void setMediaNumbe(int mediaNumber) {
        this.mediaNumber = mediaNumber;
    }
}
