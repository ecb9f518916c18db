package com.oblatia.ecomain.event;

import com.oblatia.ecomain.model.SpecialExpandsTabModel;

/**
 * Posted when an entry of the expanded cash-back tab list is picked; model is the picked entry.
 */
public class CashExpandItemEvent {
    public final SpecialExpandsTabModel model;

    public CashExpandItemEvent(SpecialExpandsTabModel model) {
        this.model = model;
    }
}
