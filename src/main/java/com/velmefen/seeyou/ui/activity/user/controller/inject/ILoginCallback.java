/*
 * Serializable login callback that receives the activity, user id, login type, first-register and
 * first-login flags, and a LoginListener.
 */
package com.velmefen.seeyou.ui.activity.user.controller.inject;

import android.app.Activity;

import com.oblatia.app.common.model.LoginListener;

import java.io.Serializable;

public interface ILoginCallback extends Serializable {

    //  登陆回调
    void call(Activity activity, int userId, int loginType, boolean isFirstRegist, boolean isFirstLogin,
              LoginListener listener);
}
