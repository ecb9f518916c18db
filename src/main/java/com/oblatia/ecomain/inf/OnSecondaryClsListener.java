/*
 * Callbacks for the secondary-classify page. SecondaryClsHttpModelImp reports cached and fetched
 * tips through onTipsLoaded, which can be called twice for one loadTipsWithCache call.
 */
package com.oblatia.ecomain.inf;

import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecomain.model.SecondClassifyModle;

/**
 * 二级分类http回调
 */
public interface OnSecondaryClsListener {
    /**
     * tips数据获取
     */
    void onTipsLoaded(TaeTipsModel tipsModel);

    /**
     * 请求失败
     */
    void onFail();

    void onClassifyLoaded(BaseModel<SecondClassifyModle> result, boolean loadMore);
}
