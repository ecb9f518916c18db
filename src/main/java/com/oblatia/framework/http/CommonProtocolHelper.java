package com.oblatia.framework.http;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.entry.FrameworkDocker;

/**
 * Makes the VelmefenProtocol (the common headers) of a request from the current user and settings.
 */
public class CommonProtocolHelper {

    private CommonProtocolHelper() {
    }

    /**
     * A new VelmefenProtocol carrying the values of data: token and its kind, mode, theme, oaid.
     */
    public static VelmefenProtocol createProtocol(Context context, CommonProtocol data) {
        VelmefenProtocol protocol = new VelmefenProtocol(context);
        return data == null ? protocol : fillProtocol(protocol, data);
    }

    /** Puts the values of data into protocol and returns it, so headers set on it before stay. */
    public static VelmefenProtocol fillProtocol(VelmefenProtocol protocol, CommonProtocol data) {
        protocol.setToken(data.token);
        protocol.setAuthType(data.authType);
        protocol.setMode(data.mode);
        protocol.setThemeId(data.themeId);
        protocol.setOaid(data.oaid);
        return protocol;
    }

    /**
     * The values a protocol is made of, read from the framework's view of the app: the logged-in
     * user's token (AUTH_TYPE_NORMAL), else the virtual user's (AUTH_TYPE_VIRTUAL).
     */
    public static class CommonProtocol {
        public String token;
        public int authType;
        public String mode;
        public String themeId;
        public String oaid;

        public CommonProtocol(Context context) {
            FrameworkDocker docker = FrameworkDocker.getInstance();
            String realToken = docker.getRealToken();
            if (!TextUtils.isEmpty(realToken)) {
                token = realToken;
                authType = VelmefenProtocol.AUTH_TYPE_NORMAL;
            } else {
                token = docker.getVirtualToken();
                authType = VelmefenProtocol.AUTH_TYPE_VIRTUAL;
            }
            mode = String.valueOf(docker.getMode());
            int theme = docker.getThemeId();
            themeId = theme > 0 ? String.valueOf(theme) : null;
            oaid = docker.getOaid();
        }
    }
}
