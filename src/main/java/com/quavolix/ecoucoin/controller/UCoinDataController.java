/*
 * Runs coin-related server requests as named network tasks, parses their responses into model
 * objects and announces the outcome by posting one of the nested event classes on the default
 * EventBus. Each fetch method passes its paging or flag argument to UCoinManager and picks which
 * event to post from that same argument, so subscribers learn whether they received a first page
 * or a further one. Home data and ad products are also cached as Gson JSON strings through
 * FileStoreProxy, in save and load pairs that share a key. parseList and parseObject give every
 * fetch the same tolerant parsing, so failures arrive as empty or null payloads rather than
 * exceptions.
 */
package com.quavolix.ecoucoin.controller;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quavolix.ecoucoin.manager.UCoinManager;
import com.oblatia.ucoin.data.UCoinDetailModel;
import com.oblatia.ucoin.data.UCoinExchangeModel;
import com.oblatia.ucoin.data.UCoinProductModel;
import com.oblatia.ucoin.data.UCoinTaskListModel;
import com.oblatia.ucoin.data.UseUCoinHomeModel;
import com.oblatia.framework.http.LingganJsonArrayParser;
import com.oblatia.framework.http.LingganJsonParser;
import com.oblatia.framework.io.FileStoreProxy;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.wrapper.task.HttpRunnable;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UCoinDataController extends VelmefenController {
    private static UCoinDataController instance;
    /**
     * The instance is lazily created under a class lock, but the constructor is public, so callers
     * can also build their own instances.
     */
    public static UCoinDataController getInstance(){
        if(instance==null){
            synchronized (UCoinDataController.class){
                if(instance==null){
                    instance = new UCoinDataController();
                }
            }
        }
        return instance;
    }
    public UCoinDataController(){
    }

    /**
     * The two private keys belong to the save/load pairs below; homeBannerKey is public, and in
     * this class it is used only for removal.
     */
    private static final String homeDataKey = "use_ucoin_home_data";
    private static final String adProductDataKey = "use_ucoin_ad_product_data";
    public final static String homeBannerKey = "ucoin_home_banner_data";

    /**
     * numOnly takes precedence over refresh: when it is set, only the coin count is posted, and
     * nothing at all is posted if parsing failed. In the other branches the model can be null, and
     * cached is not used here beyond being copied into the event.
     */
    public void fetchHomeData(final int page, final boolean cached, final boolean refresh, final boolean numOnly) {
        submitNetworkTask("query-ucoin-home", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = UCoinManager.getInstance().requestData(getHttpHelper(), page);
                UseUCoinHomeModel model = parseObject(result, new LingganJsonParser<UseUCoinHomeModel>(UseUCoinHomeModel.class));
                // parseObject returns null for a missing or unparsable response, so the count
                // event is skipped rather than built from a null model.
                if (numOnly) {
                    if (model != null) {
                        EventBus.getDefault().post(new GetUCoinNumEvent(model.user_currency));
                    }
                    return;
                }
                if (refresh) {
                    EventBus.getDefault().post(new GetNewHomeDataEvent(model, cached));
                } else {
                    EventBus.getDefault().post(new GetMoreHomeDataEvent(model));
                }
            }
        });
    }

    public void clearBannerData() {
        FileStoreProxy.removeValue(UCoinDataController.homeBannerKey);
    }

    public void saveAdProducts(List<UCoinProductModel> productModels) {
        // A null list is stored as an empty string, which Gson reads back as null in
        // loadAdProducts.
        FileStoreProxy.setValue(adProductDataKey, productModels != null ? new Gson().toJson(productModels) : "");
    }

    public List<UCoinProductModel> loadAdProducts() {
        String adProducts = FileStoreProxy.getValue(adProductDataKey);
        Gson gson = new Gson();
        Type type = new TypeToken<List<UCoinProductModel>>() {
        }.getType();
        List<UCoinProductModel> adProducts2 = null;
        // Only malformed JSON is caught, and then null is returned; any other exception from
        // fromJson propagates to the caller.
        try {
            adProducts2 = gson.fromJson(adProducts, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return adProducts2;
    }

    public void saveHomeData(UseUCoinHomeModel homeModel) {
        // As with the ad products, a null model is stored as an empty string so that the next load
        // yields null.
        FileStoreProxy.setValue(homeDataKey, homeModel != null ? new Gson().toJson(homeModel) : "");
    }

    public UseUCoinHomeModel loadHomeDataCache() {
        String homeData = FileStoreProxy.getValue(homeDataKey);
        Gson gson = new Gson();
        Type type = new TypeToken<UseUCoinHomeModel>() {
        }.getType();
        UseUCoinHomeModel netData = null;
        try {
            netData = gson.fromJson(homeData, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return netData;
    }

    public void fetchExchangeDetail(final int page) {
        submitNetworkTask("query-ucoin-exchange-detail", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = UCoinManager.getInstance().requestDataAsync(getHttpHelper(), page);
                List<UCoinExchangeModel> list = parseList(result, new LingganJsonArrayParser<UCoinExchangeModel>(UCoinExchangeModel.class));
                // Page 0 is treated as a fresh list and any other page as more items to append.
                // The list is never null because parseList substitutes an empty one.
                if (page == 0) {
                    EventBus.getDefault().post(new GetUCoinExchangeEvent(list));
                } else {
                    EventBus.getDefault().post(new GetMoreUCoinExchangeEvent(list));
                }

            }
        });
    }

    /**
     * 获取任务列表
     * @param refresh 是否刷新
     */
    public void fetchTaskList(final boolean refresh) {
        submitNetworkTask("query-ucoin-task-list", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = UCoinManager.getInstance().requestDefaultData(getHttpHelper());
                UCoinTaskListModel list = parseObject(result, new LingganJsonParser<UCoinTaskListModel>(UCoinTaskListModel.class));
                // The refresh flag is not sent to the server; it only rides along in the event for
                // the subscriber.
                EventBus.getDefault().post(new GetUCoinTaskEvent(refresh, list));
            }
        });
    }

    public void fetchDetailList(final int page) {
        submitNetworkTask("query-ucoin-detail-list", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = UCoinManager.getInstance().requestDataWithFlag(getHttpHelper(), page);
                List<UCoinDetailModel> list = parseList(result, new LingganJsonArrayParser<UCoinDetailModel>(UCoinDetailModel.class));
                // Uses the same split as fetchExchangeDetail: page 0 posts the new-list event and
                // every other page posts the more-items event.
                if (page == 0) {
                    EventBus.getDefault().post(new GetNewUCoinDetailListEvent(list));
                } else {
                    EventBus.getDefault().post(new GetMoreUCoinDetailListEvent(list));
                }
            }
        });
    }

    /**
     * Always returns a non-null list. It is empty when the result or parser is null, when the
     * payload is neither a String nor a JSONObject or JSONArray, when parsing throws, or when the
     * parser returns null. JSON payloads are turned back into text with toString and then parsed
     * again. The cast to List is checked at run time, so a parser that returns a single object
     * causes a ClassCastException, which the catch block absorbs, leaving an empty list.
     */
    public <T> List<T> parseList(HttpResult result, HttpResponseParser<T> parser) {
        List<T> parseModels = new ArrayList<T>();
        if (result == null) {
            return parseModels;
        }
        if (parser == null) {
            return parseModels;
        }
        try {
            if (result.getResult() != null) {
                if (result.getResult() instanceof String) {
                    parseModels = (List<T>) parser.parse((String) result.getResult());
                } else if (result.getResult() instanceof JSONObject || result.getResult() instanceof JSONArray) {
                    parseModels = (List<T>) parser.parse(result.getResult().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (parseModels == null) {
            parseModels = new ArrayList<T>();
        }
        return parseModels;
    }

    /**
     * T is inferred from the caller's assignment and K from the parser. Because the cast to T is
     * unchecked, a type mismatch shows up as a ClassCastException at the caller, not inside this
     * method. It returns null for a null result or parser, an unsupported payload type, or a parse
     * error.
     */
    public <T, K> T parseObject(HttpResult result, HttpResponseParser<K> parser) {
        T parseModel = null;
        if (result == null) {
            return parseModel;
        }
        if (parser == null) {
            return parseModel;
        }
        try {
            if (result.getResult() != null) {
                if (result.getResult() instanceof String) {
                    parseModel = (T) parser.parse((String) result.getResult());
                } else if (result.getResult() instanceof JSONObject || result.getResult() instanceof JSONArray) {
                    parseModel = (T) parser.parse(result.getResult().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parseModel;
    }

    public void shareForLuckDrawChance(final Activity activity, final WebViewDO webViewDO) {
        // Sends a share record to the server, ignores the response and posts no event.
        submitNetworkTask("obtain-more-luck-draw-chance", new HttpRunnable() {
            @Override
            public void run() {
                String params = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Appending an empty string sends each id as a JSON string. If building the
                    // object fails, params stays empty and the request is still sent.
                    jsonObject.put("currency_task_id", webViewDO.getCurrency_task_id() + "");
                    jsonObject.put("product_id", webViewDO.getProduct_id() + "");
                    jsonObject.put("device_id", DeviceUtils.getDeviceId(activity.getApplicationContext()));
                    jsonObject.put("sns_name", "wxTimeLine");
                    jsonObject.put("type", "user-share-to-sns");
                    params = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UCoinManager.getInstance().sendRequest(getHttpHelper(), params);
            }
        });
    }

    /**
     * Each event class is a plain public-field holder. EventBus matches subscribers by event
     * class, so these separate types are what distinguish a first page from further pages.
     */
    public static class GetNewHomeDataEvent {
        public UseUCoinHomeModel model;
        public boolean cached;

        public GetNewHomeDataEvent(UseUCoinHomeModel model, boolean cached) {
            this.model = model;
            this.cached = cached;
        }
    }

    public static class GetMoreHomeDataEvent {
        public UseUCoinHomeModel model;

        public GetMoreHomeDataEvent(UseUCoinHomeModel model) {
            this.model = model;
        }
    }

    public static class GetUCoinNumEvent {
        /**
         * Holds the user_currency value taken from the parsed home model.
         */
        public int num;

        public GetUCoinNumEvent(int num) {
            this.num = num;
        }
    }

    public static class GetUCoinExchangeEvent {
        public List<UCoinExchangeModel> list;

        public GetUCoinExchangeEvent(List<UCoinExchangeModel> list) {
            this.list = list;
        }
    }

    public static class GetMoreUCoinExchangeEvent {
        public List<UCoinExchangeModel> list;

        public GetMoreUCoinExchangeEvent(List<UCoinExchangeModel> list) {
            this.list = list;
        }
    }

    public static class GetUCoinTaskEvent {
        /**
         * Holds the refresh argument given to fetchTaskList.
         */
        public boolean refresh;
        public UCoinTaskListModel taskList;

        public GetUCoinTaskEvent(boolean refresh, UCoinTaskListModel taskList) {
            this.refresh = refresh;
            this.taskList = taskList;
        }
    }

    /**
     * Posted by fetchDetailList for page 0, while GetMoreUCoinDetailListEvent carries every later
     * page.
     */
    public static class GetNewUCoinDetailListEvent {
        public List<UCoinDetailModel> list;

        public GetNewUCoinDetailListEvent(List<UCoinDetailModel> list) {
            this.list = list;
        }
    }

    public static class GetMoreUCoinDetailListEvent {
        public List<UCoinDetailModel> list;

        public GetMoreUCoinDetailListEvent(List<UCoinDetailModel> list) {
            this.list = list;
        }
    }
}
