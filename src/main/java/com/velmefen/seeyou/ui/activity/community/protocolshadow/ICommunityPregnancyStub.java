package com.velmefen.seeyou.ui.activity.community.protocolshadow;

import android.content.Context;

import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolShadow;

/**
 * 孕记首页，社区相关的跳转stub，供外部调用
 *
 *
 */
@ProtocolShadow(value = "CommunityPregnancyHomeStub")
public interface ICommunityPregnancyStub {
    /**
     * 我的孕期礼包
     *
     * @param context
     */
    public void jumpToMyExpectantPackage(Context context, Callback mCallback);
}
