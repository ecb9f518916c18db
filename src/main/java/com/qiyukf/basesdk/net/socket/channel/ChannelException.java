/*
 * Unchecked exception for channel errors. The pipeline uses it to fail a connect attempt made
 * while another connect is still pending.
 */
package com.qiyukf.basesdk.net.socket.channel;

public class ChannelException extends RuntimeException {
    public ChannelException() {}

    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChannelException(String message) {
        super(message);
    }

    public ChannelException(Throwable cause) {
        super(cause);
    }
}
