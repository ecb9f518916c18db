package com.oblatia.framework.ui.protocol;

import android.app.Activity;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.summer.ProtocolShadow;

import java.util.Map;

/**
 * What the framework's screens ask of the app (user and app info for web pages, night mode, the
 * privacy consent, location): the app answers with its "IUIFunction" protocol.
 */
@ProtocolShadow("IUIFunction")
public interface IUI {
    Map<String, Object> getAppInfo();

    Map<String, Object> getUserInfo();

    Map<String, Object> getOtherInfo();

    boolean getIsNightMode();

    String getRNH5Source(Activity activity);

    String getTbUserId();

    boolean isAcceptedPrivancy();

    void jumpToSetHospital();

    void startLocation(CommomCallBack callBack);
}
