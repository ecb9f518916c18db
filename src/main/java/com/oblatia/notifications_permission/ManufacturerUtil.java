/*
 * Chooses which notification-settings page to open from the device maker name, matched
 * case-insensitively. Every maker other than the two named ones gets a version-based page.
 */
package com.oblatia.notifications_permission;

import android.os.Build;

import com.oblatia.notifications_permission.imp.OppoPage;
import com.oblatia.notifications_permission.imp.Page;
import com.oblatia.notifications_permission.imp.VersionPage;
import com.oblatia.notifications_permission.imp.XiaomiPage;

public class ManufacturerUtil {
    public static Page getPage() {
        // Build.MANUFACTURER is read on every call, so "OPPO" and "Oppo" both give an OppoPage.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("oppo")) {
            return new OppoPage();
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            return new XiaomiPage();
        } else {
            return new VersionPage();
        }
    }
}
