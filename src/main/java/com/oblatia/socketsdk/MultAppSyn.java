/*
 * Stores and receives cross-app sync records through the RTCClient key-value store. init must
 * supply the context and client first; until then pushSync and saveCache return at once and
 * loadCache returns null. pushSync packs a string map with MessagePack and stores it under
 * "<type>_<key>" with a two-week lifetime. handleReceived reverses that: it splits the type off
 * the key, unpacks the map and hands message records to MessageSyn.validate before notifying
 * socket listeners. loadCache and saveCache keep the client's cache in a file named per user id.
 */
package com.oblatia.socketsdk;

import android.content.Context;

import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.rtc.RTCClient;

import java.io.IOException;
import java.util.Map;

import org.msgpack.template.Template;
import org.msgpack.template.Templates;
import org.msgpack.type.Value;

/**
 * 多端数据同步
 */
public class MultAppSyn {
    private final String TAG = "MYPUSH-MessageSyn";
    // 消息同步的key
    public final static int SYNC_TYPE_MESSAGE = 1;

    /**
     * The cache file name is this prefix plus the user id, so each signed-in user reads and writes
     * a separate file. The TTL below is 14 * 24 * 3600 = 1,209,600 seconds, passed to kvs_setValue
     * as the record lifetime.
     */
    private final String CACHE_FILE_PREFIX = "SYN_CACHE_FILE";
    // 过期时间 2周
    private final long CACHE_TTL_SECONDS = 14 * 24 * 3600;

    static class Holder {
        static MultAppSyn instance = new MultAppSyn();
    }

    public static MultAppSyn getInstance() {
        return Holder.instance;
    }



    private Context context;

    private RTCClient client;

    private MultAppSyn() {
    }

    public void init(Context context, RTCClient client) {
        this.context = context;
        this.client = client;
    }

    public byte[] loadCache() {
        if (context == null) {
            return null;
        }

        try {
            // Returns the bytes written by saveCache for the current user, or null when the read
            // fails.
            return (byte[]) FileUtils.readObject(context, CACHE_FILE_PREFIX + BeanManager.getInstance().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public void saveCache() {
        if (client == null) {
            return;
        }
        try {
            FileUtils.saveObject(context, client.getCache(), CACHE_FILE_PREFIX + BeanManager.getInstance().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param type   对应业务类型
     * @param key
     * @param map 传输的内容
     */
    public void pushSync(int type, String key, Map<String, String> map) {
        if (client == null || StringUtils.isEmpty(key) || map == null) {
            return;
        }
        try {
            // Serialises the map with MessagePack. handleReceived reads it back with a
            // String-to-String template, so only string values round-trip.
            byte[] content = new org.msgpack.MessagePack().write(map);
            // 消息的key需添加同步业务类型作为前缀
            int ret = client.kvs_setValue(type + "_" + key, content, CACHE_TTL_SECONDS);
            // A return of 0 is logged as success. A return of -1 also asks the client to force a
            // sync, and any other code is only logged as failure.
            if (ret == 0) {
                LogUtils.info(TAG, "消息多端同步成功");
            } else {
                if (ret == -1) {
                    // 强制同步
                    client.kvs_forceSync();
                }
                LogUtils.info(TAG, "消息多端同步失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written in onExcute and read in onFinish. Each handleReceived task keeps its own map of this name.
     */
    Map<String, String> receivedMap = null;
    public void handleReceived(final int code, final String key, final byte[] value) {
        ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
            Map<String, String> receivedMap = null;

            @Override
            public Object onExcute() {
                // Code 3 is discarded before the key is parsed; the false result makes onFinish do
                // nothing.
                if (code == 3) {
                    return false;
                }

                if (key == null || value == null) {
                    return false;
                }

                // 同步业务类型
                int index = key.indexOf("_");
                // The digits before the first underscore are the business type, and everything
                // after it is the key given to pushSync; for example, "1_5" yields type 1 and key
                // "5".
                int synType = Integer.valueOf(key.substring(0, index));
                org.msgpack.MessagePack msgPack = new org.msgpack.MessagePack();
                Value av = null;
                try {
                    av = msgPack.read(value);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    Template<Map<String, String>> tmpl = Templates.tMap(Templates.TString, Templates.TString);
                    // Unpacks into this task's own receivedMap field, which onFinish later reads
                    // for the topic id.
                    receivedMap = new org.msgpack.unpacker.Converter(av).read(tmpl);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (receivedMap == null || receivedMap.values() == null) {
                    return false;
                }

                // Only SYNC_TYPE_MESSAGE has a handler; any other type yields false.
                if (synType == SYNC_TYPE_MESSAGE) {
                    // 消息同步实现
                    return MessageSyn.getInstance().validate(context, key.substring(index + 1), receivedMap);
                }
                return false;
            }

            @Override
            public void onFinish(Object object) {
                // Every return path in onExcute produces a Boolean, so this cast unboxes true or
                // false.
                boolean show = (boolean) object;

                if (show) {
                    if (receivedMap != null) {
                        // topic_id is present only when the sender had one, so this value comes
                        // from StringUtils.parseInt of a string that may be null.
                        int topicId = StringUtils.parseInt(receivedMap.get(MessageSyn.KEY_TOPIC_ID));
                        for (SocketReceiverListener listener : SocketManager.getInstance().getSocketReceiverListeners()) {
                            listener.onStatusChanged(topicId);
                        }
                    }

                    // 同步有效时派发 -701 操作
                    ExtendOperationController.getInstance().dispatchOperation(-701, "");
                }

            }
        });
    }

}
