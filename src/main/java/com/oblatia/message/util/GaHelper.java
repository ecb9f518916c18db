package com.oblatia.message.util;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;

import java.util.HashMap;

/**
 * The message module's GA events: the notification-permission dialog shown (1) or taken up (2),
 * and a tap on a message's link (its sn and URI).
 */
public class GaHelper {
    private static final GaHelper instance = new GaHelper();

    public static GaHelper getInstance() {
        return instance;
    }

    /** A message's link (a community broadcast's entry, a news reply) was tapped. */
    public void trackClick(String sn, String uri) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("event", "xx_msg_click");
        params.put("sn", sn);
        params.put("uri", uri);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", params);
    }

    /** position: where the dialog was offered; action: 1 shown, 2 went to the settings. */
    public void trackPermissionDialog(int position, int action) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("event", "tzqx_popup");
        params.put("position", position);
        params.put("action", action);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", params);
    }
}
