/*
 * Loads and caches UCoin data for the module's screens. Each load method submits a named
 * HttpRunnable task. When the task runs, it asks UCoinManager for one kind of data and posts the
 * result on the default EventBus as one of the nested event classes. Screens therefore receive
 * data by subscribing to events, not through return values. Home data and ad products are also
 * kept as Gson JSON in FileStoreProxy under fixed keys, written by the save methods and parsed
 * back by the getters. Every public method first offers the call to PatchProxy.
 */
package com.oblatia.ucoin.app;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.ucoin.data.UCoinDetailModel;
import com.oblatia.ucoin.data.UCoinExchangeModel;
import com.oblatia.ucoin.data.UCoinProductModel;
import com.oblatia.ucoin.data.UCoinTaskListModel;
import com.oblatia.ucoin.data.UseUCoinHomeModel;
import com.oblatia.ucoin.manager.UCoinManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * submitTask and getHttpHelper, used by every load task below, come from VelmefenController.
 */
public class UCoinDataController extends VelmefenController {

    /**
     * When this is non-null, each method asks PatchProxy whether to hand the call over instead of
     * running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static UCoinDataController instance;

    /**
     * FileStoreProxy key for the cached home model; only saveHomeData and getHomeData use it.
     */
    private static final String HOME_DATA_KEY = "use_ucoin_home_data";

    /**
     * Public key for the home banner cache; this class only removes it, in clearHomeBannerCache,
     * and never writes it.
     */
    public static final String HOME_BANNER_DATA_KEY = "ucoin_home_banner_data";

    /**
     * FileStoreProxy key for the ad product list written by saveAdProducts and read by
     * getAdProducts.
     */
    private static final String AD_PRODUCT_DATA_KEY = "use_ucoin_ad_product_data";

    /**
     * Posted by loadHomeData when refresh is true and coinNumOnly is false; isNew is the caller's
     * flag passed through unchanged.
     */
    public static class GetNewHomeDataEvent {
        public UseUCoinHomeModel homeData;
        public boolean isNew;

        public GetNewHomeDataEvent(UseUCoinHomeModel homeData, boolean isNew) {
            this.homeData = homeData;
            this.isNew = isNew;
        }
    }

    /**
     * Posted by loadHomeData when both refresh and coinNumOnly are false.
     */
    public static class GetMoreHomeDataEvent {
        public UseUCoinHomeModel homeData;

        public GetMoreHomeDataEvent(UseUCoinHomeModel homeData) {
            this.homeData = homeData;
        }
    }

    /**
     * Carries only the user_currency field of the home result, for loads run with coinNumOnly set.
     */
    public static class GetUCoinNumEvent {
        public int coinNum;

        public GetUCoinNumEvent(int coinNum) {
            this.coinNum = coinNum;
        }
    }

    /**
     * Posted by loadExchangeDetail for page 0 only.
     */
    public static class GetUCoinExchangeEvent {
        public List<UCoinExchangeModel> exchangeList;

        public GetUCoinExchangeEvent(List<UCoinExchangeModel> exchangeList) {
            this.exchangeList = exchangeList;
        }
    }

    /**
     * Posted by loadExchangeDetail for every page number other than 0.
     */
    public static class GetMoreUCoinExchangeEvent {
        public List<UCoinExchangeModel> exchangeList;

        public GetMoreUCoinExchangeEvent(List<UCoinExchangeModel> exchangeList) {
            this.exchangeList = exchangeList;
        }
    }

    /**
     * Result of loadTaskList; isRefresh echoes the caller's flag, because the request itself is
     * the same either way.
     */
    public static class GetUCoinTaskEvent {
        public boolean isRefresh;
        public UCoinTaskListModel taskList;

        public GetUCoinTaskEvent(boolean isRefresh, UCoinTaskListModel taskList) {
            this.isRefresh = isRefresh;
            this.taskList = taskList;
        }
    }

    /**
     * Posted by loadDetailList for page 0 only.
     */
    public static class GetNewUCoinDetailListEvent {
        public List<UCoinDetailModel> detailList;

        public GetNewUCoinDetailListEvent(List<UCoinDetailModel> detailList) {
            this.detailList = detailList;
        }
    }

    /**
     * Posted by loadDetailList for every page number other than 0.
     */
    public static class GetMoreUCoinDetailListEvent {
        public List<UCoinDetailModel> detailList;

        public GetMoreUCoinDetailListEvent(List<UCoinDetailModel> detailList) {
            this.detailList = detailList;
        }
    }

    /**
     * Lazily created singleton, with the same check inside the class lock as the other module
     * controllers.
     */
    public static UCoinDataController getInstance() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 1959)) {
            return (UCoinDataController) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 1959);
        }
        if (instance == null) {
            synchronized (UCoinDataController.class) {
                if (instance == null) {
                    instance = new UCoinDataController();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches home data of the given type inside a task named query-ucoin-home, then chooses one
     * event. coinNumOnly takes priority over refresh, so coinNumOnly=true with refresh=true posts
     * only GetUCoinNumEvent. refresh=true alone posts GetNewHomeDataEvent carrying isNew. Neither
     * flag posts GetMoreHomeDataEvent. The type value is passed to UCoinManager unchanged.
     */
    public void loadHomeData(final int type, final boolean isNew, final boolean refresh, final boolean coinNumOnly) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type), new Boolean(isNew), new Boolean(refresh), new Boolean(coinNumOnly)}, this, changeQuickRedirect, false, 1960)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(type), new Boolean(isNew), new Boolean(refresh), new Boolean(coinNumOnly)}, this, changeQuickRedirect, false, 1960);
            return;
        }
        // The parameters are final so the anonymous task can still read them when it runs after
        // this method has returned.
        submitTask("query-ucoin-home", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1954)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1954);
                    return;
                }
                HttpResult<UseUCoinHomeModel> result = UCoinManager.getInstance().getUCoinHome(getHttpHelper(), type);
                // In coin-count mode, a null result or null payload means nothing is posted, so
                // subscribers receive no event at all.
                if (coinNumOnly) {
                    if (!(result == null || result.getResult() == null)) {
                        EventBus.getDefault().post(new GetUCoinNumEvent(result.getResult().user_currency));
                    }
                } else if (refresh) {
                    EventBus.getDefault().post(new GetNewHomeDataEvent(result.getResult(), isNew));
                } else {
                    EventBus.getDefault().post(new GetMoreHomeDataEvent(result.getResult()));
                }
            }
        });
    }

    /**
     * Only the banner entry is removed; the home data and ad product entries are left in place.
     */
    public void clearHomeBannerCache() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1961)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1961);
        } else {
            FileStoreProxy.remove(HOME_BANNER_DATA_KEY);
        }
    }

    /**
     * Stores the list as Gson JSON. A null list is written as an empty string rather than removing
     * the key.
     */
    public void saveAdProducts(List<UCoinProductModel> list) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 1962)) {
            PatchProxy.accessDispatchVoid(new Object[]{list}, this, changeQuickRedirect, false, 1962);
        } else {
            FileStoreProxy.setValue(AD_PRODUCT_DATA_KEY, list != null ? new Gson().toJson((Object) list) : "");
        }
    }

    /**
     * Parses the stored JSON back into a list. The TypeToken subclass keeps the element type
     * UCoinProductModel; with a plain List.class, Gson would build maps instead of models.
     * Malformed JSON raises JsonSyntaxException, which is printed and turned into a null return.
     */
    public List<UCoinProductModel> getAdProducts() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1963)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1963);
        }
        String data = FileStoreProxy.getValue(AD_PRODUCT_DATA_KEY);
        Gson gson = new Gson();
        Type type = new TypeToken<List<UCoinProductModel>>() {
        }.getType();
        try {
            return (List) gson.fromJson(data, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same storage scheme as saveAdProducts, under HOME_DATA_KEY; a null model is written as an
     * empty string.
     */
    public void saveHomeData(UseUCoinHomeModel model) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, 1964)) {
            PatchProxy.accessDispatchVoid(new Object[]{model}, this, changeQuickRedirect, false, 1964);
        } else {
            FileStoreProxy.setValue(HOME_DATA_KEY, model != null ? new Gson().toJson((Object) model) : "");
        }
    }

    /**
     * Reads the cached home model. A JsonSyntaxException from corrupt data is printed and returned
     * as null, so callers must treat null as "no usable cache".
     */
    public UseUCoinHomeModel getHomeData() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1965)) {
            return (UseUCoinHomeModel) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1965);
        }
        String data = FileStoreProxy.getValue(HOME_DATA_KEY);
        Gson gson = new Gson();
        Type type = new TypeToken<UseUCoinHomeModel>() {
        }.getType();
        try {
            return (UseUCoinHomeModel) gson.fromJson(data, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Page 0 posts GetUCoinExchangeEvent. Any other number, for example page 2 or even -1, posts
     * GetMoreUCoinExchangeEvent. The page is passed to UCoinManager unchanged.
     */
    public void loadExchangeDetail(final int page) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 1966)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 1966);
            return;
        }
        submitTask("query-ucoin-exchange-detail", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1955)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1955);
                    return;
                }
                HttpResult<List<UCoinExchangeModel>> result = UCoinManager.getInstance().getUCoinExchange(getHttpHelper(), page);
                if (page == 0) {
                    EventBus.getDefault().post(new GetUCoinExchangeEvent(result.getResult()));
                } else {
                    EventBus.getDefault().post(new GetMoreUCoinExchangeEvent(result.getResult()));
                }
            }
        });
    }

    /**
     * Has no paging: every call requests the whole task list, and isRefresh only rides along on
     * the posted event.
     */
    public void loadTaskList(final boolean isRefresh) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(isRefresh)}, this, changeQuickRedirect, false, 1967)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(isRefresh)}, this, changeQuickRedirect, false, 1967);
            return;
        }
        submitTask("query-ucoin-task-list", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1956)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1956);
                    return;
                }
                HttpResult<UCoinTaskListModel> result = UCoinManager.getInstance().getUCoinTask(getHttpHelper());
                EventBus.getDefault().post(new GetUCoinTaskEvent(isRefresh, result.getResult()));
            }
        });
    }

    /**
     * Same page rule as loadExchangeDetail: page 0 posts GetNewUCoinDetailListEvent, and any other
     * page posts GetMoreUCoinDetailListEvent.
     */
    public void loadDetailList(final int page) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 1968)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 1968);
            return;
        }
        submitTask("query-ucoin-detail-list", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1957)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1957);
                    return;
                }
                HttpResult<List<UCoinDetailModel>> result = UCoinManager.getInstance().getUCoinDetail(getHttpHelper(), page);
                if (page == 0) {
                    EventBus.getDefault().post(new GetNewUCoinDetailListEvent(result.getResult()));
                } else {
                    EventBus.getDefault().post(new GetMoreUCoinDetailListEvent(result.getResult()));
                }
            }
        });
    }


    /**
     * Builds a JSON body and passes it to UCoinManager.obtainLuckDrawChance. The body holds
     * webViewDO's task and product ids, the device id read through the activity's application
     * context, and fixed sns_name and type values. No event is posted afterwards, so the caller
     * learns nothing of the result.
     */
    public void obtainMoreLuckDrawChance(final Activity activity, final WebViewDO webViewDO) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{activity, webViewDO}, this, changeQuickRedirect, false, 1969)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, webViewDO}, this, changeQuickRedirect, false, 1969);
            return;
        }
        submitTask("obtain-more-luck-draw-chance", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                // The variable starts as "" so that if building the JSON throws, the request is
                // still sent, with that initial value as its parameter.
                String param = "";
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1958)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 1958);
                    return;
                }
                try {
                    JSONObject object = new JSONObject();
                    // Concatenating with "" stores both ids as JSON strings rather than numbers.
                    object.put("currency_task_id", webViewDO.getCurrency_task_id() + "");
                    object.put("product_id", webViewDO.getProduct_id() + "");
                    object.put("device_id", DeviceUtils.getDeviceId(activity.getApplicationContext()));
                    object.put("sns_name", "wxTimeLine");
                    object.put("type", "user-share-to-sns");
                    param = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UCoinManager.getInstance().obtainLuckDrawChance(getHttpHelper(), param);
            }
        });
    }
}
