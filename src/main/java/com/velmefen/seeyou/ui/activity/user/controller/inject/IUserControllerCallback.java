/*
 * Serializable contract for deriving an HTTP token from a Context and timestamp, fetching a
 * virtual user id, and saving user info JSON.
 */
package com.velmefen.seeyou.ui.activity.user.controller.inject;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONObject;

public interface IUserControllerCallback extends Serializable {
    String getHttpToken(Context context, long timestamp);

    void getVirtualUserId(Context context);

    void SaveUserInfoCallback(Context context, JSONObject jSONObject, int birthday);
}
