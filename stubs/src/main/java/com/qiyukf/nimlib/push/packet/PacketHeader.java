// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the header of a link packet: service and
// command id, the serial id that pairs a response with its request, and the response code.
package com.qiyukf.nimlib.push.packet;

import com.qiyukf.nimlib.push.packet.marshal.Marshallable;
import com.qiyukf.nimlib.push.packet.pack.Pack;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

public class PacketHeader implements Marshallable {
    private byte serviceId;
    private byte commandId;
    private short serialId;
    private short resCode;

    public PacketHeader() {
    }

    public PacketHeader(byte serviceId, byte commandId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
    }

    public byte getServiceId() {
        return serviceId;
    }

    public byte getCommandId() {
        return commandId;
    }

    public short getSerialId() {
        return serialId;
    }

    public void setSerialId(short serialId) {
        this.serialId = serialId;
    }

    public short getResCode() {
        return resCode;
    }

    public void setResCode(short resCode) {
        this.resCode = resCode;
    }

    /** Before a resend: the packet gets a new serial id and has no response code yet. */
    public void reset() {
        serialId = 0;
        resCode = 0;
    }

    public PacketHeader duplicate() {
        PacketHeader copy = new PacketHeader(serviceId, commandId);
        copy.serialId = serialId;
        copy.resCode = resCode;
        return copy;
    }

    @Override
    public void marshal(Pack pack) {
        pack.putByte(serviceId);
        pack.putByte(commandId);
        pack.putShort(serialId);
        pack.putShort(resCode);
    }

    @Override
    public void unmarshal(Unpack unpack) {
        serviceId = unpack.popByte();
        commandId = unpack.popByte();
        serialId = unpack.popShort();
        resCode = unpack.popShort();
    }

    @Override
    public String toString() {
        return "sid " + serviceId + " cid " + commandId + " serial " + serialId + " code " + resCode;
    }
}
