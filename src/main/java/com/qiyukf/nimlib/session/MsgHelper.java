package com.qiyukf.nimlib.session;

import android.content.Context;
import android.text.TextUtils;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.nimlib.SDKCache;
import com.qiyukf.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.qiyukf.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.R;
import com.qiyukf.unicorn.api.msg.MsgStatusEnum;
import com.qiyukf.unicorn.api.msg.MsgTypeEnum;
import com.qiyukf.unicorn.api.msg.attachment.MsgAttachment;
import com.qiyukf.unicorn.api.msg.attachment.ProductAttachment;

public class MsgHelper {

    /**
     * Text, notification and tips messages show their raw content. Other types show the
     * attachment's own text, and fall back to the raw content when there is no attachment or no
     * context. Empty attachment text becomes a generic string. A product attachment always shows
     * its fixed string, even when it has text.
     */
    public static String getMsgShowText(IMMessage msg) {
        String str;
        if (msg.getMsgType() == MsgTypeEnum.text || msg.getMsgType() == MsgTypeEnum.notification
                || msg.getMsgType() == MsgTypeEnum.tips) {
            return msg.getContent();
        } else {
            Context context = SDKCache.getContext();
            MsgAttachment attachment = msg.getAttachment();
            if (attachment == null || context == null) {
                return msg.getContent();
            }
            str = attachment.getContent(context);
            if (TextUtils.isEmpty(str)) {
                str = context.getString(R.string.ysf_msg_notify_custom_default);
            } else if (attachment instanceof ProductAttachment) {
                str = context.getString(R.string.ysf_msg_notify_custom_send);
            }
        }
        return str;
    }

    /**
     * The session type comes first, so account "abc" with type 1 gives "1_abc".
     */
    public static String makeChattingAccount(String account, int sessionType) {
        return sessionType + "_" + account;
    }

    /**
     * A null type maps to text and any unrecognised type maps to custom, so the result is never
     * null.
     */
    public static MsgTypeEnum msgTypeFromQiyu(String type) {
        if (type == null) {
            return MsgTypeEnum.text;
        }
        switch (type) {
            case "text":
                return MsgTypeEnum.text;
            case "image":
                return MsgTypeEnum.image;
            case "audio":
                return MsgTypeEnum.audio;
            case "video":
                return MsgTypeEnum.video;
            case "richtext":
            case "custom":
            case "qa":
            case "workflow":
            case "gfw":
                return MsgTypeEnum.custom;
            case "file":
                return MsgTypeEnum.file;
            case "tip":
                return MsgTypeEnum.tips;
            case "cnotify":
            case "ainvalid":
                return MsgTypeEnum.notification;
            default:
                return MsgTypeEnum.custom;
        }
    }

    private static RecentContactImpl recentFromIMMessage(IMMessageImpl msg) {
        RecentContactImpl recent = new RecentContactImpl();
        recent.setContactId(msg.getSessionId());
        recent.setFromAccount(msg.getFromAccount());
        recent.setRecentMessageId(msg.getUuid());
        recent.setContent(getMsgShowText(msg));
        recent.setSessionType(msg.getSessionType());
        recent.setTime(msg.getTime());
        recent.setMsgStatus(msg.getStatus());
        // The type must be set before the attach string, because setAttachStr parses the
        // attachment according to the current type.
        recent.setTypeOfMsg(msg.getMsgTypeInner());
        String attachStr = msg.getAttachStr(false);
        recent.setAttachStr(attachStr);
        return recent;
    }

    /**
     * Persists a placeholder row with time 0 and empty strings. Because the attach string is
     * empty, no attachment is parsed.
     */
    public static RecentContactImpl saveEmptyRecentContact(String contactId, SessionTypeEnum sessionType) {
        RecentContactImpl recent = new RecentContactImpl();
        recent.setContactId(contactId);
        recent.setRecentMessageId("");
        recent.setContent("");
        recent.setSessionType(sessionType);
        recent.setTime(0L);
        recent.setMsgStatus(MsgStatusEnum.success);
        recent.setAttachStr("");
        recent.setUnreadCount(0);
        MsgDBHelper.saveRecent(recent);
        return recent;

    }

    /**
     * Unknown session types are logged and fall back to the P2P value 100.
     */
    public static int systemMsgToType(SessionTypeEnum sessionType) {
        switch (sessionType) {
            case P2P:
                return 100;
            case Team:
                return 101;
            case Ysf:
                return 102;
            default:
                NimLog.i("SYSMSG", "unknown session type to system msg type");
                return 100;
        }
    }

    /**
     * Only Team maps to 1. Every other type, including unknown ones, maps to 0.
     */
    public static int talkToType(SessionTypeEnum sessionType) {
        switch (sessionType) {
            case Team:
                return 1;
            case P2P:
            case Ysf:
                return 0;
            default:
                NimLog.i("SYSMSG", "unknown session type to system msg type");
                return 0;
        }
    }

    /**
     * Unmatched values return undef rather than null.
     */
    public static MsgTypeEnum typeOfValue(int value) {
        for (MsgTypeEnum e : MsgTypeEnum.values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return MsgTypeEnum.undef;
    }

    public static RecentContactImpl updateRecentContact(IMMessageImpl msg) {
        return updateRecentDatabase(msg, msg.getStatus(), 0);
    }

    /**
     * An empty session id returns null without saving anything. With an existing row, unread
     * counts accumulate only for incoming messages. An outgoing message saves 0 unread, because
     * the count is never set. The old tag is copied over, otherwise it would be lost on save. With
     * no existing row, the delta is used as is, whatever the direction.
     */
    private static RecentContactImpl updateRecentDatabase(IMMessageImpl msg, MsgStatusEnum status,
                                                          int unreadDelta) {
        String sessionId = msg.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        RecentContactImpl recent = recentFromIMMessage(msg);
        recent.setMsgStatus(status);
        RecentContactImpl old = MsgDBHelper.queryRecentContact(sessionId, msg.getSessionType());
        if (old != null) {
            boolean incoming = msg.getDirect() == MsgDirectionEnum.In;
            if (incoming) {
                recent.setUnreadCount(unreadDelta + old.getUnreadCount());
            }
            recent.setTag(old.getTag());
        } else {
            recent.setUnreadCount(unreadDelta);
        }
        MsgDBHelper.saveRecent(recent);
        return recent;
    }

    /**
     * Always stores status fail with no unread change, whatever the message's own status.
     */
    public static RecentContactImpl updateRecentForSend(IMMessageImpl msg) {
        return updateRecentDatabase(msg, MsgStatusEnum.fail, 0);
    }

    public static RecentContactImpl updateRecentContact(IMMessageImpl msg, int unreadDelta) {
        return updateRecentDatabase(msg, msg.getStatus(), unreadDelta);
    }

}
