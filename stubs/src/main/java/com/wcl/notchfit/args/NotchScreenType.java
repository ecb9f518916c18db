// Stand-in for NotchFit (com.wcl.notchfit): how a screen uses the area beside a notch.
package com.wcl.notchfit.args;

public enum NotchScreenType {
    FULL_SCREEN,
    TRANSLUCENT,
    CUSTOM
}
