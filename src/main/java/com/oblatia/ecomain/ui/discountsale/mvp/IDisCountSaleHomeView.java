/*
 * Lists the page callbacks that DiscountSaleHomePresenter invokes from its request results. On
 * failure, updateGuessYou, updateGoodsFeeds and updateShopWindow are called with null.
 */
package com.oblatia.ecomain.ui.discountsale.mvp;

import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.model.DiscountBaseInfoModel;
import com.oblatia.ecomain.model.DiscountGoodsFeedsModel;
import com.oblatia.ecomain.model.DiscountGuessLikeModel;

import java.util.LinkedList;
import java.util.List;

public interface IDisCountSaleHomeView extends IBaseView {
    /**
     * Called with (0, "") when base info arrives without any tags.
     */
    void loadFail(int i, String str);

    void updataNotify(List<TodaySaleNotifyModel> list);

    void updateBaseInfo(DiscountBaseInfoModel discountBaseInfoModel);

    void updateGoodsFeeds(DiscountGoodsFeedsModel discountGoodsFeedsModel);

    void updateGuessYou(DiscountGuessLikeModel discountGuessLikeModel);

    /**
     * handleNoNetwork calls this with (true, false).
     */
    void updateLoadding(boolean z, boolean z2);

    void updateMoreGoods(DiscountGoodsFeedsModel discountGoodsFeedsModel);

    void updateShopWindow(LinkedList<ShopWindowModel> linkedList);
}
