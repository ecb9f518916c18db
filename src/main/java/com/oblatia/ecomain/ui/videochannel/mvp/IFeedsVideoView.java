package com.oblatia.ecomain.ui.videochannel.mvp;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.FeedsVideoConfigModel;
import com.oblatia.ecomain.model.FeedsVideoModel;
import com.oblatia.ecomain.model.FeedsVideoTaskDetailModel;

/**
 * Video page view interface
 */
public interface IFeedsVideoView extends IBaseView {

    /**
     * Update page loading Status
     */
    void updateLoadding(boolean close, boolean errorRetry);

    /**
     * Updated video information
     */
    void updatePageInfo(FeedsVideoModel videoModel);

    /**
     * Update page configuration
     */
    void updatePageConfig(FeedsVideoConfigModel watchPageConfigModel);

    /**
     * Updating mission information
     */
    void updateVideoTaskInfo(FeedsVideoTaskDetailModel videoTaskModel);

}
