// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the answer to a request to the SDK's server.
// Success, failure (a code) and an exception all end in onResult: the code (200 is success), the
// result and any exception.
package com.qiyukf.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> {
    private static final int CODE_EXCEPTION = 1000;

    public abstract void onResult(int code, T result, Throwable exception);

    public void onSuccess(T result) {
        onResult(200, result, null);
    }

    public void onFailed(int code) {
        onResult(code, null, null);
    }

    public void onException(Throwable exception) {
        onResult(CODE_EXCEPTION, null, exception);
    }
}
