// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the SDK's message store as its UI uses it.
package com.qiyukf.nimlib.sdk.msg;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

public interface MsgService {
    /** Saves the message's changed state (its attachment); notify tells the message's observers. */
    void updateMessage(IMMessage message, boolean notify);
}
