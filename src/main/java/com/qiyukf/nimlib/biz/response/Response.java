/*
 * Base for decoded replies. It holds the packet header and derives the command id, serial id,
 * result code and success from it, with fallbacks when no header is set. Subclasses parse their
 * body in unpackBody, and hasBody tells whether that parsing applies. Raw pairs a header with an
 * unparsed body.
 */
package com.qiyukf.nimlib.biz.response;

import com.qiyukf.nimlib.push.packet.PacketHeader;
import com.qiyukf.nimlib.push.packet.pack.Unpack;

public abstract class Response {

    protected PacketHeader header;

    public byte commandid() {
        return header == null ? 0 : header.getCommandId();
    }

    public PacketHeader getHeader() {
        return header;
    }

    public short getResCode() {
        // Without a header the code reads as 500, so this method and isSuccess agree that nothing
        // succeeded.
        return header == null ? (short) 500 : header.getResCode();
    }

    public boolean hasBody() {
        return unpackOnError() || isSuccess();
    }

    public boolean isOfflineMsg() {
        return header != null && header.getSerialId() == 0;
    }

    public boolean isSuccess() {
        return header != null && header.getResCode() == 200;
    }

    public short serialid() {
        return header == null ? 0 : header.getSerialId();
    }

    public void setHeader(PacketHeader header) {
        this.header = header;
    }

    /**
     * 是否在错误时（非200）也解包消息体
     */
    protected boolean unpackOnError() {
        return false;
    }

    public abstract Unpack unpackBody(Unpack body) throws Exception;

    public static final class Raw {

        public PacketHeader header;

        public Unpack body;

        /**
         * Returns null for a null header, and otherwise a Raw with no body whose header carries
         * resCode.
         */
        public static Raw errorResponse(PacketHeader header, short resCode) {
            if (header != null) {
                Raw raw = new Raw();
                raw.header = header.duplicate();
                raw.header.setResCode(resCode);
                return raw;
            }
            return null;
        }
    }
}
