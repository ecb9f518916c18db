/*
 * Shows the current user's follow notifications in a list. A tap opens the follower's homepage,
 * and rows can be deleted one at a time or several at once in an edit mode. Loading goes through
 * DynamicFollowController, which reads the messages in the background and posts them as a
 * DynamicFollowEvent. onEventMainThread copies those into messageList, the same list the adapter
 * renders. editMode and busy decide what the title-bar toggle does, whether the bottom delete bar
 * shows, and what a row tap does. On destroy the activity unregisters its callbacks and posts an
 * event built from the first listed item, plus a read update if a message result arrived.
 */
package com.oblatia.message.ui.msg.dynamicfollow;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.listener.OnListViewItemListener;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.util.Base64Str;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.event.DeleteMessageEvent;
import com.oblatia.message.event.UpdateMessageItemEvent;
import com.oblatia.message.event.UpdateMessageRead;
import com.oblatia.message.model.MessageAdapterModel;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.message.model.MsgType;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DynamicFollowActivity extends PeriodBaseActivity implements View.OnClickListener, CommomCallBack {
    private static final String TAG = "MyRelationActivity";

    // 列表部分
    private ListView listView;
    private DynamicFollowAdapter adapter;
    /**
     * Passed by reference to DynamicFollowAdapter, so every change here must be followed by
     * notifyDataSetChanged; it is cleared and refilled on each DynamicFollowEvent.
     */
    private List<MessageAdapterModel> messageList = new ArrayList<>();

    // 其他试图
    private LoadingView loadingView;
    private LinearLayout emptyContainer;
    private LinearLayout bottomLayout;
    private TextView deleteView;
    private ImageView checkView;

    /**
     * In editMode a row tap toggles selection instead of opening a homepage, and the bottom delete
     * bar shows; busy is set for 500 ms after each toggle so repeated taps during the adapter
     * animation are ignored.
     */
    private boolean editMode, busy;
    /**
     * The single follow-status callback registered with MessageController; it is replaced on each
     * row tap and removed in onDestroy.
     */
    private CommomCallBack followCallBack;
    /**
     * Set by onResult once MessageController reports through the callback added in loadData;
     * onDestroy uses it to decide whether a read-update event is posted.
     */
    private boolean resultReceived = false;

    @Override
    protected void onDestroy() {
        // 更新消息的状态
        try {
            // The steps run in a fixed order: drop the follow callback, swap to an empty layout,
            // post the list summary, unregister from MessageController, then post the read event
            // if a result came in; any exception is printed and super.onDestroy still runs.
            if (followCallBack != null)
                MessageController.getInstance().removeFollowCallBack(followCallBack);
            setContentView(R.layout.view_null);
            // Reads messageList, which still holds the rows after the layout swap above.
            sendUpdateEvent();
            MessageController.getInstance().removeMessageCallBack(this);
            if (resultReceived) {
                EventBus.getDefault().post(new UpdateMessageRead(MsgType.TYPE_DYNAMIC_FOLLOW));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        super.onDestroy();
    }

    @Override
    public void onResult(Object data) {
        // Any result counts; the payload is not read.
        resultReceived = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_dynamic_follow;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // true makes the Edit button active; after a delete this is called again with whether any
        // rows remain.
        initTitleBar(true); // 初始状态编辑按钮不隐藏
        initViews();
        loadData();
    }

    @TargetApi(11)
    private void initTitleBar(final boolean editable) {
        try {
            // The title bar is only rebuilt outside edit mode, so a call made while editing leaves
            // it untouched.
            if (!editMode) {
                titleBarCommon.setTitle(getResources().getString(R.string.title_new_relation));
                titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                titleBarCommon.setRightTextRes(R.string.edit);
                // With editable false the Edit text is dimmed to half alpha and this call installs
                // no new right-button listener.
                if (editable) {
                    titleBarCommon.getTvRight().setAlpha(1.0f);
                    SkinManager.getInstance().setTextColor(titleBarCommon.getTvRight(), R.color.black_at);
                    titleBarCommon.setRightButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (editable)
                                toggleEditMode();
                        }
                    });
                } else {
                    titleBarCommon.getTvRight().setAlpha(0.5f);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        listView = (ListView) findViewById(R.id.pulllistview);

        emptyContainer = (LinearLayout) findViewById(R.id.emptyContainer);
        emptyContainer.setVisibility(View.GONE);

        ((TextView)findViewById(R.id.empty_des)).setText("没有新的好友，赶快去添加吧~");
        Button ibtnEnd = (Button) findViewById(R.id.btnOperate);
        ibtnEnd.setText(getResources().getString(R.string.add_friend_deep));
        ibtnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转添加好友
                QuavolixDilutions.getInstance().handleUri("oblatia:///addfriend");
            }
        });

        bottomLayout = (LinearLayout) findViewById(R.id.linearBottom);
        bottomLayout.setVisibility(View.GONE);
        checkView = (ImageView) findViewById(R.id.ivCheck);
        deleteView = (TextView) findViewById(R.id.tvDelete);

        // The adapter gets listView and the shared messageList; updateAdapter recreates it if it
        // is ever null.
        adapter = new DynamicFollowAdapter(this, listView, messageList);
        listView.setAdapter(adapter);

        initListeners();
    }

    private void initListeners() {
        checkView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        // Tapping the loading view retries the whole load, including the message-callback
        // registration.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        adapter.setOnListViewItemListener(new OnListViewItemListener() {
            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onItemDelete(final int position) {
                try {
                    // position indexes messageList directly, so it must match the adapter's row
                    // order; the row is removed only after the delete callback reports true.
                    MessageAdapterModel model = messageList.get(position);
                    // 删除消息
                    MessageController.getInstance().deleteMessage(model, true, new CommomCallBack() {
                        @Override
                        public void onResult(Object data) {
                            // data is cast to Boolean; true removes the row, refreshes, and may
                            // switch to the empty view.
                            if ((Boolean) data) {
                                messageList.remove(position);
                                adapter.notifyDataSetChanged();
                                updateEmptyState();
                            } else {
                                ToastUtils.showToast(getApplicationContext(), "删除失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onItemClick(int position) {
                try {
                    final MessageAdapterModel item = messageList.get(position);
                    // Outside edit mode a tap clears the unread update count, opens the follower's
                    // homepage and watches for a follow-state change; inside edit mode it only
                    // flips the row's selection.
                    if (!editMode) {
                        if (item.getMessageDO().getUpdates() > 0) {
                            item.getMessageDO().setUpdates(0);
                            adapter.notifyDataSetChanged();
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userId", item.getMessageItemDynamicFollow().getMessageItemDynamicFollowFans().getUser_id());
                        // The homepage route takes a Base64-encoded JSON object such as
                        // {"userId":...}, appended after params=.
                        String url = "oblatia:///personal/homepage?params=" + new String(Base64Str.encode(jsonObject.toString().getBytes()));
                        QuavolixDilutions.getInstance().handleUri(url);
                        // 跳转更新关注
                        if (followCallBack != null)
                            MessageController.getInstance().removeFollowCallBack(followCallBack);
                        // Removing the previous callback before adding a new one keeps a single
                        // listener registered, tied to the row tapped last.
                        followCallBack = new CommomCallBack() {
                            @Override
                            public void onResult(Object data) {
                                // The status integer is written into the row's fans data for
                                // display and then persisted through updateFollowStatus.
                                int status = (Integer) data;
                                item.getMessageItemDynamicFollow().getMessageItemDynamicFollowFans().setIsfollow(status);
                                adapter.notifyDataSetChanged();
                                MessageController.getInstance().updateFollowStatus(item, status);

                            }
                        };
                        MessageController.getInstance().addFollowCallBack(followCallBack);
                    } else {
                        item.setSelect(!item.isSelect());// 设置选中状态
                        adapter.notifyDataSetChanged();
                        // Keeps the select-all icon in step with the rows; for example, selecting
                        // the last unselected row switches it on.
                        updateCheckState();
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

            }
        });
    }

    private void updateCheckState() {
        // The filled select-all icon with a red circular background shows only when every row is
        // selected; an empty list counts as not all selected.
        if (DynamicFollowController.getInstance().isAllSelected(messageList)) {
            SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_ic_all_vote_on);
            SkinManager.getInstance().setBackgroundDrawable((View) checkView, R.drawable.apk_press_red_circular);
        } else {
            SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_white_hollow_circular);
            checkView.setBackgroundResource(0);
        }
    }

    private void updateEmptyState() {
        // Both branches hide the loading view; an empty list shows the empty container with its
        // add-friend button instead of the list.
        if (messageList.size() == 0) {
            emptyContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadingView.hide();
        } else {
            emptyContainer.setVisibility(View.GONE);
            loadingView.hide();
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        requestData();

        // Registers this activity as a message callback so onResult can record that new data
        // arrived.
        MessageController.getInstance().addMessageCallBack(this);
    }

    private void requestData() {
        // The loading indicator appears only when nothing is shown yet, so a reload over existing
        // rows keeps them visible.
        if (messageList.size() == 0) {
            emptyContainer.setVisibility(View.GONE);
            // 显示进度请求数据
            loadingView.setStatus(this, 111101);
        }
        // Returns at once; the results arrive later through onEventMainThread.
        DynamicFollowController.getInstance().loadFollowMessages(getApplicationContext());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DynamicFollowEvent event) {
    	try {
            // The list is replaced, not merged: it is cleared first, and a null or empty model
            // list leaves it empty.
            messageList.clear();
            // 更新数据列表
            if (event.getModels() == null || event.getModels().size() == 0) {
                updateAdapter();
            } else {
                messageList.addAll(event.getModels());
                updateAdapter();
                // Scrolls to the last row, for example index 4 for five models.
                listView.setSelection(event.getModels().size() - 1);
            }
            updateEmptyState();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    	
    }

    public void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new DynamicFollowAdapter(this, listView, messageList);
            listView.setAdapter(adapter);
        }
    }

    // 切换编辑模式
    private void toggleEditMode() {
        // Ignored when the list is empty or within 500 ms of the last toggle.
        if (messageList.size() == 0 || busy)
            return;
        // 阻塞事件响应
        busy = true;
        // The adapter is given the new mode and the first and last visible positions before the
        // title bar changes.
        adapter.setAnimEnabled(true);
        // 切换编辑势
        adapter.setEditMode(!editMode);
        // 刷新
        adapter.setRangeEnd(listView.getLastVisiblePosition());
        adapter.setRangeStart(listView.getFirstVisiblePosition());
        // editMode has not flipped yet, so this branch reads the old state: true means leaving
        // edit mode, which restores the back icon and the Edit text, hides the delete bar and
        // clears all selections.
        if (editMode) { // 当前状态:编辑模式
            titleBarCommon.getIvLeft().setVisibility(View.VISIBLE);
            titleBarCommon.getTvRight().setText(getResources().getString(R.string.edit));
            bottomLayout.setVisibility(View.GONE);
            DynamicFollowController.getInstance().setAllSelected(messageList, false);
        } else {
            // Entering edit mode hides the back icon, shows Cancel, and resets the select-all icon
            // to hollow.
            titleBarCommon.getIvLeft().setVisibility(View.GONE);
            titleBarCommon.getTvRight().setText(getResources().getString(R.string.cancel));
            bottomLayout.setVisibility(View.VISIBLE);
            SkinManager.getInstance().setImageDrawable(checkView, R.drawable.apk_white_hollow_circular);
            checkView.setBackgroundResource(0);
        }
        // Flipped only after both branches have read the old value.
        editMode = !editMode;
        // 最后关闭阻塞标记
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the lock 500 ms later, on the thread that created the Handler.
                busy = false;
            }
        }, 500);
    }

    // 删除选中项
    private void deleteSelected() {
        // Selected rows are collected into a separate list, so the dialog callback deletes exactly
        // what was selected when the dialog opened.
        if (messageList == null || messageList.size() == 0 || adapter == null)
            return;
        // 遍历消息删除
        final List<MessageAdapterModel> selected = new ArrayList<>();
        for (MessageAdapterModel item : messageList) {
            if (item.isSelect())
                selected.add(item);
        }
        // With nothing selected, a toast asks the user to choose and no dialog opens.
        if (selected.size() == 0) {
            ToastUtils.showToast(getApplicationContext(), "请选择要删除的内容");
            return;
        }
        // 弹出确认取消对话框
        XiuAlertDialog dialog = new XiuAlertDialog(this, "提示", getResources().getString(R.string.is_delete_topic));
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                // 删除
                deleteMessages(selected);
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.setButtonOkText("删除");
        dialog.setButtonCancleText("取消");
        dialog.show();
    }

    // 删除指定列表的消息
    private void deleteMessages(final List<MessageAdapterModel> selected) {
        // onExcute calls the controller's delete and onFinish receives its boolean; all UI updates
        // happen in onFinish.
        ThreadUtil.runTask(getApplicationContext(), "",
                new ThreadUtil.ITasker() {

                    @Override
                    public Object onExcute() {
                        // 删除
                        return DynamicFollowController.getInstance().deleteMessages(selected);
                    }

                    @Override
                    public void onFinish(Object data) {
                        if ((Boolean) data) {
                            ToastUtils.showToast(getApplicationContext(), "删除成功");
                            // 更新界面
                            messageList.removeAll(selected);
                            adapter.notifyDataSetChanged();
                            // Leaves edit mode without the busy check that toggleEditMode applies.
                            exitEditMode();
                            updateEmptyState();
                            // Re-enables or dims the Edit button depending on whether rows remain.
                            initTitleBar(messageList.size() > 0);// 列表为空时编辑按钮不能操作
                            // Tells other subscribers that messages were deleted; no specific
                            // message is attached.
                            EventBus.getDefault().post(new DeleteMessageEvent(null));
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "删除失败");
                        }
                    }
                });
    }

    // 退出编辑模式
    private void exitEditMode() {
        // Unlike toggleEditMode, this always ends in normal mode and sets the Edit text from a
        // literal string.
        DynamicFollowController.getInstance().setAllSelected(messageList, false);
        adapter.setAnimEnabled(true);
        adapter.setEditMode(false);
        adapter.setRangeEnd(listView.getLastVisiblePosition());
        adapter.setRangeStart(listView.getFirstVisiblePosition());
        titleBarCommon.getIvLeft().setVisibility(View.VISIBLE);
        titleBarCommon.getTvRight().setText("编辑");
        bottomLayout.setVisibility(View.GONE);
        editMode = false;
    }

    @Override
    public void onBackPressed() {
        try {
            // In edit mode Back leaves edit mode instead of closing; if that throws, the activity
            // finishes.
            if (editMode) {
                // 退出编辑模式
                toggleEditMode();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivCheck) {
            // Select-all is handed to the controller, which updates the icon and refreshes the
            // adapter.
            DynamicFollowController.getInstance().toggleSelectAll(messageList, checkView, adapter);
        } else if (id == R.id.tvDelete) {
            deleteSelected();
        }
    }

    // 更新消息的状态
    private void sendUpdateEvent() {
        try {
            // Defaults to a placeholder message and the current time when the list is empty.
            String content = "好友关注你后会在这里提醒哦！";
            String time = CalendarUtil.formatCalendar(Calendar.getInstance());
            HashMap<String, Object> params = new HashMap<String, Object>();
            if (messageList.size() > 0) {
                // Otherwise the first row supplies the follower's screen name and that row's
                // update time, giving the name followed by " 关注了你哦！".
                MessageAdapterModel item = messageList.get(0);
                content = item.getMessageItemDynamicFollow().getMessageItemDynamicFollowFans().getScreen_name() + " 关注了你哦！";
                time = item.getMessageItemDynamicFollow().getMessageItemDynamicFollowFans().getUpdate_time();
            }
            params.put("content", content);
            params.put("updata_time", time);
            // Posts the content and time as an UpdateMessageItemEvent for the follow message type.
            EventBus.getDefault().post(new UpdateMessageItemEvent(MsgType.TYPE_DYNAMIC_FOLLOW, content, time));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


}
