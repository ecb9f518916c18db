/*
 * View contract for the sign page. EcoSignPresenter calls updateSignCenterData, loadFail,
 * updateChannelTypeList and updateTaskListData from its load callbacks without first checking
 * whether the view is active.
 */
package com.oblatia.ecomain.ui.sign.presenter;

import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.ui.sign.model.SignCenterHeadData;
import com.oblatia.ecomain.ui.sign.model.TaskListContainModel;

import java.util.List;

/**
 * Description: 签到页 - 接口
 */
public interface IEcoSignView extends IBaseView {

    /**
     * isRefresh and isCache arrive exactly as the caller passed them to loadSignCenter.
     */
    void updateSignCenterData(SignCenterHeadData signCenterHeadData, final boolean isRefresh, final boolean isCache);

    /**
     * Receives code -1 with the load_fail text when a payload was null, or the code and message
     * from the failed request.
     */
    void loadFail(int type, String message, boolean isRefresh);

    void updateChannelTypeList(List<SaleChannelTypeDo> channelTypeDos);

    void finishRefresh();

    void signDialogAnimationClosed();

    int[] getHeadViewCenterXY();

    void updateTaskListData(TaskListContainModel taskList);
}
