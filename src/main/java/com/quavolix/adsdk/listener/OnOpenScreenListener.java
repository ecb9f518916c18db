package com.quavolix.adsdk.listener;

import com.quavolix.adsdk.model.ADModel;

/**
 * 开屏广告的监听回调
 */
public interface OnOpenScreenListener {

    /**
     * 开屏广告开始请求
     */
    void onOpenScreenStart();

    /**
     * 开屏广告展示
     *
     * @param ad 广告信息
     */
    void onOpenScreenADShow(ADModel ad);

    /**
     * 开屏广告点击
     *
     * @param ad 广告信息
     */
    void onOpenScreenADClick(ADModel ad);

    /**
     * 开屏广告倒计时结束
     *
     * @param ad 广告信息
     */
    void onOpenScreenADSkip(ADModel ad);

    /**
     * 开屏广告关闭，这个时候根据需求判断是否想要跳转到下一个页面
     *
     * @param ad 广告信息
     */
    void onOpenScreenADClose(ADModel ad);
}
