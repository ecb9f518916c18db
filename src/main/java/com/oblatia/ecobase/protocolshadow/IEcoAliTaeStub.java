/*
 * Declares the Taobao session, login and page calls the eco module makes under the "EcoAliTae"
 * protocol name; login and logout report back through a TaeLoginCallback, not a return value,
 * while the session queries answer directly.
 */
package com.oblatia.ecobase.protocolshadow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oblatia.ecobase.entitys.TbSessionDo;
import com.oblatia.ecobase.listener.TaeLoginCallback;
import com.oblatia.ecobase.model.NotificationDo;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.base.VelmefenFragment;

import java.util.Map;

/**
 * Taobao (Alibaba trade SDK) login and pages; answered by the "EcoAliTae" protocol.
 */
@ProtocolShadow("EcoAliTae")
public interface IEcoAliTaeStub {

    void showEcoAddToCartDialog(Activity context, NotificationDo notificationDo);

    void testTaeLogout(Context context);

    void taeLogin(Context context, TaeLoginCallback taeLoginCallback);

    VelmefenFragment getTaeFragment(Context context, int position, Map<String, Object> params);

    EcoBaseFragment getSheepCartFragment();

    boolean isLogin();

    String getAlibcUserNick();

    String getCurrentUserID();

    TbSessionDo getCurrentUser();

    /**
     * Takes the same parameters as Activity.onActivityResult, for a host activity to pass its
     * result on.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void taeLogout(Context context, TaeLoginCallback taeLoginCallback);
}
