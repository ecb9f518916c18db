// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the robot template "ysf_template_auto_worksheet" (a work order request). Nothing in the
// tree reads its fields, so it carries only its id; BotTemplateParser makes it from its JSON.
package com.qiyukf.unicorn.protocol.attach.request;

import com.qiyukf.unicorn.api2.msg.attachment.bot.BotTemplateBase;
import com.qiyukf.unicorn.protocol.attach.constant.TmpId;
import com.qiyukf.unicorn.protocol.attach.constant.TmpIds;

@TmpId(TmpIds.YSF_TEMPLATE_AUTO_WORKSHEET)
public class WorkSheetRequstAttachment extends BotTemplateBase {
}
