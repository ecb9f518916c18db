package com.velmefen.seeyou.ui.activity.user.retrieve;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An account found by the retrieve screens. type: 1 QQ, 2 Weibo, 3 email, 4 phone (-1 none);
 * account is the name shown; waitSeconds how long to wait before asking again.
 */
public class RetrieveModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String account;
    public int type = -1;
    public int waitSeconds;

    public RetrieveModel() {
    }

    public RetrieveModel(JSONObject object) {
        if (object != null) {
            account = object.optString("account", null);
            type = object.optInt("type", -1);
            waitSeconds = object.optInt("wait_seconds");
        }
    }
}
