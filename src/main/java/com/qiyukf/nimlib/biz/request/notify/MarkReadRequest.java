/*
 * Packs one message id followed by a marshalled packet header for service 4, command 3, and both
 * setters should run before packRequest, which reads the fields as they stand.
 */
package com.qiyukf.nimlib.biz.request.notify;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.pack.Pack;

public class MarkReadRequest extends Request {

    private PacketHeader header;

    private long msgId;

    @Override
    public Pack packRequest() {
        Pack pack = new Pack();
        pack.putLong(msgId);
        // Field order here is the order the receiver reads, with the id before the header.
        pack.putMarshallable(header);
        return pack;
    }

    public void setHeader(PacketHeader header) {
        this.header = header;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }

    @Override
    public byte getServiceId() {
        return 4;
    }
}
