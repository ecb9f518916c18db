package com.oblatia.message.ui.msg.youma;

import com.oblatia.framework.http.host.APIBase;
import com.oblatia.framework.http.host.HostKey;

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
    /** The help centre. */
    public static API QUAVOLIX_HELP = new API(HostKey.VIEW_HELP_HOST, "/index.html", 0);
    /** The assistant's help page. */
    public static API XIAOYOUZI_HELP = new API(HostKey.VIEW_HELP_HOST, "/xiaoyouzi.html", 0);
    /** The page of what is new in this version; the version goes after it ("lastv=..."). */
    public static API NEW_FUNCTION = new API(HostKey.VIEW_HOST, "/new_function.html?", 0);
    /** The page an assistant message of uri_type 100001 opens. */
    public static API XIAOYOUZI_ACTIVITY = new API(HostKey.VIEW_HOST, "/xiaoyouzi/activity.html", 0);
    /** How to let the app's notifications through (the notification-setting tip). */
    public static API NOTIFY_SETTING = new API(HostKey.VIEW_HELP_HOST, "/notify_setting.html", 0);
}
