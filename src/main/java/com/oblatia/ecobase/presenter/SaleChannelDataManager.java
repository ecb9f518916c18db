/*
 * Fetches sales-channel data (channel list, market, channel brands, common config) from the server
 * and hands the parsed result to the caller's callback. Each fetch method queues a ThreadUtil
 * tasker: onExcute checks the network, sends the request and parses the JSON string with the
 * shared Gson into a BaseModel wrapper, and onFinish turns that wrapper into a loadSyccess or
 * loadFail call. Successful payloads are also written to a file cache whose key ends with today's
 * formatted date. The public load methods rebuild the same key, so they only find entries saved on
 * the current calendar day.
 */
package com.oblatia.ecobase.presenter;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.data.LoadListCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.ChannelBrandListDo;
import com.oblatia.ecobase.model.SaleChannelCommomDo;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;

public class SaleChannelDataManager {

    /**
     * Used for the network check, the HTTP requests, the failure string resource and the file
     * cache in every fetch and cache method.
     */
    private Context context;

    private Gson gson;

    public SaleChannelDataManager(Context context) {
        this.context = context;
        // Final, transient and static fields are all excluded, so a final field in a model class
        // is never filled from the JSON reply.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT,
                Modifier.STATIC);
        gson = gsonBuilder.create();
    }


    /**
     * Requests the channel list and reports the channel_list of the parsed payload, or a failure
     * code and message, through the callback.
     */
    public void fetchChannelList(final LoadListCallBack<SaleChannelTypeDo> callBack) {
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                // Stays null when the network is unavailable, the request fails, the result is not
                // a String or an exception is thrown. onFinish reports every one of these as the
                // same local failure.
                BaseModel baseModel = null;
                try {
                    if (NetWorkStatusUtils.isNetworkAvailable(context)) {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult result = EcoHttpManager.getInstance().requestTaeChannelList(httpHelper, context);
                        if (result.isSuccess()) {
                            Object dataResult = result.getResult();
                            if (dataResult instanceof String) {
                                // The anonymous TypeToken subclass keeps the generic argument, so
                                // Gson builds data as a SaleChannelTypeDoJson instead of a generic
                                // map.
                                Type type = new TypeToken<BaseModel<SaleChannelTypeDo.SaleChannelTypeDoJson>>() {
                                }.getType();
                                baseModel = gson.fromJson((String) dataResult, type);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are only printed. baseModel then keeps whatever value it had,
                    // usually null.
                    ThrowableExtension.printStackTrace(e);
                }
                return baseModel;
            }

            @Override
            public void onFinish(Object data) {
                // A null result becomes code -1 with the localized load_fail text, since no server
                // code or message exists in that case.
                if (data == null) {
                    if (callBack != null) {
                        callBack.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    }
                    return;
                }
                BaseModel<SaleChannelTypeDo.SaleChannelTypeDoJson> baseModel = (BaseModel<SaleChannelTypeDo.SaleChannelTypeDoJson>) data;
                // Both status and data are checked here because channel_list is read from data.
                // The other fetch methods check status alone.
                if (baseModel.status && baseModel.data != null) {
                    if (callBack != null) {
                        // The request URL constant is passed along with the list. The callback
                        // runs before the cache write.
                        callBack.loadSyccess(EcoHttpConfigures.taeChannelListUrl, baseModel.data.channel_list);
                    }
                    saveChannelList(context, baseModel.data.channel_list); // 缓存
                } else {
                    if (callBack != null) {
                        // When status is false or data is missing the server's own code and
                        // message are passed on and nothing is cached, so a previous entry for the
                        // day stays as it was.
                        callBack.loadFail(baseModel.code, baseModel.msg);
                    }
                }
            }
        });
    }

    /**
     * start and end are sent with the request and reused as parts of the cache key.
     */
    public void fetchMarket(final long start, final long end, final LoadCallBack<SaleMarketDo> callBack) {
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                // The same null-on-any-failure rule as in fetchChannelList applies here.
                BaseModel baseModel = null;
                try {
                    if (NetWorkStatusUtils.isNetworkAvailable(context)) {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult result = EcoHttpManager.getInstance().requestTaeChannelMarket(httpHelper, context, start, end);
                        if (result.isSuccess()) {
                            Object dataResult = result.getResult();
                            if (dataResult instanceof String) {
                                Type type = new TypeToken<BaseModel<SaleMarketDo>>() {
                                }.getType();
                                baseModel = gson.fromJson((String) dataResult, type);
                            }
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return baseModel;
            }

            @Override
            public void onFinish(Object data) {
                if (data == null) {
                    if (callBack != null) {
                        callBack.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    }
                    return;
                }
                BaseModel<SaleMarketDo> baseModel = (BaseModel<SaleMarketDo>) data;
                // Only status is checked, so a successful reply with no data passes null to
                // loadSyccess. saveMarket then writes nothing.
                if (baseModel.status) {
                    if (callBack != null) {
                        callBack.loadSyccess(baseModel.data);
                    }

                    // The range is stored under the names lng and lat in saveMarket. loadMarket
                    // must be called with the same start and end values to find this entry.
                    saveMarket(context, baseModel.data, start, end);// 缓存
                } else {
                    if (callBack != null) {
                        callBack.loadFail(baseModel.code, baseModel.msg);
                    }
                }
            }
        });
    }

    /**
     * type, start and end select the brand data on the server and also form part of the cache key.
     */
    public void fetchChannelBrands(final int type, final long start, final long end, final LoadCallBack<ChannelBrandListDo> callBack) {
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel baseModel = null;
                try {
                    if (NetWorkStatusUtils.isNetworkAvailable(context)) {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult result = EcoHttpManager.getInstance().requestTaeChannelBrandAreaItems(httpHelper, context, type, start, end);
                        if (result.isSuccess()) {
                            Object dataResult = result.getResult();
                            if (dataResult instanceof String) {
                                Type modelType = new TypeToken<BaseModel<ChannelBrandListDo>>() {
                                }.getType();
                                baseModel = gson.fromJson((String) dataResult, modelType);
                            }
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return baseModel;
            }

            @Override
            public void onFinish(Object data) {
                if (data == null) {
                    if (callBack != null) {
                        callBack.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    }
                    return;
                }
                BaseModel<ChannelBrandListDo> baseModel = (BaseModel<ChannelBrandListDo>) data;
                if (baseModel.status) {
                    // The wrapper-level encrypt value is copied onto the payload so the cached
                    // object and the object handed to the callback both carry it.
                    if (baseModel.data != null) {
                        baseModel.data.encrypt = baseModel.encrypt;
                    }
                    // The cache is written before the callback here, the reverse of the other
                    // fetch methods, so the stored copy already has encrypt set.
                    saveChannelBrands(context, baseModel.data, type, start, end);// 缓存

                    if (callBack != null) {
                        callBack.loadSyccess(baseModel.data);
                    }
                } else {
                    if (callBack != null) {
                        callBack.loadFail(baseModel.code, baseModel.msg);
                    }
                }
            }
        });
    }

    /**
     * Takes no request parameters, so the cached result depends only on the day.
     */
    public void fetchCommom(final LoadCallBack<SaleChannelCommomDo> callBack) {
        ThreadUtil.addTaskIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                BaseModel baseModel = null;
                try {
                    if (NetWorkStatusUtils.isNetworkAvailable(context)) {
                        HttpHelper httpHelper = new HttpHelper();
                        HttpResult result = EcoHttpManager.getInstance().requestTaeChannelConfig(httpHelper, context);
                        if (result.isSuccess()) {
                            Object dataResult = result.getResult();
                            if (dataResult instanceof String) {
                                Type type = new TypeToken<BaseModel<SaleChannelCommomDo>>() {
                                }.getType();
                                baseModel = gson.fromJson((String) dataResult, type);
                            }
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return baseModel;
            }

            @Override
            public void onFinish(Object data) {
                if (data == null) {
                    if (callBack != null) {
                        callBack.loadFail(-1, context.getResources().getString(R.string.load_fail));
                    }
                    return;
                }
                BaseModel<SaleChannelCommomDo> baseModel = (BaseModel<SaleChannelCommomDo>) data;
                // As in fetchMarket, only status decides success, and a null payload is delivered
                // but not cached.
                if (baseModel.status) {
                    if (callBack != null) {
                        callBack.loadSyccess(baseModel.data);
                    }

                    saveCommom(context, baseModel.data);// 缓存
                } else {
                    if (callBack != null) {
                        callBack.loadFail(baseModel.code, baseModel.msg);
                    }
                }
            }
        });
    }


    /**
     * The date string is appended with no separator. The market and brand keys put "_" between
     * their parts.
     */
    public static final String channelListCacheKey = "tae_channel_list_cache";

    /**
     * Writes the list under today's key. A null list is skipped, and a failed write is only
     * printed, so the fetch result is unaffected.
     */
    private void saveChannelList(Context context, List<SaleChannelTypeDo> data) {
        try {
            if (data != null) {
                FileUtils.saveObject(context, data, channelListCacheKey + CalendarUtil.formatDay(Calendar.getInstance()));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Reads today's entry. It returns null when nothing was saved today, when reading fails or
     * when the stored object is not a List. An entry from an earlier day is never read again
     * through this method.
     */
    public List<SaleChannelTypeDo> loadChannelList(Context context) {
        try {
            List<SaleChannelTypeDo> data = (List<SaleChannelTypeDo>) FileUtils
                    .readObject(context, channelListCacheKey + CalendarUtil.formatDay(Calendar.getInstance()));
            return data;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Full key layout is prefix_start_end_day. For example, start 100 and end 200 give
     * "tae_channel_marhet_cache_100_200_" followed by the formatted day.
     */
    public static final String marketCacheKey = "tae_channel_marhet_cache";


    /**
     * lng and lat receive the start and end values from fetchMarket. Together with today's date
     * they make a separate entry for each range.
     */
    private void saveMarket(Context context, SaleMarketDo data, long lng, long lat) {
        try {
            if (data != null) {
                FileUtils.saveObject(context, data, marketCacheKey + "_" + lng + "_" + lat + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Both values must match those used by saveMarket on the same day. Any mismatch or read error
     * returns null.
     */
    public SaleMarketDo loadMarket(Context context, long lng, long lat) {
        try {
            SaleMarketDo data = (SaleMarketDo) FileUtils
                    .readObject(context, marketCacheKey + "_" + lng + "_" + lat + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
            return data;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Key layout is prefix_type_start_end_day. For example, type 2 with range 100 to 200 gives
     * "tae_channel_brand_cache_2_100_200_" followed by the day.
     */
    public static final String brandCacheKey = "tae_channel_brand_cache";

    /**
     * Skips a null payload and only prints a failed write. The stored object already holds
     * encrypt, copied in fetchChannelBrands.
     */
    private void saveChannelBrands(Context context, ChannelBrandListDo data, int type, long lng, long lat) {
        try {
            if (data != null) {
                FileUtils.saveObject(context, data, brandCacheKey + "_" + type + "_" + lng + "_" + lat + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns null unless an entry saved today exists for this exact type and range, and also on
     * any read or cast failure.
     */
    public ChannelBrandListDo loadChannelBrands(Context context, int type, long lng, long lat) {
        try {
            ChannelBrandListDo data = (ChannelBrandListDo) FileUtils
                    .readObject(context, brandCacheKey + "_" + type + "_" + lng + "_" + lat + "_" + CalendarUtil.formatDay(Calendar.getInstance()));
            return data;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static final String commomCacheKey = "tae_channel_commom_cache"; // 无其他参数

    /**
     * Writes one entry per day, and a later save on the same day writes under the same key. A null
     * payload is skipped.
     */
    private void saveCommom(Context context, SaleChannelCommomDo data) {
        try {
            if (data != null) {
                FileUtils.saveObject(context, data, commomCacheKey + CalendarUtil.formatDay(Calendar.getInstance()));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns today's common config or null. There is no fallback to an entry from an earlier day.
     */
    public SaleChannelCommomDo loadCommom(Context context) {
        try {
            SaleChannelCommomDo data = (SaleChannelCommomDo) FileUtils
                    .readObject(context, commomCacheKey + CalendarUtil.formatDay(Calendar.getInstance()));
            return data;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }


}
