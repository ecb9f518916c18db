package com.oblatia.framework.ui.pay;

/**
 * How a payment ended, as the pay SDK reported it: its code ("0" paid), message and result text
 * (the transaction or the SDK's result).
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
