/*
 * Shows one floor of a topic (the review) with its replies in a pull-to-refresh list, and lets the
 * user page through replies, praise the review, and reply to it or to any reply. onCreate reads
 * the extras, builds the views, then calls loadData, which asks TopicDetailController for data.
 * Results come back through the onEventMainThread handlers, which drop any event whose requestTime
 * is not this screen's. commentDetail.references is the list handed to the adapter and is changed
 * in place by those handlers. Whether the bottom bar, edit bar and emoji panel show is kept on
 * watchLayout, and finish publishes a sync event carrying the review and a trimmed reply list.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityModuleDoorController;
import com.velmefen.seeyou.ui.activity.community.dialog.AddScoreToast;
import com.velmefen.seeyou.ui.activity.community.event.BlockAddEvent;
import com.velmefen.seeyou.ui.activity.community.event.BlockRemoveEvent;
import com.velmefen.seeyou.ui.activity.community.event.DeleteReviewEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockFromCacheOrNetworkEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicCommentDetailEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetTopicSubCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.PostTopicCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.PraiseCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.SyncTopicDetailCommentEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicCommentDeleteEvent;
import com.velmefen.seeyou.ui.activity.community.event.TopicDeletedEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRankContent;
import com.velmefen.seeyou.ui.activity.community.model.TopicReplyModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.IMessageFunction;
import com.velmefen.seeyou.ui.activity.community.ui.helper.RichDrawableHelper;
import com.velmefen.seeyou.ui.activity.community.util.InterceptTouchHelper;
import com.velmefen.seeyou.ui.activity.community.views.CommunityCutOffTextWatcher;
import com.velmefen.seeyou.ui.activity.community.views.TopicContentView;
import com.velmefen.seeyou.ui.activity.community.views.UserAvatarView;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.listener.OnReplyListener;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.views.PraiseButton;
import com.oblatia.framework.ui.widgets.ListFooterUtil;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentDetailActivity extends PeriodBaseActivity {
    private static final String EXTRA_TOPIC_ID = "topic_id";
    private static final String EXTRA_REFERENCED_ID = "referenced_id";
    private static final String EXTRA_GOTO_ID = "gotoID";
    private static final String EXTRA_COMMENT_MODEL = "TopicCommentDetailModel";
    private static final String EXTRA_NOT_SHOW_GUIDE_BAR = "not_show_guide_bar";
    private static final String EXTRA_BECOME_FIRST_RESPONDER = "becomeFirstResponder";

    /**
     * Passed to CommunityCutOffTextWatcher as the length limit for the reply box.
     */
    private static final int MAX_COMMENT_LENGTH = 300;
    /**
     * Delay for the postDelayed calls that open the input panel after a scroll and show the
     * reply-deleted toast, so they run after the list has settled.
     */
    private static final int DEFAULT_DELAY_MS = 300;

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TopicCommentDetailAdapter adapter;
    private LoadingView loadingView;

    private AddScoreToast addScoreToast;
    private TopicDetailWatchLayout watchLayout;

    private LinearLayout mainCommentLayout;
    private UserAvatarView avatarView;
    private TextView userNameView;
    private TextView floorView;
    private TextView timeView;
    private TextView replyCountView;
    private TextView babyDateView;
    private TopicUserRankView userRankView;
    private TopicContentView contentView;
    private LinearLayout topLoadingLayout;
    private PraiseButton praiseButton;
    private LinearLayout imageLayout;
    private TextView noCommentTips;
    private View footerView;

    private TopicDetailBottomBar bottomBar;
    private TextView fakeWriteCommentView;

    private TopicDetailEditBar editBar;
    private EditText commentEdit;
    private ImageView emojiButton;
    private ImageView photoButton;
    private Button sendButton;

    private TopicDetailEmojiPanel emojiPanel;
    private EmojiLayout emojiLayout;

    private LinearLayout headerGuideBar;
    private LinearLayout guideBar;
    private TextView headerTopicName;
    private TextView topicName;

    /**
     * Reused buffers for getLocationInWindow and getLocationOnScreen, so onScroll, which runs on
     * every scroll frame, does not allocate arrays.
     */
    private int[] headerLocation = new int[2];
    private int[] listLocation = new int[2];
    /**
     * 40dp in pixels. It is used as the top offset in setSelectionFromTop so that a selected reply
     * is not hidden under the floating guide bar.
     */
    private int guideBarHeight;
    /**
     * Pixel width left for the name, rank, floor and time row. It is computed once in onCreate and
     * read by bindReview.
     */
    private float contentWidth;

    /**
     * Alias for this, used inside the anonymous listeners below.
     */
    private Activity activity;
    /**
     * When true, the first load opens the input panel. scrollToComment resets it to false, so
     * later refreshes do not open the panel again.
     */
    @ActivityProtocolExtra(EXTRA_BECOME_FIRST_RESPONDER)
    private boolean focusOnReply;
    @ActivityProtocolExtra(EXTRA_TOPIC_ID)
    private int topicId;
    /**
     * Id of the floor's own review. It is also the replyToId value that means "reply to the floor
     * itself" instead of to one of its replies.
     */
    @ActivityProtocolExtra(EXTRA_REFERENCED_ID)
    private int referencedId;
    /**
     * Reply to scroll to after loading. A value of zero or less means none.
     */
    @ActivityProtocolExtra(EXTRA_GOTO_ID)
    private int gotoId;
    private int replyToId = -1;
    /**
     * Its references list is the object passed to the adapter constructor in initViews. The
     * handlers below change it through clear, addAll and remove and never assign a new list.
     */
    private TopicCommentDetailModel commentDetail = new TopicCommentDetailModel();
    /**
     * Stays null until a block arrives. While it is null, bindBlock hides the bottom bar and
     * loadComments asks the controller to fetch the block as well.
     */
    private BlockModel block;

    //消息跳转带来的高亮是否已被清除
    private boolean hasHighlightedReply;
    @ActivityProtocolExtra("isFromMsg")
    private boolean fromMessage;

    // 2 表示上方还有更早的回复可以加载
    private int pagingState = 1;

    /**
     * Comes from EXTRA_NOT_SHOW_GUIDE_BAR. When true, updateGuideBarTitle keeps both guide bars
     * gone.
     */
    private boolean hideGuideBar;
    /**
     * Fixed when the instance is created and sent with every controller request. Each handler
     * compares it with the event's value and ignores results that belong to another instance of
     * this screen.
     */
    private long requestTime = System.currentTimeMillis();
    /**
     * Set first thing in finish. Every delayed runnable checks it so that none of them touches
     * views after the screen has started closing.
     */
    private boolean finished = false;

    /**
     * Sends the whole review model so the screen can show it at once. The NEW_TASK flag lets
     * startActivity work when context is not an Activity.
     */
    public static void enterActivity(Context context, TopicCommentDetailModel comment, int gotoID,
                                     boolean becomeFirstResponder) {
        Intent intent = new Intent(context, TopicCommentDetailActivity.class);
        intent.putExtra(EXTRA_COMMENT_MODEL, comment);
        intent.putExtra(EXTRA_GOTO_ID, gotoID);
        intent.putExtra(EXTRA_BECOME_FIRST_RESPONDER, becomeFirstResponder);

        // 如果是帖子详情跳过来的，就不显示引导栏
        if (context instanceof TopicDetailActivity) {
            intent.putExtra(EXTRA_NOT_SHOW_GUIDE_BAR, true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sends only ids, so the screen starts empty and waits for loadComments. The guide bar stays
     * enabled because EXTRA_NOT_SHOW_GUIDE_BAR is never set here.
     */
    public static void enterActivity(Context context, int topicId, int referencedId, int gotoId) {
        Intent intent = new Intent(context, TopicCommentDetailActivity.class);
        intent.putExtra(EXTRA_TOPIC_ID, topicId);
        intent.putExtra(EXTRA_REFERENCED_ID, referencedId);
        intent.putExtra(EXTRA_GOTO_ID, gotoId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. computeContentWidth needs activity to be set. readIntentExtras must
        // run before initViews, because the title bar reads commentDetail.review and the adapter
        // takes commentDetail.references. loadData runs last, once every view it touches exists.
        super.onCreate(savedInstanceState);
        this.activity = this;

        guideBarHeight = DeviceUtils.dpToPx(activity, 40);

        computeContentWidth();

        readIntentExtras();

        initViews();

        loadData();

        // 这是全局前台的消息提示条
        ExtendOperationController.getInstance().addListener(extendOperationListener);
        updateMessageBox();
    }

    /**
     * Re-evaluates the message box only for the operation codes -701 and -5000. Every other code
     * is ignored.
     */
    private ExtendOperationListener extendOperationListener = new ExtendOperationListener() {

        @Override
        public void excuteExtendOperation(int what, Object obj) {
            if (what == -701 || what == -5000) {
                updateMessageBox();
            }
        }
    };

    /**
     * While the keyboard or the emoji panel is open, the message box is hidden instead of shown.
     * Otherwise the count is fetched asynchronously, and the callback expects an Object[] of
     * length two whose first element is an Integer type code passed to showMessageBox.
     */
    private void updateMessageBox() {
        try {
            if ((watchLayout.isShowKeyboard() || watchLayout.isShowEmojiPanel())) {
                hideMessageBox();
                return;
            }
            CommunityExtraGetter.getInstance().getMessageCount(new CommomCallBack() {
                @Override
                public void onResult(Object o) {
                    try {
                        Object[] obj = (Object[]) o;
                        if (obj != null && obj.length == 2) {
                            int type = (Integer) obj[0];
                            showMessageBox(type);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取Intent传递过来的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();

        // Protocol 跳转时参数由注解注入
        if (ProtocolUtil.isFromProtocol(getIntent())) {
            return;
        }

        topicId = intent.getIntExtra(EXTRA_TOPIC_ID, 0);
        referencedId = intent.getIntExtra(EXTRA_REFERENCED_ID, 0);
        gotoId = intent.getIntExtra(EXTRA_GOTO_ID, 0);
        focusOnReply = intent.getBooleanExtra(EXTRA_BECOME_FIRST_RESPONDER, false);

        // If a model was passed, its review overrides the id extras. A null reply list is replaced
        // with an empty one because later code calls size, get and addAll on it without checking
        // for null.
        commentDetail = (TopicCommentDetailModel) intent.getSerializableExtra(EXTRA_COMMENT_MODEL);
        if (commentDetail != null) {
            if (commentDetail.review != null) {
                topicId = commentDetail.review.topic_id;
                referencedId = commentDetail.review.id;
            }

            if (commentDetail.references == null) {
                commentDetail.references = new ArrayList<TopicDetailCommentModel>();
            }
        } else {
            commentDetail = new TopicCommentDetailModel();
        }

        hideGuideBar = intent.getBooleanExtra(EXTRA_NOT_SHOW_GUIDE_BAR, false);
    }

    /**
     * Subtracts a 32dp cut-off, both side spaces and a 24dp rank margin from the screen width.
     * Example at density 3 with a 1080px screen and a 45px side space: 1080 - 96 - 90 - 72 =
     * 822px.
     */
    private void computeContentWidth() {
        int cutOffWidth = DeviceUtils.dpToPx(activity, 32);
        int leftRightSpace = activity.getResources().getDimensionPixelSize(R.dimen.community_left_right_space);
        int userRankLeftMargin = DeviceUtils.dpToPx(activity, 24);
        int displayWidth = DeviceUtils.getScreenWidth(activity);
        contentWidth = displayWidth - cutOffWidth - leftRightSpace * 2 - userRankLeftMargin;
    }

    /**
     * The init calls run in this order because each bar and panel is given watchLayout through
     * setWatchLayout. initEmojiPanel also hands commentEdit to the emoji layout, so it must come
     * after initEditBar.
     */
    private void initViews() {
        ViewUtils.setStatusBarColor(this, R.color.black_h);
        SkinManager.getInstance().setBackground(getParentView(), R.color.black_h);

        initCommentTitleBar();
        initWatchLayout();
        initBottomBar();
        initEditBar();
        initEmojiPanel();

        // Floating copy of the guide bar that lives outside the list. It starts gone, and
        // updateGuideBarVisibility shows it once the header copy scrolls away.
        guideBar = (LinearLayout) findViewById(R.id.ll_guide_bar);
        guideBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTopicDetail();
            }
        });
        guideBar.setVisibility(View.GONE);
        topicName = (TextView) findViewById(R.id.tv_topic_name);

        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 111101: 加载中
                if (loadingView.getStatus() == 111101) {
                    return;
                }

                // A tap retries the first load with the original gotoId, so the scroll target is
                // kept.
                loadComments(true, false, gotoId);
            }
        });

        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_pull_to_refresh);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole detail without a scroll target. showContent
                // keeps the list visible with its refresh spinner instead of showing the
                // full-screen loading view.
                loadComments(false, true, 0);
            }
        });
        // The list stays invisible until data arrives, and only the loading view shows.
        refreshListView.setVisibility(View.INVISIBLE);

        listView = refreshListView.getRefreshableView();

        OnListViewScrollListener listener = new OnListViewScrollListener(activity, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // With no replies there is nothing to page from, and both loaders read the first
                // or last reply.
                if (commentDetail == null
                        || commentDetail.references == null
                        || commentDetail.references.size() == 0) {
                    return;
                }

                // The adapter count includes the header and footer. Example: 1 header + 20 replies
                // + 1 footer = 22, so loading starts once the last visible position reaches 19.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && listView.getLastVisiblePosition() >= listView.getAdapter().getCount() - 3) {
                    loadMoreComments();
                }

                // Earlier replies are fetched only when the list rests at the very top and the
                // last full page showed that more may exist above.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && listView.getFirstVisiblePosition() == 0
                        && pagingState == 2) {
                    loadPreviousComments();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Called on every scroll frame, so the floating guide bar follows the header's
                // position.
                updateGuideBarVisibility();
            }
        });
        // The same activity hash code is used as the image loader tag in bindImages.
        listener.setTag(activity.hashCode());

        listView.setOnScrollListener(listener);

        // 评论回复列表 headerView
        View headerView = ViewFactory.from(activity).getLayoutInflater().inflate(R.layout.layout_topic_comment_detail_header, null);
        initHeaderViews(headerView);
        listView.addHeaderView(headerView);
        // footerView
        footerView = ListFooterUtil.getInstance().createFooterView(ViewFactory.from(activity).getLayoutInflater());

        // The footer starts in the normal state, and updateFooterVisibility later hides it when
        // there are no replies.
        ListFooterUtil.getInstance().setFooterState(footerView, ListFooterUtil.ListViewFooterState.NORMAL, "");
        TextView textView = ListFooterUtil.getInstance().getFooterTextView(footerView);
        if (textView != null) {
            textView.setTextColor(activity.getResources().getColor(R.color.black_c));
            textView.setTextSize(12);
        }

        // The footer is wrapped in a vertical layout before it is added. updateFooterVisibility
        // hides only the inner footerView, so the wrapper stays in the list.
        LinearLayout footerLayout = new LinearLayout(activity);
        footerLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bottomLayout = ListFooterUtil.getInstance().getFooterContentLayout(footerView);
        if (bottomLayout != null) {
            ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
            layoutParams.height = DeviceUtils.dpToPx(activity, 37);
            bottomLayout.setLayoutParams(layoutParams);
        }
        footerLayout.addView(footerView);
        listView.addFooterView(footerLayout);

        List<TopicDetailCommentModel> comments = commentDetail.references;
        // The adapter receives the same list object that the event handlers change.
        adapter = new TopicCommentDetailAdapter(activity, comments, requestTime);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final TopicDetailCommentModel comment) {
                // The first reply tap after a highlight from a message removes that highlight.
                if (!hasHighlightedReply) {
                    clearHighlight();
                }

                AnalysisClickAgent.onEvent(TopicCommentDetailActivity.this.activity.getApplicationContext(), "htplxq");
                // The reply box is retargeted and the keyboard opened with no delay.
                replyToComment(comment, true, 0);
            }

            @Override
            public void onItemLongClick(final TopicDetailCommentModel comment) {
                showCommentOptions(comment);
            }
        });
        listView.setAdapter(adapter);
    }

    private void initWatchLayout() {
        watchLayout = (TopicDetailWatchLayout) findViewById(R.id.rl_watch_layout);
        watchLayout.setSwipeBackLayout(getSwipeBackLayout());
        // When the keyboard closes, the bottom bar's fake input shows the draft's word count. When
        // it opens, the emoji button returns to the emoji icon.
        watchLayout.setOnKeyboardStatusChangeListener(new TopicDetailWatchLayout.OnKeyboardStatusChangeListener() {
            @Override
            public void onKeyboardStatusChanged(boolean visibility) {
                if (!visibility) {
                    updateHintCount();
                } else {
                    SkinManager.getInstance().setImageDrawable(emojiButton, R.drawable.selector_btn_emoji);
                }

                // 输入面板显示时隐藏，收起时显示
                updateMessageBox();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Touch interception is attached after onCreate has built the views that the callback
        // reads.
        initInterceptTouch();
    }

    private void initInterceptTouch() {
        // Touches on the edit bar or the emoji panel are excluded. Any other touch while the
        // keyboard or emoji panel is open closes the input.
        int[] excludeIdArray = new int[]{R.id.rl_edit_bar, R.id.ll_emoji_panel};
        InterceptTouchHelper touchHelper = new InterceptTouchHelper(excludeIdArray, new InterceptTouchHelper.InterceptCallback() {

            @Override
            public boolean isInterceptEnabled() {
                return (watchLayout.isShowKeyboard() || watchLayout.isShowEmojiPanel());
            }

            @Override
            public void onIntercepted() {
                dismissInputPanel();
            }
        });

        touchHelper.attach(this);
    }

    /**
     * The fake input at the bottom mirrors the draft. It shows the formatted word count when
     * Helper.countWords returns more than zero and the edit box's hint otherwise.
     */
    private void updateHintCount() {
        if (commentEdit == null || commentEdit.getText() == null) {
            return;
        }

        int wordCount = Helper.countWords(commentEdit.getText().toString());
        if (wordCount > 0) {
            fakeWriteCommentView.setText(String.format(activity.getString(R.string.has_wrote_comment_n_words), wordCount));
        } else {
            fakeWriteCommentView.setText(commentEdit.getHint());
        }
    }

    /**
     * Uses the first loaded reply's id as the anchor, so references must not be empty, which the
     * scroll listener ensures. Pull-to-refresh stays off until the GetTopicSubCommentEvent handler
     * turns it back on.
     */
    private void loadPreviousComments() {
        refreshListView.setPullToRefreshEnabled(false);
        topLoadingLayout.setVisibility(View.VISIBLE);
        // The false flag asks for replies before the anchor. GetTopicSubCommentEvent treats that
        // as not load-more and prepends the result.
        TopicDetailController.getInstance().loadSubComment(topicId, referencedId, commentDetail.references.get(0).id, false, requestTime);
    }

    private void initBottomBar() {
        bottomBar = (TopicDetailBottomBar) findViewById(R.id.ll_bottom_bar);
        bottomBar.setWatchLayout(watchLayout);
        ImageView emojiImageView = (ImageView) findViewById(R.id.iv_bottom_emoji);
        // The bottom emoji icon calls showInputPanel with doLayout true, which opens the emoji
        // panel instead of the soft keyboard.
        emojiImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputPanel(true);
                updateMessageBox();
            }
        });
        fakeWriteCommentView = (TextView) findViewById(R.id.tv_fake_write_comment);
        fakeWriteCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing opens unless checkReplyPermission reports permission. After that the
                // bottom bar is swapped for the edit bar without relayout, and the soft keyboard
                // is shown.
                TopicDetailController.getInstance().checkReplyPermission(activity, block, new OnReplyListener() {
                    @Override
                    public void onResult(boolean hasPermission) {
                        if (!hasPermission) return;

                        setBottomBarShown(false, false);
                        setEditBarShown(true, false);

                        DeviceUtils.showKeyboard(activity, commentEdit);
                    }
                });
            }
        });
    }

    private void initEmojiPanel() {
        emojiPanel = (TopicDetailEmojiPanel) findViewById(R.id.ll_emoji_panel);
        emojiPanel.setWatchLayout(watchLayout);
        emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
        // Must run after initEditBar, because commentEdit is assigned there.
        emojiLayout.setEtContent(commentEdit);
        commentEdit.setOnClickListener(null);
        emojiLayout.setActivity(activity);
        emojiLayout.setup();
    }

    private void initEditBar() {
        editBar = (TopicDetailEditBar) findViewById(R.id.rl_edit_bar);
        editBar.setWatchLayout(watchLayout);
        commentEdit = (EditText) findViewById(R.id.et_write_comment);
        // The send button is clickable only while the box holds text. The initial disabled state
        // is set at the end of this method.
        commentEdit.addTextChangedListener(new CommunityCutOffTextWatcher(commentEdit, MAX_COMMENT_LENGTH, true, new CommunityCutOffTextWatcher.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                    sendButton.setClickable(false);
                    sendButton.setBackgroundResource(R.drawable.btn_gray_not_clickable);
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
                // The photo and keyboard icons are swapped in only when the keyboard is not
                // already up.
                if (!watchLayout.isShowKeyboard()) {
                    SkinManager.getInstance().setImageDrawable(photoButton, R.drawable.selector_btn_photo);
                    SkinManager.getInstance().setImageDrawable(emojiButton, R.drawable.selector_btn_keyboard);
                }

                // Toggles between the emoji panel and the keyboard. A relayout is requested only
                // when the keyboard is not showing.
                if (!watchLayout.isShowEmojiPanel()) {
                    AnalysisClickAgent.onEvent(TopicCommentDetailActivity.this.activity.getApplicationContext(), "hf-bq");
                    setEmojiPanelShown(true, !watchLayout.isShowKeyboard());
                    DeviceUtils.hideKeyboard(activity);
                } else {
                    setEmojiPanelShown(false, !watchLayout.isShowKeyboard());
                    DeviceUtils.showKeyboard(activity, commentEdit);
                }
            }
        });

        photoButton = (ImageView) findViewById(R.id.iv_photo);
        // The photo button is always hidden on this screen.
        photoButton.setVisibility(View.GONE);
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        sendButton.setBackgroundResource(R.drawable.btn_gray_not_clickable);
        sendButton.setClickable(false);
    }

    private void replyToComment(final TopicDetailCommentModel comment, final boolean showInputPanel,
                                final int showInputPanelDelayMs) {
        TopicDetailController.getInstance().checkReplyPermission(activity, block, new OnReplyListener() {
            @Override
            public void onResult(boolean hasPermission) {
                if (!hasPermission) return;

                // Compared by id, so a reply tapped a second time keeps whatever was typed.
                if (replyToId != comment.id) {
                    commentEdit.setHint("@" + comment.publisher.screen_name + ":");
                    commentEdit.setText("");
                    updateHintCount();
                    replyToId = comment.id;
                }

                if (showInputPanel) {
                    commentEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (finished) {
                                return;
                            }
                            showInputPanel(false);
                        }
                    }, showInputPanelDelayMs);
                }
            }
        });
    }

    /**
     * Visibility is stored on watchLayout. requestLayout is called only when doLayout is set, and
     * callers pass false when the keyboard's own resize will lay things out.
     */
    private void setBottomBarShown(boolean shown, boolean doLayout) {
        watchLayout.setShowBottomBar(shown);
        if (doLayout) {
            bottomBar.requestLayout();
        }
    }

    private void setEditBarShown(boolean shown, boolean doLayout) {
        watchLayout.setShowEditBar(shown);
        if (doLayout) {
            editBar.requestLayout();
        }
    }

    /**
     * Turning the emoji panel on turns the photo view off first, so the two never show together.
     */
    private void setEmojiPanelShown(boolean shown, boolean doLayout) {
        if (shown) {
            watchLayout.setShowPhotoView(false);
        }
        watchLayout.setShowEmojiPanel(shown);
        if (doLayout) {
            emojiPanel.requestLayout();
        }
    }

    // 列表头部的引导栏滚出列表顶部后，显示悬浮的引导栏
    private void updateGuideBarVisibility() {
        // Skipped when the header bar is hidden, whether by hideGuideBar or because no review has
        // been bound yet.
        if (headerGuideBar == null || !isGuideBarVisible()) {
            return;
        }

        // The header bar's y is taken on screen and the list's y in the window. Once the header
        // bar's top moves above the list's top, the floating bar shows. The listLocation[1] > 0
        // check skips the case where the list's y is still zero.
        listView.getLocationInWindow(listLocation);
        headerGuideBar.getLocationOnScreen(headerLocation);
        if (listLocation[1] > 0) {
            if (headerLocation[1] < listLocation[1]) {
                guideBar.setVisibility(View.VISIBLE);
            } else {
                guideBar.setVisibility(View.GONE);
            }
        }
    }

    private boolean isGuideBarVisible() {
        return headerGuideBar.getVisibility() == View.VISIBLE;
    }

    /**
     * The flag is set even when nothing was highlighted. At most one reply is flagged by
     * scrollToComment, so the loop stops at the first match.
     */
    private void clearHighlight() {
        if (commentDetail == null || commentDetail.references == null) {
            return;
        }

        hasHighlightedReply = true;
        for (TopicDetailCommentModel comment : commentDetail.references) {
            if (comment.isMsgHighLight) {
                comment.isMsgHighLight = false;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    private void openTopicDetail() {
        TopicDetailActivity.enterActivity(activity, topicId, referencedId, false);
    }

    /**
     * Returns quietly when no review is loaded, checks the network before permission, and rejects
     * text that is only whitespace. The local referencedId is the last loaded reply's id, or 0 if
     * there is none, and hides the field of the same name.
     */
    private void sendComment() {
        final TopicDetailCommentModel topic = commentDetail.review;
        final List<TopicDetailCommentModel> references = commentDetail.references;
        if (topic == null || references == null) {
            return;
        }

        if (!NetWorkStatusUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(activity, R.string.network_broken);
            return;
        }

        TopicDetailController.getInstance().checkReplyPermission(activity, block, new OnReplyListener() {
            @Override
            public void onResult(boolean hasPermission) {
                if (!hasPermission) return;

                if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    ToastUtils.showToastRes(activity, R.string.comment_is_empty_please_input);
                    return;
                }

                int referencedId = 0;
                if (references.size() != 0) {
                    TopicDetailCommentModel lastComment = references.get(references.size() - 1);
                    referencedId = lastComment.id;
                }

                // The trimmed text and replyToId are sent together, so the reply goes to whoever
                // the hint currently names.
                TopicDetailController.getInstance().postTopicComment(activity, topic.topic_id, topic.id, commentEdit.getText().toString().trim(),
                        replyToId, referencedId, requestTime);
            }
        });
    }

    private void initHeaderViews(View headerView) {
        // Header copy of the guide bar, scrolled with the list. updateGuideBarVisibility compares
        // its position with the list's.
        headerGuideBar = (LinearLayout) headerView.findViewById(R.id.ll_guide_bar);
        headerGuideBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTopicDetail();
            }
        });
        headerTopicName = (TextView) headerView.findViewById(R.id.tv_topic_name);

        mainCommentLayout = (LinearLayout) headerView.findViewById(R.id.ll_main_comment);
        // A tap on the main comment replies to the floor, and a long press opens the options menu
        // for the review.
        mainCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyToReview();
            }
        });
        mainCommentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCommentOptions(commentDetail.review);
                return true;
            }
        });
        avatarView = (UserAvatarView) headerView.findViewById(R.id.user_avatar_view);
        userNameView = (TextView) headerView.findViewById(R.id.tv_user_name);
        userRankView = (TopicUserRankView) headerView.findViewById(R.id.tv_user_rank);

        floorView = (TextView) headerView.findViewById(R.id.tv_floor);
        timeView = (TextView) headerView.findViewById(R.id.tv_time);
        replyCountView = (TextView) headerView.findViewById(R.id.tv_reply_count);
        babyDateView = (TextView) headerView.findViewById(R.id.tv_baby_date);
        contentView = (TopicContentView) headerView.findViewById(R.id.text_url_view);
        topLoadingLayout = (LinearLayout) headerView.findViewById(R.id.ll_top_loading);
        topLoadingLayout.setVisibility(View.GONE);
        praiseButton = (PraiseButton) headerView.findViewById(R.id.btn_praise);
        // The return value tells the button whether to accept the toggle. It is false for a muted
        // user, when offline, or when a logged-in user has no nickname set.
        praiseButton.setOnPraiseButtonListener(new PraiseButton.OnPraiseButtonClickListener() {
            @Override
            public boolean onClick(boolean praised) {
                if (commentDetail.isNoTalking()) {
                    ToastUtils.showToast(context, "您已被封号，无法点赞哦");
                    return false;
                }

                if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
                    YouMentEventUtils.getInstance().trackClickEvent(activity.getApplicationContext(), "htxq-hfdz", -334, null);
                    if (CommunityController.getInstance().isLoggedIn(activity) &&
                            !CommunityController.getInstance().checkCircleNickname((Context) activity, "请先设置你的昵称哦~")) {
                        return false;
                    }

                    TopicDetailCommentModel reivew = commentDetail.review;
                    // The review is updated optimistically before the request. A failed
                    // PraiseCommentEvent reverts the change.
                    reivew.has_praise = praised;
                    if (praised) {
                        reivew.praise_num++;
                    } else {
                        reivew.praise_num--;
                    }

                    // The publisher id is converted from a string with StringUtils.toInt.
                    TopicDetailController.getInstance().praiseComment(reivew.topic_id, reivew.id, reivew.topic_forum_id, StringUtils.toInt(reivew.publisher.id),
                            praised, reivew.is_ask, requestTime);
                    return true;
                } else {
                    return false;
                }
            }
        });
        noCommentTips = (TextView) headerView.findViewById(R.id.tv_no_comment_tips);
        noCommentTips.setVisibility(View.GONE);
        // The "no replies" tip is a shortcut for replying to the floor.
        noCommentTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyToReview();
            }
        });
        imageLayout = (LinearLayout) headerView.findViewById(R.id.ll_image);
        imageLayout.setVisibility(View.GONE);
    }

    /**
     * Targets the floor itself by setting replyToId to referencedId. The draft is cleared only
     * when the target changes, and the keyboard always opens.
     */
    private void replyToReview() {
        TopicDetailController.getInstance().checkReplyPermission(activity, block, new OnReplyListener() {
            @Override
            public void onResult(boolean hasPermission) {
                if (!hasPermission) return;

                if (replyToId != referencedId) {
                    commentEdit.setHint("@" + commentDetail.review.publisher.screen_name + ":");
                    commentEdit.setText("");
                    replyToId = referencedId;
                }
                showInputPanel(false);
            }
        });
    }

    /**
     * With doLayout true, used by the bottom emoji icon, the emoji panel opens with relayout. With
     * false, only the soft keyboard is shown.
     */
    private void showInputPanel(boolean doLayout) {
        setBottomBarShown(false, doLayout);
        setEditBarShown(true, doLayout);

        if (doLayout) {
            setEmojiPanelShown(true, true);
        } else {
            DeviceUtils.showKeyboard(activity, commentEdit);
        }
    }

    /**
     * Returns false when nothing is open, so onBackPressed falls through to the default. If the
     * keyboard was up, it is hidden without relayout. If only the emoji panel was open, relayout
     * is requested and the message box is refreshed, since no keyboard event will follow.
     */
    private boolean dismissInputPanel() {
        if (!(watchLayout.isShowKeyboard() || watchLayout.isShowEmojiPanel())) {
            return false;
        }

        boolean closeSoftInput = watchLayout.isShowKeyboard();
        setBottomBarShown(true, !closeSoftInput);
        setEditBarShown(false, !closeSoftInput);
        setEmojiPanelShown(false, !closeSoftInput);

        if (closeSoftInput) {
            DeviceUtils.hideKeyboard(activity);
        } else {
            updateMessageBox();
        }
        return true;
    }

    private void initCommentTitleBar() {
        TitleBarCommon titleBar = getTitleBar();
        SkinManager.getInstance().setBackground(titleBar, R.color.white_an);
        SkinManager.getInstance().setImageDrawable(titleBar.getIvLeft(), R.drawable.nav_btn_back_black);
        SkinManager.getInstance().setImageDrawable(titleBar.getIvRight(), R.drawable.nav_btn_more_black);
        SkinManager.getInstance().setTextColor(titleBar.getTvTitle(), R.color.black_at);

        // The title is floor_no plus a suffix when a model was passed. Otherwise it stays empty
        // until bindReview runs.
        if (commentDetail != null && commentDetail.review != null) {
            titleBar.setTitle(commentDetail.review.floor_no + "楼");
        } else {
            titleBar.setTitle("");
        }

        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        titleBar.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentOptions(commentDetail.review);
            }
        });
        // The "more" button stays hidden until updateLoadingState finds a review.
        titleBar.getIvRight().setVisibility(View.GONE);
    }

    /**
     * There are three cases. With a network connection the full detail is requested. Offline with
     * a model from the intent, only the block is looked up so the passed data can be shown.
     * Otherwise the loading view shows its error state.
     */
    private void loadData() {
        if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
            loadComments(true, false, gotoId);
        } else if (commentDetail != null && commentDetail.review != null) {
            loadBlockDetail();
        } else {
            updateLoadingState();
        }
    }

    private void loadBlockDetail() {
        refreshListView.setVisibility(View.INVISIBLE);
        loadingView.setStatus(111101);
        // The block is looked up by the review's topic_forum_id, and the result comes back as
        // GetBlockFromCacheOrNetworkEvent.
        TopicDetailController.getInstance().tryGetBlockFromCacheOrNetwork(commentDetail.review.topic_forum_id, requestTime);
    }

    public void onEventMainThread(GetBlockFromCacheOrNetworkEvent event) {
        if (event.getRequestTime() != requestTime) {
            return;
        }

        // The passed review is shown only when both a block and a review are present.
        // updateLoadingState then runs in every case to settle the loading view.
        if (event.getBlock() != null && commentDetail != null && commentDetail.review != null) {
            block = event.getBlock();
            bindBlock(block);

            refreshListView.setVisibility(View.VISIBLE);
            loadingView.hide();
            bindReview(commentDetail.review);
            adapter.setHostComment(commentDetail.review);
            adapter.notifyDataSetChanged();

            scrollToComment(gotoId);
        }

        updateLoadingState();
    }

    /**
     * With no target, the input opens only when focusOnReply is set and there are no replies to
     * read. With a target, the list scrolls to the matching reply, or to the nearest later one,
     * leaving room for the guide bar. An exact match also becomes the reply target and is
     * highlighted when the screen was opened from a message.
     */
    private void scrollToComment(int gotoId) {
        if (gotoId <= 0) {
            if (focusOnReply && commentDetail.references.size() == 0) {
                commentEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finished) {
                            return;
                        }
                        showInputPanel(false);
                    }
                }, DEFAULT_DELAY_MS);
            }
        } else {
            // Example with reply ids [10, 20, 30]: a gotoId of 20 finds position 1, a gotoId of 25
            // is not found and gives position 2, and 40 also gives 2. An empty list gives -1,
            // which the range check rejects, so nothing scrolls.
            final CommentFoundResult result = findPositionByCommentId(commentDetail.references, gotoId);
            if (result != null && result.position >= 0 && result.position <= commentDetail.references.size() - 1) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finished) {
                            return;
                        }
                        // Header views come before the replies in list positions, so their count
                        // is added.
                        listView.setSelectionFromTop(result.position + listView.getHeaderViewsCount(),
                                isGuideBarVisible() ? guideBarHeight : 0);
                    }
                });

                if (result.found) {
                    // The reply target is set whether or not the panel opens. focusOnReply decides
                    // only whether the keyboard appears.
                    replyToComment(commentDetail.references.get(result.position), focusOnReply, DEFAULT_DELAY_MS);
                    if (fromMessage) {
                        hasHighlightedReply = false;
                        commentDetail.references.get(result.position).isMsgHighLight = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // Both flags are one-shot, so later reloads neither reopen the keyboard nor highlight
        // again.
        focusOnReply = false;
        fromMessage = false;
    }

    /**
     * showIndicator swaps the list for the full-screen loading view, and showContent keeps the
     * list visible with its refresh spinner. block == null asks the controller to fetch the block
     * along with the detail.
     */
    private void loadComments(final boolean showIndicator, boolean showContent, int gotoId) {
        if (showIndicator) {
            refreshListView.setVisibility(View.INVISIBLE);
            loadingView.setStatus(111101);
        }

        if (showContent) {
            refreshListView.setVisibility(View.VISIBLE);
            refreshListView.setRefreshing();
            loadingView.hide();
        }

        TopicDetailController.getInstance().loadCommentDetail(topicId, referencedId, gotoId, block == null, requestTime);
    }

    /**
     * Uses the last loaded reply's id as the anchor, or 0 when there is none. The true flag makes
     * the result append.
     */
    private void loadMoreComments() {
        ListFooterUtil.getInstance().setFooterState(footerView, ListFooterUtil.ListViewFooterState.LOADING, "");
        List<TopicDetailCommentModel> comments = commentDetail.references;
        int lastId = 0;
        if (comments.size() != 0) {
            TopicDetailCommentModel comment = comments.get(comments.size() - 1);
            lastId = comment.id;
        }
        TopicDetailController.getInstance().loadSubComment(topicId, referencedId, lastId, true, requestTime);
    }

    @Override
    public void finish() {
        // finished is set before anything else so pending runnables bail out. publishSyncEvent
        // runs before super.finish, while commentDetail is still complete.
        finished = true;
        dismissInputPanel();
        publishSyncEvent();
        super.finish();
    }

    /**
     * Fills the header from the review. The publisher-dependent views are set only when a
     * publisher is present, but the title, reply count, content and images are always bound.
     */
    private void bindReview(final TopicDetailCommentModel review) {
        if (review == null) {
            return;
        }

        updateGuideBarTitle(review);
        floorView.setText(review.floor_no + "楼");
        timeView.setText(CalendarUtil.getDisplayTime(review.updated_date));

        if (review.publisher != null) {
            UserAvatarView.Params params = new UserAvatarView.Params.Builder()
                    .setUrl(review.getUserAvatar())
                    .setVip(review.publisher.isvip == 1)
                    .build();
            avatarView.bind(params);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailController.getInstance().showPublisherStatus(StringUtils.toInt(review.publisher.id), review.publisher.error);
                }
            });

            userNameView.setText(review.publisher.screen_name);
            userNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicDetailController.getInstance().showPublisherStatus(StringUtils.toInt(review.publisher.id), review.publisher.error);
                }
            });

            if (StringUtils.isEmpty(review.publisher.baby_info)) {
                babyDateView.setVisibility(View.GONE);
            } else {
                babyDateView.setVisibility(View.VISIBLE);
                babyDateView.setText(review.publisher.baby_info);
            }

            // The rank view gets the width the other texts leave free. Example: contentWidth 822,
            // name 200, and the larger of floor and time 150 give 472px.
            float nameViewWidth = ViewUtils.getTextWidth(userNameView);
            float timeViewWidth = Math.max(ViewUtils.getTextWidth(floorView), ViewUtils.getTextWidth(timeView));
            float rankingMaxWidth = contentWidth - nameViewWidth - timeViewWidth;
            TopicRankContent content = new TopicRankContent.Builder()
                    .isAdmin(!StringUtils.isEmpty(review.publisher.admin_icon))
                    .isBlockManager(!StringUtils.isEmpty(review.publisher.master_icon))
                    .isFloorHost(String.valueOf(review.topic_user_id).equals(review.publisher.id))
                    .medalModels(review.publisher.medal_list)
                    .expertName(review.publisher.expert_name)
                    .learnMasterIcon(review.publisher.learn_master_icon)
                    .build();
            userRankView.bindContent(content, rankingMaxWidth);

            praiseButton.setPraiseState(review.has_praise);
            praiseButton.setPraiseCount(review.praise_num);
        }
        getTitleBar().setTitle(review.floor_no + "楼");

        setReplyCountText(review.referenced_num);

        // A failure while rendering the content is printed and does not stop the images from
        // binding.
        try {
            contentView.setVisibility(View.VISIBLE);
            contentView.setBlockId(review.topic_forum_id);
            contentView.setContent(review.content, review.privilege == 1, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindImages(review.images);
    }

    /**
     * Each image is as wide as the screen minus both side spaces and 42dp. The height keeps the
     * aspect ratio, is a third of the screen height for long images, and is 320px when the size is
     * unknown.
     */
    private void bindImages(final List<String> images) {
        if (images == null || images.size() == 0) {
            imageLayout.setVisibility(View.GONE);
            return;
        }

        imageLayout.setVisibility(View.VISIBLE);

        int activityWidth = DeviceUtils.getScreenWidth(getApplicationContext())
                - activity.getResources().getDimensionPixelSize(R.dimen.community_left_right_space) * 2
                - DeviceUtils.dpToPx(activity, 42);

        // Child views are created only on the first call, one per image. Later calls reuse them:
        // children beyond the list and children whose URL is empty are hidden.
        if (imageLayout.getChildCount() == 0) { // 第一次需要动态创建图片View
            for (int i = 0; i < images.size(); i++) {
                LoaderImageView imageView = new LoaderImageView(activity);
                imageView.setMaxHeight(1000);
                imageView.setMaxWidth(1000);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = DeviceUtils.dpToPx(activity, 3);
                imageLayout.addView(imageView, layoutParams);
            }
        }

        for (int i = 0; i < imageLayout.getChildCount(); i++) {
            View view = imageLayout.getChildAt(i);
            if (view instanceof LoaderImageView) {
                final LoaderImageView imageView = (LoaderImageView) view;
                if (i >= images.size() || StringUtils.isEmpty(images.get(i))) {
                    imageView.setVisibility(View.GONE);
                    continue;
                } else {
                    imageView.setVisibility(View.VISIBLE);
                }

                // The size is read from the URL first and from BitmapUtil when that gives nothing.
                int[] originSize = UrlUtil.getImageSize(images.get(i));
                if (originSize == null) {
                    originSize = BitmapUtil.getImageSize(images.get(i));
                }

                int imageHeight = 320;
                if (originSize != null && originSize.length == 2) {
                    if (ViewUtilController.isLongImage(originSize)) {
                        imageHeight = DeviceUtils.getScreenHeight(this) / 3;
                    } else {
                        // Multiplies before dividing so the integer result keeps its precision.
                        // Example: a 600x400 image in a 900px width gives 400 * 900 / 600 = 600px.
                        imageHeight = originSize[1] * activityWidth / originSize[0];
                    }
                }

                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = imageHeight;
                layoutParams.width = activityWidth;
                imageView.setLayoutParams(layoutParams);

                int kPictureTagResId = R.drawable.apk_longpic;
                // Long images get an overlay badge, and the badge is removed on reused views whose
                // new image is not long.
                if (ViewUtilController.isLongImage(originSize)) {
                    imageView.setRichDrawable(RichDrawableHelper.createRichDrawable(kPictureTagResId));
                } else {
                    imageView.setRichDrawable(null);
                }

                ImageLoadParams imageLoaderParams = new ImageLoadParams();
                imageLoaderParams.height = imageHeight;
                imageLoaderParams.width = activityWidth;
                imageLoaderParams.failholder = R.drawable.apk_remind_noimage;
                imageLoaderParams.placeholder = R.color.black_f;
                imageLoaderParams.tag = activity.hashCode();
                imageLoaderParams.bindTag = true;

                ImageLoader.getInstance().displayImage(activity, imageView, images.get(i), imageLoaderParams, null);
                final int initPos = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The preview gets every URL in the list and opens at the tapped
                            // child's index, captured in initPos.
                            int index = images.size();
                            List<PreviewImageModel> srcImages = new ArrayList<PreviewImageModel>();
                            for (int j = 0; j < index; j++) {
                                PreviewImageModel image = new PreviewImageModel();
                                image.isLocal = false;
                                image.url = images.get(j);
                                srcImages.add(image);
                            }
                            PreviewImageActivity.enterActivity(activity, true, true, 1, srcImages, initPos, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Zero or less shows the default text, and 10000 or more shows the count in units of 10000
     * with a suffix. Integer division truncates, so 25000 shows as 2 and 9999 shows in full.
     */
    private void setReplyCountText(int count) {
        if (count <= 0) {
            replyCountView.setText(R.string.community_no_comment_default_text);
        } else if (count >= 10000) {
            replyCountView.setText(count / 10000 + "万");
        } else {
            replyCountView.setText(String.valueOf(count));
        }
    }

    private void updateGuideBarTitle(TopicDetailCommentModel review) {
        if (review == null) {
            return;
        }

        // Both copies are kept gone, which also makes isGuideBarVisible false and so turns off the
        // floating bar's scroll logic.
        if (hideGuideBar) {
            headerGuideBar.setVisibility(View.GONE);
            guideBar.setVisibility(View.GONE);
            return;
        }

        headerTopicName.setText(review.title);
        topicName.setText(review.title);
        headerGuideBar.setVisibility(View.VISIBLE);
        guideBar.setVisibility(View.VISIBLE);
    }

    /**
     * Without a review, the list is hidden and the loading view gets one of two status codes
     * depending on the network. With a review, the content and the "more" button show. In both
     * cases a network toast follows when content is visible while offline.
     */
    private void updateLoadingState() {
        if (commentDetail == null || commentDetail.review == null) {
            refreshListView.setVisibility(View.INVISIBLE);
            if (NetWorkStatusUtils.isNetworkAvailable(activity)) {
                loadingView.setStatus(20200001);
            } else {
                loadingView.setStatus(30300001);
            }
        } else {
            getTitleBar().getIvRight().setVisibility(View.VISIBLE);
            refreshListView.setVisibility(View.VISIBLE);
            loadingView.hide();
        }

        if (loadingView.getVisibility() != View.VISIBLE && !NetWorkStatusUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(activity, R.string.network_broken);
        }

        updateFooterVisibility();
    }

    /**
     * The footer and the "no replies" tip are mutually exclusive and follow only whether the reply
     * list is empty.
     */
    private void updateFooterVisibility() {
        if (commentDetail == null
                || commentDetail.references == null
                || commentDetail.references.size() == 0) {
            footerView.setVisibility(View.GONE);
            noCommentTips.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.VISIBLE);
            noCommentTips.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_topic_comment_detail;
    }

    public void onEventMainThread(GetTopicCommentDetailEvent event) {
        if (event.getRequestTime() != requestTime) {
            return;
        }

        // Every spinner is reset before the result is checked, so success and failure both leave a
        // settled UI.
        loadingView.hide();
        refreshListView.onRefreshComplete();
        ListFooterUtil.getInstance().setFooterState(footerView, ListFooterUtil.ListViewFooterState.COMPLETE, "");
        topLoadingLayout.setVisibility(View.GONE);

        // A gotoId of zero or less means a plain load from the start, with nothing earlier above.
        boolean isFirstLoad = event.getGotoId() <= 0;
        if (!event.isSuccess() || event.getCommentDetail() == null) {
            updateLoadingState();
            return;
        }

        TopicCommentDetailModel detailModel = event.getCommentDetail();
        // Copied into the existing model instead of replacing commentDetail, so the references
        // list given to the adapter stays the same object.
        commentDetail.review = detailModel.review;
        commentDetail.user_info = detailModel.user_info;
        adapter.setPraiseBlocked(detailModel.isNoTalking());
        // Points the reply box at the floor and clears any draft, without touching the highlight.
        resetReplyHint(false);

        // The block is taken only the first time. Later loads keep the current one, whose
        // is_joined the block events keep in step.
        if (block == null && event.getBlock() != null) {
            block = event.getBlock();
            bindBlock(block);
        }

        bindReview(detailModel.review);

        if (detailModel.references != null) {
            commentDetail.references.clear();
            commentDetail.references.addAll(detailModel.references);
            adapter.setHostComment(detailModel.review);
            adapter.notifyDataSetChanged();
        } else {
            // A null list is replaced only on the incoming model so the size check below works,
            // and the displayed replies are left as they were.
            detailModel.references = new ArrayList<TopicDetailCommentModel>();
        }

        // A targeted load that returns a full page of 20 may have earlier replies above, so it
        // sets 2 and hides the main comment. Fewer than 20, or a plain load, sets 1.
        if (!isFirstLoad) {
            if (detailModel.references.size() < 20) {
                pagingState = 1;
            } else {
                pagingState = 2;
            }
        } else {
            pagingState = 1;
        }

        scrollToComment(event.getGotoId());

        updateMainCommentVisibility();

        updateLoadingState();
    }

    /**
     * position is the reply to scroll to. found tells whether that reply is the one requested.
     */
    private static class CommentFoundResult {
        boolean found;
        int position;
    }

    /**
     * Returns the exact match when there is one. Otherwise it announces the reply as deleted, both
     * on EventBus and through IMessageFunction, queues a toast, and falls back to the first reply
     * whose id is greater, or to the last index.
     */
    public CommentFoundResult findPositionByCommentId(List<TopicDetailCommentModel> comments, int commentId) {
        CommentFoundResult result = new CommentFoundResult();
        int commentCount = comments.size();
        for (int i = 0; i < commentCount; i++) {
            TopicDetailCommentModel comment = comments.get(i);
            if (commentId == comment.id) {
                result.found = true;
                result.position = i;
                return result;
            }
        }

        result.found = false;

        // 找不到该回复，视为已删除并通知其他页面
        EventBus.getDefault().post(new TopicCommentDeleteEvent(commentId));
        // The deletion is sent through a second channel so that handlers outside this module also
        // receive it.
        ProtocolInterpreter.getDefault().create(IMessageFunction.class).postTopicCommentDeleteEvent(commentId);

        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                ToastUtils.showToastRes(activity, R.string.topic_sub_comment_has_been_deleted);
            }
        }, DEFAULT_DELAY_MS);

        for (int i = 0; i < commentCount; i++) {
            TopicDetailCommentModel comment = comments.get(i);
            if (comment.id > commentId) {
                result.position = i;
                return result;
            }
        }

        // If no later reply exists, the last index is used. For an empty list this is -1.
        result.position = commentCount - 1;
        return result;
    }

    private void updateMainCommentVisibility() {
        // The main comment is shown only when no earlier replies are waiting, that is, when the
        // list starts at the beginning.
        if (pagingState == 1) {
            mainCommentLayout.setVisibility(View.VISIBLE);
        } else {
            mainCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * blockId arrives here as a string and is converted before it is compared. Only a successful
     * join of the current block updates is_joined and rebinds the bottom bar.
     */
    public void onEventMainThread(BlockAddEvent event) {
        if (StringUtils.isEmpty(event.blockId)) {
            return;
        }

        if (StringUtils.toInt(event.blockId) != getBlockId()) {
            return;
        }

        HttpResult bashResult = event.result;
        if (bashResult != null && bashResult.isSuccess() && block != null) {
            block.is_joined = true;
            bindBlock(block);
        }
    }

    /**
     * Here blockId is compared directly as an int. Only a successful leave is applied.
     */
    public void onEventMainThread(BlockRemoveEvent event) {
        if (event.blockId != getBlockId()) {
            return;
        }

        if (event.result == null || !event.result.isSuccess()) {
            return;
        }

        if (block != null) {
            block.is_joined = false;
            bindBlock(block);
        }
    }

    /**
     * Without a block or a review, the bottom bar is hidden. While the edit bar is open nothing
     * changes, so the current reply target and draft survive. Otherwise the floor becomes the
     * target and the bottom bar shows. Exceptions, for example from a null publisher, are printed
     * and swallowed.
     */
    private void bindBlock(BlockModel block) {
        try {
            if (block == null || commentDetail.review == null) {
                setBottomBarShown(false, true);
                return;
            }

            if (watchLayout.isShowEditBar()) {
                return;
            }

            replyToId = referencedId;
            commentEdit.setHint("@" + commentDetail.review.publisher.screen_name + ":");
            updateHintCount();
            setBottomBarShown(true, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getBlockId() {
        // 0 stands for no block loaded.
        if (block == null) {
            return 0;
        }

        return block.id;
    }

    public void onEventMainThread(PostTopicCommentEvent event) {
        if (event.getRequestTime() != requestTime) {
            return;
        }

        // Failed posts change nothing, so the draft stays for a retry.
        if (event.isSuccess()) {
            AnalysisClickAgent.onEvent(activity.getApplicationContext(), "plxq-hf");
            // Clearing the draft and any highlight before dismissInputPanel means the fake input
            // shows the bare hint afterwards.
            resetReplyHint(true);
            dismissInputPanel();

            TopicReplyModel topicReplyModel = event.getReplyModel();
            if (topicReplyModel != null) {
                // A positive score shows the score toast, and anything else shows the plain
                // success toast.
                if (topicReplyModel.score > 0) {
                    addScoreToast = new AddScoreToast(this, topicReplyModel.score, new Handler(), 1000L);
                    addScoreToast.show();
                } else {
                    ToastUtils.showToastRes(getApplicationContext(), R.string.post_topic_comment_success);
                }

                int referenced_num = commentDetail.review.referenced_num;
                // The count becomes the larger of the old count + 1 and the number of replies
                // loaded plus returned. Example: count 5, 3 loaded, 4 returned gives 5 <= 7, so 7.
                // With no returned list, 5 becomes 6.
                if (topicReplyModel.reviews != null && commentDetail.references != null
                        && referenced_num <= commentDetail.references.size() + topicReplyModel.reviews.size()) {
                    commentDetail.review.referenced_num = commentDetail.references.size() + topicReplyModel.reviews.size();
                } else {
                    commentDetail.review.referenced_num++;
                }
                setReplyCountText(commentDetail.review.referenced_num);

                // New replies are appended only when no earlier replies are waiting above.
                if (pagingState == 1 && topicReplyModel.reviews != null && topicReplyModel.reviews.size() > 0) {
                    commentDetail.references.addAll(topicReplyModel.reviews);
                    updateFooterVisibility();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Does nothing until a publisher name is known. clear also removes the message highlight, as
     * it does after a successful post.
     */
    private void resetReplyHint(boolean clear) {
        if (commentDetail.review == null || commentDetail.review.publisher == null
                || StringUtils.isEmpty(commentDetail.review.publisher.screen_name)) {
            return;
        }

        replyToId = referencedId;
        commentEdit.setHint("@" + commentDetail.review.publisher.screen_name + ":");
        commentEdit.setText("");
        if (clear) {
            clearHighlight();
        }
    }

    /**
     * A load-more result is appended. An earlier-page result is prepended, turns pull-to-refresh
     * back on, and drops pagingState to 1 when it holds fewer than 20 replies, which shows the
     * main comment again.
     */
    public void onEventMainThread(GetTopicSubCommentEvent event) {
        if (event.getRequestTime() != requestTime) {
            return;
        }

        // Every spinner is reset first, whichever direction was loaded.
        refreshListView.onRefreshComplete();
        ListFooterUtil.getInstance().setFooterState(footerView, ListFooterUtil.ListViewFooterState.COMPLETE, "");
        topLoadingLayout.setVisibility(View.GONE);
        if (event.isLoadMore()) {
            if (event.getCommentDetail() != null && event.getCommentDetail().references != null && event.getCommentDetail().references.size() > 0) {
                commentDetail.references.addAll(event.getCommentDetail().references);
                adapter.notifyDataSetChanged();
            }
        } else {
            refreshListView.setPullToRefreshEnabled(true);
            if (event.getCommentDetail() != null && event.getCommentDetail().references != null) {
                if (event.getCommentDetail().references.size() < 20) {
                    pagingState = 1;
                    updateMainCommentVisibility();
                }
                commentDetail.references.addAll(0, event.getCommentDetail().references);
                adapter.notifyDataSetChanged();
                // This index adds the header views to the prepended count, so it lands at the
                // first previously visible reply.
                listView.setSelectionFromTop(event.getCommentDetail().references.size() + listView.getHeaderViewsCount(), isGuideBarVisible() ? guideBarHeight : 0);
            }
        }

        updateLoadingState();
    }

    /**
     * Clearing the block makes loadComments ask for it again, so reply permission and the bottom
     * bar are rebuilt for the user who just logged in.
     */
    public void onEventMainThread(LoginEvent event) {
        block = null;
        loadComments(true, false, 0);
    }

    private void showCommentOptions(TopicDetailCommentModel comment) {
        // requestTime goes with the menu so the resulting DeleteReviewEvent passes this screen's
        // filter.
        TopicDetailController.getInstance().showCommentMenu(activity, comment, requestTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (addScoreToast != null && addScoreToast.isShowing()) {
            addScoreToast.dismiss();
        }
        // Removes the listener added in onCreate.
        ExtendOperationController.getInstance().removeListener(extendOperationListener);
        emojiLayout.setOnEmojiViewShowListener(null);
        emojiLayout.setActivity(null);
    }

    /**
     * If the floor itself was deleted, the screen closes after 500ms. Otherwise the matching reply
     * is removed and the list refreshed.
     */
    public void onEventMainThread(DeleteReviewEvent event) {
        if (event.reviewId <= 0 || event.requestTime != requestTime) {
            return;
        }

        if (event.reviewId != referencedId) {
            boolean needRefresh = false;
            for (TopicDetailCommentModel comment : commentDetail.references) {
                if (comment.id == event.reviewId) {
                    needRefresh = true;
                    // The loop breaks right after the remove, so the for-each iterator is never
                    // advanced over the changed list.
                    commentDetail.references.remove(comment);
                    break;
                }
            }
            if (needRefresh) {
                adapter.notifyDataSetChanged();
                updateFooterVisibility();
            }
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500L);
        }
    }

    /**
     * Sends the review with at most revealNum replies attached. Example: revealNum 3 with 10
     * loaded copies the first 3 into a new list. revealNum 10 with 5 loaded attaches the loaded
     * list itself. A revealNum of 0 or less attaches an empty list.
     */
    private void publishSyncEvent() {
        if (commentDetail.review == null) {
            return;
        }

        if (commentDetail.references == null) {
            commentDetail.references = new ArrayList<TopicDetailCommentModel>();
        }
        TopicDetailCommentModel review = commentDetail.review;

        int revealNum = CommunityModuleDoorController.getInstance().getRevealNum();
        if (revealNum >= commentDetail.references.size()) {
            review.references = commentDetail.references;
        } else {
            review.references = new ArrayList<TopicDetailCommentModel>();
            for (int i = 0; i <= revealNum - 1; i++) {
                review.references.add(commentDetail.references.get(i));
            }
        }
        EventBus.getDefault().post(new SyncTopicDetailCommentEvent(topicId, referencedId, review));
    }

    /**
     * No requestTime check is made, so any such event hides the list, shows the deleted message
     * and closes this screen after 500ms.
     */
    public void onEventMainThread(TopicDeletedEvent event) {
        refreshListView.setVisibility(View.INVISIBLE);
        loadingView.setContent(this, 20200001, activity.getString(R.string.topic_has_been_deleted));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500L);
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the keyboard or emoji panel, and only a press with nothing
        // open leaves the screen.
        if (dismissInputPanel()) {
            return;
        }
        super.onBackPressed();
    }

    public void onEventMainThread(PraiseCommentEvent event) {
        if (event.getRequestTime() != requestTime) {
            return;
        }

        if (commentDetail == null || commentDetail.review == null
                || commentDetail.references == null) {
            return;
        }

        // Success needs no work, because the optimistic update was already applied.
        if (event.isSuccess()) {
            return;
        }

        // 点赞失败时恢复原来的点赞状态
        TopicDetailCommentModel praisedComment = commentDetail.review;
        // The floor's review is checked before its replies. A change is undone only while the
        // state still equals the failed request, so a later toggle is not reverted twice.
        if (praisedComment.id == event.getCommentId()) {
            if (praisedComment.has_praise == event.isPraise()) {
                if (praisedComment.has_praise) {
                    praisedComment.has_praise = false;
                    praisedComment.praise_num--;
                } else {
                    praisedComment.has_praise = true;
                    praisedComment.praise_num++;
                }
            }
            praiseButton.setPraiseState(praisedComment.has_praise);
            praiseButton.setPraiseCount(praisedComment.praise_num);
            return;
        }

        for (TopicDetailCommentModel comment : commentDetail.references) {
            if (comment.id != event.getCommentId()) {
                continue;
            }

            if (comment.has_praise == event.isPraise()) {
                if (comment.has_praise) {
                    comment.has_praise = false;
                    comment.praise_num--;
                } else {
                    comment.has_praise = true;
                    comment.praise_num++;
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * Implemented in initViews and given to TopicCommentDetailAdapter, which reports reply taps
     * and long presses through it.
     */
    public interface OnItemClickListener {
        /**
         * 点击某条回复
         */
        void onItemClick(TopicDetailCommentModel comment);

        /**
         * 长按某条回复
         */
        void onItemLongClick(TopicDetailCommentModel comment);
    }
}
