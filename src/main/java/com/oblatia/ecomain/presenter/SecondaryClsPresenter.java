/*
 * Drives a paged list of items for one secondary classification: loadClassifyItems asks the HTTP
 * model for a page and pushes items and a loading status to the view. The page counter and loading
 * flag are shared by all loads, and a failed later page rolls the counter back. Listener callbacks
 * for tips and classify results report to the same view, and updateLoadingState picks the status
 * code when there is no data.
 */
package com.oblatia.ecomain.presenter;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.http.SecondaryClsHttpModelImp;
import com.oblatia.ecomain.inf.OnSecondaryClsListener;
import com.oblatia.ecomain.model.SecondClassifyModle;
import com.oblatia.ecomain.presenter.view.ISecondaryClsView;
import com.oblatia.ecomain.presenter.view.SecondaryClsHttpModel;
import com.oblatia.sdk.core.NetWorkStatusUtils;

public class SecondaryClsPresenter extends AbsPresenter<ISecondaryClsView> implements OnSecondaryClsListener {

    // 默认起始页
    private final int startPage = 1;
    /**
     * Public and shared by all loads; it starts at startPage and moves by one on each non-refresh
     * call to loadClassifyItems, and moves back when that page fails to load.
     */
    public int page = startPage;
    // 分页数据条数
    private final int pageSize = 20;

    private boolean loading;

    private SecondaryClsHttpModel httpModel;

    public SecondaryClsPresenter(ISecondaryClsView view) {
        super(view);
        httpModel = new SecondaryClsHttpModelImp();
    }

    /**
     * With data present the status is 0; otherwise connectivity picks the code, and only the
     * connected case forwards faildetailmsg to the view.
     */
    private void updateLoadingState(SecondClassifyModle data, String faildetailmsg) {
        if (data != null) {
            getView().updateLoading(0, null);
        } else {
            // 无网络的处理
            if (!NetWorkStatusUtils.isNetworkConnected(getContext())) {
                getView().updateLoading(30300001, null);
            } else {
                getView().updateLoading(20200001, faildetailmsg);
            }
        }
    }

    /**
     * True from the start of loadClassifyItems until either of its callbacks finishes.
     */
    public boolean isLoading() {
        return loading;
    }

    public void loadClassifyItems(long secondary_classify_id, int tab, boolean async, boolean refresh) {
        loading = true;
        // For example, page 3 with refresh false requests page 4, while refresh always requests
        // startPage, 1.
        page = refresh ? startPage : page + 1;
        httpModel.loadSecondaryClassify(secondary_classify_id, page, pageSize, tab, async, new ReLoadCallBack<SecondClassifyModle>() {

            @Override
            public void loadSuccess(String url, SecondClassifyModle resp) {
                // An empty or missing item list reaches updateLoadingState as null, and page keeps
                // its advanced value.
                if (resp != null && resp.item_list != null && resp.item_list.size() != 0) {
                    getView().updateItems(resp, refresh);
                    updateLoadingState(resp, "");
                } else {
                    updateLoadingState(null, "");
                }
                loading = false;
            }

            @Override
            public Class<SecondClassifyModle> getDataClass() {
                return SecondClassifyModle.class;
            }

            @Override
            public void loadFail(int errCode, String errMsg) {
                // A failed refresh shows a status instead of items, and page stays at startPage.
                if (refresh) {
                    updateLoadingState(null, errMsg);
                } else {
                    // Rolls back the increment so the next non-refresh call asks for the same page
                    // again: if page 4 fails, page returns to 3 and the retry requests 4.
                    page--;
                    getView().updateItems(null, refresh);
                }
                loading = false;
            }
        });
    }

    /**
     * 加载tips
     */
    public void loadTips() {
        httpModel.loadTipsWithCache(getContext(), this);
    }

    @Override
    public void onTipsLoaded(TaeTipsModel model) {
        getView().updateTips(model);
    }

    @Override
    public void onFail() {
        updateLoadingState(null,"");
    }

    @Override
    public void onClassifyLoaded(BaseModel<SecondClassifyModle> model, boolean flag) {
        // A false status or an empty list reports 20200001 with the server msg and does not check
        // connectivity; only a null model goes through updateLoadingState.
        if (model != null) {
            if (model.status) {
                SecondClassifyModle classifiyModle = model.data;
                if (classifiyModle != null && classifiyModle.item_list != null && classifiyModle.item_list.size() != 0) {
                    getView().updateItems(classifiyModle, flag);
                    updateLoadingState(classifiyModle, "");
                    // Returning here keeps the 20200001 report below from replacing the success
                    // status.
                    return;
                }
                getView().updateLoading(20200001, model.msg);
            } else {
                getView().updateLoading(20200001, model.msg);
            }
        } else {
            updateLoadingState(null,"");
        }
    }
}
