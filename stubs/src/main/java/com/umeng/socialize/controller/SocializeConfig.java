package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK 4.x: no platform client here, so nothing is shared and no one is signed in.
 * <p>
 * The handlers and follow targets set for the social service.
 */
public class SocializeConfig {
    static final SocializeConfig GLOBAL = new SocializeConfig();
    private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<>();
    private final Map<SHARE_MEDIA, List<String>> follows = new HashMap<>();

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequestCode(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }

    public void addFollow(SHARE_MEDIA platform, String userId) {
        List<String> users = follows.get(platform);
        if (users == null) {
            users = new ArrayList<>();
            follows.put(platform, users);
        }
        if (!users.contains(userId)) {
            users.add(userId);
        }
    }

    /** Where handlers that add themselves to the SDK go. */
    public static SocializeConfig getSocializeConfig() {
        return GLOBAL;
    }
}
