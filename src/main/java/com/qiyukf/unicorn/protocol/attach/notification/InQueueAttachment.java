/*
 * Carries command 89758, a queue notice with display text, an entrance-changed int and a cancel
 * flag. It overrides two base behaviours: it never counts toward unread totals, and its display
 * text comes straight from the content field.
 */
package com.qiyukf.unicorn.protocol.attach.notification;

import android.content.Context;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;

@CmdId(89758)
public class InQueueAttachment extends YsfAttachmentBase {
    @AttachTag("content")
    private String content;
    @AttachTag("entranceChanged")
    private int entranceChanged;
    /**
     * The JSON key "status" fills a boolean named isCancel, so a true status reads as cancelled
     * through isCancel().
     */
    @AttachTag("status")
    private boolean isCancel;

    @Override
    public boolean countToUnread() {
        return false;
    }

    /**
     * The Context is ignored; this method and the no-argument getContent() at the end return the
     * same field.
     */
    @Override
    public String getContent(Context context) {
        return this.content;
    }

    public int getEntranceChanged() {
        return this.entranceChanged;
    }

    public boolean isCancel() {
        return this.isCancel;
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEntranceChanged(int entranceChanged) {
        this.entranceChanged = entranceChanged;
    }

    public String getContent() {
        return this.content;
    }
}
