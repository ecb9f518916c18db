/*
 * Holds one process-wide flag, true by default, read and set through static methods.
 */
package com.oblatia.framework.ui;

public class OptFont {
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        OptFont.enabled = enabled;
    }
}
