package com.oblatia.message.listener;

import com.oblatia.message.model.PeerModel;

/**
 * Told of every chat message a peer sends over the socket (a chat screen that waits for replies).
 */
public interface SocketMsgCallBack {
    void onPeerMessage(int type, PeerModel peerModel);
}
