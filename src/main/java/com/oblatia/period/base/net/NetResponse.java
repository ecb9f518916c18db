package com.oblatia.period.base.net;

/**
 * The envelope the period/community API answers in: {"code": .., "message": .., "data": ..}.
 * A code of 0 or 200 is success, as {@link com.oblatia.period.base.event.BaseNetEvent} reads it.
 */
public class NetResponse<T> {
    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0 || code == 200;
    }
}
