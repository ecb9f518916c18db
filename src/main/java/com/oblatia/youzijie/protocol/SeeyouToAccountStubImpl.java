/*
 * Account-side helpers under the @Protocol name SeeyouToAccount. They pass server content through
 * HttpUtils.sendMessage, decide whether an HTTP result should show a toast, and open the help
 * page. They also report logout events to Bugly and token errors through ThrowableConroller.
 */
package com.oblatia.youzijie.protocol;

import android.content.Context;

import com.oblatia.framework.summer.Protocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.exception.LoginOutThrowable;
import com.oblatia.youzijie.exception.ThrowableConroller;
import com.oblatia.youzijie.http.API;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.ui.webview.FeedBackWebViewActivity;
import com.oblatia.youzijie.utils.HttpNotToastCodeUtil;
import com.oblatia.youzijie.utils.HttpUtils;
import com.tencent.bugly.crashreport.CrashReport;

@Protocol("SeeyouToAccount")
public class SeeyouToAccountStubImpl {

    /**
     * 解密后台返回的内容
     */
    public String decrypt(String conent) {
        return HttpUtils.sendMessage(conent);
    }

    /**
     * A toast is shown only when both checks pass: the code is not on the no-toast code list, and
     * the result is not a no-toast error. A match on either check suppresses the toast.
     */
    public boolean isShowToast(HttpResult mHttpResult) {
        return !HttpNotToastCodeUtil.getInstance().isNotToastCode(mHttpResult.getCode()) && !HttpNotToastCodeUtil.getInstance()
                .isNotToastError(mHttpResult);
    }

    public void toFeedBackWebViewActivity(Context context) {
        // Opens the help guide URL titled with quavolix_help, using the feedback config from
        // AppConfigurationManager.
        FeedBackWebViewActivity.enterActivity(context,
                API.GUIDE_HELP.getUrl(), context.getResources().getString(R.string.quavolix_help), true,
                true, false, true, false, AppConfigurationManager.getInstance().isNewReplay());
    }

    public boolean needUploadBaobaojiDBWhenFeedbackRecordIssue() {
        return false;
    }

    /**
     * The id is put into the message, so user 1024 is reported as "LoginOut:userId:1024". It is
     * posted as a caught exception, so the app does not crash, and any failure while reporting is
     * only printed.
     */
    public void handleLoginOutBuriedPoinBugly(int seeyou) {
        try {
            String ss = "LoginOut:userId:" + seeyou;
            Throwable throwable = new LoginOutThrowable(ss);
            CrashReport.postCatchedException(throwable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleTokenBuriedPoinBugly(String from) {
        ThrowableConroller.getInstance().reportTokenError(from);
    }

    public int getIdentifyModelValue() {
        return 0;
    }

    public void setIdentifyModelValue(int value) {
    }
}
