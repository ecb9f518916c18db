// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the robot template "custom" (a staff action button). Nothing in the
// tree reads its fields, so it carries only its id; BotTemplateParser makes it from its JSON.
package com.qiyukf.unicorn.api2.msg.attachment.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.constant.TmpIds;

@TmpId(TmpIds.CUSTOM_ACTION)
public class CustomActionTemplate extends BotNotifyTemplateBase {
}
