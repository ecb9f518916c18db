/*
 * Loads special-topic page data and holds the tab and header settings for it. Three fetch methods
 * run a request in a ThreadUtil task: onExcute returns a BaseModel or null, and onFinish passes
 * its data to loadSuccess or calls loadFail(-1) with the load_fail text. fetchTabCategoryGoods and
 * fetchTabs parse the HTTP body with Gson here, while fetchSpecialGoods gets its BaseModel from
 * EcolibHttpManager. The tag list and header fields are filled only through the setters;
 * getTabIndex and getTabField look up the stored tags by id.
 */
package com.oblatia.ecomain.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecomain.http.EcolibHttpManager;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.model.SpecialTabCategoryGoodModel;
import com.oblatia.ecomain.model.SpecialTabModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 专题分类页数据管理类
 */
public class SpecialTabCategoryDataManager {

    public static final int STYLE_GRID = 1;          //行显式
    public static final int STYLE_LIST = 2;          //列显式

    private String brandBgImage;                     //the session background image
    private String titleBgColor;                     //title bar colour
    private String titleColor;                       //title text colour
    private List<SpecialTabModel.TabTagModel> tabTags;//tabTag集合
    private long brandAreaId;                        //the session (mall) id
    private Gson gson;
    private Context context;
    /**
     * Selectors for getTabField; any other value makes it return an empty string.
     */
    public static final int FIELD_BG_IMAGE = 1;
    public static final int FIELD_NAME = 2;
    public static final int FIELD_LIST_STYLE = 3;


    public SpecialTabCategoryDataManager(Context context) {
        this.context = context;
        GsonBuilder builder = new GsonBuilder();
        // Besides transient and static fields, which Gson skips by default, final fields are also
        // left out. Only fetchTabCategoryGoods uses this instance.
        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        gson = builder.create();
    }

    public int getDisplayType(SpecialTabCategoryGoodModel goodModel) {
        return 1;
    }

    /**
     * 专题商品页数据
     */
    public void fetchTabCategoryGoods(final Map<String, String> map, final LoadCallBack<SpecialTabCategoryGoodModel> callback) {
        // Any failure yields null and is reported as loadFail(-1): no network, an unsuccessful
        // result, a non-string body or a parse error. As in the other fetches, a false
        // BaseModel.status is also reported as loadFail(-1).
        ThreadUtil.addTaskWithProgress(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel<SpecialTabCategoryGoodModel> model = null;
                try {
                    if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                        HttpResult result = EcoHttpManager.getInstance().requestWithParamMap(context, map);
                        if (result != null && result.isSuccess()) {
                            Object object = result.getResult();
                            if (object instanceof String) {
                                String json = (String) object;
                                // The anonymous TypeToken subclass keeps the generic argument,
                                // which a class literal would lose to erasure, so data is parsed
                                // as SpecialTabCategoryGoodModel.
                                Type type = new TypeToken<BaseModel<SpecialTabCategoryGoodModel>>() {
                                }.getType();
                                model = gson.fromJson(json, type);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
                return model;
            }

            @Override
            public void onFinish(Object result) {
                // The try also covers the callback, so an exception thrown inside loadSuccess or
                // loadFail is logged here rather than propagated.
                try {
                    if (callback != null) {
                        if (result == null || !((BaseModel) result).status) {
                            callback.loadFail(-1, context.getResources().getString(R.string.load_fail));
                        } else {
                            BaseModel<SpecialTabCategoryGoodModel> baseModel = (BaseModel<SpecialTabCategoryGoodModel>) result;
                            SpecialTabCategoryGoodModel specialTabCategoryGoodModel = baseModel.data;
                            callback.loadSuccess(specialTabCategoryGoodModel);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }
        });
    }

    public void fetchSpecialGoods(final String goodsId, final String shopCategory, final LoadCallBack<SpecialGoodsModel> callback) {
        ThreadUtil.addTaskWithProgress(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return EcolibHttpManager.fetchSpecialGoods(context, goodsId, shopCategory);
            }

            @Override
            public void onFinish(Object result) {
                if (callback != null) {
                    // status starts true so a null result reaches the single failure branch below;
                    // a non-null result uses its own status flag.
                    boolean status = true;
                    if (result != null) {
                        status = ((BaseModel) result).status;
                    }
                    if (result == null || !status) {
                        callback.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    } else {
                        // The cast of data to SpecialGoodsModel sits outside any try, so data of
                        // another type throws here.
                        callback.loadSuccess((SpecialGoodsModel) ((BaseModel) result).data);
                    }
                }
            }
        });
    }

    /**
     * 获取专题页分类数据
     */
    public void fetchTabs(final TreeMap<String, String> map, final LoadCallBack<SpecialTabModel> callback) {
        ThreadUtil.addTaskWithProgress(context, true, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return requestTabs(context, map);
            }

            @Override
            public void onFinish(Object result) {
                if (callback != null) {
                    boolean status = true;
                    if (result != null) {
                        status = ((BaseModel) result).status;
                    }
                    if (result == null || !status) {
                        callback.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    } else {
                        callback.loadSuccess((SpecialTabModel) ((BaseModel) result).data);
                    }
                }
            }
        });
    }

    /**
     * Returns null with no network, an unsuccessful or non-string result, or any exception. Parses
     * with a new default Gson, so final fields are not excluded as they are in
     * fetchTabCategoryGoods.
     */
    private BaseModel<SpecialTabModel> requestTabs(Context context, TreeMap<String, String> map) {
        BaseModel<SpecialTabModel> model = null;
        try {
            if (EcoNetWorkStatusUtils.isNetworkAvailable()) {
                HttpResult result = EcoHttpManager.getInstance().requestWithParamMap(context, map);
                if (result != null && result.isSuccess()) {
                    Object object = result.getResult();
                    if (object instanceof String) {
                        String json = (String) object;
                        Type type = new TypeToken<BaseModel<SpecialTabModel>>() {
                        }.getType();
                        model = new Gson().fromJson(json, type);
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
        return model;
    }

    /**
     * Returns 0 until setBrandAreaId is called; none of the fetch methods set it or the other
     * header fields.
     */
    public long getBrandAreaId() {
        return brandAreaId;
    }


    public String getBrandBgImage() {
        return brandBgImage;
    }

    /**
     * Creates the list lazily and returns the stored list itself, never null, so callers that
     * change it change this manager's tags.
     */
    public List<SpecialTabModel.TabTagModel> getTabList() {
        if (tabTags == null) {
            tabTags = new ArrayList<>();
        }
        return tabTags;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    /**
     * Linear search for the first tag with the id. Returns 0 both when that tag is first and when
     * no tag matches or the list is empty.
     */
    public int getTabIndex(int tabId) {
        if (tabTags != null && tabTags.size() > 0) {
            for (int i = 0; i < tabTags.size(); i++) {
                if (tabId == tabTags.get(i).id) {
                    return i;
                }
            }
        }
        return 0;
    }

    public String getTabField(int tabId, int field) {
        String obj = "";
        if (tabTags != null && tabTags.size() > 0) {
            // The loop walks a copy, so changes to tabTags after the copy is made do not affect
            // the iteration.
            List<SpecialTabModel.TabTagModel> temps = new ArrayList<>(tabTags);
            Iterator<SpecialTabModel.TabTagModel> it = temps.iterator();
            while (it.hasNext()) {
                SpecialTabModel.TabTagModel model = it.next();
                // There is no break, so when several tags share the id the last one's value is
                // returned.
                if (model != null && model.id == tabId) {
                    if (field == FIELD_BG_IMAGE) {
                        obj = model.bg_image;
                    } else if (field == FIELD_NAME) {
                        obj = model.name;
                    } else if (field == FIELD_LIST_STYLE) {
                        // list_style becomes text by string concatenation, so a style of 2 gives
                        // "2".
                        obj = model.list_style + "";
                    }

                }
            }
        }
        // A matching tag with a null bg_image or name yields an empty string, so callers never
        // receive null.
        if (obj == null) {
            obj = "";
        }
        return obj;
    }

    public void setBrandAreaId(long brandAreaId) {
        this.brandAreaId = brandAreaId;
    }


    public void setBrandBgImage(String brandBgImage) {
        this.brandBgImage = brandBgImage;
    }

    /**
     * Null or empty input keeps the current tags. The existing list is cleared in place, so a list
     * returned earlier by getTabList sees the new contents.
     */
    public void setTabList(List<SpecialTabModel.TabTagModel> mTabList) {
        if (mTabList != null && mTabList.size() > 0) {
            if (this.tabTags == null) {
                this.tabTags = new ArrayList<>();
            } else {
                this.tabTags.clear();
            }
            this.tabTags.addAll(mTabList);
        }
    }

    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }
}
