/*
 * Marks command 108 with a type that has no fields of its own, so only its command id and what it
 * inherits tell it apart.
 */
package com.qiyukf.unicorn.protocol.attach.notification;

import com.qiyukf.unicorn.protocol.attach.YsfAttachmentBase;
import com.qiyukf.unicorn.protocol.attach.constant.CmdId;

@CmdId(108)
public class EvaluatorOpenAttachment extends YsfAttachmentBase {
}
