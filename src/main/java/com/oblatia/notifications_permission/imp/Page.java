package com.oblatia.notifications_permission.imp;

import android.content.Context;

/** A settings page where the user can allow this app's notifications. */
public interface Page {
    /** @return true when the page was opened */
    boolean openNotificationSettings(Context context, String customerName);
}
