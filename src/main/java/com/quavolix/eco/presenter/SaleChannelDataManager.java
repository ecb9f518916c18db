/*
 * Fetches sale-channel data from the server through EcoHttpManager, parses the JSON into BaseModel
 * wrappers with one shared Gson, and reports the outcome to a caller callback. Each load method
 * queues a task whose onExcute requests and parses the data. Its onFinish then checks the parsed
 * model, calls the callback and, on success, writes the payload to a file cache. Each read method
 * rebuilds the same key from the request parameters and today's date, so it can only reach what
 * was saved on the same calendar day.
 */
package com.quavolix.eco.presenter;



import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.quavolix.eco.R;
import com.quavolix.eco.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.ChannelBrandListDo;
import com.oblatia.ecobase.model.SaleChannelCommomDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.Calendar;
import java.util.List;

public class SaleChannelDataManager {

    /**
     * The context serves network checks, string resources and the file cache; the Gson instance is
     * built once in the constructor and shared by every load task.
     */
    Context context;
    Gson gson;

    // Cache keys get the current date appended, so cached data is kept per day.
    public static final String listCacheKey = "tae_channel_list_cache";
    /**
     * The market and brand keys also embed request parameters joined by underscores: market_id 42
     * with hasImg true gives tae_channel_marhet_cache_42_true_ followed by the date. The list and
     * commom keys get the date with no separator.
     */
    public static final String marketCacheKey = "tae_channel_marhet_cache";
    public static final String brandCacheKey = "tae_channel_brand_cache";
    public static final String commomCacheKey = "tae_channel_commom_cache";

    public SaleChannelDataManager(Context context) {
        this.context = context;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Skip final, transient and static fields.
        gsonBuilder.excludeFieldsWithModifiers(new int[]{16, 128, 8});
        // Every load method parses with this instance, so these field exclusions apply to all four
        // response types.
        gson = gsonBuilder.create();
    }

    /**
     * If status is true but data is null, onError receives the server code and message.
     */
    public void loadChannelList(final LoadListCallBack<SaleChannelTypeDo> callback) {
        // onExcute returns either a parsed BaseModel or null. Null covers no network, an
        // unsuccessful HTTP result, a non-String body and any exception during the request or
        // parsing. onFinish reports all of these the same way, as code -1 with the load_fail
        // string.
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult result = EcoHttpManager.getInstance().requestChannelList(httpHelper, context);
                        if (result.isSuccess()) {
                            Object obj = result.getResult();
                            if (obj instanceof String) {
                                // The anonymous TypeToken subclass keeps the full generic type, so
                                // Gson builds SaleChannelTypeDoJson for the data field instead of
                                // a generic map.
                                BaseModel response = gson.fromJson((String) obj, new TypeToken<BaseModel<SaleChannelTypeDo.SaleChannelTypeDoJson>>() {}.b());
                                return response;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onError(-1, context.getResources().getString(R.string.load_fail));
                    }
                } else {
                    // The unchecked cast holds because onExcute only ever returns this BaseModel
                    // type or null, and null was handled above.
                    BaseModel<SaleChannelTypeDo.SaleChannelTypeDoJson> model = (BaseModel<SaleChannelTypeDo.SaleChannelTypeDoJson>) result;
                    // Unlike the other loaders, this one also requires non-null data, since the
                    // next lines read data.channel_list.
                    if (model.status && model.data != null) {
                        if (callback != null) {
                            callback.onSuccess(model.data.channel_list);
                        }
                        // The cache write comes after the callback and runs whether or not a
                        // callback was given. saveChannelList skips a null list, but an empty list
                        // is still saved.
                        saveChannelList(context, model.data.channel_list);
                    } else {
                        if (callback != null) {
                            callback.onError(model.code, model.msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same flow as loadChannelList, but market_id and hasImg go into both the request and the
     * cache key, so each pair is cached separately.
     */
    public void loadSaleMarket(final long market_id, final boolean hasImg, final LoadCallBack<SaleMarketDo> callback) {
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult result = EcoHttpManager.getInstance().requestSaleMarket(httpHelper, context, market_id, hasImg);
                        if (result.isSuccess()) {
                            Object obj = result.getResult();
                            if (obj instanceof String) {
                                return gson.fromJson((String) obj, new TypeToken<BaseModel<SaleMarketDo>>() {}.b());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onError(-1, context.getResources().getString(R.string.load_fail));
                    }
                } else {
                    BaseModel<SaleMarketDo> model = (BaseModel<SaleMarketDo>) result;
                    // Only status is checked, so a successful response with null data passes null
                    // to onSuccess; saveSaleMarket then writes nothing.
                    if (model.status) {
                        if (callback != null) {
                            callback.onSuccess(model.data);
                        }
                        saveSaleMarket(context, model.data, market_id, hasImg);
                    } else {
                        if (callback != null) {
                            callback.onError(model.code, model.msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * channel_type, market_id and hasImg all feed the request and the cache key, so each
     * combination of the three gets its own entry per day.
     */
    public void loadChannelBrandList(final int channel_type, final long market_id, final boolean hasImg, final LoadCallBack<ChannelBrandListDo> callback) {
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult result = EcoHttpManager.getInstance().requestChannelBrandList(httpHelper, context, channel_type, market_id, hasImg);
                        if (result.isSuccess()) {
                            Object obj = result.getResult();
                            if (obj instanceof String) {
                                return gson.fromJson((String) obj, new TypeToken<BaseModel<ChannelBrandListDo>>() {}.b());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onError(-1, context.getResources().getString(R.string.load_fail));
                    }
                } else {
                    BaseModel<ChannelBrandListDo> model = (BaseModel<ChannelBrandListDo>) result;
                    if (model.status) {
                        if (callback != null) {
                            callback.onSuccess(model.data);
                        }
                        // The arguments must match those sent in the request, or a later
                        // readChannelBrandList with the same values would miss this entry.
                        saveChannelBrandList(context, model.data, channel_type, market_id, hasImg);
                    } else {
                        if (callback != null) {
                            callback.onError(model.code, model.msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Takes no parameters, so a single cache entry per day holds the result.
     */
    public void loadCommomData(final LoadCallBack<SaleChannelCommomDo> callback) {
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    if (NetWorkStatusUtil.isNetworkAvailable(context)) {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult result = EcoHttpManager.getInstance().requestCommomData(httpHelper, context);
                        if (result.isSuccess()) {
                            Object obj = result.getResult();
                            if (obj instanceof String) {
                                return gson.fromJson((String) obj, new TypeToken<BaseModel<SaleChannelCommomDo>>() {}.b());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onError(-1, context.getResources().getString(R.string.load_fail));
                    }
                } else {
                    BaseModel<SaleChannelCommomDo> model = (BaseModel<SaleChannelCommomDo>) result;
                    if (model.status) {
                        if (callback != null) {
                            callback.onSuccess(model.data);
                        }
                        saveCommomData(context, model.data);
                    } else {
                        if (callback != null) {
                            callback.onError(model.code, model.msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * A failed write is only printed. The load callback has already run by the time this is
     * called, so a cache error never changes what the caller receives.
     */
    private void saveChannelList(Context context, List<SaleChannelTypeDo> listDos) {
        if (listDos != null) {
            try {
                FileUtils.saveObject(context, listDos, listCacheKey + CalendarUtil.formatDate(Calendar.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<SaleChannelTypeDo> readChannelList(Context context) {
        List<SaleChannelTypeDo> listDos = null;
        try {
            // The key includes today's date, so a list saved on an earlier day is not looked up.
            // An exception while reading or casting is printed and leaves the result null.
            listDos = (List<SaleChannelTypeDo>) FileUtils.readObject(context, listCacheKey + CalendarUtil.formatDate(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listDos;
    }

    private void saveSaleMarket(Context context, SaleMarketDo t, long market_id, boolean hasImg) {
        if (t != null) {
            try {
                // This key expression must stay identical to the one in readSaleMarket; any
                // difference in order or separators means reads never find the saved entry.
                FileUtils.saveObject(context, t, marketCacheKey + "_" + market_id + "_" + String.valueOf(hasImg) + "_" + CalendarUtil.formatDate(Calendar.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when reading or casting throws; a different market_id, hasImg or day builds a
     * different key and so cannot reach this entry.
     */
    public SaleMarketDo readSaleMarket(Context context, long market_id, boolean hasImg) {
        SaleMarketDo t = null;
        try {
            t = (SaleMarketDo) FileUtils.readObject(context, marketCacheKey + "_" + market_id + "_" + String.valueOf(hasImg) + "_" + CalendarUtil.formatDate(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Package-private and final, unlike the other save methods, so other classes in this package
     * can also write this entry.
     */
    final void saveChannelBrandList(Context context, ChannelBrandListDo t, int channel_type, long market_id, boolean hasImg) {
        if (t != null) {
            try {
                FileUtils.saveObject(context, t, brandCacheKey + "_" + channel_type + "_" + market_id + "_" + String.valueOf(hasImg) + "_" + CalendarUtil.formatDate(Calendar.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The key is built exactly as in saveChannelBrandList. For example, channel_type 3, market_id
     * 42 and hasImg false read tae_channel_brand_cache_3_42_false_ followed by today's date.
     */
    public ChannelBrandListDo readChannelBrandList(Context context, int channel_type, long market_id, boolean hasImg) {
        ChannelBrandListDo t = null;
        try {
            t = (ChannelBrandListDo) FileUtils.readObject(context, brandCacheKey + "_" + channel_type + "_" + market_id + "_" + String.valueOf(hasImg) + "_" + CalendarUtil.formatDate(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * The key is commomCacheKey followed directly by the date, so each day has a single entry that
     * a later save on that day replaces.
     */
    private void saveCommomData(Context context, SaleChannelCommomDo t) {
        if (t != null) {
            try {
                FileUtils.saveObject(context, t, commomCacheKey + CalendarUtil.formatDate(Calendar.getInstance()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds only data saved today by loadCommomData; an exception during reading or casting is
     * printed and yields null.
     */
    public SaleChannelCommomDo readCommomData(Context context) {
        SaleChannelCommomDo t = null;
        try {
            t = (SaleChannelCommomDo) FileUtils.readObject(context, commomCacheKey + CalendarUtil.formatDate(Calendar.getInstance()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
