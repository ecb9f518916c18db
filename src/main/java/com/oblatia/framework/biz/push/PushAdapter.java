/*
 * Defines the contract each push channel implements: the Bundle keys its configuration uses, start
 * with a context and those arguments, alias binding by user id, stop, and a numeric channel type.
 */
package com.oblatia.framework.biz.push;

import android.content.Context;
import android.os.Bundle;

/**
 * 构造方法接收参数类型为Bundle: constructor(Bundle args)
 *
 */
public interface PushAdapter {

    /**
     * MiPushAdapter.buildConfig fills APP_KEY and APP_ID, and its start reads them back from args.
     */
    public static final String APP_KEY = "app-key";
    public static final String APP_ID = "app-id";

    public static final String VERSION = "version";
    public static final String CLIENT_VERSION = "client-version";
    public static final String DEVICE_TYPE = "device-type";

    public static final String SERVER_URL = "server-url";
    public static final String SERVER_PORT = "server-port";


    void start(Context context, Bundle args);

    @Deprecated
    void setAlias(long userId);

    void setAlias(long userId, boolean withPrefix);

    void stop();

    /**
     * 获取push类型
     */
    int getType();
}
