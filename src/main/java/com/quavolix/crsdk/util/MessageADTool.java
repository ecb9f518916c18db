package com.quavolix.crsdk.util;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;

/**
 * Reports for ads inside the message list: the stock of a shown ad slot and the show of an ad,
 * each once.
 */
public class MessageADTool {

    /** The ad slot at the adapter position of the list of config was on screen. */
    public static void checkStockReport(CRRequestConfig config, int position) {
        if (config == null || position < 0) {
            return;
        }
        CRPositionModel model = CRPositionModel.newBuilder()
                .withPage_id(config.getCr_id())
                .withPos_id(config.getAd_pos() != null ? config.getAd_pos().value() : 0)
                .withForum_id(config.getForum_id())
                .withOrdinal(String.valueOf(position + 1))
                .withlocalKey(config.getLocalKucunKey())
                .build();
        CRController.getInstance().handleCheckNeedToPostKucunStatics(model);
    }

    /** The ad was shown; reported the first time only. */
    public static void checkShowReport(CRModel crModel) {
        if (crModel == null || crModel.isHadShow) {
            return;
        }
        crModel.isHadShow = true;
        CRController.getInstance().postStatics(crModel, ACTION.SHOW);
    }
}
