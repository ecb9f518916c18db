package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;

/**
 * Both intercept hooks return a BaseShareInfo; the per-channel one also receives the ShareResult,
 * the all-channel one the Activity.
 */
public abstract class ShareInterceptor {
    /**
     * 截取分享信息, 面向 所有分享渠道
     *
     * @return BaseShareInfo 最终分享信息
     */
    public abstract BaseShareInfo interceptShare(Activity context, ShareType type, BaseShareInfo info);

    /**
     * 截取分享信息, 面向 单个分享渠道
     *
     * @return BaseShareInfo 最终分享信息
     */
    public abstract BaseShareInfo interceptShareContent(ShareType type, BaseShareInfo info, ShareResult result);


    /**
     * 分享完毕
     */
    public abstract void onShareFinished(Activity context, BaseShareInfo info);
}
