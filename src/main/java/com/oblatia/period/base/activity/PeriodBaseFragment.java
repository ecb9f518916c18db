package com.oblatia.period.base.activity;

import com.oblatia.framework.ui.base.VelmefenFragment;

/**
 * Base of the account, community and message fragments: the framework's fragment (getLayout,
 * initView, title bar) under the name these fragments extend.
 */
public abstract class PeriodBaseFragment extends VelmefenFragment {
}
