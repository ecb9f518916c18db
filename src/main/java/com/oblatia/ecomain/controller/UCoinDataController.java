package com.oblatia.ecomain.controller;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.ecomain.manager.UCoinManager;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.wrapper.task.HttpRunnable;
import com.oblatia.ucoin.data.UCoinDetailModel;
import com.oblatia.ucoin.data.UCoinExchangeModel;
import com.oblatia.ucoin.data.UCoinTaskListModel;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The U-coin pages' data (tasks, income records, exchange records) for the ecomain U-coin
 * fragments. Each load runs as a network task through {@link UCoinManager} and its result is
 * posted on the EventBus the fragments subscribe to. A failed request or an unreadable body
 * posts the event with a null list or model, which the pages show as empty.
 */
public class UCoinDataController extends VelmefenController {

    private static UCoinDataController instance;
    private final Gson gson = new Gson();

    public static UCoinDataController getInstance() {
        if (instance == null) {
            synchronized (UCoinDataController.class) {
                if (instance == null) {
                    instance = new UCoinDataController();
                }
            }
        }
        return instance;
    }

    /** Page 0 replaces the records on screen, a later page is appended. */
    public void loadDetailList(final int page) {
        submitTask("ucoin-detail-list", new HttpRunnable() {
            @Override
            public void run() {
                List<UCoinDetailModel> list = parse(UCoinManager.getInstance().fetchCoinRecords(getHttpHelper(), page),
                        new TypeToken<List<UCoinDetailModel>>() {
                        }.getType());
                EventBus.getDefault().post(page == 0 ? new GetNewUCoinDetailListEvent(list) : new GetMoreUCoinDetailListEvent(list));
            }
        });
    }

    /** Same paging as {@link #loadDetailList}. */
    public void loadExchangeData(final int page) {
        submitTask("ucoin-exchange-list", new HttpRunnable() {
            @Override
            public void run() {
                List<UCoinExchangeModel> list = parse(UCoinManager.getInstance().fetchCoinTasks(getHttpHelper(), page),
                        new TypeToken<List<UCoinExchangeModel>>() {
                        }.getType());
                EventBus.getDefault().post(page == 0 ? new GetUCoinExchangeEvent(list) : new GetMoreUCoinExchangeEvent(list));
            }
        });
    }

    /** isRefresh does not change the request; it goes back in the event for the page to read. */
    public void loadTaskData(final boolean isRefresh) {
        submitTask("ucoin-task-list", new HttpRunnable() {
            @Override
            public void run() {
                UCoinTaskListModel model = parse(UCoinManager.getInstance().fetchCoinSummary(getHttpHelper()), UCoinTaskListModel.class);
                EventBus.getDefault().post(new GetUCoinTaskEvent(isRefresh, model));
            }
        });
    }

    private <T> T parse(HttpResult result, Type type) {
        if (result == null || !result.isSuccess() || !(result.getResult() instanceof String)) {
            return null;
        }
        try {
            return gson.fromJson((String) result.getResult(), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static class GetUCoinExchangeEvent {
        public List<UCoinExchangeModel> exchangeList;

        public GetUCoinExchangeEvent(List<UCoinExchangeModel> exchangeList) {
            this.exchangeList = exchangeList;
        }
    }

    public static class GetMoreUCoinExchangeEvent {
        public List<UCoinExchangeModel> exchangeList;

        public GetMoreUCoinExchangeEvent(List<UCoinExchangeModel> exchangeList) {
            this.exchangeList = exchangeList;
        }
    }

    public static class GetUCoinTaskEvent {
        public boolean isRefresh;
        public UCoinTaskListModel taskList;

        public GetUCoinTaskEvent(boolean isRefresh, UCoinTaskListModel taskList) {
            this.isRefresh = isRefresh;
            this.taskList = taskList;
        }
    }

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
