/*
 * Process-wide entry point for storing and reading reply messages and for login, nickname and
 * profile checks before community actions. Each storage method wraps a
 * ReplyMsgDetailsModelTableUtil call in a Runnable and hands it to submitLocalTask under a fixed
 * name. Loaded lists and newly inserted models come back as EventBus events, not as return values,
 * so callers must subscribe to ReplyMsgDetailsEvent and ReplyMsgDetailsModelAddEvent. The check
 * methods show a toast and open the login or nickname screen through the
 * ICommunityModuleOperateStub proxy.
 */
package com.oblatia.message.ui.community.reply;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.model.ReplyMsgDetailsModel;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.message.MessageBaseController;
import com.oblatia.message.R;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.ICommunityModuleOperateStub;
import com.oblatia.message.ui.community.reply.util.ReplyMsgDetailsModelTableUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ReplyMsgDetailsController extends MessageBaseController
{
	private static final String TAG = "ReplyMsgDetailsController";
	/**必须使用volatile 修饰 单例instance 下面双重判断空*/
	private static volatile ReplyMsgDetailsController instance;
	/**
	 * Table helper fetched once in the private constructor and used by every storage task.
	 */
	private ReplyMsgDetailsModelTableUtil tableUtil;
	
	private ReplyMsgDetailsController(){
		super();
		tableUtil = ReplyMsgDetailsModelTableUtil.getInstance();
	}
	/**对外接口*/
	public static ReplyMsgDetailsController getInstance(){
		if(instance==null){
			synchronized (ReplyMsgDetailsController.class) {
				if(instance==null){
					instance = new ReplyMsgDetailsController();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Reads every stored row for the topic and posts it as a ReplyMsgDetailsEvent. The event is
	 * posted whatever the query returns, so subscribers must handle an empty result.
	 */
	public void loadDatas(final int topic_id){
		submitLocalTask("ReplyMsgDetailsControllerselectDatas", new Runnable() {
			@Override
			public void run() {
				List<ReplyMsgDetailsModel> list = tableUtil.getByTopicId(topic_id);	
				ReplyMsgDetailsEvent event = new ReplyMsgDetailsEvent();
				event.models = list;
				EventBus.getDefault().post(event);
			}
		});
	}
	
	/**
	 * 向本地插入数据
	 * */
	public void insertData(final String json){
		// The add event is posted before the trim task is submitted, so subscribers see the new
		// model before any trimming runs.
		submitLocalTask("ReplyMsgDetailsControllerinsertData", new Runnable() {
			@Override
			public void run() {
				ReplyMsgDetailsModel msgModel = tableUtil.saveFromJson(json);
				ReplyMsgDetailsModelAddEvent event = new ReplyMsgDetailsModelAddEvent();
				event.model = msgModel;
				EventBus.getDefault().post(event);
				// Submits a second task rather than trimming inline, passing the saved model's
				// topic id as the limit argument.
				deleteOverflowData(msgModel.getTopic_id());
			}
		});
	}
	
	public void updateIsRead(final ReplyMsgDetailsModel replyMsg){
		submitLocalTask("ReplyMsgDetailsControllerupdateIsRead", new Runnable() {
			@Override
			public void run() {
				tableUtil.markRead(replyMsg);
			}
		});
	}
	
	/**
	 * Takes a String id and passes it to markReadByJson.
	 */
	public void updateIsReadById(final String id){
		submitLocalTask("ReplyMsgDetailsControllerupdateIsRead", new Runnable() {
			@Override
			public void run() {
				tableUtil.markReadByJson(id);
			}
		});
	}
	
	/**
	 * Marks the whole list in one task, rather than submitting one task per model.
	 */
	public void updateIsReadBatch(final List<ReplyMsgDetailsModel> models){
		submitLocalTask("ReplyMsgDetailsControllerupdateIsRead_s", new Runnable() {
			@Override
			public void run() {
				tableUtil.markAllRead(models);
			}
		});
	}
	
	
	
	public void deleteOverflowData(final int limit){
		submitLocalTask("ReplyMsgDetailsControllerdeleteOverflowData", new Runnable() {
			@Override
			public void run() {
				tableUtil.trimByTopicId(limit);	
			}
		});
	}
	
	public void deleteData(final ReplyMsgDetailsModel replyMsgModel){
		submitLocalTask("ReplyMsgDetailsControllerdeleteData", new Runnable() {
			@Override
			public void run() {
				// A count of zero is ignored, so a missing row is not treated as an error.
				int row = tableUtil.delete(replyMsgModel);
				if (row > 0) {
					LogUtils.d(TAG, "deleteData success");
				}
			}
		});
	}
	
	public void deleteDataById(final int msgId){
		submitLocalTask("ReplyMsgDetailsControllerdeleteData_id", new Runnable() {
			@Override
			public void run() {
				// The id is passed to deleteByTopicId, and success is logged only when rows were
				// removed.
				int row = tableUtil.deleteByTopicId(msgId);
				if (row > 0) {
					LogUtils.d(TAG, "deleteData success");
				}
			}
		});
	}
	
	
	
	public boolean checkLoginAndNickname(String loginTip,String nickNameTip){
		Context context=QuavolixFramework.getContext();
		// Null or empty tips fall back to the default login and nickname strings from resources.
		if(StringUtils.isEmpty(loginTip)){
			loginTip=context.getString(R.string.login_if_youwant_something);
		}
		if(StringUtils.isEmpty(nickNameTip)){
			nickNameTip=context.getString(R.string.you_need_nickname);
		}
		// Login is checked before the nickname, so a logged-out user is sent only to login. The
		// method returns true only when both checks pass.
		if(BeanManager.getInstance().getUserId(context)<=0){
			
			ToastUtils.showToast(context, loginTip);
			ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToLogin(context, false);
			return false;
		}
		if(StringUtils.isEmpty(BeanManager.getInstance().getUserCircleNickName(context))){
			ToastUtils.showToast(context, nickNameTip);
			ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToNickNameActivity(context);
			return false;
		}
		return true;
	}
	
	
	/**
	 * Same nickname check as above, but the caller supplies the context, and the tip has no
	 * default.
	 */
	public boolean checkNickname(Context context,String tip)
	{
		if(StringUtils.isEmpty(BeanManager.getInstance().getUserCircleNickName(context))){
			ToastUtils.showToast(context, tip);
			ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToNickNameActivity(context);
			return false;
		}
		return true;
	}
	
	/**
	 * 判断是否需要绑定手机号
	 */
	public boolean isNeedBindPhone(Activity activity){
		// Returns the community module's answer unchanged.
		return ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).isNeedGotoBindPhone(activity);
	}
	
	public void openUserOrShowTip(int uid,int  position)
	{
		// A profile opens only for a positive uid when position is 0. Otherwise no screen opens,
		// and a toast can appear only for position 1 or 2 when App.c() or App.d() is true.
		if(uid>0&&position==0)
		{
			// Opens the profile with 1 and the "消息详情" label as the extra arguments, using the
			// framework context and not an Activity.
			ProtocolInterpreter.getDefault().create(ICommunityModuleOperateStub.class).jumpToPersonActivity(QuavolixFramework.getContext(), uid, 1, "消息详情", null);
		}
		else
		{
			if(App.c()||App.d())
			{
				if(position==1)
				{
					ToastUtils.showToastRes(QuavolixFramework.getContext(), R.string.unknown_publisher);
				}
				else if(position==2)
				{
					ToastUtils.showToastRes(QuavolixFramework.getContext(), R.string.account_had_been_banned_tips);
				}
			}
		}
	}
}
