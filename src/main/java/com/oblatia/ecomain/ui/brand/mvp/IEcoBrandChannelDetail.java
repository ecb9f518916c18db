/*
 * Contract for the channel detail list: the presenter loads items with a refresh flag and
 * parameters, and the view replaces or appends them.
 */
package com.oblatia.ecomain.ui.brand.mvp;

import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.BrandChannelItemModel;

import java.util.Map;

public interface IEcoBrandChannelDetail {
    interface IEcoBrandChannelDetailView extends IBaseView {
        void updateItems(BrandChannelItemModel data);
        void updateLoadMoreData(BrandChannelItemModel data);
        void updateLoading(boolean isGone, boolean isLoadError, String errorMsg);
    }

    interface IEcoBrandChannelDetailPresenter {
        void loadItems(boolean refresh, Map<String,Object> params);

        /**
         * True when no load is in flight; EcoBrandChannelDetailPresenter returns the negation of
         * its loading flag.
         */
        boolean isIdle();

    }
}
