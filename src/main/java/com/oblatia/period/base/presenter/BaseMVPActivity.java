package com.oblatia.period.base.presenter;

import com.oblatia.period.base.activity.PeriodBaseActivity;

/**
 * A period screen with a presenter: the subclass sets {@link #presenter}; closing the screen
 * destroys it (its calls are cancelled).
 */
public abstract class BaseMVPActivity<P extends BasePresenter> extends PeriodBaseActivity {
    protected P presenter;

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
