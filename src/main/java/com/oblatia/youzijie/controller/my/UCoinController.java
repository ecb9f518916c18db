/*
 * Loads coin data (sign-in info, balance, products, coin details, exchange records and earning
 * tasks) from the network and from the local store behind UCoinManager, and delivers each result
 * as an EventBus event. Network fetches run through submitNetworkTask and store reads through
 * submitLocalTask. Successful network lists are saved to the store. The product and task fetches
 * fall back to the store on failure, and loadProductsLocal falls back to fetching page 1 when the
 * store is empty. The type argument given to the list methods is echoed in their events so
 * subscribers can tell requests apart.
 */
package com.oblatia.youzijie.controller.my;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.youzijie.controller.user.PsUserAvatarController;
import com.oblatia.youzijie.data.ProductDO;
import com.oblatia.youzijie.data.ucoin.UCoinDetailDO;
import com.oblatia.youzijie.data.ucoin.UCoinDuihuanDO;
import com.oblatia.youzijie.data.ucoin.UCoinSignInDO;
import com.oblatia.youzijie.data.ucoin.UCoinTaskCacheDO;
import com.oblatia.youzijie.data.ucoin.UCoinTaskDO;
import com.oblatia.youzijie.data.ucoin.UsersCoinDO;
import com.oblatia.youzijie.manager.ucoin.UCoinManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悠币Controller
 */
public class UCoinController extends PsUserAvatarController{
    UCoinManager ucoinManager = new UCoinManager();
    //悠币有新奖励
    public static class UcoinNewEvent{
        public boolean isNew ;

        public UcoinNewEvent( boolean isNew) {
            this.isNew = isNew;
        }
    }

    public static class GetUserCoinCountEvent{
        public int count;

        public GetUserCoinCountEvent(int count) {
            this.count = count;
        }
    }

    /**
     * Posted by both fetchTaskList and loadTaskListLocal, so its cache may come from the server or
     * from the store.
     */
    public static class getUcoinTasksEvent{
        public UCoinTaskCacheDO taskCache;
        public getUcoinTasksEvent(UCoinTaskCacheDO taskCache) {
            this.taskCache = taskCache;
        }
    }

    /**
     * type only echoes the caller's argument. The local query itself takes no type, so
     * loadCoinDetailsLocal returns the same list for every type.
     */
    public static class getCoinDetailListEvent{
        public List<UCoinDetailDO> list;
        public int type;
        public getCoinDetailListEvent(List<UCoinDetailDO> list,int type) {
            this.list = list;
            this.type = type;
        }
    }

    public static class getCoinDuiHuanListEvent{
        public List<UCoinDuihuanDO> list;
        public int type;
        public getCoinDuiHuanListEvent(List<UCoinDuihuanDO> list,int type) {
            this.list = list;
            this.type = type;
        }
    }

    public static class GetUCoinSignInInfoEvent{
        public HttpResult<UCoinSignInDO> result;

        public GetUCoinSignInInfoEvent(HttpResult<UCoinSignInDO> result) {
            this.result = result;
        }
    }

    /**
     * With TYPE_REMOTE_PRODUCTS only coins is set and products is null. With TYPE_LOCAL_PRODUCTS
     * only products is set and coins is null, so subscribers must check type before reading either
     * field.
     */
    public static class GetListEvent{
        public int type;
        public UsersCoinDO coins;
        public List<ProductDO> products;

        public GetListEvent(int type, UsersCoinDO coins, List<ProductDO> products) {
            this.type = type;
            this.coins = coins;
            this.products = products;
        }
    }
    /**
     * 悠币商城页面
     */

    public String getUcoinUrl(){
        // userManager is inherited from the parent controller.
        return userManager.getUcoinUrl();
    }

    public void fetchSignInInfo(){
        submitNetworkTask("get-ucoin-sign-in-info", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<UCoinSignInDO> result = ucoinManager.getSignInInfo(getHttpHelper());
                // Posted without checking success, so subscribers must check the result.
                EventBus.getDefault().post(new GetUCoinSignInInfoEvent(result));
            }
        });
    }

    public void fetchCoinCount(){
        submitNetworkTask("get-user-coin-count", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult httpResult = ucoinManager.getUserCoinCount(getHttpHelper());
                // The count starts at 0, so an event is always posted. A null response, a missing
                // payload or text that fails to parse all report 0.
                int total_currency = 0;
                if (httpResult != null && httpResult.getResult() != null) {
                    try {
                        // The payload is turned back into text and parsed again, so its toString
                        // must give JSON. optInt also yields 0 when the key is missing or is not a
                        // number.
                        JSONObject jsonObject = new JSONObject(httpResult.getResult().toString());
                        total_currency = jsonObject.optInt("total_currency");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().post(new GetUserCoinCountEvent(total_currency));
            }
        });
    }

    /**
     * These three values only tag GetListEvent.type, and they need only differ from one another.
     */
    public static final int TYPE_LOCAL_PRODUCTS = 111;
    public static final int TYPE_REMOTE_PRODUCTS = 222;
    public static final int TYPE_OTHER = 333;
    public void fetchProductList(final int page) {
        submitNetworkTask("get-product-list", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult result = ucoinManager.getProductList(getHttpHelper(), page);
                // The payload is cast to UsersCoinDO.
                UsersCoinDO bds = (UsersCoinDO) result.getResult();
                // A null payload falls back to the local cache, which is posted only when it is
                // not empty.
                if (bds != null) {
                    //获得的商品列表
                    ucoinManager.saveProductList(bds.product);
                    EventBus.getDefault().post(new GetListEvent(TYPE_REMOTE_PRODUCTS, bds, null));
                } else {
                    // 获取失败的情况下，从本地获取
                    List<ProductDO> products = ucoinManager.queryProductList();
                    if (products != null && products.size() != 0) {
                        EventBus.getDefault().post(new GetListEvent(TYPE_LOCAL_PRODUCTS, null, products));
                    }
                }
            }

        });
    }

    /**
     * 从数据库获取悠币明细
     */
    public void loadCoinDetailsLocal(final int type) {
        // Whatever the query returns, null or empty included, is posted with the caller's type.
        submitLocalTask("query-coin_detail-list-from-database", new Runnable() {
            @Override
            public void run() {
                List<UCoinDetailDO> coinDetailList = ucoinManager.queryCoinDetailList();
                EventBus.getDefault().post(new getCoinDetailListEvent(coinDetailList, type));
            }
        });
    }

    /**
     * 从数据库中获得兑换列表
     */
    public void loadDuihuanListLocal(final int type) {
        submitLocalTask("query-coin-duihua-list-from-database", new Runnable() {
            @Override
            public void run() {
                List<UCoinDuihuanDO> coinDuiHuanList = ucoinManager.queryDuihuanList();
                EventBus.getDefault().post(new getCoinDuiHuanListEvent(coinDuiHuanList, type));
            }
        });
    }


    public void loadProductsLocal(){
        submitLocalTask("query-list-from-database", new Runnable() {
            @Override
            public void run() {
                List<ProductDO> products = ucoinManager.queryProductList();
                // When the store is empty this fetches page 1 instead. If that fetch fails and the
                // store is still empty, no event is posted, and nothing loops, because
                // fetchProductList only reads the store.
                if (products==null || products.size()==0){
                    fetchProductList(1);
                }else{
                    EventBus.getDefault().post(new GetListEvent(TYPE_LOCAL_PRODUCTS, null, products));
                }
            }
        });
    }

    /**
     * 拉取本地数据库列表
     */
    public void loadTaskListLocal() {
        submitLocalTask("query-tasklist-from-database", new Runnable() {
            @Override
            public void run() {
                List<UCoinTaskDO> coin_list = ucoinManager.queryTaskList();
                // The new cache object gets only the task list, whereas the network path posts the
                // server's object as returned.
                UCoinTaskCacheDO uctcdo = new UCoinTaskCacheDO();
                uctcdo.setUCoinTaskDOList(coin_list);
                EventBus.getDefault().post(new getUcoinTasksEvent(uctcdo));
            }
        });
    }


    public void fetchCoinDetailList(final int type) {
        submitNetworkTask("get-coin_detail-list", new HttpRunnable() {
            @Override
            public void run() {
                List<UCoinDetailDO> coin_list = null;
                HttpResult<List<UCoinDetailDO>> result = ucoinManager.getCoinDetailList(getHttpHelper(), type);
                // On failure a null list is still posted, and no local fallback is attempted here,
                // unlike fetchTaskList.
                if (result != null && result.isSuccess()) {
                    coin_list = result.getResult();
                }
                EventBus.getDefault().post(new getCoinDetailListEvent(coin_list, type));
                // The save happens after posting and only for a non-null list, so a failed request
                // leaves the stored details unchanged.
                if (coin_list != null) {
                    ucoinManager.saveCoinDetailList(coin_list);
                }
            }
        });
    }

    public void fetchDuihuanList(final int type) {
        submitNetworkTask("get-coin-duihuan-list", new HttpRunnable() {
            @Override
            public void run() {
                List<UCoinDuihuanDO> ducoin_list = null;
                HttpResult<List<UCoinDuihuanDO>> result = ucoinManager.getDuihuanList(getHttpHelper(), type);
                // Works like fetchCoinDetailList: the event is posted first, even with a null
                // list, and only a non-null list is saved.
                if (result != null && result.isSuccess()) {
                    ducoin_list = result.getResult();
                }
                EventBus.getDefault().post(new getCoinDuiHuanListEvent(ducoin_list, type));
                if (ducoin_list != null) {
                    ucoinManager.saveDuihuanList(ducoin_list);
                }
            }
        });
    }

    /**
     * 从网络中获取赚取悠币列表
     */
    public void fetchTaskList() {
        submitNetworkTask("get-coinTask-list", new HttpRunnable() {
            @Override
            public void run() {
                UCoinTaskCacheDO coinCatch = null;
                HttpResult<UCoinTaskCacheDO> result = ucoinManager.getTaskList(getHttpHelper());
                if (result != null && result.isSuccess()) {
                    coinCatch = result.getResult();
                }
                // A failed request or a response without tasks falls back to loadTaskListLocal,
                // which posts its own event, so each fetch ends in one getUcoinTasksEvent.
                if (coinCatch != null && coinCatch.getUCoinTasks() != null) {
                    ucoinManager.saveTaskList(coinCatch.getUCoinTasks());
                    EventBus.getDefault().post(new getUcoinTasksEvent(coinCatch));
                } else {
                    loadTaskListLocal();
                }
            }
        });
    }

}
