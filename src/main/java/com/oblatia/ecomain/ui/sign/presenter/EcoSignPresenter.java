/*
 * Drives the sign page view from three separate requests made through EcoSignDataManager: header
 * data, channel types and the task list. Each callback is a PageLoadCallBack with the same page
 * name. Header and channel failures go to the base callback and then to the view, along with the
 * caller's refresh flag. Task list failures stay in the base callback. A null header or channel
 * payload becomes a failure with code -1 and the load_fail string, while a null task list is
 * dropped.
 */
package com.oblatia.ecomain.ui.sign.presenter;

import com.oblatia.ecobase.http.base.PageLoadCallBack;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.SaleChannelTypeDoJson;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.sign.model.SignCenterHeadData;
import com.oblatia.ecomain.ui.sign.model.TaskListContainModel;

import java.util.List;

/**
 * Description: 签到相关Presenter
 */
public class EcoSignPresenter extends AbsPresenter<IEcoSignView> {

    private EcoSignDataManager dataManager;

    public EcoSignPresenter(IEcoSignView iView) {
        super(iView);
        this.dataManager = new EcoSignDataManager(getContext());
    }

    /**
     * isRefresh and isCache play no part in the request; they are only passed back unchanged to
     * updateSignCenterData or loadFail.
     */
    public void loadSignCenter(final boolean isRefresh, final boolean isCache) {
        dataManager.loadSignCenterHead(new PageLoadCallBack<SignCenterHeadData>() {
            @Override
            public Class<SignCenterHeadData> getDataClass() {
                return SignCenterHeadData.class;
            }

            @Override
            public void loadSuccess(String uniqueTag, SignCenterHeadData signCenterHeadData) {
                if (signCenterHeadData != null) {
                    getView().updateSignCenterData(signCenterHeadData, isRefresh, isCache);
                } else {
                    // This call runs the loadFail override below, so a null body reaches the view
                    // as loadFail(-1, load_fail text, isRefresh).
                    loadFail(-1, getContext().getResources().getString(R.string.load_fail));
                }
            }

            @Override
            public void loadFail(int type, String message) {
                super.loadFail(type, message);
                getView().loadFail(type, message, isRefresh);
            }

            @Override
            public String getPageName() {
                return "EcoSignCenterFragment";
            }
        });
    }

    public void loadChannelTypes(final boolean isRefresh) {
        // Always asks with isYoupinFirst false and no channel types, so the channel_type parameter
        // is left out of the request.
        dataManager.reloadChannelTypes(false, new PageLoadCallBack<SaleChannelTypeDoJson>() {
            @Override
            public Class<SaleChannelTypeDoJson> getDataClass() {
                return SaleChannelTypeDoJson.class;
            }

            @Override
            public void loadSuccess(String uniqueTag, SaleChannelTypeDoJson saleChannelTypeDoJson) {
                if (saleChannelTypeDoJson != null) {
                    List<SaleChannelTypeDo> channel_list = saleChannelTypeDoJson.channel_list;
                    // A missing or empty channel_list is recorded as load status 2 rather than a
                    // success, yet the view is still called with that list, which may be null.
                    if (channel_list == null || channel_list.size() == 0) {
                        setLoadStatus(2);
                        reportLoadInfo();
                    } else {
                        super.loadSuccess(uniqueTag, saleChannelTypeDoJson);
                    }
                    getView().updateChannelTypeList(saleChannelTypeDoJson.channel_list);
                } else {
                    loadFail(-1, getContext().getResources().getString(R.string.load_fail));
                }
            }

            @Override
            public void loadFail(int type, String message) {
                super.loadFail(type, message);
                getView().loadFail(type, message, isRefresh);
            }

            @Override
            public String getPageName() {
                return "EcoSignCenterFragment";
            }
        });
    }

    public void loadTaskList(final boolean isRefresh) {
        dataManager.loadTaskList(new PageLoadCallBack<TaskListContainModel>() {
            @Override
            public Class<TaskListContainModel> getDataClass() {
                return TaskListContainModel.class;
            }

            @Override
            public void loadSuccess(String uniqueTag, TaskListContainModel taskListContainModel) {
                // A null task list is dropped: the view is not called and no failure is recorded.
                if (taskListContainModel != null) {
                    getView().updateTaskListData(taskListContainModel);
                }
            }

            @Override
            public void loadFail(int type, String message) {
                // Failures are left to the base callback; the view gets no loadFail call for the
                // task list.
                super.loadFail(type, message);
            }

            @Override
            public String getPageName() {
                return "EcoSignCenterFragment";
            }
        });
    }

}
