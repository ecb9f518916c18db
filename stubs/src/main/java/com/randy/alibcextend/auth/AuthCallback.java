package com.randy.alibcextend.auth;

/** Stand-in for the alibcextend helper of the Baichuan SDK: no Taobao login happens. */
public interface AuthCallback {
    void onSuccess(String accessToken, String expireTime);

    void onError(String code, String msg);
}
