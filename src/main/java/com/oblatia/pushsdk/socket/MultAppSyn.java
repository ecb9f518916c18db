/*
 * Holds one shared sync helper, and init supplies the Context and RTCClient that its other methods
 * use. handleReceivedData queues a task that decodes a MessagePack value into a string map and
 * routes keys prefixed 1 to MessageSyn. On success the task notifies the socket receiver listeners
 * with the topic id and dispatches operation -701. saveSyncData writes maps back as MessagePack
 * under "<actionType>_<key>", the form handleReceivedData splits, with a two-week expiry.
 * saveCache and loadCache keep the client's cache in a file per user id.
 */
package com.oblatia.pushsdk.socket;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.socketsdk.SocketReceiverListener;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.rtc.RTCClient;

import java.io.IOException;
import java.util.Map;

import org.msgpack.MessagePack;
import org.msgpack.template.Templates;
import org.msgpack.type.Value;
import org.msgpack.unpacker.Converter;

public class MultAppSyn {

    static class Holder {
        static MultAppSyn INSTANCE = new MultAppSyn();
    }

    private final String TAG = "MessageSyn";
    private final String CACHE_FILE_PREFIX = "SYN_CACHE_FILE";
    /**
     * This is 14 × 24 × 60 × 60 = 1,209,600 seconds, passed as the expiry argument to
     * kvs_setValue.
     */
    private final long CACHE_EXPIRE_SECONDS = 14 * 24 * 60 * 60; //两周自动过期

    private Context context;
    private RTCClient rtcClient;
    /**
     * Holds the params from the most recent successful conversion by any task; it is shared across
     * tasks, unlike each task's own params field.
     */
    Map<String, String> receivedParams = null;

    private MultAppSyn() {

    }

    public static MultAppSyn getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context, RTCClient client) {
        this.context = context;
        this.rtcClient = client;
    }

    public void handleReceivedData(final int syncType, final String key, final byte[] value) {
        ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
            private Map<String, String> params;

            @Override
            public Object onExcute() {
                // Sync type 3 is ignored and yields false, so onFinish notifies no one.
                if (syncType == 3) {
                    return false;
                }
                if (key == null || value == null) {
                    return false;
                }

                // key 格式为 "<类型>_<数据>"
                int split = key.indexOf("_");
                // The key needs an underscore with an integer before it: "1_abc" gives appType 1
                // and dataValue "abc".
                int appType = Integer.valueOf(key.substring(0, split));

                MessagePack msgpack = new MessagePack();
                Value v = null;
                try {
                    v = msgpack.read(value);
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                    return false;
                }
                try {
                    // A failed conversion leaves params null for this task, so the message is not
                    // handled.
                    params = new Converter(v).read(Templates.tMap(Templates.TString, Templates.TString));
                    receivedParams = params;
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                if (params == null || params.values() == null) {
                    return false;
                }
                boolean result = false;
                String dataValue = key.substring(split + 1);

                // Only appType 1 is handled; any other prefix leaves result false.
                switch (appType) {
                    case 1:
                        result = MessageSyn.getInstance().handleSyncData(context, dataValue, params);
                        break;
                    default:

                        break;
                }
                return result;
            }

            @Override
            public void onFinish(Object result) {
                // The argument is cast to boolean, so this relies on onExcute returning a Boolean
                // on every path.
                if ((boolean) result) {
                    if (params != null) {
                        // The topic id is read from this task's own params.
                        int topicId = StringUtils.parseInt(params.get(MessageSyn.TOPIC_ID_KEY));

                        // Handed to the socket's receiver listeners, as the current MultAppSyn does.
                        for (SocketReceiverListener listener : com.oblatia.socketsdk.SocketManager.getInstance().getSocketReceiverListeners()) {
                            listener.onStatusChanged(topicId);
                        }
                    }
                    ExtendOperationController.getInstance().dispatchOperation(-701, "");

                }
            }
        });
    }


    /**
     * 保存数据并通知服务器
     */
    public void saveSyncData(int actionType, String key, Map<String, String> map) {
        // Returns before writing when there is no client, when StringUtils.isNull rejects the key,
        // or when the map is null.
        if (rtcClient == null || StringUtils.isNull(key) || map == null) {
            return;
        }
        try {
            MessagePack msgpack = new MessagePack();
            byte[] bytes = msgpack.write(map);
            // For actionType 1 and key "abc", the stored key is "1_abc".
            int resultType = rtcClient.kvs_setValue(actionType + "_" + key, bytes, CACHE_EXPIRE_SECONDS);

            if (resultType == 0) {
                LogUtils.i(TAG, "消息多端同步成功");

            } else {
                // A result of -1 triggers kvs_forceSync before the failure is logged; other
                // non-zero results are only logged.
                if (resultType == -1) {
                    rtcClient.kvs_forceSync();
                }
                LogUtils.i(TAG, "消息多端同步失败");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public void saveCache() {
        if (rtcClient == null) {
            return;
        }
        try {
            // The file name is the cache prefix followed by the current user id, so each user has
            // a separate cache file that loadCache reads back.
            FileUtils.saveObject(context, rtcClient.getCache(), CACHE_FILE_PREFIX + BeanManager.getInstance().getUserId(context));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public byte[] loadCache() {
        if (context == null) {
            return null;
        }
        try {
            // The stored object is cast to byte[]. Any exception, including a failed cast, is
            // printed and null is returned.
            return (byte[]) FileUtils.getObject(context, CACHE_FILE_PREFIX + BeanManager.getInstance().getUserId(context));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * This is the same value as the appType that handleReceivedData routes to MessageSyn.
     */
    public static final int SYNC_TYPE_DEFAULT = 1;


}
