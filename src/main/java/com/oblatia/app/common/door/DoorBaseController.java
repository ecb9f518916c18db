/*
 * Base for handlers of door module configs. Subclasses implement handleDoor, and cacheMode is
 * copied from FrameworkDocker when each instance is built.
 */
package com.oblatia.app.common.door;

import android.content.Context;

import com.oblatia.framework.entry.FrameworkDocker;

import org.json.JSONObject;

/**
 * door 接口模块配置处理的抽象父类
 */
abstract public class DoorBaseController {
    public static final String TAG = "DoorBaseController";
    public int cacheMode = (int) FrameworkDocker.getInstance().getCacheMode();

    /**
     * 处理 door 接口返回的模块配置
     */
    public abstract void handleDoor(Context context, String moduleUnique, JSONObject resultDataJsonObject, boolean switchStatus);
}
