package com.oblatia.app.common.base;

/**
 * The period base fragment under this package's name: the same class as
 * com.oblatia.period.base.activity.PeriodBaseFragment (page background, the fragment's handlers on
 * the app's event buses), which the seeyou fragments extend.
 */
public abstract class PeriodBaseFragment extends com.oblatia.period.base.activity.PeriodBaseFragment {
}
