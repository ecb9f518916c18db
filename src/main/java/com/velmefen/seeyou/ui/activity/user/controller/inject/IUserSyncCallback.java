/*
 * Serializable contract that reports sync success or error and hands over user info as a
 * JSONObject.
 */
package com.velmefen.seeyou.ui.activity.user.controller.inject;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

public interface IUserSyncCallback extends Serializable {
    void onSyncSuccess();

    void onSyncError(Context context);

    void getUserInfo(Context context, JSONObject json);
}
