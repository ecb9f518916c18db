/*
 * Declares the calls the account module needs under the AccountToMine protocol name: logging out
 * from an Activity, and a destroy-time hook.
 */
package com.velmefen.seeyou.account.protocol;

import android.app.Activity;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * 协议桩：
 * 提供给account模块
 */
@ProtocolShadow("AccountToMine")
public interface AccountToMineStub {

    /**
     * 登出
     *
     * @param context
     */
    public void loginOut(Activity context);

    public void loginChangeControllerOnDestroy();
}
