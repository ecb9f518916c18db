package com.ali.auth.third.core.model;

/** Stand-in for the Alibaba account SDK (ali auth third): no Taobao login happens. */
public class Session {
    public String nick;
    public String avatarUrl;
    public String openId;
    public String openSid;
    public String topAccessToken;
    public String topAuthCode;
}
