/*
 * Response wrapper that adds an EcoCatelogItemDO payload to the fields inherited from
 * BaseHttpResult, storing and returning it as given.
 */
package com.quavolix.eco.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class EcoCatelogItemResult extends BaseHttpResult implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private EcoCatelogItemDO data;

    public EcoCatelogItemDO getData() {
        return data;
    }

    public void setData(EcoCatelogItemDO data) {
        this.data = data;
    }
}
