package com.oblatia.framework.ui.subscribe;

import android.content.Context;

import com.oblatia.framework.ui.subscribe.callback.BuyResultCallback;
import com.oblatia.framework.ui.subscribe.callback.SubscribeCallback;
import com.oblatia.framework.ui.subscribe.model.BuyParams;

/**
 * <p>
 * 订阅sdk
 */
public interface ISubscribeSDK {

    /**
     * 获取订阅信息
     *
     * @param context  上下文
     * @param callback 订阅回调
     */
    void subscribe(Context context, SubscribeCallback callback);


    /**
     * 取消订阅
     *
     * @param context  上下文
     * @param callback 订阅回调
     */
    void unsubscribe(Context context, SubscribeCallback callback);


    /**
     * 购买/续费 一个项目
     *
     * @param context   上下文
     * @param buyParams 购买项目的参数
     * @param callback  购买回调
     */
    void buy(Context context, BuyParams buyParams, BuyResultCallback callback);


}
