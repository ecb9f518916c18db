/*
 * Receives the outcome of SheepClassifyHttpModelImp's two requests. Each finished request calls
 * exactly one method of its pair, loaded with a non-null model or failed.
 */
package com.oblatia.ecomain.inf;

import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecomain.entitys.ClassifyMarketModel;
import com.oblatia.ecomain.entitys.ClassifyModel;

import java.util.List;

/**
 * 牧羊人分类页http
 */
public interface OnSheepClassifyHttpListener {

    void onClassifyLoaded(BaseModel<List<ClassifyModel>> models);

    void onClassifyFailed();

    void onMarketLoaded(BaseModel<ClassifyMarketModel> models);

    void onMarketFailed();
}
