/*
 * Collects user feedback and sends it to the server's feedback endpoint. The constructor creates a
 * feedback agent and keeps its default conversation. submitFeedback builds a parameter map from
 * device, app version, account and optional contact fields and sends it without parsing the reply.
 * Every failure inside submitFeedback is printed and swallowed, so callers get no result or error
 * back.
 */
package com.oblatia.youzijie.manager.my;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.util.PackageUtil;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.youzijie.data.setting.FeedBackDO;
import com.oblatia.youzijie.data.user.AccountDO;
import com.oblatia.youzijie.http.API;
import com.oblatia.youzijie.manager.PsUserManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 向远程服务器发送用户反馈信息
 */
public class FeedBackManager extends PsUserManager {
	public static ChangeQuickRedirect changeQuickRedirect;
	private final String feedbackType = "plain";
	/**
	 * getFeedBacks returns this list itself, so callers share it and may change it.
	 */
	private List<FeedBackDO> feedBacks = new ArrayList<FeedBackDO>();
	private FeedbackAgent feedbackAgent;
	private Conversation conversation;

	@Inject
    public FeedBackManager() {
		// Runs inside the constructor, before the adapter's injectMembers fills PsUserManager's
		// injected fields, so it can rely only on state that needs no injection.
		feedbackAgent = new FeedbackAgent(getAppContext());
		conversation = feedbackAgent.getDefaultConversation();
	}

	public List<FeedBackDO> getFeedBacks() {
		return feedBacks;
	}

    public Conversation getConversation() {
        return conversation;
    }

    /**
	 * 提交用户向开发人员发送的反馈意见
	 *
	 * @param accountDO 用户数据，用来获取用户id和用户名
	 */
	public void submitFeedback(Context context, HttpHelper httpHelper, String strQQ, String strPhone,
			String strContent, AccountDO accountDO) {
		if (PatchProxy.proxy(new Object[]{context, httpHelper, strQQ, strPhone, strContent, accountDO}, this, changeQuickRedirect, false, 5700, new Class[]{Context.class, HttpHelper.class, String.class, String.class, String.class, AccountDO.class}, void.class).isSupported) {
			return;
		}
		try {
			Map<String, String> params = new HashMap<>();
			params.put("client_id", DeviceUtils.getClientId(context));
			params.put("client", DeviceUtils.getClientName(context));
			params.put("os", "android");
			params.put("version", PackageUtil.getPackageInfo(context).versionName);
			// Concatenation turns the id into text, e.g. 42 becomes "42"; a null accountDO throws
			// here and lands in the outer catch.
			params.put("user_id", "" + accountDO.getUserId());
			params.put("user_name", accountDO.getScreenName());
			// Optional fields are added only when non-empty, e.g. strQQ of "" or null leaves no qq
			// key at all.
			if (!TextUtils.isEmpty(strQQ)) {
				params.put("qq", strQQ);
			}
			if (!TextUtils.isEmpty(strPhone)) {
				params.put("mobile", strPhone);
			}
			if (!TextUtils.isEmpty(strContent)) {
				params.put("content", strContent);
			}
            RequestParams paramsW = new RequestParams(params);

            try {
                // Both the URL and the HTTP method come from API.FEEDBACK; the response is not
                // parsed and is dropped.
                requestWithoutParse(httpHelper, API.FEEDBACK.getUrl(), API.FEEDBACK.getMethod(), paramsW);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
