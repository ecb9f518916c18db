package com.oblatia.pushsdk.model;

/**
 * What a chat frame that came over the socket is: a friend's message, one of the offline
 * messages fetched at login, the server's answer to a message this device sent, or the answer to
 * a message sent to a public account.
 */
public enum SocketOperationKey {
    RECEIVE_CHAT_MSG,
    RECEIVE_CHAT_OFFLINE_MSG,
    RECEIVE_CHAT_RESPONE_MSG,
    MSG_CHAT_PUBLIC_RESP;

    /**
     * The key of a chat frame by its socket type (10 a message, 11 and 12 offline ones, 60 the
     * answer to a sent message); null for other types.
     */
    public static SocketOperationKey fromSocketType(int type) {
        switch (type) {
            case 10:
                return RECEIVE_CHAT_MSG;
            case 11:
            case 12:
                return RECEIVE_CHAT_OFFLINE_MSG;
            case 60:
                return RECEIVE_CHAT_RESPONE_MSG;
            default:
                return null;
        }
    }
}
