/*
 * Loads a page of the reward list through MyRewardListDataManager, which either constructor builds
 * from f(). Results come back through an anonymous LoadCallBack that casts e() to
 * IMyRewardListView and does nothing if that is null. On success it hides loading and shows the
 * data. On failure it hides loading, and for a refresh it also switches the load-more control to
 * its reload state.
 */
package com.quavolix.ecoucoin.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavolix.ecoucoin.manager.MyRewardListDataManager;
import com.quavolix.ecoucoin.model.RewardListModel;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;

import java.io.Serializable;
import java.util.TreeMap;

public class MyRewardListPresenter extends AbsPresenter {

    private MyRewardListDataManager dataManager;

    public MyRewardListPresenter(IBaseView view) {
        super(view);
        dataManager = new MyRewardListDataManager(f());
    }

    public MyRewardListPresenter(Context context, IBaseView view) {
        super(context, view);
        dataManager = new MyRewardListDataManager(f());
    }

    /**
     * param is passed to the data manager unchanged. refresh only affects what happens when there
     * is no usable data: with true, setLoadMoreState(true, true) is called; with false, the
     * load-more state is left as it was.
     */
    public void loadRewardList(TreeMap<String, String> param, final boolean refresh) {
        dataManager.loadRewardList(param, new LoadCallBack() {
            @Override
            public void loadSyccess(Serializable model) {
                RewardListModel rewardListModel = (RewardListModel) model;
                handleRewardList(rewardListModel);
            }

            @Override
            public void loadFail(int code, String msg) {
                // Declared final so the Runnable posted below can capture it; a null view skips
                // every update.
                final IMyRewardListView view = (IMyRewardListView) e();
                if (view != null) {
                    // Called on the main looper, the updates run directly. Called from any other
                    // thread, the same steps are posted to a main-looper Handler, because Android
                    // views must be changed on the main thread.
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

            // A valid model is shown, and load-more is then set to (false, false), which clears
            // any earlier reload state.
            public void handleRewardList(RewardListModel model) {
                IMyRewardListView view = (IMyRewardListView) e();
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

    private boolean isDataValid(RewardListModel model) {
        // TODO: 添加有效性判断
        return true;
    }
}
