package com.velmefen.seeyou.account.safe.bean;

import com.velmefen.seeyou.account.safe.runnable.DnaLoginSuccessTask;

/**
 * What a login attempt sent, kept for the risk check: the account and its platform, the task that
 * completes the login, and the optional credential, code, verify token, flag, channel and union id.
 */
public class LoginMsg {
    private final String account;
    private final String platform;
    private final DnaLoginSuccessTask successTask;
    private String credential;
    private String code;
    private String verifyToken;
    private String flag;
    private String channel;
    private String unionId;

    public LoginMsg(String account, String platform, DnaLoginSuccessTask successTask) {
        this.account = account;
        this.platform = platform;
        this.successTask = successTask;
    }

    public String getAccount() {
        return account;
    }

    public String getPlatform() {
        return platform;
    }

    public DnaLoginSuccessTask getSuccessTask() {
        return successTask;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
