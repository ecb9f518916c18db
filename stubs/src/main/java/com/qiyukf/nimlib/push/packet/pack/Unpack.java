// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): reads back, little-endian, what Pack writes
// (fixed-size numbers, varint lengths, length-prefixed strings and bytes, Marshallables).
package com.qiyukf.nimlib.push.packet.pack;

import com.qiyukf.nimlib.push.packet.marshal.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class Unpack {
    private final ByteBuffer buffer;

    public Unpack(ByteBuffer buffer) {
        this.buffer = buffer.duplicate();
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public Unpack(byte[] bytes) {
        this(ByteBuffer.wrap(bytes));
    }

    /** What is still unread, from the current position. */
    public ByteBuffer getBuffer() {
        return buffer.slice().order(ByteOrder.LITTLE_ENDIAN);
    }

    public int size() {
        return buffer.remaining();
    }

    public boolean popBoolean() {
        return popByte() != 0;
    }

    public byte popByte() {
        try {
            return buffer.get();
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public short popShort() {
        try {
            return buffer.getShort();
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public int popInt() {
        try {
            return buffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public long popLong() {
        try {
            return buffer.getLong();
        } catch (BufferUnderflowException e) {
            throw new UnpackException(e);
        }
    }

    public int popVarInt() {
        return PackHelper.popVarInt(this);
    }

    public byte[] popVarbin() {
        int length = popVarInt();
        if (length < 0 || length > buffer.remaining()) {
            throw new UnpackException("length " + length + " past the end");
        }
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return bytes;
    }

    public String popString() {
        return new String(popVarbin(), StandardCharsets.UTF_8);
    }

    public <T extends Marshallable> T popMarshallable(T value) {
        value.unmarshal(this);
        return value;
    }
}
