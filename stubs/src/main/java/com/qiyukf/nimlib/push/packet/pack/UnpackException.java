// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): bytes that do not hold what an Unpack reads
// from them (too short, or a malformed packet).
package com.qiyukf.nimlib.push.packet.pack;

public class UnpackException extends RuntimeException {
    public UnpackException(String message) {
        super(message);
    }

    public UnpackException(Throwable cause) {
        super(cause);
    }
}
