package com.oblatia.period.base.protocol;

import com.oblatia.framework.summer.ProtocolShadow;

import java.util.Calendar;

/** What the period base asks of the calendar module: the user's identity mode and baby. */
@ProtocolShadow("CalendarToPeriodBase")
public interface CalendarToPeriodBaseProtocol {
    int getIdentifyModelValue();

    void setIdentifyModelValue(int mode, int from);

    /** The baby's birthday, or null when there is none. */
    Calendar getBabyBirthDay();
}
