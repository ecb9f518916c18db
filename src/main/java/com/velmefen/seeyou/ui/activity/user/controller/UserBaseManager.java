/*
 * Base class that holds the application context, read when each instance is created;
 * getAccountType returns the current user id.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import android.content.Context;

import com.oblatia.framework.entry.QuavolixFramework;

public class UserBaseManager {
    protected Context context = QuavolixFramework.getContext();

    public int getAccountType() {
        return UserController.getInstance().getCurrentUserId(context);
    }
}
