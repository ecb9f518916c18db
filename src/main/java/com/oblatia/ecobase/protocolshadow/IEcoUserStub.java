/*
 * Declares the account calls the eco module makes under the "EcoUser" protocol: login state and
 * tokens, profile text, and actions; login and phone binding report through listeners, while
 * userLogout returns nothing.
 */
package com.oblatia.ecobase.protocolshadow;

import android.app.Activity;
import android.content.Context;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.ecobase.listener.OnBindPhoneListener;
import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.views.RoundedImageView;

/**
 * The app's user account as the eco pages see it; answered by the "EcoUser" protocol.
 */
@ProtocolShadow("EcoUser")
public interface IEcoUserStub {

    void bindPhone(Context context, OnBindPhoneListener listener);

    String getLoginTypeName();

    String getMeetAvatar();

    String getMeetNickName();

    String getMeetSignature();

    /**
     * Real and virtual accounts each have their own token and user id.
     */
    String getRealToken();

    long getRealUserId();

    String getVirtualToken();

    long getVirtualUserId();

    void handleLogin(Context context, boolean flag, LoginListener listener);

    boolean isBindPhone();

    boolean isLogin();

    void showMyHeadPhoto(Activity activity, RoundedImageView view, int value);

    void userLogout();
}
