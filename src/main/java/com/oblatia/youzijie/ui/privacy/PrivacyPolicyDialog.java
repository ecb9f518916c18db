/*
 * Shows a non-cancelable full-screen dialog whose title and HTML content come from shared
 * preferences, with accept and decline buttons, and rewrites its http/https links into
 * CustomUrlSpan so they open in-app. Accepting copies the stored policy version and timestamp into
 * "_old" preference keys and closes. Declining closes at once when logged out; when logged in, it
 * hides the dialog content and asks through a second dialog whether to log out, which leads into a
 * re-login flow. Every normal close goes through notifyCloseAndDismiss, because dismiss() does
 * nothing until dismissAllowed is set.
 */
package com.oblatia.youzijie.ui.privacy;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;

import java.util.HashMap;

public class PrivacyPolicyDialog extends EcoBaseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private RelativeLayout rootLayout;
    private OnPrivacyPolicyClickListener clickListener;
    /**
     * Starts false so dismiss() calls are ignored; only forceDismiss sets it, and nothing resets
     * it afterwards.
     */
    private boolean dismissAllowed;//dismiss 放行标志位


    public PrivacyPolicyDialog(Context context) {
        super(context);
        initLogic();
    }

    /**
     * Tells the listener first, then really closes; every path in this class that ends the dialog
     * goes through here.
     */
    private void notifyCloseAndDismiss() {
        if (clickListener != null) {
            clickListener.onClose();
        }
        forceDismiss();
    }

    private void forceDismiss() {
        dismissAllowed = true;
        dismiss();
    }

    /**
     * Drops the last three digits of the millisecond clock to get whole seconds as a string, e.g.
     * "1234567890123" becomes "1234567890"; a string of three digits or fewer yields "0".
     */
    private String getTimestampSeconds() {
        String timeStr = "0";
        try {
            String currMinis = String.valueOf(System.currentTimeMillis());
            int length = currMinis.length();
            timeStr = length > 3 ? currMinis.substring(0, length - 3) : "0";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    public interface OnPrivacyPolicyClickListener {
        void onClose();
    }

    public void setClickListener(OnPrivacyPolicyClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Calls do nothing until forceDismiss has set dismissAllowed, so only this class's own close
     * paths can take the dialog down.
     */
    @Override
    public void dismiss() {
        if (dismissAllowed) {
            super.dismiss();
        }
    }

    /**
     * Needs titleView and contentView already found by initView. The title falls back to a
     * built-in string when the stored one is empty, and the content is parsed as HTML so its
     * anchor tags become URLSpans for replaceUrlSpans to rewrite.
     */
    @Override
    protected void initLogic() {
        String title = EcoSPHepler.getShareInstance().getString4("privacy_updata_title");
        String content = EcoSPHepler.getShareInstance().getString4("privacy_updata_content");
        titleView.setText(TextUtils.isEmpty(title) ? "\u534f\u8bae\u66f4\u65b0\u63d0\u9192" : title);
        contentView.setText(Html.fromHtml(content));
        replaceUrlSpans(contentView);
    }

    @Override
    protected void initView() {
        // Back press and outside taps are disabled so the user has to pick accept or decline.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.tv_content);
        TextView tvNoAccept = findViewById(R.id.tv_no_accept);
        TextView tvAccept = findViewById(R.id.tv_accept);
        rootLayout = findViewById(R.id.root);

        tvAccept.setOnClickListener(this);
        tvNoAccept.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        // Action 1 is logged for both buttons when the view is set up; onClick logs the same event
        // names with action 2 when one is tapped.
        trackEvent(1, "zcdl_ysgx_ty");
        trackEvent(1, "zcdl_ysgx_bty");
    }

    private void replaceUrlSpans(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence spannedText = textView.getText();
        if (spannedText instanceof Spannable) {
            int end = spannedText.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            if (urls.length == 0) {
                return;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(spannedText);
            for (URLSpan span : urls) {
                String urlStr = span.getURL();
                if (urlStr.indexOf("http://") == 0 || urlStr.indexOf("https://") == 0) {
                    style.setSpan(new CustomUrlSpan(urlStr), sp.getSpanStart(span), sp.getSpanEnd(span),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    style.removeSpan(span);
                }
            }
            textView.setText(style);
        }
    }

    /**
     * Sends one analytics event to the "/event" path carrying the action number and the event
     * name.
     */
    private void trackEvent(int actionId, String eventType) {
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("action", actionId);//事件方式
        eventMap.put("event", eventType);
        GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", eventMap);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_no_accept) {
            trackEvent(2, "zcdl_ysgx_bty");
            // Logged-out users are closed straight away; logged-in users are first asked to
            // confirm, since declining while logged in means logging out.
            if (!EcoUserManager.getInstance().isLogin2()) {//未登录直接关闭
                notifyCloseAndDismiss();
            } else {//是否退出登录
                showLogoutConfirm();
            }
        } else if (viewId == R.id.tv_accept) {
            trackEvent(2, "zcdl_ysgx_ty");
            // Records the currently stored policy as seen before closing.
            backupPolicyVersion();
            notifyCloseAndDismiss();
        } else if (viewId == R.id.root) {
            // Root taps are caught only so that they do nothing.
            LogUtils.log("啥也不做");
        }
    }

    private void showLogoutConfirm() {
        // The content is hidden rather than dismissed, so onOk can show it again if the user keeps
        // the session.
        ViewUtil.setVisibleOrInvisible(rootLayout, false);
        showLogoutDialog();
    }

    private void showLogoutDialog() {
        try {
            Context context = mContext;
            // XiuAlertDialog is built with an Activity; with any other context the dialog simply
            // closes without asking.
            if (context instanceof Activity) {
                XiuAlertDialog mRepeatSignaDialog = new XiuAlertDialog((Activity) context,
                        "\u8981\u9000\u51fa\u767b\u5f55\u5417\uff1f",
                        "\u82e5\u4e0d\u540c\u610f\u534f\u8bae\u5219\u4f1a\u88ab\u9000\u51fa\u767b\u5f55\uff0c\u672a\u767b\u5f55\u72b6\u6001\u7684\u4e0b\u7684\u4fe1\u606f\u53ef\u80fd\u4f1a\u4e22\u5931\u54e6");
                //调整一下字体大小和行间距，弹窗宽度为280dp
                mRepeatSignaDialog.getContentView().setTextSize(14);
                mRepeatSignaDialog.setContentLineSpacing(DeviceUtils.dpToPx(QuavolixFramework.getContext(), 6), 1.0f);
                LinearLayout.LayoutParams contentParms = (LinearLayout.LayoutParams) mRepeatSignaDialog.getContentView().getLayoutParams();
                contentParms.topMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 7);
                contentParms.bottomMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 10);
                contentParms.leftMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16);
                contentParms.rightMargin = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 16);

                // The 280dp width is applied through the confirm dialog's window attributes.
                WindowManager.LayoutParams attributes = mRepeatSignaDialog.getWindow().getAttributes();
                attributes.width = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 280);
                mRepeatSignaDialog.setOkText("\u6211\u518d\u60f3\u60f3");
                mRepeatSignaDialog.setCancelText("\u9000\u51fa\u767b\u5f55");
                mRepeatSignaDialog.setCancelTextColor(getContext().getResources().getColor(R.color.black_b));
                // Cancel logs out and then opens login. However login ends, this dialog closes,
                // and only a successful login also records the policy version as seen. Ok shows
                // the hidden content again.
                mRepeatSignaDialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                    @Override
                    public void onCancle() {
                        //退出登录
                        trackEvent(2, "zcdl_ysgx_dc");
                        EcoUserManager.getInstance().logout();
                        EcoUserManager.getInstance().login(QuavolixFramework.getContext(), false, new LoginListener() {
                            @Override
                            public void onCancel() {
                                super.onCancel();
                                notifyCloseAndDismiss();
                            }

                            @Override
                            public void onLoginFailed(Activity activity) {
                                notifyCloseAndDismiss();
                            }

                            @Override
                            public void onSuccess(int loginType, HashMap extraMap) {
                                super.onSuccess(loginType, extraMap);
                                backupPolicyVersion();
                                notifyCloseAndDismiss();
                            }
                        });
                    }

                    @Override
                    public void onOk() {
                        trackEvent(2, "zcdl_ysgx_zxx");
                        ViewUtil.setVisibleOrInvisible(rootLayout, true);
                    }
                });
                mRepeatSignaDialog.setCanceledOnTouchOutside(false);
                mRepeatSignaDialog.show();
                trackEvent(1, "zcdl_ysgx_zxx");
                trackEvent(1, "zcdl_ysgx_dc");
            } else {
                notifyCloseAndDismiss();
            }
        } catch (Exception e) {
            // On any exception the listener is still told onClose, but this dialog is not
            // force-dismissed.
            if (clickListener != null) {
                clickListener.onClose();
            }
            e.printStackTrace();
        }
    }

    private void backupPolicyVersion() {
        //备份旧版隐私协议
        String privacyVersion = EcoSPHepler.getShareInstance().getString4("privacy_version");
        String updateTimestamp = EcoSPHepler.getShareInstance().getString4("effective_date_stamp");
        // Defaults are used only when both stored values are empty: "0.0" and the current time in
        // seconds. If just one is empty, both are copied as they are, including the empty one.
        if (StringUtils.isEmpty(privacyVersion) && StringUtils.isEmpty(updateTimestamp)) {
            privacyVersion = "0.0";
            updateTimestamp = getTimestampSeconds();
        }
        EcoSPHepler.getShareInstance().putString("privacy_version_old", privacyVersion);
        EcoSPHepler.getShareInstance().putString("effective_date_stamp_old", updateTimestamp);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_eco_privacy_policy_dialog;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected float bgAlpha() {
        return 0.3f;
    }
}
