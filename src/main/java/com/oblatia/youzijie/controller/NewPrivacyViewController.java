/*
 * Decides at start-up whether the user must accept the privacy policy and user agreement, and
 * records acceptance in EcoSPHepler. checkPrivacyPolicy compares the remote privacy_version and
 * effective_date_stamp with the _old copies saved at the last acceptance. With nothing saved, it
 * either records a default or inflates the consent view from the layout. With a changed version
 * and a newer date it shows PrivacyPolicyDialog, and otherwise it finishes at once. Each accepting
 * path ends in finishPrivacyFlow, which sets the accepted flag and calls the listener. Declining
 * opens a dialog whose positive button calls PSUtils.logout6.
 */
package com.oblatia.youzijie.controller;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.oblatia.ecobase.ui.CommonDialog;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.app.AppInitManager;
import com.oblatia.youzijie.ui.privacy.PrivacyPolicyDialog;
import com.oblatia.youzijie.utils.PSUtils;

import org.jetbrains.annotations.NotNull;

public class NewPrivacyViewController {

    /**
     * 隐私框，首次安装，升级都需要展示，首次安装, oldVersion = "", oldDate = ""
     */
    private Activity activity;
    /**
     * After inflate, calling setVisibility on the stub is forwarded to the inflated view, which is
     * how onAgreeClick hides the consent layout.
     */
    private ViewStub privacyStub;
    /**
     * Set only on the path that shows the consent view. It makes onAgreeClick save 0.0 and the
     * current seconds instead of the remote values.
     */
    private boolean policyShown = false;
    private SpannableString policyText;
    private onFinishListener finishListener;

    public interface onFinishListener {
        void onFinish();
    }

    /**
     * A null activity leaves every field null, including policyText. Offsets 6 to 12 and 13 to 24
     * cover the two bracketed titles in tips, so changing that text means recomputing them. Each
     * title gets the red_b color and a link; the first links to the version-specific privacy
     * address.
     */
    public NewPrivacyViewController(Activity activity) {

        if (activity == null) {
            return;
        }

        this.activity = activity;

        privacyStub = activity.findViewById(R.id.viewstub_privacy_policy);
        String tips = "更多内容详见《隐私政策》和《示例店用户服务协议》，请您认真阅读并充分理解，我们会不断完善技术和安全管理，保护您的个人信息。";
        SpannableString span1 = new SpannableString(tips);

        span1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.red_b)), 6, 12,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //为其设置点击Span，直接new一个ClickableSpan就好
        span1.setSpan(new MyClickableSpan(getPrivacyUrl()), 6, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(QuavolixFramework.getContext(), R.color.red_b)), 13, 24,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //为其设置点击Span，直接new一个ClickableSpan就好
        span1.setSpan(
                new MyClickableSpan("https://images.shop.example/store/protocol/index.html?mywtb_name=store&noparams=1"),
                13, 24, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        policyText = span1;
    }

    //比较版本
    private boolean isVersionOlder(String newVersion, String oldVersion) {
        try {
            double isNewVersion = Double.parseDouble(oldVersion);
            double isVersion = Double.parseDouble(newVersion);
            if (isVersion < isNewVersion) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void finishPrivacyFlow() {
        AppInitManager.getInstance().setPrivacyAccepted(true);
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    private String getPrivacyUrl() {
        // Appends the installed version name and the platform to the privacy page address.
        String version = PackageUtil.getVersionName(activity);
        String url = "https://view.portal.example/users/privacy.html?app_id=7&v=" + version + "&platform=android";
        return url;
    }

    /**
     * Turns the millisecond clock into whole seconds by dropping its last three digits, so
     * 1234567890123 becomes 1234567890. Returns 0 if the string has 3 digits or fewer.
     */
    private String getTimestampSeconds() {
        String time = "0";
        try {
            long mills = System.currentTimeMillis();
            String millsValue = String.valueOf(mills);
            int length = millsValue.length();
            if (length > 3) {
                time = millsValue.substring(0, (length - 3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    class MyClickableSpan extends ClickableSpan {
        private String url;

        MyClickableSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(@NotNull View widget) {
            // Falls back to the framework context when the controller was built with a null
            // activity.
            WebViewActivity.enterActivityOutside(activity != null ? activity : QuavolixFramework.getContext(), url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the underline from the link. Its color comes from the ForegroundColorSpan on
            // the same range.
            ds.setUnderlineText(false);
        }
    }

    /**
     * 展示隐私同意
     */
    private void showPrivacyView() {

        // A ViewStub can be inflated only once, and this runs from the first-install branch of
        // checkPrivacyPolicy. The lookups below find their views only after inflation.
        if (privacyStub != null) {
            privacyStub.inflate();
        }

        TextView notAgree = activity.findViewById(R.id.tv_not_agree);
        TextView agree = activity.findViewById(R.id.tv_agree);
        TextView tvPolicy = activity.findViewById(R.id.tv_bottom);

        notAgree.setOnClickListener(v -> onDisagreeClick(v));

        agree.setOnClickListener(v -> onAgreeClick(v));
        tvPolicy.setHighlightColor(ContextCompat.getColor(QuavolixFramework.getContext(), android.R.color.transparent));
        tvPolicy.setText(policyText);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // set above hides the tap highlight.
        tvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onDisagreeClick(View view) {
        showDisagreeDialog();
    }

    private void onAgreeClick(View view) {

        if (privacyStub != null) {
            privacyStub.setVisibility(View.GONE);

        }

        // The remote values are saved as accepted, unless this is the first showing or the server
        // sent neither; in those cases 0.0 and the current seconds are saved.
        String newVersion = EcoSPHepler.getInstance().getString("privacy_version");
        String newDate = EcoSPHepler.getInstance().getString("effective_date_stamp");

        //新用户才会有展示，新用户的版本设置为0.0，日期设置为当前时间
        if (policyShown) {
            newDate = getTimestampSeconds();
            newVersion = "0.0";
        } else if (StringUtils.isEmpty(newVersion) && StringUtils.isEmpty(newDate)) {
            //线上未下发版本和日期时，同样按0.0和当前时间记录
            newDate = getTimestampSeconds();
            newVersion = "0.0";
        }

        // Saving before finishPrivacyFlow means the next checkPrivacyPolicy finds _old values and
        // skips the first-install view.
        savePrivacyVersion(newVersion, newDate);

        finishPrivacyFlow();
    }

    /**
     * Handles the disagree dialog's positive button by calling PSUtils.logout6 with the activity.
     */
    private void onExitClick(View view, Dialog dialog) {
        PSUtils.logout6(activity);
    }

    //展示不同意隐私提示框
    private void showDisagreeDialog() {
        new CommonDialog.Builder(activity).title("您需要同意本隐私政策和用户服务协议才能继续使用")
                .content("如果您不同意，将无法使用我们的产品和服务，并会退出App。")
                .negativeText("我再想想").positiveText("仍不同意")
                .negativeListener((view, dialog) -> dialog.dismiss())
                .positiveListener((v, dialog) -> onExitClick(v, dialog)).create();
    }

    /**
     * Writes the _old keys that checkPrivacyPolicy compares against next time, and sets the
     * accepted flag.
     */
    private void savePrivacyVersion(String versionCode, String ts) {
        AppInitManager.getInstance().setPrivacyAccepted(true);
        EcoSPHepler.getInstance().putString("privacy_version_old", versionCode);
        EcoSPHepler.getInstance().putString("effective_date_stamp_old", ts);
    }

    /**
     * The listener must be stored first, because several branches call finishPrivacyFlow
     * synchronously within this call.
     */
    public void checkPrivacyPolicy(onFinishListener listener) {

        this.finishListener = listener;
        //线上最新的
        String newVersion = EcoSPHepler.getInstance().getString("privacy_version");
        String newDate = EcoSPHepler.getInstance().getString("effective_date_stamp");
        //该用户之前同意的版本或者页面展示的版本
        String oldVersion = EcoSPHepler.getInstance().getString("privacy_version_old");
        String oldDate = EcoSPHepler.getInstance().getString("effective_date_stamp_old");

        if (StringUtils.isEmpty(oldVersion) && StringUtils.isEmpty(oldDate)) {
            //本地不存在有隐私信息，则首次都弹框提示用户
            if (PrivacyViewController.getPrivacyVersion() > 0) {
                savePrivacyVersion("0.0", getTimestampSeconds());
                finishPrivacyFlow();
            } else {

                policyShown = true;
                showPrivacyView();

                // Makes the inflated consent layout visible through the stub.
                privacyStub.setVisibility(View.VISIBLE);
            }
        } else {
            if (StringUtils.isNotEmpty(newVersion) && StringUtils.isNotEmpty(newDate)) {
                // Prompts only when the remote version string differs from the saved one and the
                // saved date parses lower. Example: saved 1.0 dated 100 with remote 2.0 dated 200
                // prompts, while remote 2.0 dated 100 does not.
                if (!newVersion.equals(oldVersion) && isVersionOlder(oldDate, newDate)) {
                    PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
                    dialog.setClickListener(() -> finishPrivacyFlow());
                    dialog.show();
                } else {
                    //版本未变或本地日期不早于线上日期，则无需提醒用户
                    finishPrivacyFlow();
                }
            } else {
                // Without both remote values there is nothing to compare, so the flow finishes as
                // accepted.
                finishPrivacyFlow();
            }
        }
    }

}
