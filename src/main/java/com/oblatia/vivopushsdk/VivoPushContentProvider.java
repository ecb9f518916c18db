/*
 * Plugs the vivo channel into the shared push provider. createListener returns the listener field
 * held by the VivoPushAdapterHelper singleton, so the provider and the helper share one listener
 * object.
 */
package com.oblatia.vivopushsdk;

import com.oblatia.pushsdk.IPushAdapterListener;
import com.oblatia.pushsdk.PushSdkContentProvider;
import com.oblatia.vivopushsdk.controller.VivoPushAdapterHelper;

/**
 *
 * @Desc 描述
 *  vivo push的provider类
 *
 */
public class VivoPushContentProvider extends PushSdkContentProvider{
    @Override
    public IPushAdapterListener createListener() {
        /*
          返回vivo push的listener，由vivo push的实例工具类 VivoPushAdapterHelper 持有
         */
        return VivoPushAdapterHelper.getInstance().adapterListener;
    }
}
