/*
 * Builds a full-screen dialog with a result message, a fixed confirm button and a service button,
 * created only through the nested Builder. The Builder copies its three strings into the dialog
 * after the dialog is constructed, and show() writes them into the text views once super.show has
 * run. Taps on close, confirm and service are each throttled, logged to NodeEvent with operate
 * codes 3, 2 and 1, and dismiss the dialog; the service button also opens redirectUrl.
 */
package com.oblatia.ecobase.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;

import java.io.Serializable;

/**
 * 直播绑定区域自定义弹窗
 * LiveBindFailedDialog.Builder builder = new LiveBindFailedDialog.Builder(context);
 * builder.build()
 * .show();
 */
public class LiveBindFailedDialog extends EcoBaseDialog implements View.OnClickListener {

    private FrameLayout rootLayout;
    private ImageView closeButton;
    private TextView confirmButton;
    private TextView serviceButton, contentView;
    private Context dialogContext;
    private String btnText;
    private String redirectUrl;
    private String resultText;


    private LiveBindFailedDialog(@NonNull Context context) {
        // initLogic dereferences the views found in initView, so they must already be set by the
        // time the skin call has run.
        super(context);
        // Stored separately and later used to open redirectUrl from the service button.
        dialogContext = context;
        ViewUtil.setSkinGradientColor(mContext,findViewById(R.id.rl_root),R.drawable.shape_live_bind_failed,R.color.white_an);
        initLogic();
    }

    @Override
    protected float bgAlpha() {
        // Background dim alpha used while the dialog is shown.
        return 0.4f;
    }

    /**
     * Strings that are never set stay null, and each build call creates a new dialog.
     */
    public static class Builder implements Serializable {

        private Context context;
        private String btn_str;
        private String btn_redirect_url;
        private String authorize_result_str;

        public Builder(Context context) {
            this.context = context;
        }

        public LiveBindFailedDialog build() {
            LiveBindFailedDialog dialog = new LiveBindFailedDialog(context);
            // Assigned after the constructor has run, which is why the texts are applied in show
            // rather than during construction.
            dialog.btnText = btn_str;
            dialog.redirectUrl = btn_redirect_url;
            dialog.resultText = authorize_result_str;
            return dialog;
        }

        public Builder setBtnStr(String btn_str) {
            this.btn_str = btn_str;
            return this;
        }

        public Builder setBtnRedirectUrl(String btn_redirect_url) {
            this.btn_redirect_url = btn_redirect_url;
            return this;
        }

        public Builder setAuthorizeResultStr(String authorize_result_str) {
            this.authorize_result_str = authorize_result_str;
            return this;
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_live_bind_failed;
    }

    @Override
    protected void initView() {
        rootLayout = (FrameLayout) findViewById(R.id.layout_root);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        contentView = (TextView) findViewById(R.id.tv_content);
        confirmButton = (TextView) findViewById(R.id.tv_btn);
        serviceButton = (TextView) findViewById(R.id.tv_kefu);
        ViewUtil.setSkinImage(closeButton,R.drawable.icon_bind_failed_dialog_close);
    }

    @Override
    protected void initLogic() {
        // onClick has no branch for the root layout id, so taps on it neither log nor dismiss.
        rootLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        serviceButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.iv_close) {
            // Each button has its own throttle tag, so a rapid repeat tap returns before logging
            // or dismissing.
            if (ViewUtil.isThrottledLong(view, R.id.btn_click_tag)) return;

            recordClickEvent(3);
            dismiss();
        } else if (view.getId() == R.id.tv_btn) {
            if (ViewUtil.isThrottledLong(view, R.id.view_click_tag)) return;

            recordClickEvent(2);
            dismiss();
        } else if (view.getId() == R.id.tv_kefu) {
            if (ViewUtil.isThrottledLong(view, R.id.buy_click_tag)) return;

            recordClickEvent(1);
            // Opened with the stored dialog context before the dialog is dismissed.
            EcoUriHelper.openUri(dialogContext, redirectUrl);
            dismiss();
        }
    }

    /**
     * 节点统计信息
     *
     * @param clickAction 1. 点击客服 2. 点击知道了按钮 3. 点击关闭按钮
     */
    private void recordClickEvent(int clickAction) {
        // The params are added to the shared NodeEvent instance before sendAction, so they travel
        // with the "author_popup" action.
        NodeEvent.getInstance().addParam("operate", clickAction);
        NodeEvent.getInstance().addParam("live_market_type", 2);
        NodeEvent.sendAction("author_popup");
    }

    private void setTexts() {
        // A null btnText or resultText leaves that TextView empty.
        confirmButton.setText("知道了");
        serviceButton.setText(btnText);
        contentView.setText(resultText);

    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, once the Builder values have been assigned.
        setTexts();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
