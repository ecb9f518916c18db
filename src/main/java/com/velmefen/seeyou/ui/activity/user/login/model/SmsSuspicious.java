/*
 * Guards SMS-code login with the same risk check as the password flow, but hands the follow-up to
 * the caller through a Runnable. verifySuspicious runs a SuspiciousVerifyTask with type "1". If
 * the result asks for verification it opens that page, otherwise it runs the Runnable.
 * onAccountEvent with type 17 closes the web page, marks the phone and country code verified and
 * runs the Runnable. loginBySms validates the input and sends the code together with the riskToken
 * kept from the last check.
 */
package com.velmefen.seeyou.ui.activity.user.login.model;

import android.app.Activity;
import android.os.AsyncTask;

import com.velmefen.seeyou.account.bean.SuspiciousBean;
import com.velmefen.seeyou.ui.activity.user.task.LoginBySMSTask;
import com.velmefen.seeyou.ui.activity.user.task.SuspiciousVerifyTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.sdk.core.StringUtils;

public class SmsSuspicious {
    /**
     * Latest check result. Its riskToken goes into each SMS login, or an empty string is sent when
     * no check has succeeded yet.
     */
    private SuspiciousBean suspiciousBean;
    private boolean verified;
    private String phone, areaCode;
    private SuspiciousVerifyTask verifyTask;

    /**
     * 更新验证状态，不是同一个手机号要重新验证
     *
     * @param countryCode
     * @param phone
     */
    public void updateVerifiedState(String countryCode, String phone) {

        // The parameters come in (countryCode, phone) order. An empty value on either side clears
        // the flag, and a pair matching the stored phone and code sets it.
        if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(countryCode) || StringUtils.isEmpty(this.phone) || StringUtils.isEmpty(this.areaCode)) {
            verified = false;
        } else if (!phone.equals(this.phone) || !countryCode.equals(this.areaCode)) {
            verified = false;
        } else if (phone.equals(this.phone) && countryCode.equals(this.areaCode)) {
            verified = true;
        }
    }

    /**
     * 是否验证过
     *
     * @return true 不需要管，直接调用手机号登录接口
     * false 需要调用checkaccount接口校验是否可疑
     */
    public boolean isVerified() {
        return verified;
    }

    /**
     * 处理accountEvent
     *
     * @param event
     * @param countryCode
     * @param phone
     * @param runnable
     */
    public void onAccountEvent(AccountEvent event, final String countryCode, final String phone, Runnable runnable) {
        // Other event types are ignored and the runnable is not run.
        if (event.type == 17) {
            final Activity topActivity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            if (topActivity instanceof WebViewActivity && !topActivity.isFinishing()) {
                topActivity.finish();
            }
            this.verified = true;
            this.phone = phone;
            this.areaCode = countryCode;
            // The runnable runs after the state update, so it already sees verified as true and
            // the new phone and code.
            runnable.run();
        }
    }


    /**
     * 验证码登录
     *
     * @param activity
     * @param phone
     * @param smsCode
     * @param countryCode
     */
    public void loginBySms(final Activity activity, String phone, String smsCode, String countryCode) {
        if (StringUtils.isBlank(phone)) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), " 请输入手机号码哦~");
            return;
        }

        if (smsCode.equals("")) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "请输入验证码~");
            return;
        }

        // The code must be exactly six characters; its content is not checked here.
        if (smsCode.length() != 6) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "请输入正确的验证码");
            return;
        }
        // No listener is set on this login task, so nothing here reacts to its result or closes
        // the activity.
        String riskToken = suspiciousBean != null ? suspiciousBean.riskToken : "";
        LoginBySMSTask bySMSTask = new LoginBySMSTask(activity);
        bySMSTask.execute(phone, smsCode, countryCode, riskToken);
    }


    /**
     * sms验证
     *
     * @param activity
     * @param phone
     * @param countryCode
     * @param runnable
     */
    public void verifySuspicious(final Activity activity, final String phone, String countryCode, Runnable runnable) {
        // 存在请求
        if (verifyTask != null && verifyTask.getStatus() != AsyncTask.Status.FINISHED) {
            // A pending check makes this call return at once, and its runnable never runs.
            return;
        }

        verifyTask = new SuspiciousVerifyTask(activity);
        verifyTask.setListener(new TaskListener() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                if (!(o instanceof SuspiciousBean)) return;
                suspiciousBean = (SuspiciousBean) o;
                // Type 1 with a url shows a toast and opens the page, and the runnable then waits
                // for onAccountEvent. Any other result runs the runnable straight away.
                if (suspiciousBean.type == 1 && !StringUtils.isEmpty(suspiciousBean.url)) {
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "请进行安全验证");
                    QuavolixDilutions.getInstance().openUrl(suspiciousBean.url);
                } else {
                    runnable.run();
                }
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);

            }
        });

        // This flow always sends type "1", where the password flow sends "2" or "3". The country
        // code is sent unchanged, with no default.
        verifyTask.execute(phone, "1", countryCode);
    }
}
