/*
 * Abstract activity base that adds no members to PeriodBaseActivity.
 */
package com.quavolix.eco.ui;

import com.oblatia.app.common.base.PeriodBaseActivity;

public abstract class EcoBaseActivity extends PeriodBaseActivity{

}
