package com.xuanwu.jiyansdk.utils;

/** Stand-in for the Xuanwu JiYan one-tap sign-in SDK: no carrier sign-in here. */
public class JiYanException extends Exception {
    private final String code;
    private final String msg;

    public JiYanException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
