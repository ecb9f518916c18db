// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the states of the link to the SDK's server,
// as its callers (UICore, NetworkKeeper) read them. No server is reached here, so nothing ever
// reports LOGINED.
package com.qiyukf.nimlib.sdk;

public enum StatusCode {
    /** Not logged in, and nothing will log in by itself (the start, or after a logout). */
    UNLOGIN,
    /** The link dropped while logged in; the SDK logs in again when the network allows. */
    NET_BROKEN,
    CONNECTING,
    LOGINING,
    LOGINED;

    public boolean logined() {
        return this == LOGINED;
    }

    /** States in which a reconnect timer should run: the link went while a login was wanted. */
    public boolean shouldReLogin() {
        return this == NET_BROKEN;
    }

    /** States the SDK leaves only by a new login from its caller. */
    public boolean wontAutoLogin() {
        return this == UNLOGIN;
    }
}
