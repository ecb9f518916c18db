package com.oblatia.period.base.presenter;

import com.oblatia.period.base.activity.PeriodBaseFragment;

/**
 * A period fragment with a presenter: the subclass sets {@link #presenter}; destroying the
 * fragment destroys it (its calls are cancelled).
 */
public abstract class BaseMVPFragment<P extends BasePresenter> extends PeriodBaseFragment {
    protected P presenter;

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
