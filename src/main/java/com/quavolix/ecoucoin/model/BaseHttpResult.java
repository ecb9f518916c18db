/*
 * Serializable holder for a status flag, an integer code and a message, each read and written
 * through its own getter and setter with no checks.
 */
package com.quavolix.ecoucoin.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class BaseHttpResult implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts as false until setStatus runs; code starts at 0 and msg at null.
     */
    private boolean status;
    private int code;
    private String msg;
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
