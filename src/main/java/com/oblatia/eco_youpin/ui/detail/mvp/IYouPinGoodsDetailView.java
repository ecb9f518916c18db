/*
 * Screen callbacks the detail presenter drives: detail data or its failure, the loading/error
 * state with a message, and the try-out report list, which receives null on failure.
 */
package com.oblatia.eco_youpin.ui.detail.mvp;

import com.oblatia.eco_youpin.model.TryOutReportModel;
import com.oblatia.eco_youpin.model.YouPinDetailModel;
import com.oblatia.ecobase.view.abs.IBaseView;

public interface IYouPinGoodsDetailView extends IBaseView {
    void updateDetailData(YouPinDetailModel data);
    void updateDetailDataFail();
    void updateLoading(boolean isShow, boolean isError,String loadError);
    void updateReportListData(TryOutReportModel model);
}
