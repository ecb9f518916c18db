package com.oblatia.socketsdk;

import com.oblatia.socketsdk.model.BaseChatModel;

/**
 * The socket as the message and APM modules use it: send chats, public-service messages and raw
 * frames, wait for a frame's receipt, reconnect, and read the connection state. Each send returns
 * the socket's result (0 when it went out, negative otherwise).
 */
public class SocketManagerHelper {
    private static final SocketManagerHelper INSTANCE = new SocketManagerHelper();

    public static SocketManagerHelper getInstance() {
        return INSTANCE;
    }

    private SocketManagerHelper() {
    }

    public void setReceiverListener(SocketReceiverListener listener) {
        SocketManager.getInstance().addReceiverListener(listener);
    }

    /** The login state of the socket; 2 is connected. */
    public int getConnectionStatus() {
        return SocketManager.getInstance().getLoginStatus();
    }

    /** A new sn for a frame to send. */
    public String getSn() {
        return SocketManager.getInstance().getSn();
    }

    public int reconnect() {
        return SocketManager.getInstance().reconnect();
    }

    /** A chat message to one user. */
    public int send(BaseChatModel chatModel) {
        return SocketManager.getInstance().sendChatMessage(chatModel);
    }

    /** A message to a public service (its recipient is the service). */
    public int sendPartial(BaseChatModel chatModel) {
        return SocketManager.getInstance().sendPublicServiceMessage(chatModel);
    }

    /** A frame already in its wire form (Base64 JSON). */
    public int send(String frame) {
        return SocketManager.getInstance().sendRawMessage(frame);
    }

    public int sendRaw(String frame) {
        return SocketManager.getInstance().sendRawMessage(frame);
    }

    /**
     * Sends the frame and hands the callback the server's receipt for sn, or a timeout. When the
     * frame cannot go out, the callback gets the send result at once.
     */
    public int sendWithCallback(String sn, String frame, MsgSendCallback callback) {
        SocketManagerController.getInstance().addCallback(sn, callback);
        int result = SocketManager.getInstance().sendRawMessage(frame);
        if (result < 0) {
            MsgSendCallback waiting = SocketManagerController.getInstance().removeCallback(sn);
            if (waiting != null) {
                waiting.onSendResult(result, -1, -1, sn, "send failed");
            }
        }
        return result;
    }
}
