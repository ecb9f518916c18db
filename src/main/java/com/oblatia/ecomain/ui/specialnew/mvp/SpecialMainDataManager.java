package com.oblatia.ecomain.ui.specialnew.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecomain.model.SpecialCommonModel;
import com.oblatia.ecomain.model.SpecialMainItemModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests of the special sale session (brand area) page: its common part (header, tabs, share)
 * and its goods list, one page at a time.
 */
public class SpecialMainDataManager {
    /** getTabInfo fields: the tab's title background, its name, its list style. */
    public static final int FIELD_BG_IMAGE = 1;
    public static final int FIELD_NAME = 2;
    public static final int FIELD_LIST_STYLE = 3;

    private Context context;
    private long brandAreaId;
    private String brandBgPic;
    private String tabTitleColor;
    private List<SpecialCommonModel.TabTagModel> tabList = new ArrayList<>();

    public SpecialMainDataManager(Context context) {
        this.context = context;
    }

    public void setBrandAreaId(long brandAreaId) {
        this.brandAreaId = brandAreaId;
    }

    /** The session (mall) id that statistics report. */
    public String getMallId() {
        return String.valueOf(brandAreaId);
    }

    public void setBrandBgPic(String brandBgPic) {
        this.brandBgPic = brandBgPic;
    }

    /** The title background of rows whose tab has none of its own. */
    public String getDefaultTitleBgUrl() {
        return brandBgPic;
    }

    public void setTabTitleColor(String tabTitleColor) {
        this.tabTitleColor = tabTitleColor;
    }

    public String getTitleTextColor() {
        return tabTitleColor;
    }

    public void setTabList(List<SpecialCommonModel.TabTagModel> tabs) {
        tabList = tabs == null ? new ArrayList<SpecialCommonModel.TabTagModel>() : tabs;
    }

    /** The session has no tabs (any more): tab lookups give "". */
    public void reset() {
        tabList = new ArrayList<>();
    }

    /**
     * A field of the tab with this id (FIELD_*), as text; "" for an unknown tab or an empty value.
     */
    public String getTabInfo(int tabId, int field) {
        for (SpecialCommonModel.TabTagModel tab : tabList) {
            if (tab != null && tab.id == tabId) {
                String value = null;
                if (field == FIELD_BG_IMAGE) {
                    value = tab.bg_image;
                } else if (field == FIELD_NAME) {
                    value = tab.name;
                } else if (field == FIELD_LIST_STYLE) {
                    value = String.valueOf(tab.list_style);
                }
                return value == null ? "" : value;
            }
        }
        return "";
    }

    /**
     * The brand area's common data (api/brand_area/common) with the page's params, for brand_id
     * where it is given, else for the page's brand_area_id.
     */
    public void loadCommonData(final TreeMap<String, String> map, final String brandId, PageLoadCallBack<SpecialCommonModel> callBack) {
        final Map<String, Object> params = new HashMap<>();
        if (map != null) {
            params.putAll(map);
        }
        if (!TextUtils.isEmpty(brandId)) {
            params.put("brand_area_id", brandId);
        }
        new DataManager().ReloadData(source(EcoHttpConfigures.brandAreaCommonUrl, params), callBack);
    }

    /**
     * One page of the brand area's goods (api/brand_area/item_list).
     */
    public void loadItemList(final TreeMap<String, String> map, PageLoadCallBack<SpecialMainItemModel> callBack) {
        final Map<String, Object> params = new HashMap<>();
        if (map != null) {
            params.putAll(map);
        }
        new DataManager().ReloadData(source(EcoHttpConfigures.brandAreaItemListUrl, params), callBack);
    }

    static LoadDataSource source(final String url, final Map<String, Object> params) {
        return new LoadDataSource() {
            @Override
            public String getMethod() {
                return url;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return params;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        };
    }
}
