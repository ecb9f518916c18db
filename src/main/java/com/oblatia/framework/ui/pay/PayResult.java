package com.oblatia.framework.ui.pay;

/**
 * The outcome of one payment as the pay SDK reported it: its code (the SDK's result code, e.g.
 * "9000" for Alipay or "0" for WeChat), its message, and the raw result.
 */
public class PayResult {
    private String errorCode;
    private String errorMsg;
    private String result;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /** The SDK's result code; the same value as getErrorCode. */
    public String getResultCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
