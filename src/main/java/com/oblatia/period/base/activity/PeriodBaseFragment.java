package com.oblatia.period.base.activity;

import android.os.Bundle;
import android.view.View;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenFragment;

/**
 * Base of the account, community and message fragments: the framework's fragment (getLayout,
 * initView, title bar) under the name these fragments extend. Its view gets the page background
 * unless the fragment turned that off (setNeedBg(false)) before onActivityCreated. From onCreate to
 * onDestroy its handlers are on the app's event buses, as PeriodBaseActivity's are. TAG names the
 * fragment in its log lines; subclasses that find their views call super.initView first.
 */
public abstract class PeriodBaseFragment extends VelmefenFragment {
    protected final String TAG = getClass().getSimpleName();

    private boolean needBg = true;

    public void setNeedBg(boolean needBg) {
        this.needBg = needBg;
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PeriodBaseActivity.registerEventBuses(this);
    }

    @Override
    public void onDestroy() {
        PeriodBaseActivity.unregisterEventBuses(this);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needBg && getView() != null) {
            SkinManager.getInstance().setBackgroundColor(getView(), R.color.black_f);
        }
    }
}
