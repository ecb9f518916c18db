package com.oblatia.framework.common;

/**
 * The outcome of a piece of business logic: whether it succeeded, its data and a message.
 */
public class BizResult<T> {

    private boolean success;
    /** Set when the business logic found what it looks for (such as a sign of an abnormal phone). */
    private boolean flag;
    private T data;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
