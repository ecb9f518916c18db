/*
 * Checks feedback form input, then loads and submits feedback through FeedBackManagerNew, and
 * defines EventBus event types used around the feedback screens. validateFeedBack shows a toast
 * for the first failing check and returns false. loadFeedBack and submitFeedBack pass their
 * arguments to the manager with a new helper from EcoHttpManager and return its result without
 * posting an event.
 */
package com.oblatia.youzijie.controller.my;

import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.ThirdPartyUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.controller.user.PsUserController;
import com.oblatia.youzijie.data.EncryptDO;
import com.oblatia.youzijie.data.ErrorDO;
import com.oblatia.youzijie.data.QuestionReportDO;
import com.oblatia.youzijie.manager.setting.FeedBackManagerNew;
import com.oblatia.youzijie.ui.feedback.FeedBackAllModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FeedBackControllerNew extends PsUserController
{
	FeedBackManagerNew feedBackManager = new FeedBackManagerNew();

	/**
	 * Checks run in this order: a type is chosen, both contacts are present, the phone format, the
	 * QQ format, non-empty content, and then the network. For example, a valid mobile with an
	 * empty qq fails at the contact check, so the phone format is never reached.
	 */
	public boolean validateFeedBack(String feedback,String qq, String mobile, int problem_type_id)
	{
		// -1 stands for no problem type selected.
		if (-1 == problem_type_id)
		{
			ToastUtils.showToast(getAppContext(), "请选择您要反馈的问题类型哦~");
			return false;
		}

		if (StringToolUtils.isEmpty(qq) || StringToolUtils.isEmpty(mobile))
		{
			ToastUtils.showToast(getAppContext(), "为更好的解决你的问题，请填写两种联系方式哦~");
			return false;
		} else if (!StringToolUtils.isEmpty(mobile) && !ThirdPartyUtils.isPhoneNumber(mobile)) {
			ToastUtils.showToast(getAppContext(), "电话号码格式不正确~");
			return false;
		}
		else if (!StringToolUtils.isEmpty(qq) && !ThirdPartyUtils.isQQNumber(qq)) {
			ToastUtils.showToast(getAppContext(), "QQ格式不正确~");
			return false;
		}

		if (StringToolUtils.isEmpty(feedback))
		{
			ToastUtils.showToast(getAppContext(), "请输入反馈内容~");
			return false;
		}

		// The network is checked last, so input errors are reported even when offline.
		if (!EcoNetWorkStatusUtils.isNetworkAvailable())
		{
			ToastUtils.showToastRes(getAppContext(), R.string.network_broken);
			return false;
		}
		return true;
	}

	/**
	 * 获取反馈问题列表
	 */
	public HttpResult<FeedBackAllModel> loadFeedBack( String ts,  String version,boolean refresh, boolean onlineMode)
	{
		// The manager's result is returned directly to the caller.
		HttpResult<FeedBackAllModel> result =  feedBackManager.loadFeedBacks(EcoHttpManager.createHttpHelper(),ts,version);
		return result;
	}

	/**
	 * 提交反馈问题
	 */
	public HttpResult<EncryptDO> submitFeedBack(String content, String qq, String mobile,int  problem_type_id, List<String> images)
	{
		// The images list is passed through as given, alongside the contact fields and the type
		// id.
		return feedBackManager.submitFeedBack(EcoHttpManager.createHttpHelper(), content, qq, mobile, problem_type_id, images);
	}

	/**
	 * Bundles the loaded report with success and online-mode flags for EventBus subscribers.
	 */
	public static class GetFeedBackEvent {
		public QuestionReportDO questionReportDO;
		public boolean success;
		public boolean onlineMode;
		
		public GetFeedBackEvent(QuestionReportDO questionReportDO, boolean success, boolean onlineMode)
		{
			this.questionReportDO = questionReportDO;
			this.success = success;
			this.onlineMode = onlineMode;
		}
	}
	public void postEnterFeedBackEvent(){
		// Posts a marker event with no fields on the default EventBus.
		EventBus.getDefault().post(new EnterFeedBackActivityEvent());
	}

	public static class EnterFeedBackActivityEvent {
	}
	/**
	 * Carries the outcome of a submission: on success the returned data, on failure the error
	 * object.
	 */
	public static class PostFeedBackEvent
	{
		public boolean success;
		public QuestionReportDO.DataDO dataDO;
		public ErrorDO errorDO;
		public PostFeedBackEvent(boolean success, QuestionReportDO.DataDO data, ErrorDO error)
		{
			this.success = success;
			this.errorDO = error;
			this.dataDO = data;
		}
	}
}
