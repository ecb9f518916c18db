/*
 * Shows community messages in a swipeable list with a multi-select edit mode, and turns user
 * actions into controller calls and EventBus posts. The list is filled only by the
 * MsgCommunityEvent handler: loadData sends a request, and the other event handlers and the delete
 * paths call loadData again to refresh. Swiping a row offers two actions, unsubscribing from that
 * row's publisher or deleting that one message. The title bar's right button switches edit mode.
 * In edit mode the bottom bar acts on the selected rows, and the editing flag keeps the title bar,
 * bottom bar and swipe state in step.
 */
package com.oblatia.message.ui.community;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.common.Callback2;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.IndeterminateProgressDialogFactory;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.event.DeleteMessageEvent;
import com.oblatia.message.event.MsgCommunityDelEvent;
import com.oblatia.message.event.MsgCommunityEvent;
import com.oblatia.message.event.MsgCommunityInEvent;
import com.oblatia.message.event.UpdateMessageEvent;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.message.summer.CommunityFunctionStub;
import com.oblatia.message.swipemenulistview.SwipeMenu;
import com.oblatia.message.swipemenulistview.SwipeMenuCreator;
import com.oblatia.message.swipemenulistview.SwipeMenuItem;
import com.oblatia.message.swipemenulistview.SwipeMenuListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgCommunityActivity extends PeriodBaseActivity implements View.OnClickListener {

	private SwipeMenuListView listView;
	private LoadingView loadingView;
	private MsgCommunityAdapter adapter;
	private LinearLayout bottomLayout;
	private ImageView checkView;
	private TextView unBroadcastView;
	private TextView deleteView;

	/**
	 * Intent extra key: getIntent stores the title under it and initViews reads it back into the
	 * title bar.
	 */
	private static final String titleNameKey = "titleName";

	/**
	 * True from enterEdit until closeEdit; the back key, the title bar's right button and the
	 * swipe switch all branch on it.
	 */
	private boolean editing = false;

	public static void enterActivity(Context context, String titleName) {
		context.startActivity(getIntent(context, titleName));
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets enterActivity be called with a non-activity context, which
	 * Android otherwise rejects when starting an activity.
	 */
	public static Intent getIntent(Context context, String titleName) {
		Intent intent = new Intent(context, MsgCommunityActivity.class);
		intent.putExtra(titleNameKey, titleName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_msg_community;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initAdapter();
		initListeners();
	}

	@Override
	protected void onResume() {
		// Tells the controller the screen is in the foreground; onPause and onDestroy both clear
		// the flag, so it is false whenever the activity is not resumed.
		MsgCommunityController.getInstance().setVisible(true);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MsgCommunityController.getInstance().setVisible(false);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		MsgCommunityController.getInstance().setVisible(false);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// In edit mode Back only leaves edit mode; a second press finishes the activity.
		if(editing){
			closeEdit();
		}else{
			super.onBackPressed();
		}
	}

	private void initViews() {
		titleBarCommon.setTitle(getIntent().getStringExtra(titleNameKey));
		titleBarCommon.setRightTextRes(R.string.edit);

		loadingView = (LoadingView) findViewById(R.id.loadingView);
		listView = (SwipeMenuListView) findViewById(R.id.msg_community_listv);
		bottomLayout = (LinearLayout) findViewById(R.id.msg_community_bottomV);
		bottomLayout.setVisibility(View.GONE);
		checkView = (ImageView) findViewById(R.id.ivCheck);
		unBroadcastView = (TextView) findViewById(R.id.tvUnBroadcast);
		deleteView = (TextView) findViewById(R.id.tvDelete);

		initSwipeMenu();
	}

	private void initSwipeMenu(){
		// Menu items get indexes in the order they are added, so the unsubscribe item is index 0
		// and the delete item is index 1; the switch in initListeners depends on this order.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem cancelItem = new SwipeMenuItem(getApplicationContext());
				cancelItem.setBackground(new ColorDrawable(SkinManager.getInstance().getColor(R.color.black_j)));
				cancelItem.setWidth(DeviceUtils.dip2px(getApplicationContext(), 108.0F));
				cancelItem.setTitle("退订广播");
				cancelItem.setTitleSize(16);
				cancelItem.setAlpha(1.0f);
				cancelItem.setTitleColor(getResources().getColor(R.color.white_a));
				menu.addMenuItem(cancelItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(SkinManager.getInstance().getColor(R.color.red_d)));
				deleteItem.setWidth(DeviceUtils.dip2px(getApplicationContext(), 76.0F));
				deleteItem.setTitle("删除");
				deleteItem.setTitleSize(16);
				deleteItem.setAlpha(1.0f);
				deleteItem.setTitleColor(getResources().getColor(R.color.white_a));
				menu.addMenuItem(deleteItem);
			}
		};
		listView.setMenuCreator(creator);
	}

	private void initAdapter(){
		// The adapter must exist before the first request, because the MsgCommunityEvent handler
		// writes the messages straight into it.
		adapter = new MsgCommunityAdapter(this);
		listView.setAdapter(adapter);
		loadData(true);
	}

	private void loadData(boolean isFresh){
		// Only the first load shows the loading state; later refreshes keep the current list on
		// screen while the request runs.
		if(isFresh){
			// loading status
			loadingView.setStatus(111101);
		}
		MessageController.getInstance().requestCommunityMessages(isFresh);
	}

	private void initListeners(){
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(View view, final int position, SwipeMenu menu, int index) {
				// getModel can return null, and each branch then does nothing.
				MessageAdapterModel model = adapter.getModel(position);
				switch (index) {
					case 0:
						if(model != null){
							List<Integer> list = new ArrayList<>();
							// quitBroadcast takes a list, so the single publisher of the swiped
							// row is wrapped in one.
							list.add(model.getPublisherId());
							quitBroadcast(list);
						}
						break;
					case 1:
						if(model != null){
							MsgCommunityController.getInstance().deleteMessage(model, true, new Callback2() {
								@Override
								public void call(Object object) {
									// On success the row at the swiped position is removed locally
									// instead of reloading, and showEmptyView shows the
									// placeholder if that was the last row.
									if((Boolean)object){
										ToastUtils.show(MsgCommunityActivity.this, "删除成功");
										adapter.removeItem(position);
										showEmptyView();
									}else{
										ToastUtils.show(MsgCommunityActivity.this, "删除失败");
									}
								}
							});
						}
						break;
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hook pattern used by every listener here: if onMethodEnter returns true,
				// onIntercept handles the call and the normal body is skipped; otherwise the body
				// runs and onMethodExit is reported at each return.
				if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.community.MsgCommunityActivity$3", this,
						"onItemClick", new Object[]{parent, view, new Integer(position), new Long(id)}, "V")) {
					AnnaReceiver.onIntercept("com.oblatia.message.ui.community.MsgCommunityActivity$3", this,
							"onItemClick", new Object[]{parent, view, new Integer(position), new Long(id)}, "V");
					return;
				}
				adapter.onItemClick(position);
				AnnaReceiver.onMethodExit("com.oblatia.message.ui.community.MsgCommunityActivity$3", this, "onItemClick",
						null, "V");
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.community.MsgCommunityActivity$4", this,
						"onItemLongClick", new Object[]{parent, view, new Integer(position), new Long(id)}, "Z")) {
					// When intercepted, the interceptor's result becomes the long-click result.
					return (Boolean) AnnaReceiver.onIntercept("com.oblatia.message.ui.community.MsgCommunityActivity$4",
							this, "onItemLongClick", new Object[]{parent, view, new Integer(position), new Long(id)}, "Z");
				}
				adapter.showDeleteMenu(MsgCommunityActivity.this, position);
				AnnaReceiver.onMethodExit("com.oblatia.message.ui.community.MsgCommunityActivity$4", this,
						"onItemLongClick", null, "Z");
				// Returning true consumes the long press, so Android does not also send an item
				// click for the same touch.
				return true;
			}
		});

		titleBarCommon.getRightTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.community.MsgCommunityActivity$5", this,
						"onClick", new Object[]{v}, "V")) {
					AnnaReceiver.onIntercept("com.oblatia.message.ui.community.MsgCommunityActivity$5", this, "onClick",
							new Object[]{v}, "V");
					return;
				}
				// With an empty list the button does nothing, but the exit hook is still reported
				// before returning.
				if(adapter.getCount() == 0){
					AnnaReceiver.onMethodExit("com.oblatia.message.ui.community.MsgCommunityActivity$5", this, "onClick",
							null, "V");
					return;
				}
				if(editing){
					closeEdit();
				}else{
					enterEdit();
				}
				AnnaReceiver.onMethodExit("com.oblatia.message.ui.community.MsgCommunityActivity$5", this, "onClick",
						null, "V");
			}
		});
		adapter.setOnSelectClickListener(new MsgCommunityAdapter.OnSelectClickListener() {
			@Override
			public void onSelectChanged(boolean isAllSelect) {
				// The check icon follows adapter.isAllSelected(): a filled icon on a red circle
				// when every row is selected, otherwise a hollow circle with its background
				// cleared.
				if (adapter.isAllSelected()) {
					SkinManager.getInstance().setDrawable(checkView, R.drawable.apk_ic_all_vote_on);
					SkinManager.getInstance().setDrawableBackground(checkView, R.drawable.apk_press_red_circular);
				} else {
					SkinManager.getInstance().setDrawable(checkView, R.drawable.apk_white_hollow_circular);
					checkView.setBackgroundResource(0);
				}
				updateBottomButtons();
			}
		});

		checkView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		unBroadcastView.setOnClickListener(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MsgCommunityEvent event){
		// An empty list replaces the old one too. The edit button becomes fully opaque again when
		// messages arrive.
		adapter.setMessages(event.messages);
		if (event.messages.size() > 0) {
			loadingView.setStatus(0);
            titleBarCommon.getTvRight().setAlpha(1);
		} else {
			// An empty result posts DeleteMessageEvent(null) unless the event sets skipDelete.
			if(!event.skipDelete){
				EventBus.getDefault().post(new DeleteMessageEvent(null));
			}
			showEmptyView();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MsgCommunityDelEvent event){
		// Edit mode is closed before the reload, so the new list is not shown with a stale
		// selection.
		closeEdit();
		loadData(false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UpdateMessageEvent event){
		loadData(false);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MsgCommunityInEvent event){
		// An UpdateMessageEvent is posted for other listeners before this list reloads.
		EventBus.getDefault().post(new UpdateMessageEvent(null));
		loadData(false);
	}

	/**
	 * Passes the visible row range to the adapter as start and end positions, replaces the back
	 * icon with a Cancel label, shows the bottom bar and refreshes its button colors.
	 */
	private void enterEdit() {
		editing = true;
		adapter.setHighlightEnabled(true);
		adapter.setEditMode(true);
		adapter.setEndPosition(listView.getLastVisiblePosition());
		adapter.setStartPosition(listView.getFirstVisiblePosition());
		titleBarCommon.getIvLeft().setVisibility(View.GONE);
		titleBarCommon.getTvRight().setText(getResources().getString(R.string.cancel));
		bottomLayout.setVisibility(View.VISIBLE);
		SkinManager.getInstance().setDrawableBackground(checkView, R.drawable.apk_white_hollow_circular);
		// editing was already set to true above, so this turns swiping off for the whole of edit
		// mode.
		listView.setSwpieEnable(!editing);
		updateBottomButtons();
	}

	/**
	 * Reverses enterEdit and is safe to call when not editing; the delete and mark-as-read paths
	 * both call it after they succeed.
	 */
	public void closeEdit() {
		adapter.setHighlightEnabled(true);
		adapter.setEditMode(false);
		adapter.setEndPosition(listView.getLastVisiblePosition());
		adapter.setStartPosition(listView.getFirstVisiblePosition());
		titleBarCommon.getIvLeft().setVisibility(View.VISIBLE);
		titleBarCommon.setRightTextRes(R.string.edit);
		bottomLayout.setVisibility(View.GONE);
		// editing must be cleared before setSwpieEnable, or swiping would stay disabled after edit
		// mode ends.
		editing = false;
		listView.setSwpieEnable(!editing);
		// Clears the selected flag on every message, so the next enterEdit starts with nothing
		// selected.
		MessageController.getInstance().setAllSelect(adapter.getMessages(), false);
	}

	@Override
	public void onClick(View view) {
		if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.community.MsgCommunityActivity", this, "onClick",
				new Object[]{view}, "V")) {
			AnnaReceiver.onIntercept("com.oblatia.message.ui.community.MsgCommunityActivity", this, "onClick",
					new Object[]{view}, "V");
			return;
		}
		int id=view.getId();
		if(id==R.id.ivCheck){
            // The adapter gets the check view so it can redraw the icon itself when it toggles
            // select-all.
            adapter.toggleSelectAll(checkView);
			updateBottomButtons();
		}else if(id==R.id.tvDelete){
			showDeleteDialog();
		}else if(id==R.id.tvUnBroadcast){
			markAsRead();
		}
		AnnaReceiver.onMethodExit("com.oblatia.message.ui.community.MsgCommunityActivity", this, "onClick", null, "V");
	}

	private void updateBottomButtons() {
		// Colors only: the buttons stay clickable with nothing selected, and their handlers return
		// early in that case.
		if (MessageController.getInstance().hasSelected(adapter.getMessages())) {
			SkinManager.getInstance().setTextColor(unBroadcastView, R.color.black_a);
			SkinManager.getInstance().setTextColor(deleteView, R.color.red_b);
		} else {
			SkinManager.getInstance().setTextColor(unBroadcastView, R.color.black_d);
			SkinManager.getInstance().setTextColor(deleteView, R.color.black_d);
		}
	}

	private void showDeleteDialog(){
		final List<MessageAdapterModel> selected = adapter.getSelectedModels();
		// With nothing selected no dialog opens.
		if(selected.size() == 0){
			return;
		}
		// The dialog text comes from the controller, based on the selected messages.
		XiuAlertDialog dialog= new XiuAlertDialog(this, "提示", MessageController.getInstance().getDeleteTip(selected));
		dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
			@Override
			public void onOk() {
				final ProgressDialog dialog = IndeterminateProgressDialogFactory.createIndeterminate(MsgCommunityActivity.this);
				dialog.show();
				// The callback ignores the result. It always closes edit mode, reloads the list
				// and dismisses the progress dialog, so a failed batch delete is shown only
				// through the refreshed list.
				MsgCommunityController.getInstance().deleteMessages(selected, true, new Callback2() {
					@Override
					public void call(Object object) {
						closeEdit();
						loadData(false);
						dialog.dismiss();
					}
				});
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
	 * Runs through ThreadUtil's task API: onExcute returns the controller's boolean and onFinish
	 * receives it as the result.
	 */
	private void markAsRead(){
		final List<MessageAdapterModel> selected = adapter.getSelectedModels();
		if(selected.isEmpty()){
			return;
		}

		ThreadUtil.addTaskMsg(getApplicationContext(), "", new ThreadUtil.ITasker() {
			@Override
			public Object onExcute() {
				return MessageController.getInstance().markAsRead(selected);
			}

			@Override
			public void onFinish(Object result) {
				// On false, edit mode stays open and no message is shown.
				if((boolean)result){
					closeEdit();
					EventBus.getDefault().post(new UpdateMessageEvent(null));
					ToastUtils.show(getApplicationContext(), "标为已读成功~");
				}
			}
		});
	}

	private void quitBroadcast(final List<Integer> publisherIds) {

		// Asks the user to confirm before unsubscribing. Cancelling does nothing.
		XiuAlertDialog dialog=new XiuAlertDialog(this,"退订后将不再接收该圈子广播");
		dialog.setButtonOkText("确认退订");
		dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
			@Override
			public void onOk() {
				// The unsubscribe request goes through a protocol stub for CommunityFunctionStub
				// with this activity and the publisher ids; no refresh is started here.
				ProtocolInterpreter.getDefault().create(CommunityFunctionStub.class)
						.closeBlockBroadcastSwitch(MsgCommunityActivity.this, publisherIds);
			}

			@Override
			public void onCancle() {
			}
		});
		dialog.show();
	}

	private void showEmptyView(){
		// Shows the placeholder only when the adapter is empty, and dims the edit button to half
		// opacity; the click handler already ignores taps while the list is empty.
		if(adapter.getCount() == 0){
			titleBarCommon.getTvRight().setAlpha(0.5f);
			// empty-content theme
			loadingView.setContent(20200001, "暂时没有消息，可以去她她圈订阅哦");
		}
	}
}
