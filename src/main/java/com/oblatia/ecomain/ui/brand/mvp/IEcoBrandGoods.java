/*
 * Contract for the brand goods page. The presenter loads resources and one page of goods by brand
 * id. The view supplies the id and receives each result, which may be null.
 */
package com.oblatia.ecomain.ui.brand.mvp;

import android.support.annotation.Nullable;

import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.ui.brand.model.BrandGoodsListModel;

public interface IEcoBrandGoods {
    interface IEcoBrandGoodsView extends IBaseView {
        long getBrandId();

        void getBrandResourceComplete(@Nullable SaleMarketDo data);

        void getBrandItemListComplete(@Nullable BrandGoodsListModel data);

    }

    interface IEcoBrandGoodsPresenter {
        void loadBrandResource(long brandId);

        void loadBrandGoods(long brandId, int page);

    }
}
