/*
 * Sends share-related analytics actions through NodeEvent, each as a named action plus a fresh
 * HashMap of parameters. Every method except reportTips also attaches the static liveId and
 * hostId, so callers set those fields first. Whatever those fields hold at call time, null
 * included, goes into the map as is.
 */
package com.oblatia.ecomain.utils.share.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;

import java.util.HashMap;
import java.util.Map;

public class ShareCreateNodeUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared mutable context for the reports in this class; nothing here resets them, so values
     * persist until a caller overwrites them.
     */
    public static String hostId;
    public static String liveId;

    public static void reportTips(String tbid) {
        if (PatchProxy.proxy(new Object[]{tbid}, null, changeQuickRedirect, true, 10556, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // Only the tbid is sent for tips; the live and host ids are left out.
        map.put("tbid", tbid);
        NodeEvent.sendActionWithParams("tips", map);
    }

    public static void reportCopyWord(String tbid) {
        if (PatchProxy.proxy(new Object[]{tbid}, null, changeQuickRedirect, true, 10557, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("tbid", tbid);
        map.put("live_id", liveId);
        map.put("host_id", hostId);
        NodeEvent.sendActionWithParams("copy_word", map);
    }

    public static void reportSharePic(String tbid, String isMain, String picNumber) {
        if (PatchProxy.proxy(new Object[]{tbid, isMain, picNumber}, null, changeQuickRedirect, true, 10558, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The caller's isMain string is reported under is_major and picNumber under pic_num, both
        // passed through unchanged.
        map.put("is_major", isMain);
        map.put("pic_num", picNumber);
        map.put("tbid", tbid);
        map.put("live_id", liveId);
        map.put("host_id", hostId);
        NodeEvent.sendActionWithParams("share_pic", map);
    }

    public static void reportShare(String tbid, String operate) {
        if (PatchProxy.proxy(new Object[]{tbid, operate}, null, changeQuickRedirect, true, 10559, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("operate", operate);
        map.put("tbid", tbid);
        map.put("live_id", liveId);
        map.put("host_id", hostId);
        NodeEvent.sendActionWithParams("share", map);
    }

    public static void reportShareStatus(String tbid, String operate, String is_open) {
        if (PatchProxy.proxy(new Object[]{tbid, operate, is_open}, null, changeQuickRedirect, true, 10560, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("operate", operate);
        // is_open is reported under the key status, alongside the same operate, tbid, live and
        // host fields as reportShare.
        map.put("status", is_open);
        map.put("tbid", tbid);
        map.put("live_id", liveId);
        map.put("host_id", hostId);
        NodeEvent.sendActionWithParams("share_status", map);
    }
}
