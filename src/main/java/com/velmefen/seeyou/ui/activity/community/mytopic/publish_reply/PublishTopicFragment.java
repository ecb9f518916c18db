/*
 * Shows the user's own published topics in a pull-to-refresh list with paging and a multi-select
 * delete mode. Requests go out through CommunityController and results come back as
 * LoadMyPublishTopicListEvent: an empty lastPublishedDate marks a first page that replaces the
 * list, any other value marks a page that is appended. The shared loading flag lets only one
 * request run at a time and is cleared when a result event is handled. Edit mode flips the
 * adapter's edit state, turns off pull-to-refresh, disables the host's tab radios and shows the
 * bottom bar; a delete joins the selected topics' ids, asks for confirmation, and the matching
 * delete event removes those topics and leaves edit mode.
 */
package com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicRecordsEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.event.LoadMyPublishTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublishTopicFragment extends PeriodBaseFragment implements View.OnClickListener, MyTopicFragmentActivity.OnMainListener {
	/**
	 * Sent unchanged with both the first-page and the load-more request, so every page asks for
	 * the same type.
	 */
	private static final int publishType = 7;// 传过去的话题的数据类型
	/**
	 * The adapter is built over this same list, so it is changed in place (clear, addAll, iterator
	 * remove) and followed by notifyDataSetChanged rather than replaced.
	 */
	private List<MyTopicModel> topics = new ArrayList<MyTopicModel>();// 我的话题集合

	/**
	 * 编辑
	 */
	private TextView editView;
	/**
	 * 发表的话题
	 */
	public RadioButton topicRadio;
	/**
	 * 评论回复
	 */
	private RadioButton commentRadio;
	/**
	 * 列表
	 */
	private PullToRefreshListView refreshListView;
	private ListView listView;
	/**
	 * 列表适配器
	 */
	private MyTopicListAdapter adapter;
	/**
	 * 加载状态
	 */
	private LoadingView loadingView;
	/**
	 * 列表脚步
	 */
	private View footerView;
	/**
	 * listview更新圈圈
	 */
	private ProgressBar footerProgress;
	/**
	 * listview更新文字
	 */
	private TextView footerText;
	/**
	 * 底部按钮
	 */
	private LinearLayout bottomBar;
	/**
	 * 选择按钮
	 */
	private ImageView checkIcon;
	/**
	 * 删除按钮
	 */
	private TextView deleteView;
	/**
	 * 底部按钮是否已在首次绘制前隐藏
	 */
	private boolean bottomBarHidden = false;
	/**
	 * True while multi-select mode is on; it blocks load-more on scroll and the retry tap on the
	 * loading view.
	 */
	public boolean editing = false;
	/**
	 * Set by loadData and loadMore and cleared only in the load result handler, so a second
	 * request is dropped until the first answers.
	 */
	private boolean loading = false;
	/**
	 * 返回
	 */
	private ImageView backIcon;
	private OnNotifationListener notifationListener;
	/**
	 * Written by onScroll and compared with the adapter count to detect that the list has been
	 * scrolled to its end.
	 */
	private int lastVisibleItem = 0;
	/**
	 * Set when edit mode toggles and cleared 500 ms later, so a quick double tap on the edit
	 * button toggles only once.
	 */
	private boolean toggleLocked = false;
	/**
	 * Read once when views are set up; true sends deletes through showDeleteTopicsDialog, false
	 * through showDeleteRecordsDialog.
	 */
	private boolean useRecordDelete;

	@Override
	protected int getLayout() {
		return R.layout.layout_my_topic_fragment;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// Views must be found before requestRefresh, because loadData uses loadingView; listeners
		// are bound afterwards.
		initViews(getRootView());
		requestRefresh();
		bindListeners();
	}

	private void initViews(View view) {

		titleBarCommon.setCustomTitleBar(-1);
		// These title bar widgets are looked up in the host activity's view, not in the fragment's
		// root view.
		backIcon = (ImageView) getActivity().findViewById(R.id.ivLeft);
		editView = (TextView) getActivity().findViewById(R.id.tvEditPublish);
		topicRadio = (RadioButton) getActivity().findViewById(R.id.rbPublishTopic);
		commentRadio = (RadioButton) getActivity().findViewById(R.id.rbReplyTopic);
		
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.pulllistview);
		listView = refreshListView.getRefreshableView();

		footerView = ViewFactory.from(getActivity()).getLayoutInflater().inflate(R.layout.listfooter_more, null);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
		footerText = (TextView) footerView.findViewById(R.id.load_more);
		footerProgress.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
		// The footer is added hidden here, before the adapter is set on the first load result,
		// which older ListView versions require.
		listView.addFooterView(footerView);

		bottomBar = (LinearLayout) view.findViewById(R.id.linearBottom);
		checkIcon = (ImageView) view.findViewById(R.id.ivCheck);
		deleteView = (TextView) view.findViewById(R.id.tvDelete);
		useRecordDelete = CommunityExtraGetter.getInstance().canDelTopic(getActivity());
		deleteView.setText("删除");

		// Hides the bottom bar just before the first draw, once, guarded by bottomBarHidden;
		// returning true lets the draw go on, and later passes do nothing.
		bottomBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!bottomBarHidden) {
					bottomBarHidden = true;
					bottomBar.setVisibility(View.GONE);
				}
				return true;
			}
		});
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);
		// Stays hidden until loadData shows it for an empty list or handleLoadResult shows an
		// empty-state message.
		loadingView.hide();
	}

	private void requestRefresh() {
		// Shows the loading status only if no topics are loaded yet.
		loadData(true);

	}

	private void bindListeners() {
		editView.setOnClickListener(this);
		checkIcon.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadingView.hide();
				// A pull asks for the first page without the full-screen loading status, since the
				// pull header already shows progress.
				loadData(false);
			}
		});
		refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (adapter == null) {
					return;
				}
				// The adapter count does not include the footer; with 10 topics this fires when
				// position 10 is the last visible one.
				int itemsLastIndex = adapter.getCount();

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading && lastVisibleItem == itemsLastIndex && !editing) {
					loadMore();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With firstVisibleItem 8 and 3 visible rows, the last visible position is 10.
				lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
			}
		});

		loadingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editing) {
					return;
				}
				// Retries the first page; the loading status appears again only when the list is
				// still empty.
				loadData(true);
			}

		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity is told about edit mode changes through this listener in
			// enterEditMode and exitEditMode2.
			notifationListener = (OnNotifationListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	private void loadData(boolean showLoading) {
		if (loading) {
			return;
		}
		loading = true;
		// A load with items already on screen leaves them visible instead of covering them with
		// the loading status.
		if (showLoading&&topics.size() == 0) {
			loadingView.setStatus(getActivity(), 111101);
		}
		// The empty date asks for the first page; loadMore passes the last topic's published_date
		// instead.
		CommunityController.getInstance().loadMyTopics("", publishType,
				-1, getId());
	}

	/**
	 * 我的话题数据请求返回
	 */
	public void onEventMainThread(LoadMyPublishTopicListEvent event) {
		try {
				// An empty date in the result means a first page, which replaces the list;
				// anything else is appended.
				if (StringUtils.isEmpty(event.lastPublishedDate)) {
					if (event.topicList !=null) {
						topics.clear();
						topics.addAll(event.topicList);
						if (adapter==null) {
							// The adapter is created on the first result that carries a list, and
							// checkIcon is handed to it.
							adapter=new MyTopicListAdapter(getActivity(), topics, MyTopicListAdapter.TopicType.TYPE_PUBLISH, listView,checkIcon);
							listView.setAdapter(adapter);
						}else {
							adapter.notifyDataSetChanged();
						}
						// A refresh in edit mode either leaves edit mode when nothing came back or
						// redraws the select-all icon, since new topics arrive unselected.
						if (editing) {
							if (topics.size()==0) {
								exitEditMode2();
							}else {
								updateCheckIcon(topics);
							}
						}
					}
					loadingView.hide();
					loading = false;
					handleLoadResult(event);
					refreshListView.onRefreshComplete();
				} else {
					
					// A null or empty page appends nothing, but the footer is still set to the
					// no-more text after every paged result.
					if (event.topicList != null && event.topicList.size() > 0) {
						this.topics.addAll(event.topicList);
						if (adapter!=null) {
							adapter.notifyDataSetChanged();
						}
						if (editing) {
							updateCheckIcon(this.topics);
						}
					}
					loading = false;
					refreshListView.onRefreshComplete();
					setFooterState(2);
					handleLoadResult(event);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadMore() {
		// Paging needs the last loaded topic's date as its cursor, so it is skipped while the list
		// is empty.
		if (loading || topics.size() == 0) {
			return;
		}
		setFooterState(1);
		loading = true;
		int size = topics.size();
		if (size > 0) {
			// 以最后一条帖子的发布时间加载更多
			String published_date = topics.get(size - 1).published_date;
			CommunityController.getInstance().loadMyTopics(published_date, publishType,
					-1, getId());
		}
	}

	private void handleLoadResult(LoadMyPublishTopicListEvent event) {
		try {
			// For an empty list, a missing network, a failed status code of -168 (shown with a
			// timeout message) and any other case each get their own message.
			if (topics.size() == 0) {
				footerView.setVisibility(View.GONE);
				if (!NetWorkStatusUtils.isNetworkAvailable(getActivity())) {
					loadingView.setStatus(getActivity(), 30300001);
				} else if (event.httpResult.getFailedStatusCode() == -168) {
					loadingView.setContent(getActivity(), 20200001, "网络超时，请检查网络！");
				} else {
					loadingView.setContent(getActivity(), 20200001,getActivity().getString(R.string.no_my_publish_tips));
				}
			} else {
				loadingView.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置所有的条目选中或者非选中
	 */
	private void setAllSelected(List<MyTopicModel> topics, boolean selected) {
		if (topics != null && topics.size() > 0) {
			for (MyTopicModel topic : topics) {
				// Only flags that differ from the target value are written.
				if (topic.isSelected != selected) {
					topic.isSelected = selected;
				}

			}
		}
	}

	/**
	 * 更新选中按钮的样式
	 */
	private void updateCheckIcon(List<MyTopicModel> topics) {
		if (isAllSelected(topics)) {
			SkinManager.getInstance().setDrawable(checkIcon, R.drawable.apk_ic_all_vote_on);
			SkinManager.getInstance().setDrawableBackground(checkIcon, R.drawable.apk_press_red_circular);
		} else {
			SkinManager.getInstance().setDrawable(checkIcon, R.drawable.apk_white_hollow_circular);
			checkIcon.setBackgroundResource(0);
		}
	}

	/**
	 * 判断集合中的元素是否就否选择
	 */
	private boolean isAllSelected(List<MyTopicModel> topics) {
		boolean isAllSelected = true;
		// A null or empty list counts as not all selected, so the icon stays hollow; with three
		// topics and one unselected the result is false.
		if (topics == null || topics.size() == 0) {
			isAllSelected = false;
			return isAllSelected;
		}
		for (MyTopicModel topic : topics) {
			if (!topic.isSelected) {
				isAllSelected = false;
				break;
			}
		}
		return isAllSelected;
	}

	private void showBottomBar() {
		bottomBar.setVisibility(View.VISIBLE);
	}

	private void hideBottomBar() {
		bottomBar.setVisibility(View.GONE);
	}

	/**
	 * Toggles despite its name: when already editing it clears the selection and switches back to
	 * normal mode.
	 */
	private void enterEditMode() {
		if (topics == null || topics.size() == 0) {
			return;
		}
		if (toggleLocked) {
			return;
		}
		toggleLocked = true;
		if (editing) {
			setAllSelected(topics, false);
			refreshListView.setPullToRefreshEnabled(true);
		} else {
			refreshListView.setPullToRefreshEnabled(false);
		}
		adapter.setEditMode(!editing);
		// The adapter gets the currently visible first and last positions along with the new edit
		// state.
		adapter.setEndPosition(listView.getLastVisiblePosition());
		adapter.setStartPosition(listView.getFirstVisiblePosition());

		if (editing) {
			backIcon.setVisibility(View.VISIBLE);
			editView.setText("编辑");
			topicRadio.setEnabled(true);
			commentRadio.setEnabled(true);
			hideBottomBar();
		} else {
			backIcon.setVisibility(View.GONE);
			editView.setText(R.string.cancel);
			commentRadio.setEnabled(false);
			topicRadio.setEnabled(false);
			// State 3 only clears the footer text; the footer's visibility is left as it was.
			setFooterState(3);
			showBottomBar();
			SkinManager.getInstance().setDrawable(checkIcon, R.drawable.apk_white_hollow_circular);
			checkIcon.setBackgroundResource(0);
		}
		// Flipped after the UI changes, and the host is then told the new value.
		editing = !editing;
		notifationListener.onNitifation(editing);
		// Releases toggleLocked 500 ms later, on the Handler's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleLocked = false;
			}
		}, 500);
	}

	/**
	 * 1 shows progress, -1 a failure text, 0 and 2 the no-more text, 3 clears the text; other
	 * values change nothing.
	 */
	private void setFooterState(int state) {
		switch (state) {
		case 1:
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			footerText.setText("正在加载更多...");
			break;
		case -1:
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerText.setText("加载失败！");
			break;
		case 0:
		case 2:
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.GONE);
			footerText.setText("没有更多的话题哦~");
			break;
		case 3:
			footerText.setText("");
			break;
		}
	}

	public void toggleSelectAll() {
		if (topics == null || topics.size() <= 0) {
			return;
		}
		// Selects all unless every topic is already selected, in which case it clears them all and
		// redraws the icon to match.
		if (isAllSelected(topics)) {
			setAllSelected(topics, false);
			SkinManager.getInstance().setDrawable(checkIcon, R.drawable.apk_white_hollow_circular);
			checkIcon.setBackgroundResource(0);
		} else {
			setAllSelected(topics, true);
			SkinManager.getInstance().setDrawable(checkIcon, R.drawable.apk_ic_all_vote_on);
			SkinManager.getInstance().setDrawableBackground(checkIcon, R.drawable.apk_press_red_circular);
		}
		adapter.notifyDataSetChanged();
	}


	private void showDeleteRecordsDialog(final String ids) {
		XiuAlertDialog deleteDialog = new XiuAlertDialog(getActivity(), "提示", getResources().getString(R.string.delete_topic_records_tips));
		deleteDialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
							@Override
							public void onOk() {
								// The result comes back as a DeleteTopicRecordsEvent; cancel does
								// nothing.
								CommunityController.getInstance().deleteTopicRecords(getActivity(), ids);

							}

							@Override
							public void onCancle() {

							}
						});
		deleteDialog.setButtonCancleText("取消")
				.setButtonOkText("删除");
		deleteDialog.show();
	}
	/**
	 * 我的话题删除话题事件返回监听
	 */
	public void onEventMainThread(DeleteTopicsEvent event) {
		// Removes the listed ids, leaves edit mode, and reloads the first page with the loading
		// status when the list is now empty.
		removeDeletedTopics(event.ids.split(","));
		exitEditMode2();
		if (topics.size() == 0) {
			loadData(true);
		}
	}

	public void onEventMainThread(DeleteTopicRecordsEvent event) {
		// Events for other topic types are ignored.
		if (event.topicType != DeleteTopicRecordsEvent.TopicType.TYPE_PUBLISH) {
			return;
		}

		if (event.httpResult != null && event.httpResult.isSuccess()) {
			ToastUtils.show(getActivity().getApplicationContext(), "删除成功");
			removeDeletedTopics(event.ids.split(","));
			CommunityController.getInstance().onTopicRecordsDeleted(getActivity().getApplicationContext());
			exitEditMode2();
			if (topics.size() == 0) {
				loadData(true);
			}
		} else if (event.httpResult != null && StringUtils.isEmpty(event.httpResult.getErrorMsg())) {
			ToastUtils.show(getActivity().getApplicationContext(), "删除失败");
		}
	}

	/**
	 * Leaves edit mode unconditionally, unlike enterEditMode, which toggles and honours
	 * toggleLocked; the footer is not touched.
	 */
	private void exitEditMode2() {
		setAllSelected(topics, false);
		refreshListView.setPullToRefreshEnabled(true);
		adapter.setEditMode(false);
		backIcon.setVisibility(View.VISIBLE);
		editView.setText("编辑");
		topicRadio.setEnabled(true);
		commentRadio.setEnabled(true);
		hideBottomBar();
		editing=false;
		notifationListener.onNitifation(false);
	}
	
	private void removeDeletedTopics(String[] removeIds) {
		if (topics == null || topics.size() == 0) {
			return;
		}
		if (removeIds == null || removeIds.length == 0) {
			return;
		}
		Iterator<MyTopicModel> iterator = topics.iterator();
		String compareId = "";
		while (iterator.hasNext()) {
			// Compared with generateDeleteString, the same string the delete click joins with
			// commas, so splitting the event's ids yields matching tokens.
			compareId = iterator.next().generateDeleteString();
			for (String id : removeIds) {
				if (id.equals(compareId)) {
					iterator.remove();
					break;
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.tvEditPublish) {
			AnalysisClickAgent.onEvent(getActivity(), "wdht-bj");
			enterEditMode();
		} else if (i == R.id.ivCheck) {
			toggleSelectAll();
		} else if (i == R.id.tvDelete) {
			AnalysisClickAgent.onEvent(getActivity(), "wdht-scht");
			if (topics == null || topics.size() == 0) {
				return;
			}
			// 拼接选中条目的删除标识
			StringBuilder builder = new StringBuilder();
			int i2 = 0;
			for (MyTopicModel topic : topics) {
				if (topic.getSelected()) {
					// The counter puts a comma between selected entries only; selecting topics A
					// and C gives "A,C".
					if (i2 != 0) {
						builder.append(",");
					}
					i2++;
					builder.append(topic.generateDeleteString());
				}
			}
			String ids = builder.toString();
			// 如果一个都没有选择，就提示用户选择
			if (StringUtils.isEmpty(ids)) {
				ToastUtils.show(getActivity().getApplicationContext(), "你还未选择删除项哦~");
				return;
			}

			// 弹框确认是否删除
			if(useRecordDelete) {
				showDeleteTopicsDialog(ids);
			}else {
				showDeleteRecordsDialog(ids);
			}
		} else if (i == R.id.ivLeft) {
			getActivity().finish();
		}
	}

	private void showDeleteTopicsDialog(final String ids) {
		// With a count of 3 the message becomes the base tip plus the daily limit sentence plus
		// the confirmation; zero or less leaves the limit sentence out.
		int deleteCount = CommunityExtraGetter.getInstance().getCanDelTopicTimes2(getActivity());
		String dialogMessage = getActivity().getResources().getString(R.string.del_news_or_topic_tips);
		if(deleteCount > 0) {
			dialogMessage += "每天可以删除" + deleteCount + "篇内容，";
		}
		dialogMessage = dialogMessage + "请确定是否删除？";
		XiuAlertDialog deleteDialog = new XiuAlertDialog(getActivity(), "提示",
				dialogMessage);
		deleteDialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {

					@Override
					public void onOk() {
						CommunityController.getInstance().deleteTopic(getActivity(), ids);
					}

					@Override
					public void onCancle() {

					}
				});
		deleteDialog.setButtonCancleText("取消").setButtonOkText("删除");
		deleteDialog.show();
	}

	@Override
	public void exitEditMode() {
		// Routes to the toggle, so it leaves edit mode when editing, but would enter it if called
		// while not editing with topics loaded.
		enterEditMode();
	}

}
