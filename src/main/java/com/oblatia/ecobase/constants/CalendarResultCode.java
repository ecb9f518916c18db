/*
 * Groups three int result codes, 100, 101 and 102, on an annotation type kept only at source
 * level.
 */
package com.oblatia.ecobase.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CalendarResultCode {
    public static final int SET_CALENDAR_RESULT_SUCCESS = 100;
    public static final int SET_CALENDAR_RESULT_NO_PERMISSION = 101;
    public static final int SET_CALENDAR_RESULT_FAILD = 102;
}
