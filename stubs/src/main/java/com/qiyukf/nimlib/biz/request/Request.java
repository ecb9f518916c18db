// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a request of the link protocol; its header
// carries the service and command id the subclass names, its body is what packRequest packs.
package com.qiyukf.nimlib.biz.request;

import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.pack.Pack;

public abstract class Request {
    private PacketHeader header;

    public abstract byte getServiceId();

    public abstract byte getCommandId();

    /** The body, or null for a request without one. */
    public abstract Pack packRequest();

    public PacketHeader getPacketHeader() {
        if (header == null) {
            header = new PacketHeader(getServiceId(), getCommandId());
        }
        return header;
    }
}
