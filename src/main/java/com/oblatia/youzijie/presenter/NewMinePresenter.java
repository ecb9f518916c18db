/*
 * Loads data for the screen behind INewMineView and pushes it into that view. loadClientComponents
 * runs the component fetch as an IO task, then flattens the returned item groups into one list
 * with spacing flags set per group. It also saves the redirect URL to shared preferences and wraps
 * the work in loading-status updates. loadGuessYouLike asks the same data manager for the
 * recommendation model and forwards it, or null on failure. The only shared state is the view and
 * the data manager, both fixed by the constructor.
 */
package com.oblatia.youzijie.presenter;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.youzijie.data.mine.ClientComponentModel;
import com.oblatia.youzijie.data.mine.GuessYouLikeModel;
import com.oblatia.youzijie.data.mine.UcenterItemModel;
import com.oblatia.youzijie.manager.my.NewMineDataManager;
import com.oblatia.youzijie.presenter.view.INewMineView;

import java.util.ArrayList;
import java.util.List;

public class NewMinePresenter extends AbsPresenter<INewMineView> {
    /**
     * Assigned only in the constructor within this class, so the null checks in the load methods
     * pass once construction has finished.
     */
    private NewMineDataManager dataManager;

    public NewMinePresenter(INewMineView view) {
        super(view);
        dataManager = new NewMineDataManager();
    }

    /**
     * 加载复用组件
     */
    public void loadClientComponents() {
        // The view is put into a loading status before any work starts. The code sent here differs
        // from the 0 sent on success and from the code sent when nothing comes back.
        getView().updateLoading(111101, null);
        if (dataManager != null) {
            // onExcute performs the blocking fetch on the task, and its return value is handed to
            // onFinish as the object to cast and inspect.
            ThreadUtil.addTaskIoMsg(QuavolixFramework.getContext(), false, "", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    return dataManager.fetchClientComponents(QuavolixFramework.getContext());
                }

                @Override
                public void onFinish(Object object) {
                    BaseModel model = (BaseModel) object;
                    // A missing model, missing data, missing item array or zero-length array all
                    // end the same way. The list view is cleared with an empty URL and a null
                    // list, and a non-zero status is reported instead of 0.
                    if (null == model || null == model.data || null == ((ClientComponentModel) model.data).ucenter_item || ((ClientComponentModel) model.data).ucenter_item.length <= 0) {
                        getView().updateClientComponentsView("", null);
                        getView().updateLoading(20200001, null);
                        return;
                    }
                    List<UcenterItemModel> list = new ArrayList<>();
                    int count = ((ClientComponentModel) model.data).ucenter_item.length;
                    // Groups are flattened in order, and null or empty groups are skipped. In each
                    // group the first item gets a top margin and the last loses its bottom line.
                    // For a three-item group, item 0 gets the margin and item 2 has no line. A
                    // one-item group gets both flags on the same item.
                    for (int i = 0; i < count; i++) {
                        List<UcenterItemModel> group = ((ClientComponentModel) model.data).ucenter_item[i];
                        if (group != null && group.size() > 0) {
                            for (int j = 0; j < group.size(); j++) {
                                UcenterItemModel itemModel = group.get(j);
                                if (j == 0) itemModel.hasTopMargin = true;
                                if (j == (group.size() - 1)) itemModel.hasBottomLine = false;
                                list.add(itemModel);
                            }

                        }
                    }
                    // The URL is persisted under youbi_redirect_url before the view is updated, so
                    // readers of that key see the value from the latest non-empty load.
                    EcoSPHepler.getShareInstance().putString2("youbi_redirect_url", ((ClientComponentModel) model.data).youbi_redirect_url);
                    getView().updateClientComponentsView(((ClientComponentModel) model.data).youbi_redirect_url, list);
                    getView().updateLoading(0, null);
                }
            });
        }

    }

    /**
     * 加载猜你喜欢
     */
    public void loadGuessYouLike() {
        if (dataManager != null) {
            dataManager.reloadGuessYouLike(new ReLoadCallBack<GuessYouLikeModel>() {
                @Override
                public void loadSuccess(String url, GuessYouLikeModel model) {
                    // Only results for the configured guess-you-like URL reach the view;
                    // successful loads for any other URL produce no view update.
                    if (EcoHttpConfigures.taeMyGuessUrl.equals(url)) {
                        getView().updateGuessYouLikeView(model);
                    }
                }

                @Override
                public Class<GuessYouLikeModel> getDataClass() {
                    return GuessYouLikeModel.class;
                }

                @Override
                public void loadFail(int errCode, String errMsg) {
                    // Failures hand null to the view, so implementations of updateGuessYouLikeView
                    // must accept a null model.
                    getView().updateGuessYouLikeView(null);

                }

            });
        }
    }


}
