package com.oblatia.socketsdk;

import android.content.Context;

import java.util.Map;

/**
 * 多端业务同步
 */
public abstract class IMultAppSyn {
    /**
     * 获取同步业务类型
     */
    public abstract int getSynType();

    /**
     * 校验合法性
     *
     * @param key       对应key
     * @param receivedMap 接收的数据
     */
    public abstract boolean validate(Context context, String key, Map<String, String> receivedMap);

    /**
     * 同步数据
     *
     * @param key  对应key
     * @param map 发送的数据
     */
    public void sync(String key, Map<String, String> map) {
        // The sync type becomes the key prefix, so the receiving side can route the entry back to
        // the matching subclass.
        MultAppSyn.getInstance().pushSync(getSynType(), key, map);
    }


}
