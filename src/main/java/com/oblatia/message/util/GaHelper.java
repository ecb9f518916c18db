package com.oblatia.message.util;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;

import java.util.HashMap;

/** The message module's GA events: the notification-permission dialog shown (1) or taken up (2). */
public class GaHelper {
    private static final GaHelper instance = new GaHelper();

    public static GaHelper a() {
        return instance;
    }

    /** position: where the dialog was offered; action: 1 shown, 2 went to the settings. */
    public void a(int position, int action) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("event", "tzqx_popup");
        params.put("position", position);
        params.put("action", action);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", params);
    }
}
