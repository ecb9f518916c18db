/*
 * Passes a CRModel and item position to CRDataModel, adding nothing else.
 */
package com.quavolix.crsdk.view.model;

import com.quavolix.crsdk.model.CRModel;

/**
 * IMob返回数据填充
 */
public class IMobModel extends CRDataModel {
    public IMobModel(CRModel crModel, int itemPostion) {
        super(crModel, itemPostion);
    }
}
