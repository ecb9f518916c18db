package com.oblatia.period.base.activity;

import com.oblatia.framework.ui.base.VelmefenActivity;

/**
 * Base of the account, community and message screens: the framework's activity (title bar, layout,
 * permissions, GA extras) under the name these screens extend.
 */
public abstract class PeriodBaseActivity extends VelmefenActivity {
}
