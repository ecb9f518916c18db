package com.quavolix.crsdk.http;

/**
 * The envelope of an "only you" answer: code (0 is success), message and data.
 */
public class Response<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
