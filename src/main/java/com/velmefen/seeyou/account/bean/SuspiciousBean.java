package com.velmefen.seeyou.account.bean;

import java.io.Serializable;

/**
 * The risk check of a login: whether it was found suspicious (pred 1), the page that verifies the
 * user, and the token the verified login sends back. The login screens of different versions
 * read these under different names (state, status, code, type, verifyStatus; verifyUri, url,
 * verifyUrl; token, riskToken, verifyToken), so each name holds the same value.
 */
public class SuspiciousBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public int state;
    public int status;
    public int code;
    public int type;
    public int verifyStatus;
    public String verifyUri;
    public String url;
    public String verifyUrl;
    public String token;
    public String riskToken;
    public String verifyToken;

    public SuspiciousBean(int pred, String uri, String uuid) {
        state = status = code = type = verifyStatus = pred;
        verifyUri = url = verifyUrl = uri;
        token = riskToken = verifyToken = uuid;
    }
}
