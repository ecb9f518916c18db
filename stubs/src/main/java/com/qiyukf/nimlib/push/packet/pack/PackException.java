// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): a value that does not fit into a Pack.
package com.qiyukf.nimlib.push.packet.pack;

public class PackException extends RuntimeException {
    public PackException() {
    }

    public PackException(String message) {
        super(message);
    }
}
