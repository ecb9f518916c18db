// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): an upload asked for with a missing or wrong
// parameter.
package com.qiyukf.basesdk.net.http.upload.exception;

public class InvalidParameterException extends Exception {
    public InvalidParameterException(String message) {
        super(message);
    }
}
