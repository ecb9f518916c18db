/*
 * Alert dialog asking the user to turn on notifications: its initView first runs the parent setup,
 * then makes the title bold, colours the message with black_m, relabels the OK button and sets a
 * title and a settings hint that are both built around the app_name string.
 */
package com.oblatia.ecobase.view.dialog;

import android.app.Activity;
import android.content.Context;

import com.oblatia.ecobase.R;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;

/**
 * 开启推送通知
 */
public class EcoNotifyOpenDialog extends XiuAlertDialog {

    public EcoNotifyOpenDialog(Activity activity, String title, String messsage) {
        super(activity, title, messsage);
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        super.initView();
        contentView.setTextColor(resolveContext().getResources().getColor(R.color.black_m));
        okButton.setText("去打开");
        titleView.getPaint().setFakeBoldText(true);
        String title = resolveContext().getString(R.string.app_name);
        title = title + "想给您发送通知";
        String messsage = "请在手机设置-" + resolveContext().getString(R.string.app_name) + "中打开通知";
        titleView.setText(title);
        contentView.setText(messsage);
    }
}
