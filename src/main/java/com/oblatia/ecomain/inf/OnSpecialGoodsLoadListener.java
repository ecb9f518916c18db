/*
 * Callbacks for SpecialGoodsHttpModelImp. loadGoods ends in onGoodsLoaded or onFail, while only
 * tips that were loaded successfully reach onTipsLoaded.
 */
package com.oblatia.ecomain.inf;

import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecomain.model.SpecialGoodsModel;

public interface OnSpecialGoodsLoadListener {

    /**
     * 分组数据获取
     */
    void onGoodsLoaded(BaseModel<SpecialGoodsModel> result);

    /**
     * tips数据获取
     */
    void onTipsLoaded(TaeTipsModel tipsModel);

    void onFail();
}
