package com.oblatia.eco.player.presenter;

import com.oblatia.eco.player.entity.LiveTaskListModel;
import com.oblatia.eco.player.http.LiveDataManager;
import com.oblatia.eco.player.presenter.view.ILiveTaskView;
import com.oblatia.ecobase.data.ReLoadCallBack;

/**
 * Loads the live-task list of a room for the task dialog: the dialog shows the loading state, then
 * the list, or the error text when the request fails.
 */
public class LiveTaskPresent {

    /** The loading view's status while a request is out. */
    public static final int STATUS_LOADING = 111101;

    private final ILiveTaskView view;
    private LiveDataManager liveDataManager;

    public LiveTaskPresent(ILiveTaskView view) {
        this.view = view;
    }

    private LiveDataManager getLiveDataManager() {
        if (liveDataManager == null) {
            liveDataManager = new LiveDataManager();
        }
        return liveDataManager;
    }

    public void loadTaskList(String liveId) {
        view.showStatus(STATUS_LOADING);
        getLiveDataManager().loadTaskList(liveId, new ReLoadCallBack<LiveTaskListModel>() {
            @Override
            public void loadSuccess(String code, LiveTaskListModel data) {
                view.showTaskList(data);
            }

            @Override
            public void loadFail(int code, String msg) {
                view.hideContent(msg);
            }

            @Override
            public Class<LiveTaskListModel> getDataClass() {
                return LiveTaskListModel.class;
            }
        });
    }
}
