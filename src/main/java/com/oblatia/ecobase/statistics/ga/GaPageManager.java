/*
 * Keeps the page-level parameters that GA reports share: a common map, a home-module map and a
 * channel id. Every read through getMergedModules copies the common map into the home map in
 * place, so common entries win on shared keys. setCommonModules clears the GA manager's common
 * params and the home map before storing the new common set. reportPageView sends a copy of the
 * merged map plus the channel id, a code and the page name, and isFromNormalPage sorts an entry
 * intent by its extras.
 */
package com.oblatia.ecobase.statistics.ga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class GaPageManager {

    public static GaPageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final GaPageManager INSTANCE = new GaPageManager();
    }

    /**
     * 渠道id
     */
    public static final String KEY_CHANNEL_ID = "yzj_channel_id";
    /**
     * 首页模块
     */
    public static final String KEY_HOMEPAGE_MODULE = "yzj_homepage_module";
    public static final String KEY_MODULE_MATERIAL_ID = "yzj_module_material_id";
    public static final String KEY_PID = "yzj_pid";
    /**
     * 首页推荐位id
     */
    public static final String KEY_HOMEPAGE_RESOURCES_ID = "yzj_homepage_resuorces_id";
    /**
     * 页面名称
     */
    public static final String KEY_PAGE_NAME = "yzj_page_name";
    public static final String KEY_MALL_ID = "mall_id";
    public static final String KEY_GOODS_ID = "goods_id";
    public static final String KEY_LIVEROOM_ID = "liveroom_id";
    public static final String KEY_LIVEROOM_STATUS = "liveroom_status";
    public static final String KEY_LIVE_MARKET_TYPE = "live_market_type";

    /**
     * 渠道id
     */
    private long yzjChannelId;
    /**
     * 首页模块参数
     */
    private Map<String, Object> homeModules;
    /**
     * Created on first use by getCommonModules, then copied over homeModules by getMergedModules
     * and setHomepageModule.
     */
    private Map<String, Object> commonModules;


    /**
     * 设置统一公参，会先重置已有的公参和首页模块参数
     *
     * @param commonModules
     */
    public void setCommonModules(Map<String, Object> commonModules) {
        LogUtils.i("GaPageManager", "addCommonModules添加 参数--> map = " + commonModules);
        if (commonModules != null) {
            // A null map leaves all state as it is. Otherwise reset(false) first empties GA's
            // common params and homeModules, which is the map getMergedModules returns, so old
            // home entries do not survive a new common set.
            reset(false);
            getCommonModules().clear();
            getCommonModules().putAll(commonModules);
        }
    }

    public void replaceHomeModules(Map<String, Object> homeModules) {
        if (this.homeModules == null) {
            this.homeModules = new HashMap<>();
        }
        LogUtils.i("GaPageManager", "cleanAndExchangeHomeModules getFromModules" + getCommonModules().toString());
        // Only homeModules is replaced, and the argument must be non-null because putAll on null
        // throws. Common entries come back into this map on the next getMergedModules call.
        this.homeModules.clear();
        this.homeModules.putAll(homeModules);
        LogUtils.i("GaPageManager", "cleanAndExchangeHomeModules 更新首页全局公参module-->" + this.homeModules.toString());
    }

    /**
     * 全部重置(包括GA中的全局公参)
     *
     * @param isHome 为true时设置 yzj_entrance 公参
     */
    public void reset(boolean isHome) {
        EcoGaManager.getInstance().clearCommonParams();
        getMergedModules().clear();
        if (isHome) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("yzj_entrance", 1);
            // reset(true) ends with common = {yzj_entrance=1}. setCommonModules calls
            // reset(false), which clears again without recursing, then stores this map.
            GaPageManager.getInstance().setCommonModules(hashMap);
        }
    }

    /**
     * 取得 模块参数对象
     *
     * @return
     */
    public Map<String, Object> getCommonModules() {
        if (commonModules == null) {
            commonModules = new HashMap<>();
        }
        return commonModules;
    }

    /**
     * Returns homeModules itself, not a copy, after writing every common entry into it, so
     * clearing the result clears the home modules.
     */
    public Map<String, Object> getMergedModules() {
        if (homeModules == null) {
            homeModules = new HashMap<>();
        }
        if (getCommonModules() != null) {
            homeModules.putAll(getCommonModules());
        }
        return homeModules;
    }

    public long getYzjChannelId() {
        LogUtils.i("GaPageManager", "getYzjChannelId-->" + yzjChannelId);
        return yzjChannelId;
    }


    /**
     * 从正常页面进来的
     * 过滤推送等外链
     *
     * @param intent
     * @return false 从推送或站外链接进来
     */
    public boolean isFromNormalPage(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            String uri_param = extras.getString("uri-call-param");
            String uri_all = extras.getString("uri-call-all");

            LogUtils.debug("GaPageManager", "uri_param-->" + uri_param);
            LogUtils.debug("GaPageManager", "uri_all-->" + uri_all);
            // 推送跳转到页面
            if (EcoStringUtils.getBundleBoolean("is_from_push", extras)) {
                LogUtils.trace("GaPageManager", "是从推送进来的！！！-->");
                return false;
            } else if (StringUtils.isNotEmpty(uri_all) && !uri_all.startsWith("oblatia://")) {
                // 第三方链接跳转到页面
                LogUtils.trace("GaPageManager", "是从站外进来的！！！-->");
                return false;
            }
        }
        LogUtils.trace("GaPageManager", "正常页面进来的！！！-->");
        // 正常页面进来的
        return true;
    }

    public void setYzjChannelId(long channelId) {
        LogUtils.i("GaPageManager", "saveYzjChannelId-->" + channelId);
        this.yzjChannelId = channelId;
    }

    /**
     * 上报页面uv
     */
    public void reportPageView(Context activity, String pageName) {

        // The copy keeps the keys added below out of homeModules. Example: merged
        // {yzj_entrance=1}, channel 5 and page mall give {yzj_entrance=1, yzj_channel_id=5,
        // code=3, yzj_page_name=mall}. With no merged entries the channel id is left out.
        HashMap<String, Object> hashMap = new HashMap<>(getMergedModules());
        if (getMergedModules().size() > 0) {
            hashMap.put("yzj_channel_id", GaPageManager.getInstance().getYzjChannelId());
        }

        hashMap.put("code", 3);
        if (StringUtils.isNotEmpty(pageName)) {
            hashMap.put("yzj_page_name", pageName);
        }
        GaController.getInstance(activity).reportPage(hashMap);
    }

    /**
     * 更新yzj_homepage_module
     *
     * @param module
     */
    public void setHomepageModule(int module) {
        if (homeModules == null) {
            homeModules = new HashMap<>();
        }
        LogUtils.i("GaPageManager", "更新" + KEY_HOMEPAGE_MODULE + "-->" + module + "，getFromModules = " + getCommonModules().toString());
        // The module goes in before the common entries, so a common yzj_homepage_module overrides
        // the argument: module 4 with common {yzj_homepage_module=1} leaves 1.
        homeModules.put(KEY_HOMEPAGE_MODULE, module);
        if (getCommonModules() != null) {
            homeModules.putAll(getCommonModules());
        }
    }

}
