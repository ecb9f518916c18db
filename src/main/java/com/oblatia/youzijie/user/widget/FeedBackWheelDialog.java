/*
 * Shows a single-wheel dialog described by a OneWheelModel: the parent's initData sets it up, then
 * this subclass passes the model's content text size to the wheel. Like its siblings, initData
 * hands off to PatchProxy when a patch redirect supports it.
 */
package com.oblatia.youzijie.user.widget;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.ui.widgets.wheel.OneWheelDialog;
import com.oblatia.framework.ui.widgets.wheel.OneWheelModel;

public class FeedBackWheelDialog extends OneWheelDialog {
    public static ChangeQuickRedirect patchRedirect;

    public FeedBackWheelDialog(Activity context, OneWheelModel model) {
        super(context, model);
    }

    /**
     * 初始化视图
     *
     * @param params 设置好的dialog模型
     */
    @Override
    public void initData(Object... params) {
        if (patchRedirect != null && PatchProxy.isSupport(new Object[]{params}, this, patchRedirect, false, 1799)) {
            PatchProxy.accessDispatchVoid(new Object[]{params}, this, patchRedirect, false, 1799);
            return;
        }
        super.initData(params);
        // params[0] must be the OneWheelModel; any other type fails the cast here.
        OneWheelModel model = (OneWheelModel) params[0];
        getWheelView().setContentTextSize16(model.getContentTextSize16());
    }
}
