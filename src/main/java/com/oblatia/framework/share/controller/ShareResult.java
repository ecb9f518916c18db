package com.oblatia.framework.share.controller;

/**
 * How a share to one platform went, for the interceptors that adjust the next share.
 */
public class ShareResult {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
