/*
 * Shows a one-to-one chat screen with a single contact. It reads the contact's id, name, fake flag
 * and entry source from the launching intent, and builds a session id from the contact id and the
 * current user's id. Loading, sending and read-marking are handed to the ChatController singleton.
 * Main-thread subscriber methods fill or update the adapter's list as events arrive, then scroll
 * to the last row. onResume marks this session as the one being chatted in, and onDestroy
 * refreshes the session and then resets that marker to an empty string.
 */
package com.oblatia.message.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.quavolix.pullrefresh.PtrRecyclerView;
import com.quavolix.pullrefresh.PtrRecyclerViewFrameLayout;
import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.views.ReplyEditView;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.event.AddBlackEvent;
import com.oblatia.message.event.ChatMsgEvent;
import com.oblatia.message.event.ClearChatEvent;
import com.oblatia.message.event.ReceiveChatEvent;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountsChatActivity extends PeriodBaseActivity {
    /**
     * Passed as the "from" extra by enterActivity and forwarded to the adapter, which picks its
     * click statistics key from it.
     */
    public static final int FROM_ACCOUNTSLIST = 1;  // 来源：会话列表
    public static final int FROM_PERSONALACTIVITY = 2;  // 来源：个人主页

    private LinearLayoutManager layoutManager;
    private PtrRecyclerViewFrameLayout ptrLayout;
    private PtrRecyclerView recyclerView;
    private AccountsChatAdapter adapter;
    private ReplyEditView replyEditView;
    private ChatController chatController;

    private String userId;  // 联系人的uid
    private String userName;
    private String sessionId;

    /**
     * Read from the "isfake" extra, default 0, and passed unchanged to sendMessage.
     */
    private int isFake = 0;
    private int fromSource;  //入口来源

    /**
     * The extra keys written here must match the ones read in initData; fromSource later chooses
     * the adapter's statistics key.
     */
    public static void enterActivity(Activity from, String userId, String userName, int isFake, int fromSource) {
        Intent intent = new Intent(from, AccountsChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("isfake", isFake);
        intent.putExtra("from", fromSource);
        from.startActivity(intent);
    }

    /**
     * Builds an intent for use from a non-activity context, which is why FLAG_ACTIVITY_NEW_TASK is
     * added. It sets no "from" extra, so fromSource reads as 0 and the adapter keeps its default
     * statistics key.
     */
    public static Intent getIntent(Context context, String uid, String name, int isFake) {
        Intent intent = new Intent(context, AccountsChatActivity.class);
        intent.putExtra("userId", uid);
        intent.putExtra("userName", name);
        intent.putExtra("isfake", isFake);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_accountschat;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sessionId is already set here because initData runs in onCreate, before the first
        // onResume.
        ChatController.getInstance().setChattingSessionId(sessionId);
        ChatController.getInstance().getMessageHelper().onSessionResume(sessionId);
    }

    @Override
    protected void onDestroy() {
        // The session is refreshed while sessionId is still known; the chatting id is then reset
        // to the empty string.
        MessageController.getInstance().refreshSession(sessionId);
        ChatController.getInstance().setChattingSessionId("");
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData uses the recyclerView and ptrLayout found by initViews, so this order must
        // hold. Loading starts inside initData, once the adapter is attached.
        initViews();
        initData();
        bindListeners();
    }

    /**
     * 顶部默认toolbar
     */
    private void initViews() {
        titleBarCommon.setRightButtonRes(R.drawable.apk_all_topdata);
        ptrLayout = (PtrRecyclerViewFrameLayout) findViewById(R.id.accountschat_ptr);
        recyclerView = (PtrRecyclerView) ptrLayout.getRecyclerView();
        replyEditView = (ReplyEditView) findViewById(R.id.accountschat_EV);

        //替换系统键盘  隐藏emoji键盘
        replyEditView.getIvEmoji().setVisibility(View.GONE);
        replyEditView.setEnableAlwayVisibility(true);
        replyEditView.getEditText().setHint("");

        ViewUtils.setStatusBarColor(this, R.color.white_an);
    }

    /**
     * 从intent获取信息并创建
     */
    private void initData() {
        userId = getIntent().getStringExtra("userId");
        // The id may arrive as an int extra instead of a string. For example, an int 1234 becomes
        // "1234", while a missing or 0 int gives an empty userId.
        if (TextUtils.isEmpty(userId)) {
            int uid = getIntent().getIntExtra("userId", 0);
            userId = uid == 0 ? "" : String.valueOf(uid);
        }
        userName = getIntent().getStringExtra("userName");
        isFake = getIntent().getIntExtra("isfake", 0);
        fromSource = getIntent().getIntExtra("from", 0);

        // 名字
        getTitleBar().setTitle(userName);
        //会话ID
        sessionId = SDKUtils.joinInOrder(userId, StringUtils.valueOf((MessageController.getInstance().getUserId())));
        LogUtils.debug(TAG, "会话ID为:" + sessionId);

        chatController = ChatController.getInstance();
        adapter = new AccountsChatAdapter(this, sessionId, chatController, touchListener, fromSource);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Refresh and load-more are both switched off, so the list changes only through the event
        // handlers and sendTextMessage.
        ptrLayout.setCloseLoadMore(true);
        ptrLayout.setCloseRefresh(true);

        loadMessages();
    }

    /**
     * 绑定监听事件
     */
    private void bindListeners() {
        replyEditView.setOnReplyEditViewListener(new ReplyEditView.OnReplyEditViewListener() {
            @Override
            public void onSend(Editable s) {
                String content = s.toString();
                // Only empty text is rejected; whitespace-only text still gets sent.
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                sendTextMessage(content);
            }
        });

        titleBarCommon.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "sl-sz");
                ChatSetActivity.enterDetail(AccountsChatActivity.this, userId, userName);
            }
        });

        // The adapter puts the same listener on every row, so a touch on a row or on empty list
        // space both dismiss the input.
        recyclerView.setOnTouchListener(touchListener);
    }

    /**
     * 加载消息
     */
    private void loadMessages() {
        // 加载数据
        chatController.loadChatMessages(sessionId, userId);
    }

    /**
     * 更新消息列表
     *
     * @param event 消息列表事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatMsgEvent event) {
        // An append merges the new models into the existing list, refreshes the old last row (its
        // bottom spacer moves to the new last one) and notifies the added items as inserted from
        // the old size onward. Example: 10 items and 3 new ones give start 10 and count 3.
        if (event.isAppend) {
            int start = adapter.getDataSize();
            chatController.mergeMessages(event.chatModels, adapter.getData());
            int count = adapter.getDataSize() - start;
            // start > 0 skips refreshing an old last row when the list was empty before the merge.
            if (start > 0 && count > 0) {
                adapter.notifyItemChanged(start - 1);
            }
            adapter.notifyItemRangeInserted(start, count);
        } else {
            adapter.getData().clear();
            chatController.mergeMessages(event.chatModels, adapter.getData());
            adapter.notifyDataSetChanged();
        }
        // Runs after both branches, so the newest (last) item is brought into view at offset 0.
        layoutManager.scrollToPositionWithOffset(adapter.getDataSize() - 1, 0);
    }

    /**
     * 加入黑名单成功，关闭聊天框
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddBlackEvent event) {
        // Only a blacklist event for this same session closes the screen.
        if (StringUtils.isEqual(sessionId, event.getSessionId())) {
            finish();
        }
    }

    /**
     * 清空会话
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClearChatEvent event) {
        // Events for other sessions are ignored; here only the adapter's in-memory list is
        // emptied.
        if (!sessionId.equals(event.getSessionId())) {
            return;
        }

        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * 发送文本消息
     *
     * @param content
     */
    private void sendTextMessage(String content) {
        // The returned model is shown right away, before any response arrives. A later
        // RECEIVE_CHAT_RESPONE_MSG event updates it through the adapter, which matches it by sn.
        ChatModel model = chatController.sendMessage(content, userId, userName, isFake, 1, 0);
        chatController.addMessage(model, adapter.getData());
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(adapter.getDataSize() - 1, 0);
        // The input is cleared only after the message has been added to the list.
        replyEditView.getEditText().setText("");
    }

    /**
     * 接收聊天事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveChatEvent event) {
        switch (event.getEventType()) {
            // A response to a sent message updates that row's send status in place.
            case RECEIVE_CHAT_RESPONE_MSG:
                updateMessage(event.getChatModel());
                break;
            case RECEIVE_CHAT_MSG: //接收好友消息
            case RECEIVE_CHAT_OFFLINE_MSG: //接收好友离线消息
                // Incoming messages only trigger read-marking here; this handler adds nothing to
                // the list.
                markMessagesRead();
                break;
            default:
                break;
        }
    }

    private void updateMessage(ChatModel model) {
        adapter.updateMessageStatus(model);
    }

    /**
     * 标记对方消息为已读
     */
    private synchronized void markMessagesRead() {
        // Nothing is done when MessageController reports no unread messages.
        if(!MessageController.getInstance().hasUnreadMessage()){
            return;
        }
        int lastRowId = 0;
        if (adapter.getDataSize() > 0){
            // Scans from index 0 and takes the rowid of the first message sent by the contact. For
            // example, items from me, then from the contact with rowid 7, then rowid 9, give 7.
            // lastRowId stays 0 if the list is empty or holds nothing from the contact.
            for (int i = 0; i < adapter.getDataSize(); i++) {
                ChatModel chatModel = adapter.getItem(i);
                if (chatModel.msg_from.equals(userId)){
                    lastRowId = chatModel.rowid;
                    break;
                }
            }
        }
        chatController.markRead(sessionId, userId, lastRowId);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is handled: a visible keyboard is hidden, otherwise an open emoji
            // panel is closed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (KeyboardVisibilityEvent.isKeyboardVisible(AccountsChatActivity.this)) {
                    DeviceUtils.hideKeyboard(AccountsChatActivity.this);
                } else {
                    if (replyEditView.getEmojiLayout().isShowing()) {
                        replyEditView.getEmojiLayout().hide();
                    }
                }
            }
            // Returning false leaves the touch unconsumed, so scrolling and clicks on the list and
            // rows still work.
            return false;
        }
    };

}
