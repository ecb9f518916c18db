/*
 * Holds the follow-message logic behind the activity as a lazily created shared instance.
 * loadFollowMessages reads the current user's follow messages from MessageController's message
 * manager in a background task, wraps and sorts them, and posts them as a DynamicFollowEvent.
 * checkFollowStatus asks DynamicFollowManager for a user's follow state, and deleteMessages
 * removes rows from storage and returns a boolean. The selection helpers read and set each model's
 * select flag and keep the select-all icon matching it.
 */
package com.oblatia.message.ui.msg.dynamicfollow;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.db.MessageDO;
import com.oblatia.message.event.UpdateMessageRead;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.period.base.controller.SeeyouController;
import com.oblatia.message.model.MsgType;
import com.oblatia.message.util.SortUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFollowController extends SeeyouController {

	private static final String TAG = "YoumaController";
	/**
	 * Created in the constructor with the context from BeanManager; setManager can swap it.
	 */
	private DynamicFollowManager manager;
	private static DynamicFollowController instance;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static DynamicFollowController getInstance() {
		if (instance == null)
			instance = new DynamicFollowController();
		return instance;
	}

	public DynamicFollowController() {
		super();
		manager = new DynamicFollowManager(BeanManager.getInstance().getContext());
	}

	public DynamicFollowManager getManager() {
		return manager;
	}

	public void setManager(DynamicFollowManager manager) {
		this.manager = manager;
	}

	/**
	 * 获取关注状态
	 */
	public void checkFollowStatus(Activity activity, final String userId, final int defaultValue,
			final OnCallBackListener callback) {
		// Status is fetched off the main thread. The callback gets defaultValue on HTTP failure,
		// an empty body or malformed JSON, which also prints a trace.
		ThreadUtil.runTaskWithLoading(activity, false, "获取中...", new ThreadUtil.ITasker() {
			@Override
			public void onFinish(Object data) {
				HttpResult result = (HttpResult) data;
				if (result.isSuccess()) {
					String rs = result.getResult().toString();
					if (!StringUtils.isEmpty(rs)) {
						try {
							JSONObject json = new JSONObject(rs);
							// optInt yields 0 when isfollow is absent, so a body without that key
							// reports 0 rather than defaultValue.
							int status = json.optInt("isfollow");
							if (callback != null)
								callback.onCallBack(status);
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
							if (callback != null)
								callback.onCallBack(defaultValue);
						}
					} else {
						if (callback != null)
							callback.onCallBack(defaultValue);
					}
				} else {
					if (callback != null)
						callback.onCallBack(defaultValue);
				}
			}

			@Override
			public Object onExcute() {
				return manager.requestFollowStatus(userId);
			}
		});
	}

	/**
	 * 加载关注消息
	 */
	public void loadFollowMessages(final Context context) {
		ThreadUtil.runTask(context, "", new ThreadUtil.ITasker() {
			@Override
			public Object onExcute() {
				// Runs in onExcute for the current user and the follow message type.
				List<MessageDO> messages = MessageController.getInstance().getMessageManager()
						.getMessageListByType(MessageController.getInstance().getCurrentUserId(), MsgType.TYPE_DYNAMIC_FOLLOW);// 关注消息列表
				if (messages != null && messages.size() > 0) {
					List<MessageAdapterModel> models = new ArrayList<MessageAdapterModel>();
					for (MessageDO item : messages)
						models.add(new MessageAdapterModel(item));
					// Models are ordered by time before posting; the activity builds its summary
					// from the first row and scrolls to the last.
					SortUtil.sortByTime(models, false);
					EventBus.getDefault().post(new DynamicFollowEvent(models));
					// A read update is posted only when messages exist.
					EventBus.getDefault().post(new UpdateMessageRead(MsgType.TYPE_DYNAMIC_FOLLOW));
				} else {
					// A null payload tells the activity to show its empty state.
					EventBus.getDefault().post(new DynamicFollowEvent(null));
				}
				return null;
			}

			@Override
			public void onFinish(Object data) {

			}
		});
	}

	/**
	 * 删除消息列表
	 */
	public boolean deleteMessages(List<MessageAdapterModel> models) {
		// Returns true on storage success or an empty input, and false on storage failure or any
		// exception.
		boolean result = false;
		try {
			List<MessageDO> messages = new ArrayList<MessageDO>();
			if (models.size() > 0) {
				for (MessageAdapterModel item : models)
					messages.add(item.getMessageDO());
				if (MessageController.getInstance().getMessageManager().deleteMessageList(messages)) {
					result = true;
					LogUtils.debug(TAG, "删除成功");
				} else {
					LogUtils.debug(TAG, "删除失败");
				}
			} else {
				result = true;// 列表为空则认为删除成功
			}
		} catch (Exception e) {
			result = false;
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 切换选择按钮的状态
	 */
	public void toggleSelectAll(final List<MessageAdapterModel> messageList, ImageView checkView, BaseAdapter adapter) {
		// Does nothing on an empty list; otherwise, with two of three rows selected all three
		// become selected with the filled icon, and with all selected every row is cleared and the
		// icon goes hollow.
		if (messageList.size() > 0) {
			if (isAllSelected(messageList)) {
				setAllSelected(messageList, false);
				SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_white_hollow_circular);
				checkView.setBackgroundResource(0);
			} else {
				setAllSelected(messageList, true);
				SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_ic_all_vote_on);
				SkinManager.getInstance().setBackgroundDrawable((View) checkView, R.drawable.apk_press_red_circular);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 判断是否全部选中
	 * 
	 */
	public boolean isAllSelected(List<MessageAdapterModel> messageList) {
		if (messageList == null || messageList.size() == 0)
			return false;// 列表为空时认为不是选中状态
		for (MessageAdapterModel item : messageList) {
			if (!item.isSelect()) // 有一个是false则返回
				return false;
		}
		return true; // 所有都是true则返回
	}

	/**
	 * 设置全部选中状态
	 */
	public void setAllSelected(List<MessageAdapterModel> messageList, boolean selected) {
		// Null or empty lists are left alone, and only rows whose flag differs are written.
		if (messageList != null && messageList.size() > 0) {
			for (MessageAdapterModel item : messageList) {
				if (item.isSelect() != selected)
					item.setSelect(selected);
			}
		}
	}
}
