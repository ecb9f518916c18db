/*
 * Runs phone-and-password login with a risk check in front of it. login validates the input, then
 * either logs in directly when this instance is marked verified or first runs a
 * SuspiciousVerifyTask. That task either opens a verification page or falls through to the phone
 * login. onAccountEvent is the re-entry point after that page: for types 18 or 19 it closes a top
 * web page, records the phone and area code as verified and logs in. updateVerifiedState must be
 * called when the input changes, so that a different number is checked again.
 */
package com.velmefen.seeyou.ui.activity.user.login.model;

import android.app.Activity;
import android.os.AsyncTask;

import com.velmefen.seeyou.account.bean.SuspiciousBean;
import com.velmefen.seeyou.ui.activity.user.task.LoginPhoneTask;
import com.velmefen.seeyou.ui.activity.user.task.SuspiciousVerifyTask;
import com.velmefen.seeyou.ui.activity.user.task.TaskListener;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.sdk.core.StringUtils;

public class PwdSuspicious {
    /**
     * Last risk-check result. Its riskToken is passed to every later phone login, and an empty
     * token is sent while no check has succeeded.
     */
    private SuspiciousBean suspiciousBean;
    /**
     * Set only by onAccountEvent or updateVerifiedState for the stored phone and areaCode pair;
     * while it holds, login skips the risk check.
     */
    private boolean verified;
    private String areaCode, phone;
    /**
     * Kept so a second check is not started while one is still pending.
     */
    private SuspiciousVerifyTask verifyTask;

    private void finishActivity(Activity o) {
        Activity activity = o;
        if (activity != null) {
            activity.finish();
        }
    }


    /**
     * Runs a silent phone login and closes the calling activity on success. The area code defaults
     * to 86 when empty, e.g. a null areaCode gives execute(phone, pwd, "86", riskToken).
     */
    private void loginByPhone(final Activity mActivity, String phone, String pwd, String areaCode) {
        LoginPhoneTask loginByPhoneTaskAccount = new LoginPhoneTask(mActivity);
        loginByPhoneTaskAccount.setSilent(true);
        loginByPhoneTaskAccount.setListener(new TaskListener() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                finishActivity(mActivity);
            }
        });
        String riskToken = suspiciousBean != null ? suspiciousBean.riskToken : "";
        loginByPhoneTaskAccount.execute(phone, pwd, StringUtils.isEmpty(areaCode) ? "86" : areaCode, riskToken);
    }

    /**
     * 校验密码登录的可疑
     *
     * @param mActivity
     * @param phone
     * @param pwd
     * @param areaCode
     */
    private void verifySuspicious(final Activity mActivity, final String phone, final String pwd, String areaCode) {
        // 存在请求
        if (verifyTask != null && verifyTask.getStatus() != AsyncTask.Status.FINISHED) {
            // A check is still queued or running, so this call is dropped, not queued.
            return;
        }

        verifyTask = new SuspiciousVerifyTask(mActivity);
        verifyTask.setListener(new TaskListener() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                if (!(o instanceof SuspiciousBean)) return;

                suspiciousBean = (SuspiciousBean) o;
                // When type is 1 and a url is present, a toast asks for security verification and
                // the url is opened, and the login then waits for onAccountEvent. Any other result
                // logs in at once with the new riskToken.
                if (suspiciousBean.type == 1 && !StringUtils.isEmpty(suspiciousBean.url)) {
                    ToastUtils.showToastDefault(QuavolixFramework.getContext(), "请进行安全验证");
                    QuavolixDilutions.getInstance().openUrl(suspiciousBean.url);
                } else {
                    loginByPhone(mActivity, phone, pwd, areaCode);
                }
            }

            @Override
            public void onFail(String msg) {
                // Failures are left to the base listener; verified stays false, so the next login
                // checks again.
                super.onFail(msg);
            }
        });
        String activityType = StringUtils.isEmpty(areaCode) ? "86" : areaCode;
        // Derived from activityType: "86", including a null or empty areaCode, sends type "2",
        // while any other code sends "3".
        String currentType = "86".equals(activityType) ? "2" : "3";
        verifyTask.execute(phone, currentType, activityType);
    }


    /**
     * 更新验证状态，不是同一个手机号要重新验证
     *
     * @param phone
     * @param countryCode
     */
    public void updateVerifiedState(String phone, String countryCode) {
        // An empty value on either side clears the flag, so an instance that never completed
        // verification stays unverified.
        if (StringUtils.isEmpty(countryCode) || StringUtils.isEmpty(phone) || StringUtils.isEmpty(this.areaCode) || StringUtils.isEmpty(this.phone)) {
            verified = false;
        } else if (!countryCode.equals(this.areaCode) || !phone.equals(this.phone)) {
            verified = false;
        } else if (countryCode.equals(this.areaCode) && phone.equals(this.phone)) {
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
     * @param mActivity
     * @param event
     * @param phone
     * @param pwd
     * @param countryCode
     */
    public void onAccountEvent(Activity mActivity, AccountEvent event, String phone, String pwd, String countryCode) {
        // Type 2 only closes the activity; unmatched types do nothing.
        if (event.type == 2) {
            finishActivity(mActivity);
        } else if (event.type == 18 || event.type == 19) {
            Activity topActivity = QuavolixWatcher.getInstance().getActivityWatcher().getCurrentActivity();
            // The verification web page is closed only if it is still the current activity and not
            // already finishing.
            if (!topActivity.isFinishing() && topActivity instanceof WebViewActivity) {
                topActivity.finish();
            }
            // Records this phone and code as verified, so later logins and updateVerifiedState
            // treat the pair as checked.
            verified = true;
            this.phone = phone;
            this.areaCode = countryCode;
            loginByPhone(mActivity, phone, pwd, countryCode);
        }
    }

    /**
     * 密码登录
     *
     * @param mActivity
     * @param phone
     * @param pwd
     * @param countryCode
     */
    public void login(Activity mActivity, String phone, String pwd, String countryCode) {
        if (StringUtils.isBlank(phone)) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), " 请输入手机号码哦~");
            return;
        }

        if (pwd.equals("")) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "请输入密码~");
            return;
        }

        // The password must be 6 to 16 characters inclusive, e.g. 5 or 17 characters are rejected
        // with a toast.
        if (pwd.length() < 6 || pwd.length() > 16) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), "密码位数不正确");
            return;
        }
        if (isVerified()) {
            loginByPhone(mActivity, phone, pwd, countryCode);
        } else {
            verifySuspicious(mActivity, phone, pwd, countryCode);
        }

    }
}
