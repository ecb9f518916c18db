/*
 * Sends goods-detail requests: promotion change, rank list, calendar reminder, item detail, live
 * and related items, favourites, price-reduction actions, stock checks and interface-error
 * reports. Almost every method builds an anonymous LoadDataSource that supplies an
 * EcoHttpConfigures endpoint, a parameter map and a POST/GET choice, then hands it to a new
 * DataManager through ReloadData along with the caller's callback. loadItemsByIds instead runs its
 * own ThreadUtil task and parses the reply with the Gson built in the constructor.
 * reportInterfaceError passes no callback, so its outcome is not reported back.
 */
package com.oblatia.ecomain.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.data.StockCheckModel;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.statistics.apm.PageLoadInfo;
import com.oblatia.ecobase.utils.BuildTypeUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecomain.model.ChannelItemLiveModel;
import com.oblatia.ecomain.model.ChannelViewItemModel;
import com.oblatia.ecomain.model.GoodsDetailRecModel;
import com.oblatia.ecomain.model.ShopDetailItemChangeModel;
import com.oblatia.ecomain.model.ShopDetailItemModel;
import com.oblatia.ecomain.model.ShopDetailRankListModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EcoGoodsDetailDataManager {
    /**
     * Only loadItemsByIds uses this context, for the network check, the request and the failure
     * text.
     */
    private Context context;
    private Gson gson;

    public EcoGoodsDetailDataManager(Context context) {
        this.context = context;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Same exclusion rules as the other data manager: final, transient and static fields are
        // ignored by Gson.
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        gson = gsonBuilder.create();
    }

    /**
     * Each call to getParamsMap returns a fresh HashMap copy of the caller's map, and the request
     * is sent as a POST.
     */
    public void reloadItemChange(final Map<String, Object> itemId, ReLoadCallBack<ShopDetailItemChangeModel> reLoadCallBack) {
        LoadDataSource dataSource = new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.changePromotionUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return new HashMap<>(itemId);
            }

            @Override
            public boolean isPost() {
                return true;
            }

        };
        new DataManager().ReloadData(dataSource, reLoadCallBack);
    }

    /**
     * Unlike the copying loaders, this one hands over the caller's map object itself, so later
     * changes by the caller show up in any later getParamsMap call.
     */
    public void reloadRankList(final Map<String, Object> params, ReLoadCallBack<ShopDetailRankListModel> reLoadCallBack) {
        LoadDataSource dataSource = new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.itemRankListUrl;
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
        new DataManager().ReloadData(dataSource, reLoadCallBack);
    }

    /**
     * A PageLoadCallBack goes to the same ReloadData entry point that the ReLoadCallBack methods
     * use.
     */
    public void reloadCalendarRemind(final String calendarId, PageLoadCallBack<CalendaRemindModel> reLoadCallBack) {
        LoadDataSource dataSource = new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.calendarConfigUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                // Sends a GET request with a single calendar_id parameter.
                Map<String, Object> map = new HashMap<>();
                map.put("calendar_id", calendarId);
                return new HashMap<>(map);
            }

            @Override
            public boolean isPost() {
                return false;
            }

        };
        new DataManager().ReloadData(dataSource, reLoadCallBack);
    }

    /**
     * The TreeMap<String, String> is copied into a HashMap<String, Object> to fit the
     * LoadDataSource signature, so the key order of the TreeMap is not kept.
     */
    public void reloadShopDetailItem(final TreeMap<String, String> params, PageLoadCallBack<ShopDetailItemModel> reLoadCallBack){
        LoadDataSource dataSource = new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.itemDetailUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return new HashMap<>(params);
            }

            @Override
            public boolean isPost() {
                return false;
            }

        };
        new DataManager().ReloadData(dataSource, reLoadCallBack);
    }

    /**
     * 获取直播信息
     *
     * @param params
     * @param reLoadCallBack
     */
    public void reloadChannelLive(final TreeMap<String, String> params, ReLoadCallBack<ChannelItemLiveModel> reLoadCallBack) {
        // GET request to the live-recommendation endpoint, using a copy of the given parameters.
        LoadDataSource dataSource = new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.liveRecommendItemListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return new HashMap<>(params);
            }

            @Override
            public boolean isPost() {
                return false;
            }

        };
        new DataManager().ReloadData(dataSource, reLoadCallBack);
    }

    /**
     * 商详-推荐
     *
     * @param params
     * @param reLoadCallBack
     */
    public void reloadGoodsRec(final TreeMap<String, String> params, ReLoadCallBack<GoodsDetailRecModel> reLoadCallBack) {
        // GET request to the related-items endpoint, using a copy of the given parameters.
        LoadDataSource dataSource = new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.relatedItemListUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return new HashMap<>(params);
            }

            @Override
            public boolean isPost() {
                return false;
            }

        };
        new DataManager().ReloadData(dataSource, reLoadCallBack);
    }

    /**
     * Batch request by item id, run on a ThreadUtil task. Its outcome is reported as a status
     * only.
     */
    public void loadItemsByIds(final List<ChannelViewItemModel> viewItemModels, final LoadCallBack<BaseModel> callBack) {
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel<?> baseModel = null;
                try {

                    if (NetWorkStatusUtils.isNetworkConnected(context)) {
                        // Ids are joined with a trailing comma once there are two or more items.
                        // For example, 5, 6 and 7 give "5,6,7,". One item gives just its id, and
                        // an empty list sends an empty string.
                        StringBuilder itemIds = new StringBuilder();
                        for (ChannelViewItemModel item : viewItemModels) {
                            if (viewItemModels.size() == 1) {
                                itemIds.append(item.item.id);
                            } else {
                                itemIds.append(item.item.id);
                                itemIds.append(",");
                            }

                        }
                        HttpResult result = EcoHttpManager.getInstance().requestItemById(context, itemIds.toString());
                        if (result != null && result.isSuccess()) {
                            Object oResult = result.getResult();
                            if (oResult instanceof String) {
                                Type type = new TypeToken<BaseModel>() {
                                }.getType();
                                // Parsed as a raw BaseModel because only status is checked in
                                // onFinish.
                                baseModel = gson.fromJson(oResult.toString(), type);
                            }
                        }

                    }
                } catch (Exception e) {
                    // Network, null-field and parse errors end here. Null is returned, which
                    // onFinish turns into loadFail(-1, load_fail text).
                    LogUtils.logException("Exception", e);
                }
                return baseModel;
            }

            @Override
            public void onFinish(Object result) {
                try {
                    BaseModel baseModel = (BaseModel) result;
                    if (callBack != null) {
                        // 加载数据
                        if (baseModel != null && baseModel.status) {
                            // loadSuccess always gets null here, so only the success or failure
                            // branch carries meaning.
                            callBack.loadSuccess(null);
                        } else {
                            callBack.loadFail(-1, context.getResources().getString(R.string.load_fail));
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("Exception", e);
                }
            }
        });
    }

    /**
     * Sends a GET request to the endpoint in EcoHttpConfigures.delItemFavoriteUrl with the item id
     * as its only parameter.
     */
    public void reloadItemDetail(final long itemId, ReLoadCallBack<BaseModel> callBack) {
        LoadDataSource dataSource = new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.delItemFavoriteUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                // The long id is turned into its decimal string, so 42 becomes "42".
                map.put("item_id", itemId + "");
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }

        };
        new DataManager().ReloadData(dataSource, callBack);
    }


    /**
     * 收藏单个商品
     *
     * @param itemId
     * @param callBack
     */
    public void reloadItemStatus(final long itemId, ReLoadCallBack<BaseModel> callBack) {
        // Sends a GET request to EcoHttpConfigures.addItemFavoriteUrl with the same item_id string
        // parameter.
        LoadDataSource dataSource = new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.addItemFavoriteUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("item_id", itemId + "");
                return map;
            }

            @Override
            public boolean isPost() {
                return false;
            }

        };
        new DataManager().ReloadData(dataSource, callBack);
    }

    /**
     * Sends a POST request to the price-reduction delete endpoint with item_id passed exactly as
     * given, including null.
     */
    public void submitItem(final String item_id, ReLoadCallBack<BaseModel> callBack) {
        LoadDataSource dataSource = new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.priceReductionDeleteUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("item_id", item_id);
                return map;
            }

            @Override
            public boolean isPost() {
                return true;
            }

        };
        new DataManager().ReloadData(dataSource, callBack);
    }

    /**
     * 上报
     */
    public void submitPrice(final String item_id, final String current_price, final ReLoadCallBack<BaseModel> callBack) {
        // Sends a POST request with item_id and current_price as the caller's strings. No format
        // check or conversion is done here.
        LoadDataSource dataSource = new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.priceReductionReportUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("item_id", item_id);
                map.put("current_price", current_price);
                return map;
            }

            @Override
            public boolean isPost() {
                return true;
            }

        };
        new DataManager().ReloadData(dataSource, callBack);
    }

    /**
     * 库存提醒 活动状态
     *
     * @param stock_id
     * @param act_type
     */
    public void reloadStockCheck(final String stock_id, final String act_type, ReLoadCallBack<StockCheckModel> callBack) {
        // Sends a GET request carrying stock_id and act_type. Both are put into the map even when
        // they are null.
        LoadDataSource dataSource = new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.stockCheckUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                map.put("stock_id", stock_id);
                map.put("act_type", act_type);
                return new HashMap<>(map);
            }

            @Override
            public boolean isPost() {
                return false;
            }

        };
        new DataManager().ReloadData(dataSource, callBack);
    }

    /**
     * A null error info returns before any request is built.
     */
    public void reportInterfaceError(final PageLoadInfo.InterfaceErrorInfo interfaceErrorInfo) {
        if (interfaceErrorInfo == null) {
            return;
        }
        LoadDataSource dataSource = new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpConfigures.dingUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> map = new HashMap<>();
                String url = interfaceErrorInfo.url;
                // The URL is cut after the first "com/", and the slash is kept because the cut
                // starts at index + 3. For example, "a.com/b/c" has "com/" at index 2, so
                // substring(5) gives "/b/c". An empty or null URL, or one without "com/", is used
                // unchanged.
                if (!StringUtils.isEmpty(url) && url.contains("com/")) {
                    int index = url.indexOf("com/");
                    url = url.substring(index + 3);
                }
                // The trimmed URL fills the format placeholder of the alarm-title string resource.
                map.put("title", String.format(EcoStringUtils.getStringFromContext(R.string.text_interface_error_ding_alarm), url));
                map.put("content", interfaceErrorInfo.getContent());
                map.put("env", BuildTypeUtils.getBuildType());
                map.put("system", "android");
                // The time is stored as a Long in milliseconds, while every other value in this
                // map is a String.
                map.put("time", System.currentTimeMillis());
                return map;
            }

            @Override
            public boolean isPost() {
                return true;
            }

        };
        // A null callback is passed, so the result of the report is not delivered to any caller.
        new DataManager().ReloadData(dataSource, null);
    }
}
