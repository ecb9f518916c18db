// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a chat message as the SDK hands it to the UI.
package com.qiyukf.nimlib.sdk.msg.model;

import com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;

public interface IMMessage {
    String getUuid();

    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    String getContent();

    long getTime();

    MsgDirectionEnum getDirect();

    /** The part beyond the text (a notice, a template...), or null. */
    MsgAttachment getAttachment();
}
