package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendListModel;
import com.velmefen.seeyou.ui.activity.community.views.CollectButton;
import com.velmefen.seeyou.ui.activity.community.views.CommunityCutOffTextWatcher;
import com.velmefen.seeyou.ui.activity.community.views.PraiseButtonForToolBar;
import com.velmefen.seeyou.ui.activity.community.views.TopicContentView;
import com.velmefen.seeyou.ui.activity.community.views.UserAvatarView;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.Helper;
import com.oblatia.dilutions.annotations.ActivityExtra;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.listener.OnReplyListener;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.PraiseButton;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Topic detail screen: title bar, topic content, replies, a bottom toolbar for collect, praise and
 * share, and an edit bar with emoji and photo panels whose visibility TopicDetailWatchLayout
 * tracks.
 */
public class TopicDetailActivity extends PeriodBaseActivity implements View.OnClickListener {
    protected static final String DEFAULT_FILTER = "";
    protected static final String ownerKey = "owner";
    protected static final String imageKey = "image";

    private Activity activity;
    private UserAvatarView avatarView;
    private TextView authorNameView;

    private TopicDetailWatchLayout watchLayout;
    private TopicDetailAdapter detailAdapter;

    private TextView headerTitleText;
    private LinearLayout alphaLayout;

    private RelativeLayout bottomBar;
    private TextView blockNameView;
    private TextView commentCountView;
    private TextView topicCountView;
    private ProgressBar bottomProgressBar;

    private TopicDetailEditBar editBar;
    private EditText commentEdit;
    private ImageView emojiButton;
    private ImageView highlightImage;
    private TextView selectPhotoCountView;
    private TextView followLabelView;
    private Button sendButton;
    private TopicDetailEmojiPanel emojiPanel;
    private EmojiLayout emojiLayout;
    private TopicDetailBottomBar bottomBar2;
    private CollectButton collectButton;
    private PraiseButtonForToolBar toolbarPraiseButton;
    private TextView commentCountText;
    private ImageView shareIcon;
    private ImageView moreIcon;

    private BlockModel block;
    /**
     * topic starts as an empty model, so handlers that read it before loading see defaults instead
     * of null.
     */
    private TopicModel topic = new TopicModel();
    private TopicContentView contentView;
    private TopicDetailReplyGridView replyGridView;
    private TextView collectLabelView;
    private TopicDetailController controller;

    /**
     * Filled from the launching intent's "becomeFirstResponder" extra; stays false when the extra
     * is absent.
     */
    @ActivityExtra("becomeFirstResponder")
    boolean becomeFirstResponder = false;
    boolean fromRightTop = false;
    private long userId;

    private final List<TopicDetailCommentModel> commentList = new ArrayList();
    private final TopicRecommendListModel recommendList = new TopicRecommendListModel();
    private final List<String> imagePaths = new ArrayList<>();
    private final List<PhotoModel> photos = new ArrayList<>();
    private boolean isDestroyed = false;
    private boolean isBanned = false;
    private PraiseButton praiseButton;
    private int maxCommentLength = 1000;

    /**
     * Must run before the edit bar, bottom bar and emoji panel are set up, because each of them is
     * handed watchLayout.
     */
    private void initWatchLayout() {
        watchLayout = (TopicDetailWatchLayout) findViewById(R.id.rl_watch_layout);
        watchLayout.setSwipeBackLayout(getSwipeBackLayout());
        watchLayout.setOnKeyboardStatusChangeListener(new TopicDetailWatchLayout.OnKeyboardStatusChangeListener() {
            @Override
            public void onKeyboardStatusChanged(boolean isOpen) {
                // When the keyboard closes, the icon of whichever panel replaced it switches to
                // the keyboard icon so a tap can bring the keyboard back. When it opens, both
                // icons go back to their defaults.
                if (isOpen == false) {
                    updateWordCount();
                    if (watchLayout.isEmojiPanelShowing()) {
                        SkinManager.getInstance().setImageDrawable(emojiButton, R.drawable.selector_btn_keyboard);
                        updatePhotoCount(true);
                    } else if (watchLayout.isPhotoViewShowing()) {
                        SkinManager.getInstance().setImageDrawable(highlightImage, R.drawable.selector_btn_keyboard);
                        updatePhotoCount(false);
                    }
                } else {
                    SkinManager.getInstance().setImageDrawable(emojiButton, R.drawable.selector_btn_emoji);
                    SkinManager.getInstance().setImageDrawable(highlightImage, R.drawable.selector_btn_photo);

                    updatePhotoCount(true);
                }
                // Runs on every keyboard change, which is why closePanelsIfShowing only calls
                // handleMessageBox itself when no keyboard was showing.
                handleMessageBox();
            }
        });
    }

    private void initEmojiPanel() {
        emojiPanel = (TopicDetailEmojiPanel) findViewById(R.id.ll_emoji_panel);
        emojiPanel.setWatchLayout(watchLayout);

        // commentEdit is set by initEditBar, so initEditBar has to run before this method or the
        // emoji layout gets a null edit field.
        emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
        emojiLayout.setEtContent(commentEdit);
        commentEdit.setOnClickListener(null);
        emojiLayout.setActivity(activity);
        emojiLayout.init();
    }

    private void initEditBar() {
        editBar = (TopicDetailEditBar) findViewById(R.id.rl_edit_bar);
        editBar.setWatchLayout(watchLayout);
        commentEdit = (EditText) findViewById(R.id.et_write_comment);
        // The same maxCommentLength is passed to the cut-off watcher and checked again in
        // sendComment2, so changing the field moves both limits together. sendButton is read here
        // but assigned further down in this method, so the callback must not fire before
        // initEditBar finishes.
        commentEdit.addTextChangedListener(new CommunityCutOffTextWatcher(commentEdit, maxCommentLength, true, new CommunityCutOffTextWatcher.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled for any non-empty text, whitespace included.
                // Whitespace-only text is rejected later in sendComment2, after trimming.
                if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                    sendButton.setClickable(false);
                    sendButton.setBackgroundResource((R.drawable.btn_gray_not_clickable));
                } else {
                    sendButton.setClickable(true);
                    sendButton.setBackgroundResource(R.drawable.btn_red_selector);
                }
            }
        }));
        emojiButton = (ImageView) findViewById(R.id.iv_emoji);
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the receiver claims this call, the handler body is skipped. Every normal path
                // ends with onMethodExit so enter and exit stay paired.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$9",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$9",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                // With the keyboard up, the icons are left alone here. The keyboard-closed
                // callback swaps them once the keyboard actually hides.
                if (watchLayout.isKeyboardShowing() == false) {
                    SkinManager.getInstance().setImageDrawable(highlightImage, R.drawable.selector_btn_photo);
                    SkinManager.getInstance().setImageDrawable(emojiButton, R.drawable.selector_btn_keyboard);
                    updatePhotoCount(true);
                }

                if (watchLayout.isEmojiPanelShowing() == false) { // 出现表情面板
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "hf-bq");
                    // A relayout is requested only when no keyboard is showing. Otherwise the
                    // keyboard toggling right after this line changes the layout anyway.
                    setEmojiPanelVisible(true, watchLayout.isKeyboardShowing() == false);
                    DeviceUtils.hideSoftKeyboard(activity);

                } else { // 隐藏表情面板
                    setEmojiPanelVisible(false, watchLayout.isKeyboardShowing() == false);
                    DeviceUtils.showSoftKeyboard(activity, commentEdit);

                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$9",
                        this, "onClick", null, "V");
            }
        });

        highlightImage = (ImageView) findViewById(R.id.iv_photo);
        highlightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$10",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$10",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (watchLayout.isKeyboardShowing() == false) {
                    SkinManager.getInstance().setImageDrawable(emojiButton, R.drawable.selector_btn_emoji);
                    SkinManager.getInstance().setImageDrawable(highlightImage, R.drawable.selector_btn_keyboard);
                    updatePhotoCount(false);
                }
                if (watchLayout.isPhotoViewShowing() == false) { // 出现相册面板
                    setPhotoPanelVisible(true, watchLayout.isKeyboardShowing() == false);
                    DeviceUtils.hideSoftKeyboard(activity);
                    // On the first opening with nothing picked yet, the photo panel goes straight
                    // to the picker.
                    if (photos.size() == 0) {
                        selectPhotos();
                    }
                } else { // 隐藏相册面板
                    setPhotoPanelVisible(false, watchLayout.isKeyboardShowing() == false);
                    DeviceUtils.showSoftKeyboard(activity, commentEdit);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$10",
                        this, "onClick", null, "V");
            }
        });

        // 图片选择数量
        selectPhotoCountView = (TextView) findViewById(R.id.tv_select_photo_count);
        selectPhotoCountView.setVisibility(View.GONE);

        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$11",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$11",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                sendComment2();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$11",
                        this, "onClick", null, "V");
            }
        });
        sendButton.setBackgroundResource(R.drawable.btn_gray_not_clickable);
        sendButton.setClickable(false);
    }

    /**
     * isEmojiState is false while the photo panel itself is showing, so the count badge is hidden
     * there. For example, with 3 photos picked and the emoji panel open, the badge reads "3". A
     * GONE photo icon always hides the badge.
     */
    private void updatePhotoCount(boolean isEmojiState) {
        if (highlightImage.getVisibility() == View.GONE) {
            selectPhotoCountView.setVisibility(View.GONE);
            return;
        }
        if (photos.size() != 0 && isEmojiState == true) {
            selectPhotoCountView.setVisibility(View.VISIBLE);
            selectPhotoCountView.setText(String.valueOf(photos.size()));
        } else {
            selectPhotoCountView.setVisibility(View.GONE);
        }
    }

    /**
     * The steps run in this order: connectivity, then the async reply-permission check, then empty
     * and length checks on the trimmed text. Nothing is sent while offline or when permission is
     * refused.
     */
    private void sendComment2() {
        if (NetWorkStatusUtils.isConnected(activity) == false) {
            ToastUtils.showToastRes(activity, R.string.network_broken);
            return;
        }
        controller.checkReplyPermission(activity, block, new OnReplyListener() {
            @Override
            public void onResult(boolean allow) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "qzxq-hf");
                if (allow) {
                    try {
                        String comment = commentEdit.getText().toString();
                        if (TextUtils.isEmpty(comment.trim())) {
                            ToastUtils.showToastRes(activity, R.string.comment_is_empty_please_input);
                        } else if (Helper.getTextCount(comment.trim()) > maxCommentLength) {
                            ToastUtils.showToast(activity, "最多回复" + maxCommentLength + "字哦~");
                        } else {
                            sendComment();
                        }
                    } catch (Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                    }
                }
            }
        });

    }

    private void initBottomBar() {
        bottomBar2 = (TopicDetailBottomBar) findViewById(R.id.ll_bottom_bar);
        bottomBar2.setWatchLayout(watchLayout);

        collectButton = (CollectButton) findViewById(R.id.iv_star);
        collectButton.setOnCollectButtonClickListener(new CollectButton.OnCollectButtonClickListener() {
            @Override
            public boolean onClick(boolean isCollected) {
                // The boolean argument is passed to the receiver as a Byte, 1 for true and 0 for
                // false. "Z" is the JVM descriptor for a boolean return, and an intercepted call
                // returns the receiver's value instead of toggling.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$13",
                        this, "onClick", new Object[]{new Byte(isCollected ? (byte) 1 : (byte) 0)}, "Z")) {
                    return (Boolean) AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$13",
                            this, "onClick", new Object[]{new Byte(isCollected ? (byte) 1 : (byte) 0)}, "Z");
                }
                YouMentEventUtils.getInstance().onEvent(activity, "qzxq-sc", -323, "右下角收藏");
                // The collect button takes toggleCollect's result as its return value.
                boolean bool = toggleCollect();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$13",
                        this, "onClick", null, "Z");
                return bool;
            }
        });

        toolbarPraiseButton = (PraiseButtonForToolBar) findViewById(R.id.praise_btn);
        TextView tvPromotion = (TextView) findViewById(R.id.tvMsgPromotionHome);
        toolbarPraiseButton.setTvPromotion(tvPromotion);
        toolbarPraiseButton.setOnPraiseButtonListener(new PraiseButtonForToolBar.OnPraiseButtonClickListener() {
            @Override
            public boolean onClick(boolean isPraised) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$14",
                        this, "onClick", new Object[]{new Byte(isPraised ? (byte) 1 : (byte) 0)}, "Z")) {
                    return (Boolean) AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$14",
                            this, "onClick", new Object[]{new Byte(isPraised ? (byte) 1 : (byte) 0)}, "Z");
                }
                // The guard order is banned, then offline, then missing nickname (checked only for
                // logged-in users). Each early exit returns false before any count changes and
                // calls onMethodExit itself.
                if (isBanned) {
                    ToastUtils.showToast(CalendarUtil.context, "您已被封号，无法点赞哦");
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$14",
                            this, "onClick", null, "Z");
                    return false;
                }

                if (NetWorkStatusUtils.isConnected(activity) == false) {
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$14",
                            this, "onClick", null, "Z");
                    return false;
                }
                YouMentEventUtils.getInstance().onEvent(activity.getApplicationContext(), "htxq-htdz", -334, null);
                CommunityController.getInstance();
                if (CommunityController.isLoggedIn(activity) && !CommunityController.getInstance().checkCircleNickname(activity, "请先设置你的昵称哦~")) {
                    AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$14",
                            this, "onClick", null, "Z");
                    return false;
                }
                // The local count and both praise views are updated before the request is made, so
                // the screen reflects the tap without waiting for the server.
                topic.has_praise = isPraised;
                if (isPraised == true) {
                    topic.praise_num++;
                } else {
                    topic.praise_num--;
                }
                praiseButton.setPraiseState(true);
                praiseButton.setPraiseCount(topic.praise_num);
                toolbarPraiseButton.setPraiseCount(topic.praise_num);
                // 请求
                controller.praiseTopic(StringUtils.toInt(topic.id), getBlockId(), StringUtils.toInt(topic.publisher.id), isPraised, topic.is_ask, userId);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$14",
                        this, "onClick", null, "Z");
                return true;
            }
        });

        ImageView shareIcon = (ImageView) findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$15",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$15",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                showShareDialog(false);
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$15",
                        this, "onClick", null, "V");
            }
        });

        // 点击出现评论框
        commentCountText = (TextView) findViewById(R.id.tv_fake_write_comment);
        commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$16",
                        this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$16",
                            this, "onClick", new Object[]{v}, "V");
                    return;
                }
                showCommentDialog();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity$16",
                        this, "onClick", null, "V");
            }
        });

    }

    /**
     * Unlike sendComment2, this asks TopicDetailController.getInstance() rather than the
     * controller field.
     */
    private void showCommentDialog() {
        TopicDetailController.getInstance().checkReplyPermission(activity, block, new OnReplyListener() {
            @Override
            public void onResult(boolean allow) {
                if (allow) {
                    // The bottom bar is swapped for the edit bar only after permission is granted.
                    // No relayout is requested because the keyboard shown next triggers one.
                    setBottomBarVisible(false, false);
                    setEditBarVisible(true, false);
                    DeviceUtils.showSoftKeyboard(activity, commentEdit);
                }
            }
        });
    }

    private void initGuideBar() {
        bottomBar = (RelativeLayout) findViewById(R.id.rl_topic_detail_guide_bar);
        bottomBar.setOnClickListener(this);
        // The guide bar starts hidden, and its child views are looked up inside it rather than in
        // the whole window.
        bottomBar.setVisibility(View.GONE);

        blockNameView = (TextView) bottomBar.findViewById(R.id.tv_from_block_name);
        commentCountView = (TextView) bottomBar.findViewById(R.id.tv_guide_info);
    }

    private void initTitleBar() {
        titleBarCommon.setCustomTitleBar(R.layout.layout_topic_detail_header);
        SkinManager.getInstance().setDrawableBackground(titleBarCommon, R.color.white_an);
        shareIcon = (ImageView) findViewById(R.id.ivLeft);
        moreIcon = (ImageView) findViewById(R.id.ivRight);

        headerTitleText = (TextView) findViewById(R.id.tvRight);
        headerTitleText.setOnClickListener(this);

        alphaLayout = (LinearLayout) titleBarCommon.findViewById(R.id.ll_title);
        alphaLayout.setVisibility(View.VISIBLE);
        // Tapping the author area in the title bar is wired through setProfileClickListener.
        setProfileClickListener((View) alphaLayout);
        avatarView = (UserAvatarView) titleBarCommon.findViewById(R.id.user_avatar_view);

        authorNameView = (TextView) titleBarCommon.findViewById(R.id.tv_top_user_name);
    }

    /**
     * Moves the message box up by 60 dp so it sits above the bottom toolbar.
     */
    private void adjustBottomMargin() {
        RelativeLayout layout = getmMsgBoxRelativeLayout();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.bottomMargin = (int) DeviceUtils.dipToPx(this, 60.0f);
        layout.setLayoutParams(params);
    }

    /**
     * Returns true only when editing mode was open and has now been closed. False means nothing
     * changed.
     */
    private boolean closePanelsIfShowing() {
        if (watchLayout.isEditingMode()) {
            boolean isShowKeyBoard = watchLayout.isKeyboardShowing();
            setEditBarVisible(false, isShowKeyBoard == false);
            setBottomBarVisible(true, isShowKeyBoard == false);
            setEmojiPanelVisible(false, isShowKeyBoard == false);
            setPhotoPanelVisible(false, isShowKeyBoard == false);
            // Hiding the keyboard fires the keyboard listener, which calls handleMessageBox. Only
            // without a keyboard does this method have to call it directly.
            if (isShowKeyBoard) {
                DeviceUtils.hideSoftKeyboard(activity);
            } else {
                handleMessageBox();
            }
            return true;
        }
        return false;
    }

    private void setBottomBarVisible(boolean visible, boolean needRequestLayout) {
        watchLayout.setShowBottomBar(visible);
        if (needRequestLayout) {
            bottomBar2.requestLayout();
        }
    }

    private void setEditBarVisible(boolean visible, boolean needRequestLayout) {
        watchLayout.setShowEditBar(visible);
        if (needRequestLayout) {
            editBar.requestLayout();
        }
    }

    /**
     * The emoji and photo panels never show together. Showing one hides the other, while hiding
     * one leaves the other as it is.
     */
    private void setEmojiPanelVisible(boolean visible, boolean needRequestLayout) {
        if (visible) watchLayout.setShowPhotoView(false);
        watchLayout.setShowEmojiPanel(visible);
        if (needRequestLayout) {
            emojiPanel.requestLayout();
            replyGridView.requestLayout();
        }
    }

    private void setPhotoPanelVisible(boolean visible, boolean needRequestLayout) {
        if (visible) watchLayout.setShowEmojiPanel(false);
        watchLayout.setShowPhotoView(visible);
        if (needRequestLayout) {
            emojiPanel.requestLayout();
            replyGridView.requestLayout();
        }
    }
}
