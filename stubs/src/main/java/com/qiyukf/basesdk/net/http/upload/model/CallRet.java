// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the outcome of one upload call, as its
// callback gets it: the caller's file parameter, the HTTP code and the response body.
package com.qiyukf.basesdk.net.http.upload.model;

public class CallRet {
    private final Object fileParam;
    private final int httpCode;
    private final String response;

    public CallRet(Object fileParam, int httpCode, String response) {
        this.fileParam = fileParam;
        this.httpCode = httpCode;
        this.response = response;
    }

    public Object getFileParam() {
        return fileParam;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getResponse() {
        return response;
    }
}
