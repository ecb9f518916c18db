// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the answer to a request to the SDK's server:
// the code (200 is success), the result and any exception.
package com.qiyukf.nimlib.sdk;

public abstract class RequestCallbackWrapper<T> {
    public abstract void onResult(int code, T result, Throwable exception);
}
