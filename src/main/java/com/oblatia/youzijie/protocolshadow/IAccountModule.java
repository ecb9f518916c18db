/*
 * Interface tagged with the ProtocolShadow key "appCallAccount". It declares account calls: a
 * per-context flag that records whether the forced phone-binding screen was visited, a temporary
 * token, a jump to the account agreement page and a feedback activity Intent.
 */
package com.oblatia.youzijie.protocolshadow;

import android.content.Context;
import android.content.Intent;

import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("appCallAccount")
public interface IAccountModule {
    /**
     * 记录是否走过绑定手机界面（针对强制绑定）
     *
     * @param context
     */
    void setHasWalkBingPhone(Context context, boolean has);

    /**
     * 是否走过绑定手机界面（针对强制绑定）
     *
     * @param context
     * @return
     */
    boolean getHasWalkBingPhone(Context context);

    String getTemToken(Context context);

    /**
     * 跳转到账户协议页面
     */
    void jumpToQuavolixAccountProtocol();

    /**
     * 获取反馈的activityIntent
     *
     * @return
     */
    Intent getFeedBackActivityIntent(Context context);

}
