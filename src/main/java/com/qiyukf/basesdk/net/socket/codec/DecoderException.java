/*
 * Unchecked exception for decoding failures; ByteToMessageDecoder wraps other errors in it and
 * passes existing instances through as they are.
 */
package com.qiyukf.basesdk.net.socket.codec;

public class DecoderException extends RuntimeException {

    private static final long serialVersionUID = 6926716840699621852L;

    public DecoderException() {
        super();
    }

    public DecoderException(String message, Throwable cause) {
        super(message, cause);
    }

    public DecoderException(String message) {
        super(message);
    }

    public DecoderException(Throwable cause) {
        super(cause);
    }

}
