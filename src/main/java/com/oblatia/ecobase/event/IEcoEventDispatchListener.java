package com.oblatia.ecobase.event;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.oblatia.app.common.model.O2OUCoinModel;
import com.oblatia.framework.ui.views.RoundedImageView;

/**
 * What the host app does for the eco modules (EcoJumpListener implements it); EcoEventDispatcher
 * hands each of its calls to the member of the same signature here.
 */
public interface IEcoEventDispatchListener {

    int getCount();

    void dispatchEvent(Activity activity, int event_code, String params1, String params2, int params3, String params4, int params5);

    void bindAuthButton(Activity activity, View authBut);

    void loadUserAvatar(Activity activity, RoundedImageView userIcon);

    String getUserName(Context context);

    O2OUCoinModel getO2OUCoinModel(Context context);

    O2OUCoinModel loadO2OUCoinModel(Context context);

    int getSignState(Context context);

    int getUCoinState(Context context);

    boolean checkLogin(Activity activity, String hint);

    void enterMyUCoin(Activity context, int code);

    void setSignState(Context context, int state);

    boolean checkUserState(Context context);

    /**
     * Untyped value, so callers must cast the result themselves.
     */
    Object getExtra(Context context);
}
