package com.oblatia.message.ui.msg.dynamicfollow;

import com.oblatia.framework.http.host.APIBase;

/**
 * The user server's follow interfaces that the new-follower list uses, on the user host of the
 * app's host configuration (SERVER_USER). Methods: 0 GET, 1 POST.
 */
public class API extends APIBase {

    private static final String HOST = "SERVER_USER";

    public API(String hostKey, String path, int method) {
        super(hostKey, path, method);
    }

    /** Whether the signed-in user follows fuid (do=isfollow). */
    public static API FOLLOW_STATES = new API(HOST, "/v2/follow_states", 0);
    /** Follow a user, or stop following (do=cancel); signed. */
    public static API FOLLOW = new API(HOST, "/v2/follow", 1);
    /** Follow a user, "from:fuid"; signed. */
    public static API FOLLOW_V2 = new API(HOST, "/v2/follow_v2", 1);
    /** Put a user on the signed-in user's blacklist, or take one off (do=cancel); signed. */
    public static API BLACKLIST = new API(HOST, "/v2/blacklist", 1);
}
