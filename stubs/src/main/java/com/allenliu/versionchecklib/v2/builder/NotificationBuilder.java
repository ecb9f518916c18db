package com.allenliu.versionchecklib.v2.builder;

/**
 * Stand-in for the allenliu version checker: no update is offered here.
 * <p>
 * The download notification; obfuscated i(int) sets its icon.
 */
public class NotificationBuilder {
    private int icon;

    public NotificationBuilder i(int icon) {
        this.icon = icon;
        return this;
    }
}
