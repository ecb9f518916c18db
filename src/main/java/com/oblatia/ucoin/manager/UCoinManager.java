/*
 * Lazily created singleton that builds coin requests. Each method puts its parameters in a string
 * map or a JSON string and sends them with the URL and method of an API endpoint. It returns what
 * the inherited request helpers parse. Exceptions are caught and printed, so on failure the caller
 * gets an empty HttpResult instead of an error. The income-record and exchange-record calls share
 * one endpoint and differ only in the type parameter, 1 or 2.
 */
package com.oblatia.ucoin.manager;

import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.ucoin.data.UCoinDetailModel;
import com.oblatia.ucoin.data.UCoinExchangeModel;
import com.oblatia.ucoin.data.UCoinTaskListModel;
import com.oblatia.ucoin.data.UseUCoinHomeModel;
import com.oblatia.ucoin.http.API;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UCoinManager extends UCoinBaseManager {

    private static UCoinManager instance;

    /**
     * Double-checked creation: the second null check inside the lock stops two threads that both
     * saw null from each building an instance.
     */
    public static UCoinManager getInstance() {
        if (instance == null) {
            synchronized (UCoinManager.class) {
                if (instance == null) {
                    instance = new UCoinManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 获取优币
     * @param page 流水分页
     */
    public HttpResult<UseUCoinHomeModel> getUCoinHome(HttpHelper helper, int page) {
        // This empty result is what the caller receives if the request throws, so the return value
        // is never null from this method itself.
        HttpResult<UseUCoinHomeModel> httpResult = new HttpResult<>();
        Map<String, String> map = new HashMap<>();
        // The page number is sent as a decimal string, so page 2 becomes "2".
        map.put("page", String.valueOf(page));
        try {
            httpResult = requestOfClass(helper, API.GET_UCOIN_HOME.getUrl(),
                    API.GET_UCOIN_HOME.getMethod(), new RequestParams(map), UseUCoinHomeModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }
    
    /**
     * 优币收入流水
     */
    public HttpResult<List<UCoinDetailModel>> getUCoinDetail(HttpHelper helper, int page) {
        HttpResult<List<UCoinDetailModel>> httpResult = new HttpResult<>();
        Map<String, String> map = new HashMap<>();
        // Type 1 selects income entries on the shared detail endpoint, while getUCoinExchange
        // sends 2 to the same URL.
        map.put("type", String.valueOf(1));
        map.put("page", String.valueOf(page));
        try {
            httpResult = requestListOfClass(helper, API.GET_MY_UCOIN_DETAIL.getUrl(),
                    API.GET_MY_UCOIN_DETAIL.getMethod(), new RequestParams(map), UCoinDetailModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * 优币兑换记录
     */
    public HttpResult<List<UCoinExchangeModel>> getUCoinExchange(HttpHelper helper, int page) {
        HttpResult<List<UCoinExchangeModel>> httpResult = new HttpResult<>();
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(page));
        map.put("type", String.valueOf(2));
        try {
            // Same endpoint and parameters shape as getUCoinDetail, but with type 2 and the list
            // parsed as UCoinExchangeModel.
            httpResult = requestListOfClass(helper, API.GET_MY_UCOIN_DETAIL.getUrl(),
                    API.GET_MY_UCOIN_DETAIL.getMethod(), new RequestParams(map), UCoinExchangeModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * 优币任务
     */
    public HttpResult<UCoinTaskListModel> getUCoinTask(HttpHelper helper) {
        HttpResult<UCoinTaskListModel> httpResult = new HttpResult<>();
        // The map stays empty because the task list request takes no parameters.
        HashMap<String, String> map = new HashMap<>();
        try {
            httpResult = requestOfClass(helper, API.GET_UCOIN_TASK.getUrl(),
                    API.GET_UCOIN_TASK.getMethod(), new RequestParams(map), UCoinTaskListModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return httpResult;
    }

    /**
     * 获取幸运抽奖机会接口
     */
    public void obtainLuckDrawChance(HttpHelper helper, String params) {
        // params is wrapped unchanged in JsonRequestParams, and the response is discarded with
        // failures only printed, so the caller cannot tell whether a chance was granted.
        try {
            request(helper, API.OBTAIN_LUCK_DRAW_CHANCE.getUrl(),
                    API.OBTAIN_LUCK_DRAW_CHANCE.getMethod(), new JsonRequestParams(params, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
