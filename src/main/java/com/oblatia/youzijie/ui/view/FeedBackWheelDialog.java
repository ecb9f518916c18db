package com.oblatia.youzijie.ui.view;

import android.app.Activity;

import com.oblatia.framework.ui.widgets.wheel.OneWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.OneWheelModel;

public class FeedBackWheelDialog extends OneWheelDialog {
    public FeedBackWheelDialog(Activity activity, OneWheelModel model) {
        super(activity, model);
    }

    @Override
    public void initViews(Object... params) {
        super.initViews(params);
    }

}
