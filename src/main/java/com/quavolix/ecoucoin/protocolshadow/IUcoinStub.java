package com.quavolix.ecoucoin.protocolshadow;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;
import com.oblatia.framework.ui.views.RoundedImageView;

/**
 * The host app's side of the older U-coin pages; answered by the "UcoinStub" protocol
 * (youzijie's UcoinStubImp).
 */
@ProtocolShadow("UcoinStub")
public interface IUcoinStub {

    void jumpToSkinHomeActivity(Context context);

    void jumpToLoginActivity(Context context);

    void jumpToMainActivity(Context context);

    void showMyHeadPhoto(Activity activity, RoundedImageView headView, int size);

    String getUserName();

    boolean isLogin();

    boolean isDebug();

    boolean isTest();
}
