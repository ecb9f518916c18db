/*
 * Shows the user's collected topics in a pull-to-refresh list, with paging, batch selection and
 * deletion. Requests go through CommunityController.queryMyCollect and deleteMyCollect. Their
 * results arrive as events handled by the onEventMainThread methods, which update the topics list,
 * the footer and the empty-state views. The inherited isLoading flag is set before each fetch and
 * cleared when the list or delete event arrives, so only one fetch runs at a time. The same topics
 * list is handed to the adapter and returned by getDataList, so changes to it, including
 * isSelected toggles, show after a data-changed notification.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.collect;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CancelCollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.CollectTopicEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteCollectTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetCollectTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicDeletedEvent;
import com.velmefen.seeyou.ui.activity.community.mytopic.BatchEditBaseAdapter;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.listener.onItemClick;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.ListFooterUtil;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
  * @Description: 收藏的帖子
  */
public class CollectTopicFragment extends BaseCollectFragment {
	
	/**
	 * Backing list shared by reference with the adapter and the batch-edit base; it is changed in
	 * place and never reassigned here.
	 */
	private List<MyTopicModel> topics = new ArrayList<>();
	private CollectTopicAdapter topicAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// initViews must run first because it creates topicAdapter, which bindListeners
		// dereferences.
		initViews();
		loadInitialData();
		bindListeners();
	}

	private void initViews() {
		getRootView().setBackgroundResource(R.color.bg_transparent);
		titleLeftView = (TextView) getActivity().findViewById(R.id.baselayout_tv_left);
		bindEditButton();

		topicAdapter = new CollectTopicAdapter(getActivity(), topics);
		listView.setAdapter(topicAdapter);
	}

	private void loadInitialData() {
		refreshTopics();
	}
	
	/**
	 * 刷新话题
	 */
	public void refreshTopics () {
		// Drops the call while a request is pending; the flag is cleared in the list and delete
		// event handlers.
		if (isLoading)
			return;
		isLoading = true;

		// The full loading status appears only for an empty list, so existing rows stay visible
		// during a pull-to-refresh.
		if (topics.size() == 0)
			loadingView.setStatus(111101);
		
		CommunityController.getInstance().queryMyCollect("");
	}
	
	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				handleItemClick(position);

			}
		});

		// The adapter's own click callback goes through the same handler, so a row behaves the
		// same whichever view received the tap.
		topicAdapter.setItemClickListener(new onItemClick() {

			@Override
			public void onClick(int position) {
				handleItemClick(position);
			}
		});
	}

	/**************************************************************************/
	/********************************* batch edit *****************************/
	/**************************************************************************/
	/**
	 * 返回全部主题，批量操作时通过 topic.isSelected 判断该主题是否被选中。
	 */
	@Override
	public List getDataList() {
		return topics;
	}

	@Override
	public void onEditClick() {
		AnalysisClickAgent.onEvent(getActivity(), "wdsc-bj");
		super.onEditClick();
	}

	@Override
	public void onDeleteClick() {
		deleteSelectedTopics();
	}

	@Override
	public void onRetry() {
		refreshTopics();
	}

	@Override
	public void onRefresh() {
		refreshTopics();
	}

	@Override
	public void onLoadMore() {
		if (isLoading)
			return;
		isLoading = true;

		ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.LOADING, "");
		// Paging cursor: the published_date of the last loaded topic is passed to the query for
		// the next page, or an empty string when nothing is loaded.
		String lastPublishDate = (topics != null && topics.size() > 0) ? topics
				.get(topics.size() - 1).published_date : "";
		CommunityController.getInstance().queryMyCollect(lastPublishDate);
	}

	@Override
	public BatchEditBaseAdapter getBatchEditAdapter() {
		return topicAdapter;
	}

	private void deleteSelectedTopics() {
		AnalysisClickAgent.onEvent(getActivity(), "sc-sc");
		// The selection is copied now and captured by the dialog callback, so later selection
		// changes do not alter what gets deleted.
		final List<MyTopicModel> selected = getSelectedTopics();
		if (null == selected || 0 == selected.size()) {
			ToastUtils.showToast(getActivity(), "你还未选择删除项哦~");
			return;
		}

		XiuAlertDialog dialog = new XiuAlertDialog(getActivity(), "提示",
				getResources().getString(R.string.is_delete_topic));
		dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {

			@Override
			public void onOk() {
				// Deletion is requested only after confirmation; its outcome arrives as a
				// DeleteCollectTopicListEvent.
				CommunityController.getInstance()
						.deleteMyCollect(getActivity(), selected);
				AnalysisClickAgent.onEvent(getActivity(), "scbj-sc");
			}

			@Override
			public void onCancle() {
			}
		});
		dialog.setButtonOkText("删除");
		dialog.setButtonCancleText("取消");
		dialog.show();
	}

	/**
	 * 获得被选中的 topic，集合为空时表示没有待删除的主题
	 */
	private List<MyTopicModel> getSelectedTopics() {
		// Never returns null; an empty list means nothing is selected.
		List<MyTopicModel> selected = new ArrayList<>();
		if (null != topics) {
			for (MyTopicModel topic : topics) {
				if (topic.isSelected)
					selected.add(topic);
			}
		}
		return selected;
	}

	private void handleItemClick(int position) {
		EventsUtils.getInstance().trackEvent(getContext(), "ckzt", -323, "我的收藏");
		try {
			// An out-of-range position throws here and is swallowed by the catch below, so a stale
			// tap does nothing.
			MyTopicModel topic = topics.get(position);
			// In edit mode a tap only toggles selection and refreshes the selected count instead
			// of opening the topic.
			if (this.isEditMode) {
				topic.isSelected = !topic.isSelected;
				topicAdapter.notifyDataSetChanged();
				updateSelectedCount();
			} else {
				QuavolixDilutions.getInstance().runWithUri(topic.uri);
				// Types 2 and 4 send their own analytics events; other types are only opened.
				if (topic.type == 2) {
					HashMap<String, String> m = new HashMap<String, String>();
					m.put("身份", "" + BeanManager.getInstance().getUserIdentify(getActivity().getApplicationContext()));
					m.put("登录",
							BeanManager.getInstance().getUserId(getActivity().getApplicationContext()) > 0 ? "是" : "否");
					m.put("来源", "我收藏的话题");
					AnalysisClickAgent.onEvent(getActivity(), "sc-ht");
					AnalysisClickAgent.onEvent((Context) getActivity(), "ckzt", (Map) m);
					YouMentEventUtils.getInstance().trackClickEvent(getActivity().getApplication(), "wdht-cksc", -334, null);
				} else if (topic.type == 4) {
					AnalysisClickAgent.onEvent(getActivity(), "sc-zx");
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public void onEventMainThread(GetCollectTopicListEvent event) {
		try {
			// Cleared first so a failed or empty response still allows the next refresh or
			// load-more.
			isLoading = false;
			refreshListView.refreshComplete();
			ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.NORMAL, "");
			if (null != event.result) {
				if (event.result.isSuccess()) {
					isEditMode = false;
					if (null != event.topicList) {
						// Load-more results are appended; a refresh replaces the whole list.
						if (event.isLoadMore) {
							topics.addAll(event.topicList);
						} else {
							topics.clear();
							topics.addAll(event.topicList);
						}
					}
					if (event.topicList != null && event.topicList.size() > 0) {
						// Fewer than 20 topics in total marks the end: a first page of 12 gives 12
						// < 20, so the footer reads complete, while 20 or more keeps it normal for
						// further loading. An empty batch also ends paging.
						if (topics.size() < 20) {
							ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.COMPLETE, "没有更多数据啦");
						} else {
							ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.NORMAL, "");
						}
					} else {
						ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.COMPLETE, "没有更多数据啦");
					}
					notifyDataChanged();
				}
			}
			// Runs even when the result is null or failed, so the empty or offline view matches
			// the current list.
			updateEmptyState();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	private void updateEmptyState () {
		try {
			if (topics.size() == 0) {
				// With no topics, being offline shows a network status, otherwise the
				// no-collections message.
				if (!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplication()))
					loadingView.setStatus(30300001);
				else
					loadingView.setContent(getActivity(), 20200001,
							"你还没有收藏过内容哟~");
				refreshListView.setVisibility(View.VISIBLE);
				ListFooterUtil.getInstance().updateFooter(footerView, ListFooterUtil.ListViewFooterState.NORMAL, "");
			} else {
				loadingView.hide();
				refreshListView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public void onEventMainThread(DeleteCollectTopicListEvent event) {
		try {
			isLoading = false;
			if (event.result.isSuccess()) {
				isEditMode = false;
				boolean isDeleted = false;
				// Removes every local entry whose topic_id matches a deleted topic, duplicates
				// included, through the iterator so removal during iteration is allowed.
				for (MyTopicModel topic : event.deletedTopics) {
					Iterator<MyTopicModel> it = topics.iterator();
					while (it.hasNext()) {
						MyTopicModel t = it.next();
						if (t.topic_id == topic.topic_id) {
							isDeleted = true;
							it.remove();
						}
					}
				}
				if (isDeleted)
					ToastUtils.showToast(context.getApplicationContext(), "删除成功");

				// An emptied list triggers a reload to fetch any remaining collected topics.
				if (topics.size() == 0) {
					refreshTopics();
				}
				notifyDataChanged();
			} else if (StringUtils.isNull(event.result.getErrorMsg())) {
				ToastUtils.showToast(context.getApplicationContext(), "删除失败");
			}
			updateEmptyState();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	public void onEventMainThread(CollectTopicEvent event) {
		if (null != event.result) {
			if (event.result.isSuccess()) {
				refreshTopics();
			}
		}
	}

	/**
	 * 取消收藏话题
	 */
	public void onEventMainThread(CancelCollectTopicEvent event) {
		if (null != event.result) {
			if (event.result.isSuccess()) {
				removeTopic(event.topicId);
			}
		}
	}

	/**
	 * 删除话题事件
	 */
	public void onEventMainThread(TopicDeletedEvent event) {
		// The numeric id becomes a string so it shares the removal path used by cancel-collect.
		removeTopic(String.valueOf(event.topicId));
	}

	private void removeTopic(String topicId) {
		List<String> topicIds = new ArrayList<String>();
		topicIds.add(topicId);
		// removeByIds reports whether anything was removed; only then is the list redrawn and, if
		// emptied, reloaded.
		if (removeByIds(topicIds)) {
			notifyDataChanged();
			if (topics.size() == 0) {
				refreshTopics();
			}
		}
	}

	@NonNull
	@Override
	public String getDeleteButtonText() {
		return "删除";
	}
}
