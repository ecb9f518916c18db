/*
 * Process-wide registry that hands out one SharePrefWrapper per preferences file name. Each
 * wrapper is created on first request with the framework context and reused after that. The holder
 * class builds the registry on the first getInstance call. getWrapper is synchronized, so
 * concurrent callers asking for one name get the same wrapper. PrefKey only holds key-name
 * constants.
 */
package com.velmefen.seeyou.util_seeyou;

import android.support.v4.util.ArrayMap;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;

public class SharePrefInstance {

    /**
     * Keyed by file name; nothing in this class ever removes an entry.
     */
    private ArrayMap<String, SharePrefWrapper> wrappers;

    /**
     * 单例
     *
     * @return
     */
    public static SharePrefInstance getInstance() {

        return Holder.instance;
    }

    private SharePrefInstance() {
        // 加载
        initWrappers();
    }

    private static final class Holder {
        private static final SharePrefInstance instance = new SharePrefInstance();
    }

    private void initWrappers() {
        // Only the constructor calls this, so the map starts out empty.
        if (null == wrappers) {
            wrappers = new ArrayMap<>();
        }
    }

    /**
     * 获取对应的SP 管理类
     *
     * @param name
     * @return
     */
    public synchronized SharePrefWrapper getWrapper(String name) {
        // The first request for a name builds and stores a wrapper, and later requests return that
        // same object.
        SharePrefWrapper sharePrefWrapper = wrappers.get(name);
        if (sharePrefWrapper == null) {
            sharePrefWrapper = new SharePrefWrapper(QuavolixFramework.getContext(), name);
            try {
                // If put throws, the exception is only logged and the new wrapper is still
                // returned uncached, so the next request builds another one.
                wrappers.put(name, sharePrefWrapper);
            } catch (Exception e) {
                LogUtils.d("devuser", "=========== SharePrefInstance put ConcurrentModificationException ====");
            }
        }
        return sharePrefWrapper;
    }

    /**
     * shareKey
     */
    public static class PrefKey {
        /* * 保存prepare_style*/
        public static final String prepareStyle = "prepare_style";
        /* * 保存prepare_in*/
        public static final String prepareIn = "prepare_in";
        /* * 保存ext_info*/
        public static final String extInfo = "ext_info";
        /* *保存pref_tips*/
        public static final String prefTips = "pref_tips";
        /* * more_ext_info*/
        public static final String moreExtInfo = "more_ext_info";
        /* * today_tips_style*/
        public static final String todayTipsStyle = "today_tips_style";
        /* * 保存pregnancy_record_tools_status*/
        public static final String pregnancyRecordToolsStatus = "pregnancy_record_tools_status";
    }

}
