// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the robot template "order_list" (a list of orders). Nothing in the
// tree reads its fields, so it carries only its id; BotTemplateParser makes it from its JSON.
package com.qiyukf.unicorn.protocol.attach.bot.notification;

import com.qiyukf.unicorn.api2.msg.attachment.bot.notification.BotNotifyTemplateBase;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.constant.TmpIds;

@TmpId(TmpIds.ORDER_LIST)
public class OrderListTemplate extends BotNotifyTemplateBase {
}
