package com.oblatia.youzijie.controller;

import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.entry.QuavolixFramework;

/**
 * Server switch (door config "MarkUs") for the rate-us prompt on the main screen; off until the
 * config turns it on.
 */
public class MarkUsSwitch {
    private static final String DOOR_KEY = "MarkUs";

    public static boolean isEnabled() {
        return DoorHelper.getStatusOrDefault(QuavolixFramework.getContext(), DOOR_KEY, false);
    }
}
