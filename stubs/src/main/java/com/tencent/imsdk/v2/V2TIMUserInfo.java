package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (V2TIM): no IM connection here; calls fail with an error and no messages arrive. */
public class V2TIMUserInfo {
    private String userID;

    public String getUserID() {
        return userID;
    }
}
