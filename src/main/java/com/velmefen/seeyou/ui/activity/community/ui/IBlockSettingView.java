package com.velmefen.seeyou.ui.activity.community.ui;

import com.velmefen.seeyou.ui.activity.community.common.ICommonView;
import com.velmefen.seeyou.ui.activity.community.model.BlockSettingModel;

/** The circle settings screen as its presenter drives it. */
public interface IBlockSettingView extends ICommonView {

    void fillUI(BlockSettingModel model);

    boolean isDataViewVisible();

    void onRefreshComplete();
}
