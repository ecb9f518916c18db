// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the robot template "radio_button" (one choice of several). Nothing in the
// tree reads its fields, so it carries only its id; BotTemplateParser makes it from its JSON.
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.constant.TmpIds;

@TmpId(TmpIds.RADIO_BUTTON)
public class RadioBtnTemplate extends BotNotifyTemplateBase {
}
