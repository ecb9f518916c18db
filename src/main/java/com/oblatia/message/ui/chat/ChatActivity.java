/*
 * Runs one chat screen between the signed-in user and one partner, whose id and name come from the
 * launching Intent and are combined into a session id. Sending goes through ChatController: text
 * is sent and added to the list in its callback, while images are shown and saved at once, then
 * uploaded one at a time and sent as each upload succeeds. EventBus events for acknowledgements,
 * new messages, clearing and blacklisting are matched against the session id and patch the shared
 * chatModels list. Every change to that list is followed by notifyDataSetChanged on chatAdapter,
 * which holds the same list, and usually by a scroll to the last row.
 */
package com.oblatia.message.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.callback.CommomCallBack;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.util.SDKUtils;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.framework.imageuploader.UploadParams;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.ResizeLayout;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.expression.controller.ExpressionController;
import com.oblatia.framework.ui.widgets.expression.model.ExpressionSubModel;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.message.MessageController;
import com.oblatia.message.R;
import com.oblatia.message.event.AddBlackEvent;
import com.oblatia.message.event.ClearChatEvent;
import com.oblatia.message.event.ReceiveChatEvent;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.pushsdk.PushSDK;
import com.oblatia.pushsdk.model.ChatModel;
import com.oblatia.pushsdk.model.SocketOperationKey;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天详情
 */
public class ChatActivity extends PeriodBaseActivity implements View.OnClickListener {
    private static final String TAG = "ChatActivityxxxx";

    /**
     * Shared with chatAdapter as its backing list; it is filled by chatController.addMessage and
     * mergeMessages or changed here directly, so the adapter must be notified after each change.
     */
    private List<ChatModel> chatModels;
    private ChatAdapter chatAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private EditText inputEditText;
    private TextView sendButton;
    private ChatController chatController;
    private String userId;
    private String userName;
    private String sessionId;
    /**
     * The emoji panel, wired to inputEditText and emojiToggle in initViews; back presses and list
     * touches close it.
     */
    private EmojiLayout emojiLayout;
    private ImageView emojiToggle;
    private ImageView photoButton;
    /**
     * Set only by the ResizeLayout keyboard listener and read by the photo button, which must hide
     * the keyboard before opening the picker.
     */
    private boolean keyboardVisible = false;
    /**
     * Read from the "isfake" extra with a default of 0 and copied into every outgoing ChatModel
     * and into ChatController.setChatUser.
     */
    private int isFake = 0;
    private ResizeLayout resizeLayout;

    /**
     * Builds the same Intent as enterDetail, with the same extras and FLAG_ACTIVITY_NEW_TASK, but
     * stores no listener, tracks no event and does not start the activity. The static
     * getIntent(Context, ...) overload does not replace the no-argument Activity.getIntent() that
     * readIntentArgs uses.
     */
    public static Intent getIntent(Context context, String userId, String userName, int isFake) {
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("isfake", isFake);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Static, so it lives outside any instance; enterDetail writes it and onCreate moves it into
     * blackListener and sets it back to null.
     */
    private static OnCallBackListener callBackListener;
    /**
     * Called with true by the AddBlackEvent handler just before this chat finishes; it may be null
     * when the chat was opened through getIntent.
     */
    private OnCallBackListener blackListener;

    /**
     * The listener is handed over through a static field to the chat opened here, so it can be
     * told when this chat is blacklisted; that chat takes it and clears the static field.
     */
    public static void enterDetail(Context context, String userId, String userName, int isFake, OnCallBackListener listener) {
        callBackListener = listener;
        Intent intent = new Intent();
        intent.setClass(context, ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("userName", userName);
        intent.putExtra("isfake", isFake);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The tracking event depends on the partner's name: one fixed name gets an extra click
        // event and its own label, and every other name is tracked with the "IM" label.
        if ("小助手".equals(userName)) {
            AnalysisClickAgent.onEvent(context, "xx-yy");
            EventsUtils.getInstance().trackEvent(context, "xx-ckxx", -323, "小助手");
        } else {
            EventsUtils.getInstance().trackEvent(context, "xx-ckxx", -323, "IM");
        }
        context.startActivity(intent);
    }

    /**
     * Must run before initViews and initAdapter, because the title uses userName and the adapter
     * and history load use sessionId.
     */
    private void readIntentArgs() {
        userId = getIntent().getStringExtra("userId");
        // The partner id may arrive as a String extra or an int extra. When the string is empty or
        // missing, the int is read instead; for example, an int of 42 gives "42", while 0 or a
        // missing extra gives an empty string.
        if (TextUtils.isEmpty(userId)) {
            int uid = getIntent().getIntExtra("userId", 0);
            userId = String.valueOf((uid == 0 ? "" : uid));
        }
        userName = getIntent().getStringExtra("userName");
        isFake = getIntent().getIntExtra("isfake", 0);
        // The partner id goes first and the signed-in user's id second. sendText and sendImages
        // pass the two ids to joinInOrder in the opposite order when they fill session_id.
        sessionId = SDKUtils.joinInOrder(userId, StringUtils.valueOf(MessageController.getInstance().getUserId()));
        // Stores the partner's id, name and fake flag in the ChatController singleton, so other
        // code that uses it sees the chat currently open.
        ChatController.getInstance().setChatUser(userId, userName, isFake);
    }

    private String buildSessionId() {
        return SDKUtils.joinInOrder("" + userId, "" + MessageController.getInstance().getUserId());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_chat;
    }

    /**
     * The listener handoff happens before readIntentArgs. initViews must run before initAdapter,
     * because the adapter is attached to the list view that initViews looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatController = ChatController.getInstance();
        blackListener = callBackListener;
        callBackListener = null;
        readIntentArgs();
        initViews();
        initAdapter();
    }

    /**
     * Marks this session active in ChatController and current in its chat manager each time the
     * screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ChatController.getInstance().setActiveSession(sessionId);
        ChatController.getInstance().getChatManager().setCurrentSession(sessionId);
    }

    /**
     * Clears only the chat manager's current session. The ChatController active session is left
     * set until onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ChatController.getInstance().getChatManager().setCurrentSession("");
    }

    /**
     * Sets up the title bar buttons, looks up the views, hooks the emoji panel to the input field
     * and shows the blacklist tip once.
     */
    private void initViews() {
        titleBarCommon.setTitle(userName);
        titleBarCommon.setRightButtonImage(R.drawable.apk_all_topdata);
        titleBarCommon.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AnnaReceiver.onMethodEnter returns true, onIntercept gets the same class
                // name, method name and arguments, and the handler returns without running its own
                // body. Otherwise the body runs and onMethodExit is reported at the end. The other
                // click handlers here follow the same pattern.
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.chat.ChatActivity$1", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.chat.ChatActivity$1", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                AnalysisClickAgent.onEvent(getApplicationContext(), "sl-sz");
                // The blacklist tip points at this settings button, so it is hidden once the
                // button is used.
                hideTip();
                ChatSetActivity.enterDetail(ChatActivity.this, userId, userName);
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.chat.ChatActivity$1", this, "onClick", null, "V");
            }
        });
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.chat.ChatActivity$2", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.chat.ChatActivity$2", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                goBack();
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.chat.ChatActivity$2", this, "onClick", null, "V");
            }
        });
        resizeLayout = (ResizeLayout) findViewById(R.id.rootContainer);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pulllistview);
        // Pull-to-refresh is turned off; the list is only filled through loadHistory and
        // fetchNewMessages.
        pullToRefreshListView.setPullToRefreshEnabled(false);
        inputEditText = (EditText) findViewById(R.id.editReply);
        sendButton = (TextView) findViewById(R.id.tvSend);
        emojiToggle = (ImageView) findViewById(R.id.ivEmoji);
        photoButton = (ImageView) findViewById(R.id.ivPhoto);
        emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);

        // The emoji panel writes into inputEditText and swaps the icon of emojiToggle;
        // bindListeners changes that icon again when the panel shows or hides.
        emojiLayout.setEtContent(inputEditText);
        emojiLayout.setIbEmojiKeyboard(emojiToggle);
        emojiLayout.setEtContent(inputEditText);
        emojiLayout.setActivity(this);
        emojiLayout.setShowCustomExpressionInEdit(false);

        inputEditText.clearFocus();

        if (emojiLayout != null)
            SkinManager.getInstance().setDrawable(emojiLayout.getEmojiView(), R.drawable.apk_all_white);

        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.setHint("发送新消息");
        inputEditText.setText("");

        SkinManager.getInstance().setDrawable(photoButton, R.drawable.btn_camera_selector);

        bindListeners();
        // The chat manager keeps a one-time flag, so the blacklist tip appears in the first chat
        // opened and not in later ones.
        if(!ChatController.getInstance().getChatManager().isBlackTipShown() ) {
            showTip("点击这里可以加入黑名单哦！");
            ChatController.getInstance().getChatManager().setBlackTipShown();
        }
        ViewUtils.setStatusBarColor(this,R.color.white_an);
    }

    /**
     * Fills in and shows the tip bubble; tapping the bubble itself only hides it.
     */
    private void showTip(String text) {
        View  view = findViewById(R.id.dialog_ucp_record_ll);
        ((TextView)view.findViewById(R.id.dialog_ucp_record_tv)).setText(text);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.chat.ChatActivity$3", this, "onClick",
                        new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.message.ui.chat.ChatActivity$3", this, "onClick",
                            new Object[]{v}, "V");
                    return;
                }
                hideTip();
                AnnaReceiver.onMethodExit("com.oblatia.message.ui.chat.ChatActivity$3", this, "onClick", null, "V");
            }
        });

    }
    private void hideTip(){
        findViewById(R.id.dialog_ucp_record_ll).setVisibility(View.GONE);
    }
    /**
     * Send and photo clicks go to this activity's onClick. The keyboard, emoji panel, custom
     * expressions and list touches each get their own listener.
     */
    private void bindListeners() {
        sendButton.setOnClickListener(this);
        findViewById(R.id.rlPhoto).setOnClickListener(this);
        setupKeyboardListener();

        // 表情键盘
        emojiLayout.setOnEmojiViewShowListener(new EmojiLayout.OnEmojiViewShowListener() {

            @Override
            public void onEmojiViewShow() {
                AnalysisClickAgent.onEvent(getApplicationContext(), "sl-bq");
                emojiToggle.setImageResource(R.drawable.keyboard_button_selector);
                // The scroll waits 100 ms on the main thread, so it runs after the current show
                // callback has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 100L);
            }

            @Override
            public void onEmojiViewHide() {
                emojiToggle.setImageResource(R.drawable.btn_emoji_selector);
            }
        });
        emojiLayout.setOnItemCustomExpressionClickListener(new EmojiLayout.OnItemCustomExpressionClickListener() {
            @Override
            public void onItemClick(ExpressionSubModel item) {
                // A tapped custom expression is sent at once as a text message, using its name as
                // the content, and the input field is also cleared.
                sendText(item.name, true);
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A touch-down on the list closes the soft keyboard if it is showing, or else the emoji
        // panel, but never both at once.
        pullToRefreshListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (KeyboardVisibilityEvent.isKeyboardVisible(ChatActivity.this)) {
                        DeviceUtils.hideSoftKeyboard(ChatActivity.this);
                    } else if (emojiLayout.isEmojiViewShowing()) {
                        emojiLayout.hideEmojiView();
                    }
                }
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles taps.
                return false;
            }
        });
    }

    /**
     * The keyboard state comes from ResizeLayout callbacks, which keep keyboardVisible up to date.
     */
    private void setupKeyboardListener() {
        resizeLayout.setOnKeyboardListener(new ResizeLayout.OnKeyboardListener() {

            @Override
            public void onKeyboardHidden() {
                keyboardVisible = false;
            }

            @Override
            public void onKeyboardShown() {
                // The keyboard and the emoji panel are never shown together: showing the keyboard
                // hides the panel.
                if (emojiLayout != null) {
                    emojiLayout.hideEmojiView();
                }

                keyboardVisible = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 100L);
            }
        });
    }

    /**
     * Creates the shared list empty and gives the same instance to the adapter, then starts the
     * first history load.
     */
    private void initAdapter() {
        chatModels = new ArrayList<ChatModel>();
        chatAdapter = new ChatAdapter(this, chatController, sessionId, chatModels);
        pullToRefreshListView.getRefreshableView().setAdapter(chatAdapter);
        loadHistory();
    }

    /**
     * Clears the active session, asks MessageController to refresh this session, and releases the
     * adapter when initAdapter has created one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestory");
        ChatController.getInstance().setActiveSession("");
        MessageController.getInstance().refreshSession(sessionId);
        if (chatAdapter != null)
            chatAdapter.release();
    }

    /**
     * Handles the send button and the photo area; any other id does nothing beyond the
     * AnnaReceiver exit report.
     */
    @Override
    public void onClick(View v) {
        if (AnnaReceiver.onMethodEnter("com.oblatia.message.ui.chat.ChatActivity", this, "onClick", new Object[]{v},
                "V")) {
            AnnaReceiver.onIntercept("com.oblatia.message.ui.chat.ChatActivity", this, "onClick", new Object[]{v},
                    "V");
            return;
        }
        int id = v.getId();
        if (id == R.id.tvSend) {
            // Sends the input text as it is, and clears the field once the send callback returns a
            // model.
            sendText(inputEditText.getText().toString(), true);

        } else if (id == R.id.rlPhoto) {
            AnalysisClickAgent.onEvent(getApplicationContext(), "sl-zp");
            // With the keyboard up, it is hidden first and the picker opens 25 ms later on the
            // main thread. With the keyboard down, the picker opens at once.
            if (keyboardVisible) {
                DeviceUtils.hideSoftKeyboard(this);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        openPhotoPicker();
                    }
                }, 25L);
            } else {
                openPhotoPicker();
            }
        }
        AnnaReceiver.onMethodExit("com.oblatia.message.ui.chat.ChatActivity", this, "onClick", null, "V");
    }

    /**
     * The first back press only closes an open emoji panel. The next one finishes the screen.
     */
    @Override
    public void onBackPressed() {
        if (emojiLayout != null) {
            if (emojiLayout.isEmojiViewShowing()) {
                emojiLayout.setEmojiViewVisible(false);
                return;
            }
        }
        goBack();
    }

    private void goBack() {
        finish();
    }

    /**
     * Delivered by EventBus on the main thread. When the blacklisted session is this one, the
     * stored listener hears true and the screen closes; other sessions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddBlackEvent event) {
        try {
            if (StringUtils.isEqual(sessionId, event.getSessionId())) {
                if (blackListener != null) {
                    blackListener.onCallBack(true);
                }
                finish();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * Empties the visible list only when the cleared session matches this one; any exception is
     * printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClearChatEvent event) {
        try {
            if (StringUtils.isEqual(sessionId, event.getSessionId())) {
                clearMessages();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * MSG_CHAT_PUBLIC_RESP applies any acknowledgement that carries an sn and then always pulls
     * new rows. RECEIVE_CHAT_RESPONE_MSG only patches the matching sent item, after marking GIF
     * expressions. Incoming live or offline messages only trigger fetchNewMessages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReceiveChatEvent event) {
        if (event.getKey() == SocketOperationKey.MSG_CHAT_PUBLIC_RESP) {
            ChatModel chatModel = event.getChatModel();
            if (chatModel != null) {
                if (!StringUtils.isNull(chatModel.sn)) {
                    LogUtils.debug(TAG, "chat sn recive:" + chatModel.toString());
                    updateChatModel(chatModel);
                }
            }
            fetchNewMessages();
        } else if (event.getKey() == SocketOperationKey.RECEIVE_CHAT_RESPONE_MSG) {
            ChatModel chatModel = event.getChatModel();
            // A response with no model is dropped before the GIF check, which would otherwise read
            // its content.
            if (null == chatModel) {
                return;
            }
            if (ExpressionController.getInstance().isGifExpression(chatModel.content)) {
                LogUtils.debug(TAG, "i am gif");
                chatModel.isGif = true;
            }
            if (!StringUtils.isNull(chatModel.sn)) {
                LogUtils.debug(TAG, "chat sn recive:" + chatModel.toString());
                updateChatModel(chatModel);
            }
        } else if (event.getKey() == SocketOperationKey.RECEIVE_CHAT_MSG || event.getKey() == SocketOperationKey.RECEIVE_CHAT_OFFLINE_MSG) {
            fetchNewMessages();
        }
    }

    /**
     * Builds a text message as media_type 1 with isSend 0 and a fresh sn, and hands it to
     * chatController.sendMessage. The message joins chatModels only in the callback, and only when
     * that returns a non-null model. Null content shows a toast instead.
     */
    private void sendText(final String content, final boolean clearInput) {
        if (!StringUtils.isNull(content)) {
            ChatModel chatModel = new ChatModel();
            chatModel.content = content;
            chatModel.msg_from = "" + MessageController.getInstance().getUserId();
            chatModel.msg_to = userId;
            chatModel.session_id = SDKUtils.joinInOrder(chatModel.msg_from, chatModel.msg_to);
            chatModel.to_name = userName;
            chatModel.from_name = MessageController.getInstance().getUserName();
            chatModel.msg_time = String.valueOf(System.currentTimeMillis());
            chatModel.media_type = 1;
            chatModel.isSend = 0;
            chatModel.isfake = isFake;
            // The sn from ChatController.nextSn is the key that updateChatModel later uses to find
            // this item when the server acknowledges it.
            chatModel.sn = ChatController.getInstance().nextSn();
            chatModel.from_avatar = MessageController.getInstance().getUserAvatar();
            LogUtils.debug(TAG, "chat sn send:" + chatModel.toString() + " chatModel.sn :" + chatModel.sn);

            // GIF expressions are flagged before sending, so the adapter can tell them from plain
            // text.
            if (ExpressionController.getInstance().isGifExpression(content)) {
                LogUtils.debug(TAG, "i am gif");
                chatModel.isGif = true;
            }

            chatController.sendMessage(sessionId, chatModel, new OnNotifationListener() {
                @Override
                public void onNitifation(Object result) {
                    ChatModel chatModel = (ChatModel) result;
                    if (chatModel != null) {
                        chatController.addMessage(chatModel, chatModels);
                        chatAdapter.notifyDataSetChanged();
                        scrollToBottom();
                        if (clearInput) {
                            inputEditText.setText("");
                        }
                    }
                }
            }, null);
        } else {
            ToastUtils.showToast(getApplicationContext(), R.string.input_new_msg_tip);
        }
    }

    /**
     * Each path becomes a media_type 2 message with isSend 0. All of them are appended, shown and
     * saved at once, before any upload starts, and then their files are queued for upload in the
     * same order. A null or empty list does nothing.
     */
    private void sendImages(final List<String> imageList) {
        if (null == imageList || 0 == imageList.size()) {
            return;
        }

        List<ChatModel> chatModelList = new ArrayList<ChatModel>();
        List<UnUploadPicModel> unUploadPicModelList = new ArrayList<UnUploadPicModel>();

        for (String imagePath : imageList) {
            String imageName = new File(imagePath).getName();

            ChatModel chatModel = new ChatModel();
            chatModel.msg_from = "" + MessageController.getInstance().getUserId();
            chatModel.msg_to = userId;
            chatModel.to_name = userName;
            chatModel.session_id = SDKUtils.joinInOrder(chatModel.msg_from, chatModel.msg_to);
            chatModel.isfake = isFake;
            chatModel.from_name = MessageController.getInstance().getUserName();
            chatModel.from_avatar = MessageController.getInstance().getUserAvatar();
            // The remote URL comes from the file name alone, and its width and height are read
            // from that URL when UrlUtil returns exactly two numbers. Otherwise the model keeps
            // its default size.
            chatModel.url = ImageUploaderUtil.getImageUrl(imageName);
            chatModel.image_local_url = imagePath;
            chatModel.image_file_name = imageName;
            chatModel.isSend = 0;
            int[] imageSize = UrlUtil.getImageSize(chatModel.url);
            if (null != imageSize && 2 == imageSize.length) {
                chatModel.width = imageSize[0];
                chatModel.height = imageSize[1];
            }
            chatModel.msg_time = String.valueOf(System.currentTimeMillis());
            chatModel.media_type = 2;
            chatModel.sn = ChatController.getInstance().nextSn();
            LogUtils.debug(TAG, "chat sn send:" + chatModel.sn);
            // Registered under its local path, which is the key the upload callbacks use to find
            // the model again.
            ChatController.getInstance().putUploadingModel(imagePath, chatModel);
            chatModelList.add(chatModel);

            UnUploadPicModel unUploadPicModel = new UnUploadPicModel();
            unUploadPicModel.strFilePathName = imagePath;
            unUploadPicModel.strFileName = imageName;
            unUploadPicModelList.add(unUploadPicModel);
        }
        chatModels.addAll(chatModelList);
        chatAdapter.notifyDataSetChanged();
        scrollToBottom();

        // Only the last image of the batch is passed to updateLastMessage, so it is the one
        // treated as the session's latest message.
        chatController.getChatManager().saveChatModels(chatModelList);
        if (chatModelList.size() > 0) {
            MessageController.getInstance().updateLastMessage(chatModelList.get(chatModelList.size() - 1), true, null);
        }
        uploadImages(unUploadPicModelList);
    }

    /**
     * Uploads only the first entry, compressed and not as an original. Each callback removes that
     * entry and recurses while more remain. For example, with [A, B, C], A's success sends A's
     * message, leaves [B, C] and starts B.
     */
    private void uploadImages(final List<UnUploadPicModel> unUploadPicModelList) {
        if (null == unUploadPicModelList || 0 == unUploadPicModelList.size()) {
            return;
        }

        LogUtils.debug(TAG, "handleUploadImage:" + unUploadPicModelList.size());
        final UnUploadPicModel unUploadPicModel = unUploadPicModelList.get(0);

        ImageUploader.getInstance().uploadFile(unUploadPicModel, UploadParams.newBuilder().setCompress(true).setOriginal(false).build(), new ImageUploadListener() {
            @Override
            public void onSuccess(final String filePath) {
                try {
                    // The queue moves on only when the finished path is still registered.
                    // Otherwise the list is left as it is and no further upload starts.
                    if (ChatController.getInstance().hasUploadingModel(filePath)) {
                        final ChatModel chatModel = ChatController.getInstance().getUploadingModel(filePath);
                        LogUtils.debug(TAG, "chat sn send upLoadSuccess:" + chatModel.sn + ";path:" + filePath);
                        // The image message goes out only after its file is uploaded, and the
                        // path's entry is then removed from the uploading map.
                        ChatController.getInstance().sendImageMessage(chatModel, (CommomCallBack) null);
                        ChatController.getInstance().removeUploadingModel(filePath);
                        unUploadPicModelList.remove(0);
                        if (unUploadPicModelList.size() > 0) {
                            uploadImages(unUploadPicModelList);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onFail(String filePath, String sign, String error) {
                try {
                    LogUtils.debug(TAG, "chat sn send upLoadFail:path:" + filePath);
                    if (ChatController.getInstance().hasUploadingModel(filePath)) {
                        final ChatModel chatModel = ChatController.getInstance().getUploadingModel(filePath);
                        LogUtils.debug(TAG, "chat sn send upLoadFail:" + chatModel.sn + ";path:" + filePath);
                        // A failed upload sets the send status to 2 for that model, refreshes the
                        // list and still moves on to the next queued image.
                        chatController.updateSendStatus(sessionId, chatModel, 2, null);
                        chatAdapter.notifyDataSetChanged();
                        scrollToBottom();
                        ChatController.getInstance().removeUploadingModel(filePath);
                        unUploadPicModelList.remove(0);
                        if (unUploadPicModelList.size() > 0) {
                            uploadImages(unUploadPicModelList);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            @Override
            public void onProcess(String filePath, int progress) {
                LogUtils.debug(TAG, "file upload progress:" + progress + ";filePath:" + filePath);
                // The controller looks up the item for filePath in chatModels and stores the
                // progress. The list is refreshed only when its callback fires.
                chatController.updateUploadProgress(chatModels, filePath, progress, new OnNotifationListener() {

                    @Override
                    public void onNitifation(Object object) {
                        LogUtils.debug(TAG, "file upload notifyDataSetChanged:" + object);
                        chatAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
        // Jumps to the last row with setSelection; an empty list is left alone.
        if (pullToRefreshListView.getRefreshableView().getCount() > 0) {
            pullToRefreshListView.getRefreshableView().setSelection(pullToRefreshListView.getRefreshableView().getCount() - 1);
        }
    }

    /**
     * 更新ChatModel
     * 
     * @param chatModel
     */
    private void updateChatModel(ChatModel chatModel) {
        // Walks backwards from the newest item, because an acknowledgement usually matches a
        // recent send, and stops at the first item whose sn matches. The list is refreshed and
        // scrolled even when nothing matches.
        if (null == chatModel) { return; }
        try {
            for (int i = chatModels.size() - 1; i >= 0; i--) {
                ChatModel item = chatModels.get(i);
                LogUtils.debug(TAG, "chat model update:" + i);
                if (item.sn.equals(chatModel.sn)) {
                    LogUtils.debug(TAG, "chat model sn:" + i);
                    // A status of 0 or more, or from -999 to -400, sets isSend to 1; any other
                    // value sets it to 2. For example, -500 gives 1, while -300 or -1000 gives 2.
                    if (chatModel.msg_status >= 0
                            || (chatModel.msg_status >= -999 && chatModel.msg_status <= -400)) {
                        item.isSend = 1;
                    } else {
                        item.isSend = 2;
                    }
                    item.msg_status = chatModel.msg_status;
                    item.promotion = chatModel.promotion;
                    // The server's session id, time and message id are copied only for a status of
                    // 0 or more, so -500 marks the item but leaves its local time and sn-based
                    // identity in place.
                    if (chatModel.msg_status >= 0) {
                        item.session_id = chatModel.session_id;
                        item.msg_time = chatModel.msg_time;
                        item.msg_id = chatModel.msg_id;
                    }
                    break;
                } else {
                    continue;
                }
            }
            chatAdapter.notifyDataSetChanged();
            scrollToBottom();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Loads history from rowid 0 and merges the non-empty result into the shared list through the
     * controller.
     */
    private void loadHistory() {
        chatController.loadChatHistory(this, sessionId, userId, 0L, new OnNotifationListener() {
            @Override
            public void onNitifation(Object object) {
                List<ChatModel> chatModelList = (List<ChatModel>) object;
                if (null != chatModelList && chatModelList.size() > 0) {
                    LogUtils.debug(TAG, "chatModelList Size" + chatModelList.size());
                    chatController.mergeMessages(chatModelList, chatModels);
                    chatAdapter.notifyDataSetChanged();
                    scrollToBottom();
                }
            }
        });
    }

    /**
     * Guarded by the adapter, because chatModels and chatAdapter are created together in
     * initAdapter.
     */
    private void clearMessages() {
        if (chatAdapter != null) {
            chatModels.clear();
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Synchronized, so two event-driven calls on this activity do not compute lastRowId at the
     * same time.
     */
    private synchronized void fetchNewMessages() {
        try {
            LogUtils.debug(TAG, "getReceiveMsg:");
            // 0 stays the starting row when the list is empty or holds no message from the
            // partner.
            int lastRowId = 0;
            if (chatModels.size() > 0) {
                int size = chatModels.size(); //最新的，肯定在最后一个，所以这里从最后判断lasRowId
                for (int i = size - 1; i >= 0; i--) {
                    ChatModel item = chatModels.get(i);
                    // Only the partner's messages count. For [mine rowid 5, theirs rowid 7, mine
                    // rowid 9], the scan from the end skips 9 and takes 7.
                    if (item.msg_from.equals(userId)) {
                        lastRowId = item.rowid;
                        break;
                    }
                }
            }
            LogUtils.debug(TAG, "chatModelList lastRowId:" + lastRowId);

            chatController.loadNewMessages(sessionId, userId, lastRowId, new OnNotifationListener() {
                @Override
                public void onNitifation(Object object) {
                    List<ChatModel> chatModelList = (List<ChatModel>) object;
                    if (null != chatModelList && chatModelList.size() > 0) {

                        for (ChatModel item : chatModelList) {

                            // Only text messages, media_type 1, are checked for GIF expressions;
                            // images keep isGif unchanged.
                            if (item.media_type == 1 && ExpressionController.getInstance().isGifExpression(item.content)) {
                                LogUtils.debug(TAG, "i am gif");
                                item.isGif = true;
                            }

                        }
                        chatController.mergeMessages(chatModelList, chatModels);
                        chatAdapter.notifyDataSetChanged();
                        scrollToBottom();
                    }
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Opens the shared photo picker in chat mode. Only the compressed-path callback leads to
     * sending; the other two callbacks do nothing.
     */
    private void openPhotoPicker() {
        PhotoConfig config = new PhotoConfig(MessageController.getInstance().getPhotoMode(), false, MessageController.getInstance().getUserId(), "chat");
        config.setTitle("消息");
        PhotoActivity.enterActivity(getApplicationContext(), new ArrayList<PhotoModel>(), config, new OnSelectPhotoListener() {

            @Override
            public void onResultSelectCompressPath(List<String> paths) {
                // A null path list is ignored, and an empty one reaches sendImages, which also
                // returns early.
                if (paths == null)
                    return;
                LogUtils.debug(TAG, "------>onResultSelectCompressPath:" + paths.size());
                sendImages(paths);
            }

            @Override
            public void onResultSelect(List<PhotoModel> arg0) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

}
