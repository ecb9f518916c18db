/*
 * Fetches the user's coin data from the server and keeps local copies of it. Requests cover coin
 * counts, sign-in, the task list, the newest activity product id, and the detail and exchange
 * records. Each request method returns the HttpResult, or null when ParseException, IOException or
 * HttpException is thrown. The products, tasks, details and exchange records each have a
 * replace-then-read pair on the inherited baseDAO: replace clears the table and inserts the new
 * list, and the matching getter reads back at most 20 rows. checkNewProductChanged links the
 * network to SharedPreferences by comparing the server's product id with the id stored for that
 * user and saving it when it differs.
 */
package com.oblatia.youzijie.user.manager.my;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.user.data.ProductDO;
import com.oblatia.youzijie.user.data.UCoinDetailDO;
import com.oblatia.youzijie.user.data.UCoinDuihuanDO;
import com.oblatia.youzijie.user.data.UCoinSignInDO;
import com.oblatia.youzijie.user.data.UCoinTaskCacheDO;
import com.oblatia.youzijie.user.data.UCoinTaskDO;
import com.oblatia.youzijie.user.data.UsersCoinDO;
import com.oblatia.youzijie.user.manager.PsUserManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class UCoinManager extends PsUserManager {
    /**
     * Null unless set elsewhere; when it is set and PatchProxy supports a method's arguments, that
     * method returns PatchProxy's result instead of running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * SharedPreferences file used by both getNewActionId and saveNewActionId; they must agree on
     * this name and the key format, or the change check never sees the stored id.
     */
    private final String prefsName = "data_saver"; //SharedPreferences文件名

    /**
     * DI构造函数
     */
    @Inject
    public UCoinManager() {
    }

    /**
     * 获取悠币商品列表缓存
     */
    public List<ProductDO> getCachedProducts() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1245)) {
            return (List<ProductDO>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1245);
        }
        // Reads at most 20 rows with no ordering clause, so if more than 20 were saved, the
        // database decides which 20 come back.
        Selector select = Selector.from(ProductDO.class).limit(20);
        return baseDAO.query(ProductDO.class, select);
    }

    /**
     * 保存悠币商品缓存
     */
    public int replaceProducts(List<ProductDO> products) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{products}, this, changeQuickRedirect, false, 1246)) {
            return (int) PatchProxy.accessDispatch(new Object[]{products}, this, changeQuickRedirect, false, 1246);
        }
        // Clearing first leaves only the new list in the table, so stale products never mix with
        // fresh ones; the method returns whatever insertAll returns.
        baseDAO.deleteAll(ProductDO.class);
        return baseDAO.insertAll(products);
    }

    /**
     * 分页获取用户悠币信息的网络请求
     */
    public HttpResult<UsersCoinDO> requestUsersCoin(HttpHelper httpHelper, int pager) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, pager}, this, changeQuickRedirect, false, 1247)) {
            return (HttpResult<UsersCoinDO>) PatchProxy.accessDispatch(new Object[]{httpHelper, pager}, this, changeQuickRedirect, false, 1247);
        }
        String method = API.GET_USERS_COIN.getMethod();
        String requestUrl = API.GET_USERS_COIN.getUrl();
        HttpResult<UsersCoinDO> result = null;
        Map<String, String> params = new HashMap<>();
        // Pages hold 20 items; the caller picks the page, so pager 2 sends size "20" and page "2".
        params.put("size", "20");
        params.put("page", String.valueOf(pager));
        try {
            // The response is parsed into UsersCoinDO; if any of the three caught exceptions
            // occurs, result stays null.
            result = requestOfClass(httpHelper, requestUrl, method, new RequestParams(params), UsersCoinDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 签到的网络请求
     */
    public HttpResult<UCoinSignInDO> requestSignIn(HttpHelper httpHelper) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper}, this, changeQuickRedirect, false, 1248)) {
            return (HttpResult<UCoinSignInDO>) PatchProxy.accessDispatch(new Object[]{httpHelper}, this, changeQuickRedirect, false, 1248);
        }
        String method = API.GET_SIGN_IN.getMethod();
        String requestUrl = API.GET_SIGN_IN.getUrl();
        HttpResult<UCoinSignInDO> result = null;
        try {
            // No parameters are sent; the response is parsed into UCoinSignInDO, and null is
            // returned when the request or parsing fails.
            result = requestOfClass(httpHelper, requestUrl, method, null, UCoinSignInDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取个人的悠币数量的网络请求
     */
    public HttpResult requestUserCoinCount(HttpHelper httpHelper) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper}, this, changeQuickRedirect, false, 1249)) {
            return (HttpResult) PatchProxy.accessDispatch(new Object[]{httpHelper}, this, changeQuickRedirect, false, 1249);
        }
        String method = API.GET_USER_COIN_COUNT.getMethod();
        String requestUrl = API.GET_USER_COIN_COUNT.getUrl();
        HttpResult result = null;
        try {
            // Uses the untyped request, so the caller has to read the raw result itself.
            result = request(httpHelper, requestUrl, method, null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取悠币任务列表的网络请求
     */
    public HttpResult<UCoinTaskCacheDO> requestCoinTaskList(HttpHelper httpHelper) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper}, this, changeQuickRedirect, false, 1250)) {
            return (HttpResult<UCoinTaskCacheDO>) PatchProxy.accessDispatch(new Object[]{httpHelper}, this, changeQuickRedirect, false, 1250);
        }
        String method = API.GET_COINTASK_LIST.getMethod();
        String requestUrl = API.GET_COINTASK_LIST.getUrl();
        HttpResult<UCoinTaskCacheDO> result = null;
        try {
            // Parsed into UCoinTaskCacheDO; a caller can store its tasks with replaceCoinTasks and
            // read them back with getCachedCoinTasks.
            result = requestOfClass(httpHelper, requestUrl, method, null, UCoinTaskCacheDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取悠币任务最新活动商品Id的网络请求
     */
    public HttpResult requestCurrencyTaskNewProduct(HttpHelper httpHelper) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper}, this, changeQuickRedirect, false, 1251)) {
            return (HttpResult) PatchProxy.accessDispatch(new Object[]{httpHelper}, this, changeQuickRedirect, false, 1251);
        }
        String method = API.GET_CURRENCY_TASK_NEW_PRODUCT.getMethod();
        String requestUrl = API.GET_CURRENCY_TASK_NEW_PRODUCT.getUrl();
        HttpResult result = null;
        // Because the finally block returns, any exception from request, unchecked ones included,
        // is dropped and null comes back; checkNewProductChanged relies on that null.
        try {
            result = request(httpHelper, requestUrl, method, null);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        } finally {
            // 吞掉其余所有异常，出错时返回null
            return result;
        }
    }

    /**
     * 获取服务器返回的悠币任务最新活动商品Id
     * 当与本地保存的有变化，则返回true，同时将最新的商品ID存入本地
     *
     * @return 服务端返回的商品Id与本地保存的不同（即有新品）时返回true
     */
    public boolean checkNewProductChanged(HttpHelper httpHelper, long userId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, userId}, this, changeQuickRedirect, false, 1252)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{httpHelper, userId}, this, changeQuickRedirect, false, 1252);
        }
        // Starts false so every failure path (null result, null body, JSON error) reports no
        // change and saves nothing.
        boolean result = false;
        HttpResult newProductResult = requestCurrencyTaskNewProduct(httpHelper);
        if (null != newProductResult) {
            if (null != newProductResult.getResult()) {
                try {
                    // The result is converted to text and parsed again, so it must serialize to a
                    // JSON object; anything else throws JSONException and leaves the stored id
                    // untouched.
                    JSONObject jasonObject = new JSONObject(newProductResult.getResult().toString());
                    // optString gives "" when product_id is missing, and "" is also
                    // getNewActionId's default, so a first run with no id on either side reports
                    // no change.
                    String productId = jasonObject.optString("product_id");
                    // Example: stored "101" and server "102" saves "102" and returns true; the
                    // next call with "102" returns false. If the server omits product_id while
                    // "101" is stored, "" differs, so "" is saved and true is returned.
                    if (!getNewActionId(userId).equals(productId)) {
                        saveNewActionId(userId, productId);
                        result = true;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;

    }

    /**
     * 获取本地保存的最新活动商品Id
     */
    public String getNewActionId(long userId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{userId}, this, changeQuickRedirect, false, 1253)) {
            return (String) PatchProxy.accessDispatch(new Object[]{userId}, this, changeQuickRedirect, false, 1253);
        }
        // Mode 0 is Context.MODE_PRIVATE. The key ends with the user id, so each user on the
        // device keeps a separate id, and "" is returned when none was saved.
        return AppEnv.context.getSharedPreferences(prefsName,
                0).getString(
                "APP_V3.3_UCOIN_NEW_ACTION_ID_" + userId, "");
    }

    /**
     * 保存最新活动商品Id到本地
     */
    public void saveNewActionId(long userId, String newProductId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{userId, newProductId}, this, changeQuickRedirect, false, 1254)) {
            PatchProxy.accessDispatchVoid(new Object[]{userId, newProductId}, this, changeQuickRedirect, false, 1254);
            return;
        }
        // commit writes to disk before returning; its boolean result is ignored, so a failed write
        // goes unnoticed here.
        AppEnv.context.getSharedPreferences(prefsName, 0).edit()
                .putString(
                        "APP_V3.3_UCOIN_NEW_ACTION_ID_" + userId,
                        newProductId).commit();
    }

    /**
     * 获取悠币任务列表缓存
     */
    public List<UCoinTaskDO> getCachedCoinTasks() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1255)) {
            return (List<UCoinTaskDO>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1255);
        }
        // Same 20-row cap and lack of ordering as the other cache getters.
        Selector select = Selector.from(UCoinTaskDO.class).limit(20);
        return baseDAO.query(UCoinTaskDO.class, select);
    }

    /**
     * 保存悠币任务列表缓存
     */
    public int replaceCoinTasks(List<UCoinTaskDO> tasks) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{tasks}, this, changeQuickRedirect, false, 1256)) {
            return (int) PatchProxy.accessDispatch(new Object[]{tasks}, this, changeQuickRedirect, false, 1256);
        }
        // Delete-then-insert keeps only the latest task list; the method returns insertAll's
        // result.
        baseDAO.deleteAll(UCoinTaskDO.class);
        return baseDAO.insertAll(tasks);
    }

    /**
     * 请求悠币明细列表
     */
    public HttpResult<List<UCoinDetailDO>> requestCoinDetailList(HttpHelper httpHelper, int page) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, page}, this, changeQuickRedirect, false, 1257)) {
            return (HttpResult<List<UCoinDetailDO>>) PatchProxy.accessDispatch(new Object[]{httpHelper, page}, this, changeQuickRedirect, false, 1257);
        }
        // Stays null when any of the three caught exceptions occurs, so callers must check before
        // reading the list.
        HttpResult<List<UCoinDetailDO>> result = null;
        try {
            HashMap header = new HashMap();
            // These values are wrapped in RequestParams and sent as request parameters; type 1
            // selects the records that are parsed as UCoinDetailDO.
            header.put("type", String.valueOf(1));
            header.put("page", String.valueOf(page));

            // requestListOfClass parses each element of the returned list into UCoinDetailDO;
            // unlike requestUsersCoin, no size is sent, so page length is left to the server.
            result = requestListOfClass(httpHelper, API.GET_COIN_DETAIL_LIST.getUrl(), API.GET_COIN_DETAIL_LIST.getMethod(), new RequestParams(header), UCoinDetailDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取悠币明细缓存
     */
    public List<UCoinDetailDO> getCachedCoinDetails() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1258)) {
            return (List<UCoinDetailDO>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1258);
        }
        // At most 20 detail rows, so later pages fetched from the server are not all kept here
        // unless the caller merges them before replacing.
        Selector select = Selector.from(UCoinDetailDO.class).limit(20);
        return baseDAO.query(UCoinDetailDO.class, select);
    }

    /**
     * 保存悠币明细列表到缓存
     */
    public int replaceCoinDetails(List<UCoinDetailDO> details) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{details}, this, changeQuickRedirect, false, 1259)) {
            return (int) PatchProxy.accessDispatch(new Object[]{details}, this, changeQuickRedirect, false, 1259);
        }
        // Clears the detail table before inserting, so only the list passed in survives; the
        // method returns insertAll's result.
        baseDAO.deleteAll(UCoinDetailDO.class);
        return baseDAO.insertAll(details);
    }

    /**
     * 请求悠币兑换记录列表
     */
    public HttpResult<List<UCoinDuihuanDO>> requestCoinExchangeList(HttpHelper httpHelper, int page) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{httpHelper, page}, this, changeQuickRedirect, false, 1260)) {
            return (HttpResult<List<UCoinDuihuanDO>>) PatchProxy.accessDispatch(new Object[]{httpHelper, page}, this, changeQuickRedirect, false, 1260);
        }
        HttpResult<List<UCoinDuihuanDO>> result = null;
        try {
            HashMap header = new HashMap();
            // Same endpoint and method as requestCoinDetailList; only type 2 differs, and the
            // response elements are parsed as UCoinDuihuanDO instead.
            header.put("type", String.valueOf(2));
            header.put("page", String.valueOf(page));

            result = requestListOfClass(httpHelper, API.GET_COIN_DETAIL_LIST.getUrl(), API.GET_COIN_DETAIL_LIST.getMethod(), new RequestParams(header), UCoinDuihuanDO.class);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取悠币兑换记录缓存
     */
    public List<UCoinDuihuanDO> getCachedCoinExchanges() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1261)) {
            return (List<UCoinDuihuanDO>) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1261);
        }
        // Reads up to 20 cached exchange records, in no guaranteed order.
        Selector select = Selector.from(UCoinDuihuanDO.class).limit(20);
        return baseDAO.query(UCoinDuihuanDO.class, select);
    }

    /**
     * 保存悠币兑换记录到本地缓存
     */
    public int replaceCoinExchanges(List<UCoinDuihuanDO> details) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{details}, this, changeQuickRedirect, false, 1262)) {
            return (int) PatchProxy.accessDispatch(new Object[]{details}, this, changeQuickRedirect, false, 1262);
        }
        // Replaces the whole exchange-record table with the given list and returns insertAll's
        // result.
        baseDAO.deleteAll(UCoinDuihuanDO.class);
        return baseDAO.insertAll(details);
    }


}
