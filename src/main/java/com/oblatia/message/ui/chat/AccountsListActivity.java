/*
 * Shows the chat-account sessions in a list and lets the user open one, or enter a batch edit mode
 * to select, delete or mark sessions read. onCreate builds the views, asks MessageController to
 * load accounts and wires the click listeners; results come back as EventBus events, which refill
 * the adapter and refresh the title-bar state. Edit mode is shared state across toggleEditMode,
 * updateEditState, the selection helpers and animateItems, and the adapter's model list is the
 * single source for selection, unread counts and the edit button's enabled state. Delete and
 * mark-read both end by calling toggleEditMode to leave edit mode.
 */
package com.oblatia.message.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LeftScrollerView;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.event.AccountsListEvent;
import com.oblatia.message.event.ReceiveChatEvent;
import com.oblatia.message.event.UpdateMessageEvent;
import com.oblatia.message.model.MessageAdapterModel;
import com.velmefen.seeyou.ui.activity.community.model.Selectable;
import com.oblatia.message.notifycation.NotifycationController;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountsListActivity extends PeriodBaseActivity {
    private ListView listView;

    /**
     * Bar with select-all, delete and clear-unread controls; updateEditState shows it only while
     * in edit mode.
     */
    private LinearLayout bottomActionBar;
    private TextView deleteButton;
    private TextView clearUnreadButton;
    private ImageView selectAllIcon;
    private TextView selectAllText;
    /**
     * Title-bar right text that toggles edit mode; it is clickable only while the adapter holds at
     * least one model.
     */
    private TextView rightTextView;
    private AccountsListAdapter adapter;
    
    private MessageController messageController;

    /**
     * True while the list is in batch edit mode; read by item clicks and the back key to choose
     * between selecting and normal behaviour.
     */
    protected boolean isEditMode;

    private LoadingView loadingView;
    /**
     * Set by animateItems and cleared 600 ms later; while true, toggleEditMode forces edit mode
     * off rather than flipping it.
     */
    private boolean animating;

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, AccountsListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_accountslist;
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        ChatController.getInstance().setActive(true);
        NotifycationController.getInstance().clearMessageNotifications();
    }
    
    @Override
    public void onPause(){
        super.onPause();
        ChatController.getInstance().setActive(false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (isEditMode) {
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChatController.getInstance().setActive(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        // The right text starts non-clickable and semi-transparent; updateRightTextState enables
        // it once a non-empty list arrives.
        titleBarCommon.setTitle("悦享号");
        titleBarCommon.setRightTextViewString("编辑");
        rightTextView = titleBarCommon.getTvRight();
        rightTextView.setClickable(false);
        rightTextView.setTextColor(getResources().getColor(R.color.white_a_50_percent_transparency));

        listView = (ListView) findViewById(R.id.lv_pull_to_refresh);
        bottomActionBar = (LinearLayout) findViewById(R.id.ll_bottom_action_bar);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        selectAllIcon = (ImageView) findViewById(R.id.ivCheck);
        selectAllText = (TextView) findViewById(R.id.tv_select_all);
        deleteButton = (TextView) findViewById(R.id.tvDelete);
        deleteButton.setText(getString(R.string.delete));
        clearUnreadButton = (TextView) findViewById(R.id.tvClearUnread);
    }

    private void initData() {
        MessageController.getInstance();
        messageController = MessageController.getInstance();
        // The adapter starts empty and is filled by the AccountsListEvent handler after
        // loadAccounts.
        adapter = new AccountsListAdapter(this, new ArrayList<MessageAdapterModel>());
        listView.setAdapter(adapter);
        loadAccounts(true);
    }

    /**
     * Asks the controller to load accounts; the result arrives asynchronously as an
     * AccountsListEvent. Pass false for silent refreshes from events, so the current list stays
     * visible with no loading status.
     */
    private void loadAccounts(boolean showLoading) {
        if (showLoading){
            loadingView.setStatus(111101);
        }
        messageController.loadAccountsList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountsListEvent event) {
        if (event.accounts.size() > 0) {
            loadingView.setStatus(0);
        } else {
            loadingView.setStatus(20200001);
        }
        adapter.updateList(event.accounts);
        updateEditState();
    }

    private void bindListeners() {
        titleBarCommon.setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener first calls AnnaReceiver.onMethodEnter; if it returns true,
                // onIntercept is called and the handler returns without its action, otherwise the
                // action runs and onMethodExit is reported.
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.chat.AccountsListActivity$1", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.chat.AccountsListActivity$1", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                toggleEditMode();
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.chat.AccountsListActivity$1", this, "onClick", null,
                        "V");
            }
        });

        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.chat.AccountsListActivity$2", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.chat.AccountsListActivity$2", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                // Tapping the loading view retries by reloading with the spinner.
                loadAccounts(true);
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.chat.AccountsListActivity$2", this, "onClick", null,
                        "V");
            }
        });

        selectAllIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.chat.AccountsListActivity$3", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.chat.AccountsListActivity$3", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                toggleSelectAll();
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.chat.AccountsListActivity$3", this, "onClick", null,
                        "V");
            }
        });

        // The select-all text and icon share one action so either can be tapped.
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.chat.AccountsListActivity$4", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.chat.AccountsListActivity$4", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                toggleSelectAll();
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.chat.AccountsListActivity$4", this, "onClick", null,
                        "V");
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.chat.AccountsListActivity$5", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.chat.AccountsListActivity$5", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                deleteSelected();
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.chat.AccountsListActivity$5", this, "onClick", null,
                        "V");
            }
        });

        clearUnreadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.chat.AccountsListActivity$6", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.chat.AccountsListActivity$6", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                markAsRead();
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.chat.AccountsListActivity$6", this, "onClick", null,
                        "V");
            }
        });

        // Item clicks come from the adapter, not the ListView, and are handled by handleItemClick
        // according to edit mode.
        adapter.setOnItemClickListener(new AccountsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(MessageAdapterModel model, int position) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.chat.AccountsListActivity$7", this, "onItemClick",
                        new Object[]{model, new Integer(position)}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.chat.AccountsListActivity$7", this, "onItemClick",
                            new Object[]{model, new Integer(position)}, "V");
                    return;
                }
                handleItemClick(model);
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.chat.AccountsListActivity$7", this, "onItemClick",
                        null, "V");
            }
        });
    }

    /**
     * Flips selection for the whole list: with 3 models of which 2 are selected, isAllSelected is
     * false, so all 3 become selected. Both the icon and the rows are refreshed afterwards.
     */
    private void toggleSelectAll() {
        setAllSelected(!isAllSelected());
        updateSelectAllIcon();
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Derives the icon from the models, not a stored flag: filled icon on a red circular
     * background when every model is selected, otherwise a hollow icon with the background
     * cleared.
     */
    private void updateSelectAllIcon(){
        if (isAllSelected()) {
            SkinManager.getInstance().setImageDrawable(selectAllIcon, R.drawable.apk_ic_all_vote_on);
            SkinManager.getInstance().setDrawableBackground((View) selectAllIcon, R.drawable.apk_press_red_circular);
        } else {
            SkinManager.getInstance().setImageDrawable(selectAllIcon, R.drawable.apk_white_hollow_circular);
            selectAllIcon.setBackgroundResource(0);
        }
    }

    /**
     * Always clears all selections first, so entering or leaving edit mode starts with nothing
     * selected.
     */
    private void toggleEditMode() {
        List<MessageAdapterModel> list = adapter.getModels();

        // 列表为空或动画进行中时直接退出编辑模式
        if (list == null || list.size() <= 0 || animating) {
            setAllSelected(false);
            updateSelectAllIcon();

            isEditMode = false;
            adapter.setBatchEditMode(isEditMode);
            updateEditState();

            animateItems(isEditMode);

            return;
        }

        setAllSelected(false);
        updateSelectAllIcon();

        // Flips edit mode, pushes it to the adapter and title bar, then slides the visible rows
        // open or closed.
        isEditMode = !isEditMode;
        adapter.setBatchEditMode(isEditMode);
        updateEditState();

        animateItems(isEditMode);
    }

    private void updateEditState() {
        // In edit mode the right text shows the cancel label, the bottom bar appears and the left
        // title-bar button is hidden so it cannot leave the screen mid-edit; outside edit mode
        // these are reversed.
        if (isEditMode) {
            rightTextView.setText("取消");
            bottomActionBar.setVisibility(View.VISIBLE);
            titleBarCommon.getLeftButtonView().setVisibility(View.GONE);
        } else {
            rightTextView.setText("编辑");
            bottomActionBar.setVisibility(View.GONE);
            titleBarCommon.getLeftButtonView().setVisibility(View.VISIBLE);
        }

        updateRightTextState();
    }

    private void updateRightTextState() {
        List<MessageAdapterModel> list = adapter.getModels();
        if (list == null || list.size() == 0) {
            rightTextView.setClickable(false);
            rightTextView.setTextColor(getResources().getColor(R.color.white_a_50_percent_transparency));
        } else {
            rightTextView.setClickable(true);
            rightTextView.setTextColor(getResources().getColor(R.color.white_a));
        }
    }

    /**
     * Sets the selection flag on every model; a null list is ignored, and any model not
     * implementing Selectable throws through checkSelectable.
     */
    protected void setAllSelected(boolean selected) {
        List<MessageAdapterModel> list = adapter.getModels();
        if (list == null) {
            return;
        }

        for (Object o : list) {
            if (checkSelectable(o)) {
                ((Selectable) o).setSelected(selected);
            }
        }
    }

    /**
     * Never returns false: it returns true for a Selectable and otherwise throws, so every adapter
     * model must implement Selectable.
     */
    private boolean checkSelectable(Object o) {
        if (o instanceof Selectable) {
            return true;
        }

        throw new RuntimeException("model should implements Selectable");
    }

    /**
     * Returns false for a null list and true for an empty one, since the loop then finds no
     * unselected model.
     */
    private boolean isAllSelected() {
        List<MessageAdapterModel> list = adapter.getModels();
        if (list == null) {
            return false;
        }

        for (Object o : list) {
            if (checkSelectable(o)) {
                if (!((Selectable) o).getSelected()) {
                    return false;
                }
            }
        }

        return true;
    }

    private void handleItemClick(MessageAdapterModel model) {
        // Any exception while handling the click is caught and its stack trace printed, so the
        // click cannot crash the screen.
        try {
            if (isEditMode) {
                // In edit mode a tap only flips that row's selection and refreshes the select-all
                // icon.
                model.setSelected(!model.getSelected());
                adapter.notifyDataSetChanged();
                updateSelectAllIcon();
            } else {
                AnalysisClickAgent.onEvent(this, "xx-djmyh");
                // Clears the unread count in the controller and zeroes the model's local count so
                // the badge disappears before the chat screen opens.
                MessageController.getInstance().clearUnreadCount(model.getSessionId());
                model.getMessageDO().setUpdates(0);
                adapter.notifyDataSetChanged();
                LogUtils.d(TAG, "会话ID为:" + model.getSessionId());
                // Opens the chat with the friend id, title, the peer chat model's isfake flag and
                // the constant 1.
                AccountsChatActivity.enterActivity(this, model.getFriendId(), model.getChatTitle(), model
                        .getPeerModel().getChatModel().isfake,1);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMessageEvent event) {
        if (event.getData() == null) {
            loadAccounts(false);
        }
    }

    /**
     * Rows are animated on the next UI pass through post, so they are laid out before they scroll.
     */
    private void animateItems(final boolean editMode) {
        animating = true;

        listView.post(new Runnable() {
            @Override
            public void run() {
                // Covers only the on-screen children: with first visible 3 and last visible 9, i
                // runs from 0 to 6, touching 7 children. Rows that are not LeftScrollerView are
                // skipped, and rows scrolled in later are not animated here.
                for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++) {
                    View v = listView.getChildAt(i);
                    if (v instanceof LeftScrollerView) {
                        if (editMode) {
                            ((LeftScrollerView) v).scrollOpen(650);
                        } else {
                            ((LeftScrollerView) v).scrollClose(650);
                        }
                    }
                }
            }
        });

        // The guard is cleared after 600 ms, slightly less than the 650 used for the scroll.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
            }
        }, 600);
    }

    /**
     * Gathers the selected rows and sums their unread counts: two selected rows with 0 and 3
     * unread give 3, so marking proceeds. No selection shows one toast; a selection with a total
     * of 0 shows another and nothing is marked.
     */
    private void markAsRead() {
        final List<MessageAdapterModel> selected = new ArrayList<MessageAdapterModel>();
        int unReadCount = 0;
        for (MessageAdapterModel model : adapter.getModels()) {
            if (model.getSelected()) {
                selected.add(model);
                unReadCount += model.getMessageDO().getUpdates();
            }
        }
        if (selected.size() == 0) {
            ToastUtils.showToast(getApplicationContext(), "请选择要标为已读的消息");
        } else {
        	if (unReadCount==0) {
        		ToastUtils.showToast(getApplicationContext(), "请选择未读的消息");
			}else {
		            // Marking read runs through ThreadUtil; onFinish updates the UI with the
		            // task's result.
		            ThreadUtil.executeTask(this.getApplicationContext(), "", new ThreadUtil.ITasker() {
		                @Override
		                public Object onExcute() {
		                    // Each selected session is marked read in the controller, after which
		                    // the task returns true.
		                    for (MessageAdapterModel model : selected) {
		                        MessageController.getInstance().markSessionRead(model.getSessionId());
		                    }
		                    return true;
		                }

		                @Override
		                public void onFinish(Object result) {
		                    if ((Boolean) result) {
		                        for (MessageAdapterModel model : selected) {
		                            // Zeroes the local unread counts so the rows update at once,
		                            // then posts UpdateMessageEvent(null) for a silent reload and
		                            // leaves edit mode before the success toast.
		                            model.getMessageDO().setUpdates(0);
		                        }
		                        adapter.notifyDataSetChanged();
		                        EventBus.getDefault().post( new UpdateMessageEvent(null));
		                        toggleEditMode();

		                        ToastUtils.showToast(AccountsListActivity.this.getApplicationContext(),
		                 			   "标为已读成功~");
		                    }
		                }
		            });
			}
        }
    }

    /**
     * Collects the session ids for the controller and the models for local removal in the same
     * pass, so both lists stay in matching order.
     */
    private void deleteSelected() {
        final List<String> selectedIds = new ArrayList<String>();
        final List<MessageAdapterModel> selectedModels = new ArrayList<MessageAdapterModel>();

        final List<MessageAdapterModel> list = adapter.getModels();
        for (MessageAdapterModel model : list) {
            if (model.getSelected()) {
                selectedIds.add(model.getSessionId());
                selectedModels.add(model);
            }
        }

        // Nothing selected shows a toast and returns without a dialog.
        if (selectedIds.size() == 0) {
            ToastUtils.showToast(getApplicationContext(), "请选择要删除的消息");
            return;
        }

        // The confirmation text comes from the controller and is based on the selected models.
        XiuAlertDialog dialog = new XiuAlertDialog(this,"提示",
                MessageController.getInstance().getDeleteTip(selectedModels));
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                // Sessions are deleted only after the user confirms; the callback result is cast
                // to Boolean.
                MessageController.getInstance().deleteSessions(selectedIds, new CommomCallBack() {
                    @Override
                    public void onResult(Object object) {
                        boolean success = (Boolean) object;
                        if (success) {
                            ToastUtils.showToast(getApplicationContext(),"删除成功");
                            // On success the selected models are removed from the adapter's own
                            // list rather than reloaded. If that empties the list, toggleEditMode
                            // takes its forced-exit branch and updateEditState makes the edit text
                            // non-clickable.
                            adapter.getModels().removeAll(selectedModels);
                            adapter.notifyDataSetChanged();

                            toggleEditMode();
                        } else {
                            // On failure the list and edit mode are left unchanged, so the
                            // selection can be retried.
                            ToastUtils.showToast(getApplicationContext(),"删除失败");
                        }
                    }
                });
            }

            @Override
            public void onCancle() {

            }
        });
        // The dialog buttons are relabelled to delete and cancel; cancel does nothing.
        dialog.setButtonOkText("删除");
        dialog.setButtonCancleText("取消");

        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveChatEvent event) {
        loadAccounts(false);
    }
}
