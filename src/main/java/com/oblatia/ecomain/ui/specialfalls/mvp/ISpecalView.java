package com.oblatia.ecomain.ui.specialfalls.mvp;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.SpecialFallsModel;

/**
 * The waterfall venue page as its presenter sees it.
 */
public interface ISpecalView extends IBaseView {

    /**
     * @param loadingStatus the LoadingView status to show (0 hides it)
     * @param errorMsg      the server's message, or null
     */
    void updateLoading(int loadingStatus, String errorMsg);

    /** One page of the venue's items. */
    void updateItemList(SpecialFallsModel data);
}
