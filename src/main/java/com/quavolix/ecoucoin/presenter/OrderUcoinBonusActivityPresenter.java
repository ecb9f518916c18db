/*
 * Runs two independent requests through OrderUcoinBonusDataManager, which is built from f().
 * loadBonusActivity loads the bonus activity data and reports to e(), cast to
 * IOrderUcoinBonusView: on success it hides loading and shows the model, and on failure it hides
 * loading and, for a refresh, shows the reload state. exchangeCoin calls an exchange URL and,
 * instead of going through the view, posts an UcoinExchangeRetModel on the default EventBus for
 * both success and failure. Subscribers therefore handle a single event type and must read
 * result_code to tell the two outcomes apart.
 */
package com.quavolix.ecoucoin.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quavolix.ecoucoin.manager.OrderUcoinBonusDataManager;
import com.quavolix.ecoucoin.model.OrderUcoinBonusActivityModel;
import com.quavolix.ecoucoin.model.UcoinExchangeRetModel;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.TreeMap;

public class OrderUcoinBonusActivityPresenter extends AbsPresenter {

    private OrderUcoinBonusDataManager dataManager;

    public OrderUcoinBonusActivityPresenter(IBaseView view) {
        super(view);
        dataManager = new OrderUcoinBonusDataManager(f());
    }

    public OrderUcoinBonusActivityPresenter(Context context, IBaseView view) {
        super(context, view);
        dataManager = new OrderUcoinBonusDataManager(f());
    }

    /**
     * Follows the same flow as the reward list loading. refresh decides whether a failure or an
     * unusable result calls setLoadMoreState(true, true).
     */
    public void loadBonusActivity(TreeMap<String, String> param, final boolean refresh) {
        dataManager.loadBonusActivity(param, new LoadCallBack() {
            @Override
            public void loadSyccess(Serializable model) {
                OrderUcoinBonusActivityModel bonusActivityModel = (OrderUcoinBonusActivityModel) model;
                handleBonusActivity(bonusActivityModel);
            }

            @Override
            public void loadFail(int code, String msg) {
                // Final so the posted Runnable can use it. If e() is null, the failure is dropped
                // without any UI change.
                final IOrderUcoinBonusView view = (IOrderUcoinBonusView) e();
                if (view != null) {
                    // Views must be changed on the main thread, so calls made off the main looper
                    // are posted to a main-looper Handler; calls already on it run at once.
                    if (Looper.myLooper() == Looper.getMainLooper()) {//Run in main thread
                        view.hideLoading();
                        if (refresh) {
                            view.setLoadMoreState(true, true);
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.hideLoading();
                                if (refresh) {
                                    view.setLoadMoreState(true, true);
                                }
                            }
                        });
                    }
                }
            }

            // Success path: hides loading, shows the model, then sets load-more to (false, false).
            public void handleBonusActivity(OrderUcoinBonusActivityModel model) {
                IOrderUcoinBonusView view = (IOrderUcoinBonusView) e();
                if (view != null) {
                    view.hideLoading();
                    if (isDataValid(model)) {
                        view.showData(model);
                        view.setLoadMoreState(false, false);
                    } else {
                        if (refresh) {
                            view.setLoadMoreState(true, true);
                        }
                    }
                }
            }
        });
    }

    private boolean isDataValid(OrderUcoinBonusActivityModel model) {
        // TODO: 添加有效性判断
        return true;
    }

    /**
     * 兑换悠币
     */
    public void exchangeCoin(@NonNull String exchangeUrl) {
        // TextUtils.isEmpty is also true for null, so a null or empty URL returns here without
        // posting any event, even though the parameter is marked @NonNull.
        if (TextUtils.isEmpty(exchangeUrl)) {
            return;
        }
        dataManager.loadExchangeResult(exchangeUrl, new LoadCallBack() {
            @Override
            public void loadSyccess(Serializable model) {
                UcoinExchangeRetModel retModel = (UcoinExchangeRetModel) model;
                handleExchangeResult(retModel);
            }

            public void handleExchangeResult(UcoinExchangeRetModel model) {
                // The server model is posted as it is, so subscribers read result_code and
                // result_msg from it directly.
                EventBus.getDefault().post(model);
            }

            @Override
            public void loadFail(int code, String result_msg) {
                // A failure is turned into the same event type, with result_code -1 and the
                // failure message, so a single EventBus subscriber handles both outcomes; the
                // numeric code from the callback is not carried over.
                UcoinExchangeRetModel model = new UcoinExchangeRetModel();
                model.result_code = -1;
                model.result_msg = result_msg;
                EventBus.getDefault().post(model);
            }
        });
    }
}
