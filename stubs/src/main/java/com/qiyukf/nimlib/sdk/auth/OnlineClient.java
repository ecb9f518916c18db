// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): another device logged in to the same account.
package com.qiyukf.nimlib.sdk.auth;

public interface OnlineClient {
    int getClientType();

    String getOs();

    int getLoginTime();

    String getClientIp();
}
