package com.oblatia.message.notifycation;

import com.oblatia.message.model.MsgType;

public class NotifyIdUtil {

    private static final int ID_OFFSET = 100000;

    /**
     * 解析得到通知 ID
     *
     * @param pPushType 消息类型
     * @param pDefault 默认 ID
     * @return 根据消息类型解析特殊 ID,默认返回默认 ID
     */
    public static int resolveNotifyId(int pPushType, int pDefault) {
        if (pPushType == MsgType.TYPE_NOVEL_PAY) {
            return pPushType + ID_OFFSET;
        } else {
            return pDefault;
        }
    }
}
