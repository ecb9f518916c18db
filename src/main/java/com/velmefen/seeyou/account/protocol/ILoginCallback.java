/*
 * Declares the hooks the login flow calls under the AccountLoginStub protocol name. They cover a
 * success notice that carries the login type and a device flag, building a socket token from a
 * virtual user id, asking for user-id virtualization, and posting analytics events.
 */
package com.velmefen.seeyou.account.protocol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;

import java.io.Serializable;
import java.util.HashMap;

@ProtocolShadow("AccountLoginStub")
public interface ILoginCallback extends Serializable {
    public void onLoginSuccess(Context context, int loginType, int newDevice);

    public String getSocketVirtualToken(String virtualUserId, String token, long isMyClient);

    public int getLoginCaseType();

    /**
     * 请求用户id虚拟化
     */
    public void requestUserIdVirtual();

    /**
     * 埋点统计
     *
     * @param easyWord
     * @param properties
     */
    void postABTestCustomEvent(String easyWord,
                               HashMap<String, Object> properties);


}
