/*
 * Collects a feedback message together with device, app and account details and posts it as form
 * parameters to the feedback endpoint. Construction also sets up an Umeng FeedbackAgent and keeps
 * its Conversation, along with a feedback list, both exposed through getters. submitFeedback
 * returns nothing and catches every exception, so callers get no signal of success or failure.
 */
package com.oblatia.youzijie.user.manager.my;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.youzijie.common.app.API;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.data.AccountDO;
import com.oblatia.youzijie.user.data.FeedBackDO;
import com.oblatia.youzijie.user.manager.PsUserManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class FeedBackManager extends PsUserManager {

    public static ChangeQuickRedirect redirect;

    private List<FeedBackDO> feedBacks;

    private FeedbackAgent feedbackAgent;
    private Conversation conversation;
    private final String plainMode = "plain";

    @Inject
    public FeedBackManager() {
        feedBacks = new ArrayList<FeedBackDO>();
        // AppEnv.appContext is read at construction, so it must be set before this manager is
        // injected.
        feedbackAgent = new FeedbackAgent(AppEnv.appContext);
        // Created once and kept for the life of the manager; getConversation returns this same
        // instance.
        conversation = feedbackAgent.b();
    }

    public List<FeedBackDO> getFeedBacks() {
        return feedBacks;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void submitFeedback(
            Context context, HttpHelper httpHelper, String qq, String phoneNum, String content, AccountDO accountDO) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{context, httpHelper, qq, phoneNum, content, accountDO}, this, redirect, false, 1215)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, httpHelper, qq, phoneNum, content, accountDO}, this, redirect, false, 1215);
            return;
        }
        try {
            // The device, client, OS, app version and account fields are always sent, so each
            // submission can be matched to a device and a user.
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("client_id", DeviceUtils.getDeviceId(context));
            paramsMap.put("client", DeviceUtils.getClient(context));
            paramsMap.put("os", "android");
            paramsMap.put("version", PackageUtil.getPackageInfo(context).versionName);
            paramsMap.put("user_id", "" + accountDO.getUserId());
            paramsMap.put("user_name", accountDO.getScreenName());
            // The optional fields are added only when non-empty, so blank input leaves the key out
            // instead of sending an empty value.
            if (!TextUtils.isEmpty(qq)) {
                paramsMap.put("qq", qq);
            }
            if (!TextUtils.isEmpty(phoneNum)) {
                paramsMap.put("mobile", phoneNum);
            }
            if (!TextUtils.isEmpty(content)) {
                paramsMap.put("content", content);
            }
            RequestParams params = new RequestParams(paramsMap);
            try {
                // The response is discarded, and request failures are only printed.
                request(httpHelper, API.POST_FEEDBACK.getUrl(), API.POST_FEEDBACK.getMethod(),
                        params);
            } catch (ParseException | IOException | HttpException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
