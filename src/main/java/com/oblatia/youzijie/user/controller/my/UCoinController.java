/*
 * Fetches U-coin data for the signed-in user (product list, coin count, sign-in info, earning
 * tasks, coin details and exchange records) through UCoinManager, and publishes every outcome as
 * one of the EventBus event classes nested below. Each public method hands a runnable to the
 * inherited submitTask and returns without a result; subscribers receive the data as events.
 * Network loads pass the user token and, on success, save what they got through the manager, while
 * the matching database loads read that saved copy back. Product and task loading fall back
 * between network and local storage, so a subscriber may receive either source.
 */
package com.oblatia.youzijie.user.controller.my;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.youzijie.user.controller.PsUserAvatarController;
import com.oblatia.youzijie.user.data.ProductDO;
import com.oblatia.youzijie.user.data.UCoinDetailDO;
import com.oblatia.youzijie.user.data.UCoinDuihuanDO;
import com.oblatia.youzijie.user.data.UCoinSignInDO;
import com.oblatia.youzijie.user.data.UCoinTaskCacheDO;
import com.oblatia.youzijie.user.data.UCoinTaskDO;
import com.oblatia.youzijie.user.data.UsersCoinDO;
import com.oblatia.youzijie.user.manager.my.UCoinManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类文件描述：U币
 */
public class UCoinController extends PsUserAvatarController {
    /**
     * Values for GetListEvent.type: LIST_FROM_DATABASE events carry products, and
     * LIST_FROM_NETWORK events carry userCoin.
     */
    public static final int LIST_FROM_DATABASE = 111;
    public static final int LIST_FROM_NETWORK = 222;
    public static final int LIST_OTHER = 333;
    /**
     * Field injection fills this only after the constructor has run, so the constructor must not
     * use it.
     */
    @Inject
    UCoinManager uCoinManager;

    @Inject
    public UCoinController() {

    }

    /**
     * 获取userToken
     *
     * @return userToken
     */
    public String getAccountToken() {
        // Reads the token from the inherited accountManager, while the tasks below call getToken()
        // instead.
        return accountManager.getUserToken();
    }

    /**
     * 获取商品列表
     */
    public void loadProductList(final int type) {
        // The type argument is passed through to the manager unchanged;
        // loadProductListFromDatabase calls this with 1 when its local copy is empty.
        submitTask("get-product-list", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<UsersCoinDO> result = uCoinManager.getProductList(getToken(), type);
                UsersCoinDO usersCoinDO = result.getResult();
                if (usersCoinDO != null) {
                    // Only the product list is saved, and it is saved before the event is posted,
                    // so a database load after this event sees the new list; the other UsersCoinDO
                    // fields reach subscribers only through the event.
                    uCoinManager.saveProductList(usersCoinDO.product);
                    EventBus.getDefault().post(new GetListEvent(LIST_FROM_NETWORK, usersCoinDO, null));
                } else {//如果请求出错，重新加载本地数据
                    // Any null result, including a failed request, falls back to the local copy,
                    // which is posted only when it is not empty.
                    List<ProductDO> products = uCoinManager.queryProductList();
                    if (products != null && products.size() != 0) {
                        EventBus.getDefault().post(new GetListEvent(LIST_FROM_DATABASE, null, products));
                    }
                }
            }
        });
    }

    /**
     * 获取用户U币
     */
    public void fetchUserCoinCount() {
        submitTask("get-user-coin-count", new HttpRunnable() {
            @Override
            public void run() {
                int coin = 0;
                HttpResult result = uCoinManager.getUserCoinCount(getToken());
                // The reply is stringified and parsed again, so whatever getResult() holds must
                // print as a JSON object.
                if (result != null && result.getResult() != null) {
                    try {
                        // A JSONException leaves coin at 0 and the event is still posted. If
                        // getResult() returns null, coin also stays 0 and the event is still
                        // posted.
                        JSONObject json = new JSONObject(result.getResult().toString());
                        // optInt yields 0 when the key is missing or not numeric; a reply of
                        // {"total_currency":120} gives 120.
                        coin = json.optInt("total_currency");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().post(new GetUserCoinCountEvent(coin));
            }
        });
    }

    /**
     * 获取签到信息
     */
    public void fetchSignInInfo() {
        submitTask("get-ucoin-sign-in-info", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<UCoinSignInDO> result = uCoinManager.getSignInInfo(getToken());
                // The whole HttpResult is posted, failed or not, leaving success checks to the
                // subscriber.
                EventBus.getDefault().post(new GetUCoinSignInInfoEvent(result));
            }
        });
    }

    /**
     * 从本地获取列表
     */
    public void loadProductListFromDatabase() {
        // A plain Runnable is used because this step only reads local storage and makes no
        // request.
        submitTask("query-list-from-database", new Runnable() {
            @Override
            public void run() {
                List<ProductDO> products = uCoinManager.queryProductList();
                if (products != null && products.size() != 0) {
                    EventBus.getDefault().post(new GetListEvent(LIST_FROM_DATABASE, null, products));
                } else {
                    // The network load falls back to the database again on failure, but posts
                    // nothing if that is still empty, so these calls do not loop.
                    loadProductList(1);//本地无数据 请求网络
                }
            }
        });
    }

    /**
     * 获取赚U币任务列表
     */
    public void fetchCoinTaskList() {

        submitTask("get-coinTask-list", new HttpRunnable() {
            @Override
            public void run() {
                UCoinTaskCacheDO result = null;
                HttpResult<UCoinTaskCacheDO> httpResult = uCoinManager.getCoinTaskList(getToken());
                // Unlike the product load, a reply that is not isSuccess() is treated as no data.
                if (httpResult != null && httpResult.isSuccess()) {
                    result = httpResult.getResult();
                }
                // The task list itself must be non-null, as well as the cache object that holds
                // it.
                if (result != null && result.getUCoinTasks() != null) {
                    uCoinManager.saveCoinTaskList(result.getUCoinTasks());
                    EventBus.getDefault().post(new getUcoinTasksEvent(result));
                } else {//如果请求出错，重新加载本地数据
                    // That method always posts an event, so subscribers get a reply even when
                    // nothing is stored.
                    loadCoinTaskListFromDatabase();
                }
            }
        });


    }

    /**
     * 从本地获取赚U币任务列表
     */

    public void loadCoinTaskListFromDatabase() {
        submitTask("query-tasklist-from-database", new Runnable() {
            @Override
            public void run() {
                List<UCoinTaskDO> products = uCoinManager.queryCoinTaskList();
                // The stored list is wrapped in a fresh cache object so both paths post the same
                // event type; the list may be empty.
                UCoinTaskCacheDO cache = new UCoinTaskCacheDO();
                cache.setUCoinTaskDOList(products);
                EventBus.getDefault().post(new getUcoinTasksEvent(cache));
            }
        });
    }


    /**
     * 获取U币明细列表
     */
    public void fetchCoinDetailList(final int type) {

        submitTask("get-coin_detail-list", new HttpRunnable() {
            @Override
            public void run() {
                List<UCoinDetailDO> result = null;
                HttpResult<List<UCoinDetailDO>> httpResult = uCoinManager.getCoinDetailList(getToken(), type);
                if (httpResult != null && httpResult.isSuccess()) {
                    result = httpResult.getResult();
                }
                // The event is posted before saving, and is posted with a null list on failure,
                // with no database fallback, so subscribers must handle null.
                EventBus.getDefault().post(new getCoinDetailListEvent(result, type));
                if (result != null) {
                    uCoinManager.saveCoinDetailList(result);
                }

            }
        });


    }

    /**
     * 从本地获取U币明细列表
     */
    public void loadCoinDetailListFromDatabase(final int type) {
        submitTask("query-coin_detail-list-from-database", new Runnable() {
            @Override
            public void run() {
                // type does not filter the query; it is only echoed so subscribers can match the
                // reply to their request.
                List<UCoinDetailDO> list = uCoinManager.queryCoinDetailList();
                EventBus.getDefault().post(new getCoinDetailListEvent(list, type));
            }
        });
    }

    /**
     * 获取U币兑换列表
     */
    public void fetchCoinDuihuanList(final int type) {

        submitTask("get-coin-duihuan-list", new HttpRunnable() {
            @Override
            public void run() {
                List<UCoinDuihuanDO> result = null;
                HttpResult<List<UCoinDuihuanDO>> httpResult = uCoinManager.getCoinDuihuanList(getToken(), type);
                if (httpResult != null && httpResult.isSuccess()) {
                    result = httpResult.getResult();
                }

                // Same order as the detail list: post first (null on failure), then save only a
                // real result.
                EventBus.getDefault().post(new getCoinDuiHuanListEvent(result, type));
                if (result != null) {
                    uCoinManager.saveCoinDuihuanList(result);
                }

            }
        });

    }

    /**
     * 从本地获取兑换列表
     */
    public void loadCoinDuihuanListFromDatabase(final int type) {
        submitTask("query-coin-duihua-list-from-database", new Runnable() {
            @Override
            public void run() {
                List<UCoinDuihuanDO> result = uCoinManager.queryCoinDuihuanList();
                EventBus.getDefault().post(new getCoinDuiHuanListEvent(result, type));
            }
        });
    }

    /**
     * In the posts above, only one of userCoin and products is set; type says which.
     */
    public static class GetListEvent {
        public int type;
        public UsersCoinDO userCoin;
        public List<ProductDO> products;

        public GetListEvent(int type, UsersCoinDO userCoin, List<ProductDO> products) {
            this.type = type;
            this.userCoin = userCoin;
            this.products = products;
        }
    }

    /**
     * taskCache is never null when posted, though its task list may be empty.
     */
    public static class getUcoinTasksEvent {
        public UCoinTaskCacheDO taskCache;

        public getUcoinTasksEvent(UCoinTaskCacheDO list) {
            this.taskCache = list;
        }
    }

    /**
     * list is null after a failed network request; type echoes the request's type.
     */
    public static class getCoinDetailListEvent {
        public List<UCoinDetailDO> list;
        public int type;

        public getCoinDetailListEvent(List<UCoinDetailDO> list, int type) {
            this.list = list;
            this.type = type;
        }
    }

    /**
     * list is null after a failed network request; type echoes the request's type.
     */
    public static class getCoinDuiHuanListEvent {
        public List<UCoinDuihuanDO> list;
        public int type;

        public getCoinDuiHuanListEvent(List<UCoinDuihuanDO> list, int type) {
            this.list = list;
            this.type = type;
        }
    }


    /**
     * count is 0 when the request fails, the reply is empty, or the field is missing.
     */
    public static class GetUserCoinCountEvent {
        public int count;

        public GetUserCoinCountEvent(int count) {
            this.count = count;
        }
    }

    /**
     * Holds the raw reply, including failures.
     */
    public static class GetUCoinSignInInfoEvent {
        public HttpResult<UCoinSignInDO> result;

        public GetUCoinSignInInfoEvent(HttpResult<UCoinSignInDO> result) {
            this.result = result;
        }
    }

    public static class UcoinNewEvent {
        public boolean isNew;

        public UcoinNewEvent(boolean isNew) {
            this.isNew = isNew;
        }
    }

}
