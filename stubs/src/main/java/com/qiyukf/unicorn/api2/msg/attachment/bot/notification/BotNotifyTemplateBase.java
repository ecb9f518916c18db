// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a template the robot sends.
package com.qiyukf.unicorn.api2.msg.attachment.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.BotTemplateBase;

public abstract class BotNotifyTemplateBase extends BotTemplateBase {
}
