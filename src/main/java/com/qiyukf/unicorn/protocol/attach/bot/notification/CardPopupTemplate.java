/*
 * Notification template registered under id "pair". It has a label and the same nested lists of
 * left/right DetailItem pairs as CardDetailTemplate.Detail, but no thumbnail, and it is read-only.
 */
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.constant.AttachTag;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;

import java.util.List;

@TmpId("pair")
public class CardPopupTemplate extends BotNotifyTemplateBase {

    @AttachTag("label")
    private String label;

    @AttachTag("list")
    private List<List<CardDetailTemplate.Detail.DetailItem>> list;

    public String getLabel() {
        return label;
    }

    public List<List<CardDetailTemplate.Detail.DetailItem>> getList() {
        return list;
    }
}
