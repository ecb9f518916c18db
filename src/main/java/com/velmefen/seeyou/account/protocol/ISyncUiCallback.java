package com.velmefen.seeyou.account.protocol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * 协议桩：同步用户资料时向记录模块取经期与预产期（实现为 @Protocol("AccountSyncStub")）
 */
@ProtocolShadow("AccountSyncStub")
public interface ISyncUiCallback {

    /** 经期长度 */
    int getPeriodDuration(Context context);

    /** 预产期 */
    String getYuchanqi();
}
