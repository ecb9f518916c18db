package com.oblatia.app.common.base;

/**
 * The period base screen under this package's name: the same class as
 * com.oblatia.period.base.activity.PeriodBaseActivity (title bar, layout, the screen's handlers on
 * the app's event buses), which the seeyou screens extend.
 */
public class PeriodBaseActivity extends com.oblatia.period.base.activity.PeriodBaseActivity {
}
