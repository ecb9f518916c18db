package com.oblatia.framework.http;

/**
 * A server answer {"code":..,"message":..,"data":{..}}; code 0 means success. data holds the
 * object LingganDataJsonParser made of it.
 */
public class LingganDataWrapper<T> {

    public int code;
    public String message;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
