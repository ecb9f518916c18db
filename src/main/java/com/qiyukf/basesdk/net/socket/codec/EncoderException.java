/*
 * Unchecked exception that MessageToByteEncoder throws, wrapping any other encode failure and
 * passing existing instances through unwrapped.
 */
package com.qiyukf.basesdk.net.socket.codec;

public class EncoderException extends RuntimeException{

    private static final long serialVersionUID = -5086121160476476774L;

    public EncoderException() {

    }

    public EncoderException(String message, Throwable cause) {
        super(message, cause);
    }

    public EncoderException(String message) {
        super(message);
    }

    public EncoderException(Throwable cause) {
        super(cause);
    }

}
