package com.oblatia.message.ui.msg.youma;

import com.oblatia.framework.http.host.APIBase;

/**
 * The message server's interfaces of the official accounts' boxes, on the user host of the app's
 * host configuration (SERVER_USER). Methods: 0 GET, 1 POST.
 */
public class API extends APIBase {

    private static final String HOST = "SERVER_USER";

    public API(String hostKey, String path, int method) {
        super(hostKey, path, method);
    }

    /** An official account's profile (account_type: its message type). */
    public static API YOUMA_DETAIL = new API(HOST, "/v2/account_detail", 0);
}
