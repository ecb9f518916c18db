/*
 * Carries multi-app sync data through the RTCClient key-value store and keeps the client's cache
 * on disk for each user. init must run first, because it supplies the context and client that
 * loadCache, saveCache and saveToKvs need; SocketClientManager calls it before initializing the
 * client. Incoming store events arrive at onKvsReceived. It decodes a MessagePack string map and
 * routes it by the number before the first underscore in the key.
 */
package com.oblatia.framework.biz.push.socket;

import android.content.Context;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.util.StringToolUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.rtc.RTCClient;

import java.util.Map;

import org.msgpack.MessagePack;
import org.msgpack.template.Templates;
import org.msgpack.type.Value;
import org.msgpack.unpacker.Converter;

/**
 * 多App同步
 * <p/>
 */
public class MultAppSyn {


    static class Holder {
        static MultAppSyn instance = new MultAppSyn();
    }

    public static MultAppSyn getInstance() {
        return Holder.instance;
    }

    private final String tag = "MessageSyn";


    public void init(Context context, RTCClient rtcClient) {
        this.context = context;
        this.rtcClient = rtcClient;
    }

    private Context context;
    private RTCClient rtcClient;

    //---------------------------------接收---------------------------------
    public static final int TYPE_MESSAGE = 1;


    public void onKvsReceived(int type, String key, byte[] value) {
        // Events of type 3, and events without a key or value, are ignored.
        if (type == 3 || key == null || value == null) {
            return;
        }
        try {
            int index = key.indexOf("_");
            // A key such as "1_5" yields sync type 1 and passes "5" on; a key without "_" makes
            // substring throw, and the catch drops the event.
            String synType = key.substring(0, index);
            int syn_type = Integer.valueOf(synType);
            MessagePack messagePack = new MessagePack();
            Value v = messagePack.read(value);
            Converter c = new Converter(v);
            Map<String, String> map = c.read(Templates.tMap(Templates.TString, Templates.TString));
            if (map == null || map.values() == null) {
                return;
            }
            switch (syn_type) {
                case TYPE_MESSAGE:
                    MessageSyn.getInstance().onSynMessage(context, key.substring(index + 1), map);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写入kvs进行多端同步
     */
    public void saveToKvs(int synType, String synKey, Map<String, String> message) {
        if (rtcClient == null) {
            return;
        }
        if (StringUtils.isNull(synKey)) {
            return;
        }
        if (message == null) {
            return;
        }
        try {
            MessagePack messagePack = new MessagePack();
            byte[] value = messagePack.write(message);
            // The key is built from synType, "_" and synKey; the third argument is 14 × 86400 =
            // 1,209,600, the same value as cacheTtl.
            int result = rtcClient.kvs_setValue(StringToolUtils.buildString(synType, "_", synKey), value, 14 * 86400L);
            if (result == 0) {
                LogUtils.d(tag, "消息多端同步成功");
            } else {//需要强制同步
                // Only -1 triggers kvs_forceSync; any other nonzero result is just logged.
                if (result == -1) {
                    rtcClient.kvs_forceSync();
                }
                LogUtils.d(tag, "消息多端同步失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private final String cacheFileName = "SYN_CACHE_FILE";


    public void saveCache() {
        if (rtcClient == null) {
            return;
        }
        try {
            // The cache file name is cacheFileName followed by the user id, so each user keeps a
            // separate cache.
            FileUtils.saveObject(context, rtcClient.getCache(), cacheFileName + BeanManager.getInstance().getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] loadCache() {
        // Returns null before init, and SocketClientManager then passes that null to
        // rtcClient.init.
        if (context == null) {
            return null;
        }
        byte[] value = null;
        try {
            value = (byte[]) FileUtils.readObject(context, cacheFileName + BeanManager.getInstance().getUserId(context));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private final long cacheTtl = 86400 * 14;


}
