/*
 * Presenter for the footprint history screen, sitting between the view and FootHistoryManager.
 * loadList records a load state and can show the loading indicator. On the callback it pushes the
 * model, or null, into the IFootHistoryView and settles the state. deleteFoot forwards a delete
 * request, reports success to a listener and shows failure as a toast. Through isLoaded, callers
 * can ask whether a list has already arrived.
 */
package com.oblatia.ecomain.ui.foothistory.mvp;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.FootHistoryModel;
import com.oblatia.ecomain.ui.foothistory.interfaceview.DeleteFootInterface;
import com.oblatia.framework.ui.utils.ToastUtils;

import java.util.Map;

public class FootHistoryViewPresenter extends AbsPresenter {
    private static final String TAG = "FootHistoryViewPresenter";
    private FootHistoryManager manager;
    /**
     * Holds 0 until the first loadList, then 1 while loading, 2 after success and 3 after failure.
     */
    private int state;//定义打开页面的时候,获取数据的状态

    public FootHistoryViewPresenter(IBaseView view) {
        super(view);
        manager = new FootHistoryManager(getContext());
    }


    public void setState(int state) {
        this.state = state;
    }

    public void deleteFoot(Map<String, Object> map, final DeleteFootInterface deleteListener) {
        manager.deleteFoot(map, new ReLoadCallBack<String>() {
            @Override
            public void loadSuccess(String url, String data) {
                // The listener is optional and is only told about success; failure goes to the
                // toast instead.
                if (deleteListener != null) deleteListener.onFootDeleted();
            }

            @Override
            public Class<String> getDataClass() {
                return String.class;
            }

            @Override
            public void loadFail(int statusCode, String reason) {
                ToastUtils.showToastDefault(FootHistoryViewPresenter.this.getContext(), "删除失败请重试");
            }
        });
    }

    public void loadList(final boolean isShowProgress, Map<String, Object> map) {
        setState(1);
        // The view passed to the constructor must implement IFootHistoryView, or this cast throws.
        final IFootHistoryView view = (IFootHistoryView) getView();
        if (isShowProgress) {
            view.updateLoading(true, false);
        }
        manager.loadFootList(map, new ReLoadCallBack<FootHistoryModel>() {
            @Override
            public void loadSuccess(String url, FootHistoryModel data) {
                // Loading is hidden on success whatever isShowProgress was, and the state moves to
                // 2 only after the list is updated.
                view.updateLoading(false, false);
                view.updateList(data);
                setState(2);
            }

            @Override
            public Class<FootHistoryModel> getDataClass() {
                return FootHistoryModel.class;
            }

            @Override
            public void loadFail(int statusCode, String reason) {
                // On failure the list is given null. The loader's error form appears only when
                // progress was requested for this load.
                view.updateList(null);
                if (isShowProgress) {
                    view.updateLoading(true, true);
                }
                setState(3);
            }
        });
    }

    public int getState() {
        return state;
    }

    /**
     * True only after a successful load; while loading or after a failure it returns false.
     */
    public boolean isLoaded() {
        return getState() == 2;
    }

}
