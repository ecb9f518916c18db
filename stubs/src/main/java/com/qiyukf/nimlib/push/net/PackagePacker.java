// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): cuts the link's byte stream into packets. Each
// packet is a varint length, then that many bytes: the PacketHeader and the body.
package com.qiyukf.nimlib.push.net;

import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.pack.Unpack;
import com.qiyukf.nimlib.push.packet.pack.UnpackException;

import java.nio.ByteBuffer;

public class PackagePacker {
    /** Length of the packet whose bytes have not all arrived yet, or -1. */
    private int pendingLength = -1;

    /** The next whole packet, or null until its bytes are all in (they stay in the buffer). */
    public Response.Raw unpack(ByteBuffer in) {
        if (pendingLength < 0) {
            int mark = in.position();
            int length = readVarInt(in);
            if (length < 0) {
                in.position(mark);
                return null;
            }
            pendingLength = length;
        }
        if (in.remaining() < pendingLength) {
            return null;
        }
        byte[] bytes = new byte[pendingLength];
        in.get(bytes);
        pendingLength = -1;
        Unpack unpack = new Unpack(bytes);
        Response.Raw raw = new Response.Raw();
        raw.header = new PacketHeader();
        raw.header.unmarshal(unpack);
        raw.body = new Unpack(unpack.getBuffer());
        return raw;
    }

    /** Forgets a packet begun on a connection that is gone. */
    public void resetUnPacker() {
        pendingLength = -1;
    }

    /** -1 when the varint is not complete yet. */
    private static int readVarInt(ByteBuffer in) {
        int value = 0;
        int multiplier = 1;
        for (int i = 0; i < 5; i++) {
            if (!in.hasRemaining()) {
                return -1;
            }
            byte b = in.get();
            value += (b & 0x7f) * multiplier;
            if ((b & 0x80) == 0) {
                return value;
            }
            multiplier *= 128;
        }
        throw new UnpackException("packet length too long");
    }
}
