// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): hands out the SDK's services. The message store
// is kept in memory on this device (no message database, no server): an updated message replaces
// the one with its uuid.
package com.qiyukf.nimlib.sdk;

import com.qiyukf.nimlib.sdk.msg.MsgService;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NIMClient {
    private static final MsgService MSG_SERVICE = new MsgService() {
        private final Map<String, IMMessage> messages = new LinkedHashMap<>();

        @Override
        public synchronized void updateMessage(IMMessage message, boolean notify) {
            if (message != null) {
                messages.put(message.getUuid(), message);
            }
        }
    };

    private NIMClient() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        if (clazz == MsgService.class) {
            return (T) MSG_SERVICE;
        }
        throw new IllegalArgumentException("no such service here: " + clazz.getName());
    }
}
