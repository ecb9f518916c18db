package com.velmefen.seeyou.ui.activity.period.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A postpartum state takes the cycle state of another model, as the plain state does. */
public class LamaPeriodStateModelTest {

    @Test
    public void copyingAStateTakesItsOutOfCycleFlag() {
        PeriodStateModel source = new PeriodStateModel("main", "sub", "today");
        source.setPeriod_day(3);
        source.setOutPeriodCircle(true);
        LamaPeriodStateModel target = new LamaPeriodStateModel("", "", "");

        target.setModelValue(source);

        assertEquals(3, target.getPeriod_day());
        assertTrue(target.isOutPeriodCircle());
    }
}
