/*
 * Holds a page's source data in three replaceable maps, plus a channel and a page id, and flattens
 * them into one analytics parameter map. Entrance data comes from setters or from the
 * "entrance_source" JSON string in a launch Bundle. Setting it through setEntranceMap clears the
 * homepage-module data. buildParams layers entrance, homepage and extra data, so later layers win
 * when keys clash.
 */
package com.oblatia.eco_youpin_base.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.ecobase.utils.EcoStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面来源记录模块
 * 每个页面都肯能有。
 */
public class EcoLinkRecordTool {
    /**
     * Stays -1 until a positive channel is set; getChannel reports 1 until then.
     */
    public int channel = -1;
    private Map<String, Object> entranceMap;
    private Map<String, Object> homepageMap;
    private Map<String, Object> extraMap;
    private int pageId;

    /**
     * Empties the entrance and homepage maps in place; extras, channel and page id are left as
     * they are.
     */
    public void clearMaps() {
        if (entranceMap != null) {
            entranceMap.clear();
        }
        if (homepageMap != null) {
            homepageMap.clear();
        }
    }

    public int getChannel() {
        return channel > 0 ? channel : 1;
    }

    public Map<String, Object> getParams() {
        return buildParams(true);
    }

    /**
     * With false, only entrance and homepage data are returned. With true, extras follow,
     * yp_page_id is added only when the page id is positive (it is 0 until set), and project_type
     * is forced to 1.
     */
    public Map<String, Object> buildParams(boolean needAppendExtraParams) {
        Map<String, Object> params = new HashMap<>();
        if (entranceMap != null) {
            params.putAll(entranceMap);
        }
        if (homepageMap != null) {
            params.putAll(homepageMap);
        }
        if (needAppendExtraParams) {
            if (extraMap != null) {
                params.putAll(extraMap);
            }
            if (getPageId() > 0) {//有pageid上报具体值
                params.put("yp_page_id", getPageId());
            }
            params.put("project_type", 1);
        }
        return params;
    }

    /**
     * Returns a fresh copy, so callers can change it without touching the tool's map.
     */
    public Map<String, Object> getEntranceParams() {
        Map<String, Object> params = new HashMap<>();
        if (entranceMap != null) {
            params.putAll(entranceMap);
        }
        return params;
    }

    public int getPageId() {
        return pageId;
    }

    public void setFromBundle(Bundle bundle) {
        parseBundle(bundle, false);
    }

    public void parseBundle(Bundle bundle, boolean force) {//这里直接针对来源参入场景，所以不包含 extras
        if (bundle != null) {
            // Runs only while no entrance map exists yet or when force is true. A bundle without
            // entrance_source leaves the map null, so a later call will parse again.
            if (entranceMap == null || force) {//为空才补充，force强制刷新补充
                clearMaps();//先清空
                String entranceMapStr = EcoStringUtils.getStringFromBundle("entrance_source", bundle);//底层跳转传递的来source 本地jump，内部的meetyou跳转，深度链接数据统一叫这个
                if (!TextUtils.isEmpty(entranceMapStr)) {
                    try {
                        // Malformed JSON is printed and ignored. An empty JSON object is also
                        // skipped, which leaves the maps just cleared above empty.
                        Map entranceMap = (Map) JSON.parse(entranceMapStr);
                        if (entranceMap != null && entranceMap.size() > 0) {
                            setEntranceMap(entranceMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String channelStr = EcoStringUtils.getStringFromBundle("channel", bundle);
                // A digits-only string such as "3" gives 3. Otherwise the int extra is read; a
                // missing key gives 0, and the channel stays unchanged.
                int channel = !TextUtils.isEmpty(channelStr) && TextUtils.isDigitsOnly(channelStr) ? Integer.parseInt(channelStr) : bundle.getInt("channel");
                if (channel > 0) {
                    setChannel(channel);
                }
            }
        }
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Replaces the entrance data with only yp_entrance; unlike setEntranceMap, it leaves homepage
     * data in place.
     */
    public void setEntrance(int entrance) {
        if (entranceMap == null) {
            entranceMap = new HashMap<>();
        } else {
            entranceMap.clear();
        }
        entranceMap.put("yp_entrance", entrance);
    }

    public void setEntranceMap(Map<String, Object> entranceMap) {
        if (entranceMap == null) return;
        if (this.entranceMap == null) {
            this.entranceMap = new HashMap<>();
        } else {
            this.entranceMap.clear();
        }
        if (homepageMap != null) {//旧的来源 homepage要去掉
            homepageMap.clear();
        }
        this.entranceMap.putAll(entranceMap);
    }

    public void setHomepageModule(int module) {
        setHomepageModule(module, null);
    }

    /**
     * Old homepage data is always cleared first. A module of 0 or less leaves the map empty and
     * ignores params, so such a call acts as a reset.
     */
    public void setHomepageModule(int module, Map<String, Object> params) {
        if (homepageMap == null) {
            homepageMap = new HashMap<>();
        } else {
            homepageMap.clear();
        }
        if (module > 0) {
            if (params != null) {
                homepageMap.putAll(params);
            }
            homepageMap.put("yp_homepage_module", module);
        }
    }

    // 更新extras 的全量参数 (注意extras不会合并，只有最后一次设置的生效)
    public void setExtra(Map<String, Object> extraMap) {
        // A null map is ignored and the previous extras are kept.
        if (extraMap == null) return;
        if (this.extraMap == null) {
            this.extraMap = new HashMap<>();
        } else {
            this.extraMap.clear();
        }
        this.extraMap.putAll(extraMap);
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }
}
