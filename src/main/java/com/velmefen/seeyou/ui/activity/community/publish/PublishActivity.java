/*
 * Hosts the screen for writing a forum topic or, when the intent carries UI-protocol parameters, a
 * tryout report. parseIntent picks the Mode and loads any cached draft before initViews builds the
 * editors, so the draft fields are ready when the views read them. Text watchers enforce word
 * limits as the user types. The photo grid and PhotoActivity keep selectedPhotos and picturePaths
 * in step, and a 10-second timer saves topic drafts while the page is resumed. Pressing send runs
 * validateAndPublish, then startPublish uploads photos not yet uploaded and runs PublishTask,
 * whose onPostExecute reports the outcome, posts events and finishes; the isPublishing, isResumed
 * and isSubmitted flags shared by the timer, saveDraft and this path stop duplicate sends and
 * stale drafts.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.common.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.dialog.AddScoreToast;
import com.velmefen.seeyou.ui.activity.community.dialog.MarkDialog;
import com.velmefen.seeyou.ui.activity.community.event.CommunityHttpEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockInfoCacheEvent;
import com.velmefen.seeyou.ui.activity.community.event.PublishTopicSuccessEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.event.YouMentEventUtils;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.views.CustomEditText;
import com.oblatia.framework.ui.views.GridViewEx;
import com.oblatia.framework.ui.views.ResizeLayout;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.framework.ui.widgets.expression.controller.ExpressionController;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Also receives ExtendOperationController broadcasts through onExtendOperation, from the
 * registration in onCreate until onDestroy unregisters it.
 */
public class PublishActivity extends PeriodBaseActivity implements ExtendOperationListener {

    private static final String TAG = "PublishActivity";

    /**
     * Intent extra keys written by start and read back in parseIntent; a key changed in one place
     * must change in the other, or parseIntent silently falls back to that extra's default.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_FORUM_NAME = "forum_name";
    private static final String EXTRA_MUST_TAG = "must_tag";
    private static final String EXTRA_LIMIT_COUNT = "limit_count";
    private static final String EXTRA_LIST_MARK = "listmark";
    private static final String EXTRA_IS_OPEN_MOOD = "is_open_mood";
    private static final String EXTRA_IS_OPEN_SHARE = "is_open_share";
    private static final String EXTRA_IS_ANONYMOUS = "is_anonymous";
    private static final String EXTRA_ANONYMOUS_LEVEL = "anonymous_level";
    private static final String EXTRA_IS_HELP_TOPIC = "is_help_topic";

    /**
     * Picking this many photos or more sets scrollToBottom, so the next onResume scrolls the form
     * to its bottom: 3 photos cause no scroll, 4 do.
     */
    private static final int EXTRA_SCROLL_PHOTO_THRESHOLD = 4;

    /**
     * PUBLISH_TOPIC posts a forum topic and SUBMIT_TRYOUT_REPORT submits a report for reportId;
     * titles, hints, the mark row, draft storage and the request all branch on it.
     */
    private enum Mode {
        PUBLISH_TOPIC,
        SUBMIT_TRYOUT_REPORT
    }

    /**
     * Set by parseIntent on every create and new intent, so it always matches the current intent.
     */
    private Mode mode = Mode.PUBLISH_TOPIC;

    /**
     * Limits in the units of Helper.getWordCount, enforced by the text watchers and when a draft
     * is loaded; validateAndPublish separately checks the title against the literal range 2 to 30.
     */
    private int maxTitleLength = 30;
    private int maxContentLength = 2000;

    /**
     * Remaining-word counters that are shown only near the limit: the title counter at 5 or fewer
     * left, the content counter at 10 or fewer.
     */
    private TextView titleCountView;
    private TextView contentCountView;

    private ScrollView contentScroll;
    private EditText titleEdit;
    private CustomEditText contentEdit;
    private GridViewEx photoGrid;
    private PublishPhotoAdapter photoAdapter;

    private LinearLayout markLayout;
    private TextView markText;
    private TextView markTitleText;
    private LinearLayout shareLayout;
    private SwitchNewButton shareSwitch;

    private LinearLayout anonymousLayout;
    private SwitchNewButton anonymousSwitch;

    private MarkDialog markDialog;
    /**
     * Forum block id: keys the topic draft, the block info load, the request and the success
     * event; 0 when the extra is missing.
     */
    private int forumId = 0;
    private String forumName;
    private List<BlockMarkModel> markList = new ArrayList<BlockMarkModel>();
    /**
     * The chosen tag, where an id of 0 or below means none. Set from the intent's help tag, a
     * draft or the mark dialog, and read by validation, getTopicType, buildTopicModel and the
     * request.
     */
    private BlockMarkModel selectedMark;
    private boolean showAnonymous;// 是否显示匿名图标，true显示
    private int anonymousLevel;// 可以匿名发帖子的level
    private boolean isAnonymousChecked = false; //记录切换图标的状态
    /**
     * Upload paths for the selected photos, aligned by index with selectedPhotos: the picker's
     * compressed paths or a draft's saved list. Preview deletion removes the same index from both
     * lists.
     */
    private List<String> picturePaths = new ArrayList<String>();
    /**
     * Backs the photo grid; the adapter is bound to this list object, so the picker callback
     * clears and refills it in place rather than assigning a new list.
     */
    private List<PhotoModel> selectedPhotos = new ArrayList<PhotoModel>();

    /**
     * When true, validateAndPublish refuses a send without a selected mark whose id is above 0 and
     * opens the mark dialog instead.
     */
    private boolean markRequired = false;
    /**
     * Maximum number of photos, where 0 hides the grid. Comes from the intent (default 3, capped
     * at 12) or from the block info event.
     */
    private int photoLimit = 3;

    /**
     * moodEnabled decides whether the share row is shown and is forced off unless the mood config
     * equals "1"; syncToShare is the switch state sent with a topic and stored in its draft.
     */
    private boolean moodEnabled = false;
    private boolean syncToShare;

    private AddScoreToast addScoreToast;

    private ImageButton emojiButton;
    private LinearLayout emojiBar;
    private EmojiLayout emojiLayout;

    /**
     * False between onPause and onResume; topic draft writes and the autosave chain stop while it
     * is false.
     */
    private boolean isResumed = true;

    private boolean isSubmitted = false;//发布成功后不再自动保存草稿

    private boolean isHelpTopic = false;// 是否为求助帖

    /**
     * Draft text read by loadDraft or loadReportDraft during parseIntent and applied to the
     * editors in initEditors, after trimming to the limits.
     */
    private String draftTitle;
    private String draftContent;

    /**
     * Minimum content height in pixels, computed after layout by calculateContentMinHeight so the
     * editor fills the space left below the other rows.
     */
    private int contentMinHeight = 0;
    private int screenHeight;
    private int actionBarHeight;
    private int statusBarHeight;
    private int photoItemSize;
    /**
     * Set by the photo picker callback and consumed once by the following onResume.
     */
    private boolean scrollToBottom = false;

    /**
     * Report mode only: reportId keys the report draft and the request, and isReportSubmitted is
     * sent with the request and keeps the "don't save" choice from deleting the report draft.
     */
    private int reportId;
    private boolean isReportSubmitted;

    /**
     * Non-null only after a send has started, and tells later code that
     * PhoneProgressDialog.dismissDialog should be called; the dialog itself is shown and dismissed
     * through the static methods.
     */
    private PhoneProgressDialog progressDialog;

    /**
     * URLs returned by successful uploads during this screen's life; startPublish skips any path
     * already in it when sending again after a failure. Cleared after a successful topic or
     * report.
     */
    private List<String> uploadedUrls = new ArrayList<String>();

    /**
     * Builds the topic-mode intent with no UI-protocol parameters, so parseIntent takes the topic
     * branch; NEW_TASK lets a non-activity context start the screen. The mark list is cast to
     * Serializable, so callers must pass a serializable list, and it is left out when null, which
     * makes parseIntent fall back to an empty list and a block info load.
     */
    public static void start(Context context, int id, String forumName, List<BlockMarkModel> listmark, boolean isMustTag, int limitCount, boolean is_open_mood,
                             boolean Is_open_share,
                             boolean isAnonymous, int anonymousLevel, boolean isHelpTopic) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_MUST_TAG, isMustTag);
        intent.putExtra(EXTRA_LIMIT_COUNT, limitCount);
        intent.putExtra(EXTRA_ID, id);// 圈子id
        intent.putExtra(EXTRA_FORUM_NAME, forumName); // 板块名
        intent.putExtra(EXTRA_IS_OPEN_MOOD, is_open_mood);//是否显示"是否同步到朋友圈"开关
        intent.putExtra(EXTRA_IS_OPEN_SHARE, Is_open_share);//在开关显示的前提下："是否同步到朋友圈"开关状态
        intent.putExtra(EXTRA_IS_ANONYMOUS, isAnonymous);//是否显示匿名发帖
        intent.putExtra(EXTRA_IS_HELP_TOPIC, isHelpTopic);//是否为求助帖
        intent.putExtra(EXTRA_ANONYMOUS_LEVEL, anonymousLevel);//可以匿名发帖的等级


        if (listmark != null) {
            intent.putExtra(EXTRA_LIST_MARK, (Serializable) listmark);
        }
        context.startActivity(intent);
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_community_publish;
    }

    /**
     * Reuses the instance for a new request: the intent is replaced before parseIntent reads it,
     * and photoAdapter is dropped so initViews builds a new adapter over the selectedPhotos list
     * that a loaded draft may have replaced.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent();
        photoAdapter = null;
        initViews();
    }

    /**
     * parseIntent must run before initViews because it fills the mode, limits, flags and draft
     * fields the views are built from; screenHeight is read before initViews because the posted
     * height calculation uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        initKeyboardListener();
        screenHeight = DeviceUtils.getScreenHeight(this);
        initViews();
        ExtendOperationController.getInstance().register(this);
    }

    /**
     * The root ResizeLayout reports keyboard show and hide; both handlers post their work to the
     * main looper so it runs after the current layout change has settled.
     */
    private void initKeyboardListener() {
        ResizeLayout rootContainer = findViewById(R.id.rootContainer);
        rootContainer.setOnKeyboardListener(new ResizeLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardHide() {
                hideEmojiPanel();
            }

            @Override
            public void onKeyboardShow() {
                showEmojiPanel();
            }
        });
    }

    /**
     * The order matters: initShareSwitch must precede initAnonymousView, which changes
     * shareSwitch, and initEmojiBar and initEditors must precede initEmojiLayout, which is handed
     * emojiButton and contentEdit. An exception stops the remaining steps and is only logged.
     */
    private void initViews() {
        try {
            contentScroll = findViewById(R.id.sv_content);
            titleCountView = findViewById(R.id.tvTitleCount);
            contentCountView = findViewById(R.id.tvContentCount);
            initTitleBar();
            initPhotoGrid();
            initShareSwitch();
            initMarkView();
            initAnonymousView();
            initEmojiBar();
            initEditors();
            initEmojiLayout();
            initFocusListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the anonymous row only when the intent allowed it. Anonymous posting and sharing
     * exclude each other: while anonymous is on, the share switch is turned off and made
     * unclickable.
     */
    private void initAnonymousView() {
        anonymousLayout = findViewById(R.id.ll_anonymous);
        anonymousSwitch = findViewById(R.id.btn_anonymous);
        if (showAnonymous) {
            // Restores the state a draft may have set without firing the switch listeners.
            anonymousSwitch.setCheckWithoutNotify(isAnonymousChecked);
            if (isAnonymousChecked) {//若匿名开关是开的，也就需要把"是否同步到朋友圈"的开关置灰
                shareSwitch.setClickable(false);
            } else {
                shareSwitch.setClickable(true);
            }

            anonymousLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.dividerThree).setVisibility(View.VISIBLE);

            anonymousSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isAnonymousChecked) {//匿名时，切换图标
                        anonymousSwitch.setCheck(false);
                        isAnonymousChecked = false;
                        shareSwitch.setClickable(true);//由于上面设置过，因此这里放开
                    } else {
                        // Turning on requires the user's level from CommunityExtraGetter to be at
                        // least anonymousLevel; for example level 3 against a required 5 shows the
                        // not-reached toast and leaves the switch off.
                        YouMentEventUtils.getInstance().onEvent(getApplicationContext(), "fb-nmft", -334, null);
                        int level = CommunityExtraGetter.getInstance().getUserLevel2(PublishActivity.this);
                        if (level >= anonymousLevel) {//用户的等级达到配置的等级，可以匿名发帖
                            ToastUtils.showRes(PublishActivity.this, R.string.reach_anonymous_level);
                            anonymousSwitch.setCheck(true);
                            isAnonymousChecked = true;
                            // Turning anonymous on also clears syncToShare, so an anonymous topic
                            // is never sent with sharing on.
                            shareSwitch.setCheck(false);
                            shareSwitch.setClickable(false);//若是匿名贴，就需要把"是否同步到朋友圈"的开关置灰
                            syncToShare = false;
                        } else {
                            ToastUtils.showRes(PublishActivity.this, R.string.not_reach_anonymous_level);
                            anonymousSwitch.setCheck(false);
                            isAnonymousChecked = false;
                            shareSwitch.setClickable(true);
                        }
                    }
                }
            });

        } else {//若是不显示，需要把灰色的分隔线隐藏
            anonymousLayout.setVisibility(View.GONE);
            findViewById(R.id.dividerThree).setVisibility(View.GONE);
        }
    }

    /**
     * The bar swallows its own clicks so taps on it do not reach the views beneath. It starts
     * hidden and is shown when the keyboard appears, the content field is clicked or the emoji
     * button is pressed.
     */
    private void initEmojiBar() {
        emojiBar = findViewById(R.id.ll_emoji_bar);
        emojiBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //点击屏蔽事件
            }
        });
        emojiBar.setVisibility(View.GONE);

        emojiButton = findViewById(R.id.ibEmoji);
        ImageButton emojiHideButton = findViewById(R.id.ibHidePan);

        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiBar.setVisibility(View.VISIBLE);
                emojiLayout.showEmojiView();
            }
        });

        // Hides the bar and whichever input is open: the emoji view if it is showing, otherwise
        // the soft keyboard.
        emojiHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiBar.setVisibility(View.GONE);
                if (emojiLayout.isEmojiViewShowing()) {
                    emojiLayout.hideEmojiView(false);
                } else {
                    DeviceUtils.hideKeyboard(PublishActivity.this);
                }
            }
        });
    }

    /**
     * Fills the custom title bar per mode; the right button runs validateAndPublish and the left
     * one runs handleBack, the same path the system back key takes.
     */
    @SuppressLint("ResourceAsColor")
    private void initTitleBar() {
        getTitleBar().setCustomTitleBar(R.layout.layout_publish_head);
        ImageView ivLeft = findViewById(R.id.publish_iv_left);
        TextView tvTitle = findViewById(R.id.publish_tv_title);
        TextView tvRight = findViewById(R.id.publish_tv_right);

        if (mode == Mode.PUBLISH_TOPIC) {
            tvRight.setText("发送");
            if (isHelpTopic) {
                tvTitle.setText(getResources().getString(R.string.publish_help));
            } else
                tvTitle.setText(getResources().getString(R.string.public_public));
        } else if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
            tvRight.setText("提交");
            tvTitle.setText(getResources().getString(R.string.tryout_report_publish_title));
        }

        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndPublish();
            }
        });
    }


    /**
     * Each cell is a quarter of the screen width after five gaps of space_xs; a 1080 px screen
     * with a 12 px gap gives (1080 - 60) / 4 = 255 px.
     */
    private void initPhotoGrid() {
        photoGrid = findViewById(R.id.gv_photo);

        photoItemSize = (DeviceUtils.getScreenWidth(getApplicationContext()) - (int) getResources().getDimension(R.dimen.space_xs) * 5) / 4;

        refreshPhotoAdapter();
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position one past the last photo is treated as the add cell and opens the
                // picker; any smaller position previews all local photos starting at that index.
                if (position == selectedPhotos.size()) {
                    openPhotoSelector();
                } else {
                    List<PreviewImageModel> listImages = new ArrayList<PreviewImageModel>();
                    for (int i = 0; i < selectedPhotos.size(); i++) {
                        PreviewImageModel imageModel = new PreviewImageModel();
                        imageModel.isNetworkImage = false;
                        imageModel.url = selectedPhotos.get(i).Url;
                        listImages.add(imageModel);
                    }
                    PreviewImageActivity.start(PublishActivity.this, true, false,
                            0, listImages, position, new PreviewImageActivity.OnOperationListener() {
                                @Override
                                public void onDelete(int position) {
                                    // Removes the same index from both lists to keep them aligned;
                                    // an exception is logged and skips the grid refresh.
                                    try {
                                        selectedPhotos.remove(position);
                                        picturePaths.remove(position);
                                        refreshPhotoAdapter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                }
            }
        });

        updatePhotoGridVisibility();
    }

    /**
     * Creates the adapter once per view setup, bound to the selectedPhotos list and photoLimit of
     * that moment; later calls only notify it, so photo changes must be made to that same list
     * object.
     */
    private void refreshPhotoAdapter() {
        if (photoAdapter == null) {
            photoAdapter = new PublishPhotoAdapter(this, selectedPhotos, photoLimit, photoItemSize);
            photoGrid.setAdapter(photoAdapter);
        } else {
            photoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows the grid only when at least one photo is allowed; a limit of 0 hides it.
     */
    private void updatePhotoGridVisibility() {
        if (photoLimit > 0) {
            photoGrid.setVisibility(View.VISIBLE);
        } else {
            photoGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after the grid, share, mark and anonymous rows are set up, so the posted height
     * calculation sees their final visibility.
     */
    private void initEditors() {
        titleEdit = findViewById(R.id.editTitle);
        contentEdit = findViewById(R.id.editContent);
        titleEdit.setVisibility(View.VISIBLE);
        contentEdit.setVisibility(View.VISIBLE);

        // 计算最小正文高度（铺满可用空间）
        contentEdit.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when every row view exists and its visibility is
                // settled.
                contentMinHeight = calculateContentMinHeight();
                contentEdit.setMinHeight(contentMinHeight);
            }
        });

        // 设置 Hint
        if (mode == Mode.PUBLISH_TOPIC) {
            if (!isHelpTopic) {
                titleEdit.setHint(R.string.publish_hint_title);
                contentEdit.setHint(R.string.publish_hint_content);
            } else {
                titleEdit.setHint(R.string.publish_help_hint_title);
                contentEdit.setHint(R.string.publish_help_content_hint);
            }
        } else if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
            titleEdit.setHint(R.string.submit_tryout_report_title_hint);
            contentEdit.setHint(R.string.submit_tryout_report_content_hint);
        }

        // 标题和内容输入监听 - 使用独立的方法处理
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The handlers may call setText, which fires this watcher again with the shortened
                // text; that second pass lands in the counter branch.
                onTitleTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onContentTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Draft text over the limit is cut before it is shown, so the watcher does not have to
        // trim it and show its toast.
        if (!StringUtils.isNull(draftTitle)) {
            if (Helper.getWordCount(draftTitle) > maxTitleLength) { //防止草稿长度超过
                draftTitle = draftTitle.substring(0, maxTitleLength);
            }
            titleEdit.setText(draftTitle);
            titleEdit.setSelection(draftTitle.length());

        }
        if (!StringUtils.isNull(draftContent)) {
            if (Helper.getWordCount(draftContent) > maxContentLength) { //防止草稿长度超过内容最大字数
                draftContent = draftContent.substring(0, maxContentLength);
            }
            contentEdit.setText(draftContent);
            contentEdit.setSelection(draftContent.length());
        }

    }

    /**
     * 计算内容区域最小高度：屏幕 - actionBar - statusBar - 标题 - Grid - Mark - Share - 匿名 - 边距
     */
    private int calculateContentMinHeight() {
        // Starts from screenHeight and subtracts actionBarHeight, statusBarHeight, a 47 dp top
        // block, a 10 dp margin and each row not GONE: grid cell plus 20 dp padding, and 48 dp for
        // each of the mark, share and anonymous rows. At 3x density on a 2000 px screen with a 75
        // px actionBarHeight, 255 px cells and all rows visible: 2000 - 75 - 150 - 141 - 315 - 432
        // - 30 = 857 px.
        statusBarHeight = DeviceUtils.dip2px(this, 50);
        // Filled only on the first call and kept afterwards.
        if (actionBarHeight <= 0) {
            actionBarHeight = DeviceUtils.getStatusBarHeight(this);
        }
        int topHeight = DeviceUtils.dip2px(this, 47);

        int totalFixedHeight = 0;
        // Grid 区域：item 高度 + padding(10dp*2)，若 visible
        int gridHeight = 0;
        if (photoGrid.getVisibility() != View.GONE) {
            gridHeight = photoItemSize + (DeviceUtils.dip2px(this, 10) * 2);
        }
        // Mark 区域高度(48dp)，若 visible
        int markHeight = 0;
        if (markLayout.getVisibility() != View.GONE) {
            markHeight = DeviceUtils.dip2px(this, 48);
        }
        // Share 区域高度，若 visible
        int shareHeight = 0;
        if (shareLayout.getVisibility() != View.GONE) {
            shareHeight = DeviceUtils.dip2px(this, 48);
        }
        // 匿名区域高度，若 visible
        int anonymousHeight = 0;
        if (anonymousLayout.getVisibility() != View.GONE) {
            anonymousHeight = DeviceUtils.dip2px(this, 48);
        }
        // 额外间距 10dp
        int extraSpace = DeviceUtils.dip2px(this, 10);

        totalFixedHeight = screenHeight - actionBarHeight - statusBarHeight - topHeight
                - gridHeight - markHeight - shareHeight - anonymousHeight - extraSpace;

        return totalFixedHeight;
    }

    /**
     * 标题文本变化处理
     */
    private void onTitleTextChanged() {
        // Over the limit, the text is cut with StringUtils.cutString and set back, which re-enters
        // this method. Otherwise the remaining count is shown once it is 5 or fewer: 26 words
        // leave 4, shown as "  4", while 20 words leave 10 and hide the counter.
        String text = titleEdit.getText().toString();
        if (Helper.getWordCount(text) > maxTitleLength) {
            ToastUtils.show(getApplicationContext(), "标题最多30个字哦~");
            String restrictText = StringUtils.cutString(text, maxTitleLength);
            titleEdit.setText(restrictText);
            titleEdit.setSelection(restrictText.length());
        } else {
            int count = maxTitleLength - Helper.getWordCount(text);
            titleCountView.setText("  " + count);
            if (count <= 5) {
                titleCountView.setVisibility(View.VISIBLE);
            } else {
                titleCountView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 内容文本变化处理（限制表情占位符不截断）
     */
    private void onContentTextChanged() {
        // After cutting to maxContentLength, a trailing "[" with no "]" after it is dropped along
        // with everything following it, so a bracketed expression code is never left half cut:
        // "ok[smi" becomes "ok" while "ok[smile]" is kept. Under the limit the counter appears at
        // 10 or fewer left; 1992 words of 2000 show "  8". Exceptions are logged.
        try {
            String text = contentEdit.getText().toString();
            int len = Helper.getWordCount(text);
            if (len > maxContentLength) {
                ToastUtils.show(getApplicationContext(), "内容最多" + maxContentLength + "字哦~");
                String restrictText = StringUtils.cutString(text, maxContentLength);
                // 防止表情截断
                int lastIndex = restrictText.lastIndexOf("[");
                if (lastIndex != -1) {
                    String lastStr = restrictText.substring(lastIndex, restrictText.length());
                    if (!lastStr.contains("]")) {
                        restrictText = restrictText.substring(0, lastIndex);
                    }
                }
                contentEdit.setText(restrictText);
                contentEdit.setSelection(restrictText.length());
            } else {
                int count = maxContentLength - len;
                if (contentCountView != null) {
                    contentCountView.setText("  " + count);
                    if (count <= 10) {
                        contentCountView.setVisibility(View.VISIBLE);
                    } else {
                        contentCountView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the page resumed and, in topic mode, starts an autosave chain. A pending
     * scrollToBottom is cleared and the scroll is posted so it runs after the grid is laid out
     * with the new photos.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (mode == Mode.PUBLISH_TOPIC) {
            scheduleAutoSave();
        }
        // 滚动到底部（用于图片多时）
        if (scrollToBottom) {
            scrollToBottom = false;
            contentScroll.post(new Runnable() {
                @Override
                public void run() {
                    contentScroll.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clearing isResumed stops topic draft writes and ends the autosave chain at its next run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }


    /**
     * Any UI-protocol parameter on the intent selects report mode: an id of 0 or below finishes
     * the screen, otherwise the submitted flag is read and the report draft loaded. Without such
     * parameters the extras from start fill topic mode. Exceptions are logged and leave fields as
     * far as they were set.
     */
    private void parseIntent() {
        try {
            Intent intent = getIntent();
            if (UIInterpreterParam.hasParams(intent)) {
                mode = Mode.SUBMIT_TRYOUT_REPORT;
                reportId = StringUtils.toInt(UIInterpreterParam.getParam(UIParam.ID, intent));
                if (reportId <= 0) {
                    finish();
                } else {
                    isReportSubmitted = StringUtils.toBoolean(UIInterpreterParam.getParam(UIParam.IS_SUBMITTED, intent));
                    loadReportDraft(reportId);
                }
            } else {
                mode = Mode.PUBLISH_TOPIC;
                forumId = getIntent().getIntExtra(EXTRA_ID, 0);
                forumName = getIntent().getStringExtra(EXTRA_FORUM_NAME);
                // Defaults to 3 when absent and is capped at 12, so an extra of 20 becomes 12.
                photoLimit = getIntent().getIntExtra(EXTRA_LIMIT_COUNT, 3);
                if (photoLimit > 12) {
                    photoLimit = 12;
                }
                markRequired = getIntent().getBooleanExtra(EXTRA_MUST_TAG, false);
                isHelpTopic = getIntent().getBooleanExtra(EXTRA_IS_HELP_TOPIC, false);
                showAnonymous = getIntent().getBooleanExtra(EXTRA_IS_ANONYMOUS, false);
                anonymousLevel = getIntent().getIntExtra(EXTRA_ANONYMOUS_LEVEL, 0);

                if (UIInterpreterParam.hasParams(getIntent())) {
                    String strQueryFId = UIInterpreterParam.getParam(UIParam.FORUM_ID, getIntent());
                    if (!StringUtils.isNull(strQueryFId) && StringUtils.isNumeric(strQueryFId))
                        forumId = StringUtils.toInt(strQueryFId);
                }
                // Entries whose name contains "全部" are removed from the tag list; for a help
                // topic, a tag named exactly "求助" with a positive id is flagged selected and
                // becomes selectedMark.
                markList = (List<BlockMarkModel>) getIntent().getSerializableExtra(EXTRA_LIST_MARK);
                if (null != markList && markList.size() > 0) {
                    Iterator<BlockMarkModel> it = markList.iterator();
                    while (it.hasNext()) {
                        BlockMarkModel mModel = it.next();
                        if (mModel.name.contains("全部"))//移除版块标签列表中的"全部"
                            it.remove();
                        if (isHelpTopic && "求助".equals(mModel.name)) {//求助贴时，要先预选"求助"标签
                            if (mModel.id > 0) {
                                mModel.isSelect = true;
                                selectedMark = mModel;
                            }
                        }
                    }

                } else {
                    // With no tags, an empty list and an empty BlockMarkModel are used, so later
                    // code gets non-null markList and selectedMark; the block info is then
                    // requested below.
                    markList = new ArrayList<>();
                    selectedMark = new BlockMarkModel();
                }

                // Read before loadDraft, which restores the draft's share and anonymous choices
                // only when these rows are enabled.
                moodEnabled = getIntent().getBooleanExtra(EXTRA_IS_OPEN_MOOD, false);
                syncToShare = getIntent().getBooleanExtra(EXTRA_IS_OPEN_SHARE, false);

                if (markList.size() == 0) {
                    CommunityController.getInstance().loadBlockInfo(getApplicationContext(), forumId);
                }

                // A found draft replaces the preselected mark, the picture lists and, where
                // allowed, the share and anonymous state.
                loadDraft(forumId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 板块信息缓存更新后刷新发帖配置
     */
    public void onEventMainThread(GetBlockInfoCacheEvent event) {
        // Replaces the tag list and publish rules from the block's cached info. Only the grid
        // visibility is refreshed here; the new markRequired takes effect at the next
        // validateAndPublish.
        if (event.homeModel != null) {
            if (event.homeModel.tags != null)
                markList = event.homeModel.tags;
            if (event.homeModel.data != null) {
                markRequired = event.homeModel.data.must_tag;
                photoLimit = event.homeModel.data.limit_image;
                updatePhotoGridVisibility();
                moodEnabled = event.homeModel.data.is_open_mood;
                syncToShare = event.homeModel.data.is_open_share;
            }
        }
    }

    /**
     * Back first closes an open emoji view and stops there. An empty title, content and photo list
     * finishes without a prompt. Otherwise a bottom menu offers save (index 0), which saves and
     * finishes, or don't save (index 1), which deletes the topic draft for forumId or, only for a
     * report not yet submitted, the report draft, then finishes. If anything throws, the page just
     * finishes.
     */
    private void handleBack() {
        try {
            if (emojiLayout != null && emojiLayout.isEmojiViewShowing()) {
                emojiBar.setVisibility(View.GONE);
                emojiLayout.hideEmojiView(false);
                return;
            }
            if (isContentEmpty()) {
                finish();
                return;
            }
        List<BottomMenuModel> list = new ArrayList<BottomMenuModel>();
        BottomMenuModel it1 = new BottomMenuModel();
        it1.title = "保存";
        list.add(it1);
        BottomMenuModel it2 = new BottomMenuModel();
        it2.title = "不保存";
        list.add(it2);

        BottomMenuDialog dialog = new BottomMenuDialog(this, list);
        dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
            @Override
            public void onSelect(int index, String selectedMenu) {
                if (index == 0) {
                    AnalysisClickAgent.onEvent(PublishActivity.this.getApplicationContext(), "bccg");
                    // saveDraft still applies its topic checks, so the topic draft is written only
                    // while the page is resumed, not publishing and not submitted.
                    saveDraft();
                    finish();
                } else if (index == 1) {
                    // 删除草稿
                    if (mode == Mode.PUBLISH_TOPIC) {
                        CommunityCacheManager.getInstance().deleteTopicDraft(PublishActivity.this, forumId);
                    } else if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
                        if (!isReportSubmitted) {
                            CommunityCacheManager.getInstance().deleteReportDraft(PublishActivity.this, reportId);
                        }
                    }
                    finish();
                }
            }
        });
        dialog.setMenuTitle("先保存，下次继续编辑？");
        dialog.show();
        } catch (Exception e) {
            // 出现异常时直接关闭页面
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Checks in order and stops at the first failure with a toast: network, empty title, title
     * outside 2 to 30 words, empty content, fewer than 6 words of content once expressions are
     * converted and emoji removed, and a required mark that is missing or has an id of 0 or below,
     * which also opens the mark dialog. A 1-word title fails before the content is looked at.
     */
    private void validateAndPublish() {
        try {
            if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
                ToastUtils.show(this, getResources().getString(R.string.network_error_no_network));
            } else {
                String titleStr = titleEdit.getText().toString();
                String contentStr = contentEdit.getText().toString();
                if (TextUtils.isEmpty(titleStr)) {
                    ToastUtils.show(this, "写个响亮的标题吧~");
                } else {
                    int len = Helper.getWordCount(titleStr);
                    if (len < 2) {
                        ToastUtils.show(this, " 标题要在2-30个汉字之间哦~");
                    } else if (len > 30) {
                        ToastUtils.show(this, "标题要在2-30个汉字之间哦~");
                    } else if (TextUtils.isEmpty(contentStr)) {
                        ToastUtils.show(this, "您还没有输入任何内容");
                    } else if (Helper.getWordCount(EmojiConversionUtil.getInstance().removeEmoji(ExpressionController.getInstance().convertExpression(contentStr))) < 6) {
                        ToastUtils.show(this, "内容太少啦~");
                    } else if (markRequired && (selectedMark == null || selectedMark.id <= 0)) {
                        ToastUtils.show(this, "请选择话题标签");
                        showMarkDialog();
                    } else {//均符合条件，准备发布
                        showPublishProgress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示发布中的dialog
     */
    private void showPublishProgress() {
        // Shows the progress dialog before sending; cancelling it cancels the running task and
        // clears isPublishing so the user can send again. The device IP address is handed on as
        // the first request argument.
        progressDialog = new PhoneProgressDialog();
        PhoneProgressDialog.showDialog(this, "发布中", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (publishTask != null)
                    publishTask.cancel(true);
                isPublishing = false;
            }
        });
        startPublish(DeviceUtils.getIpAddress(getApplicationContext()));
    }

    private PublishTask publishTask;

    /**
     * A call while a task is running only dismisses the dialog. Otherwise a new PublishTask is
     * built from the current text, since an AsyncTask instance can run only once. With no
     * pictures, or with every path already in uploadedUrls, the task runs at once; otherwise each
     * remaining path is uploaded, every success removes its URL from unSendingPicList, and the
     * task runs when that list is empty. Three paths with one already uploaded give a pending list
     * of two and two uploads.
     */
    private void startPublish(String ipAddress) {
        try {
            if (isPublishing) {
                LogUtils.debug(TAG, "正在发布中");
                if (progressDialog != null) {
                    PhoneProgressDialog.dismissDialog(PublishActivity.this);
                }
            } else {
                publishTask = new PublishTask(ipAddress, titleEdit.getText().toString(), contentEdit.getText().toString());
                if (this.picturePaths != null && this.picturePaths.size() > 0) {
                    final List<String> unSendingPicList = new ArrayList<>();
                    // Copy of picturePaths minus those already uploaded; the success callbacks
                    // count down on this list.
                    unSendingPicList.addAll(this.picturePaths);
                    // 已上传过的图片不再等待回调
                    unSendingPicList.removeAll(uploadedUrls);
                    boolean isStartPublish = false;
                    for (final String path : this.picturePaths) {
                        if (!uploadedUrls.contains(path)) {
                            isStartPublish = true;

                            LogUtils.debug(TAG, "上传图片 url:" + path);
                            UnUploadPicModel unUploadPicModel = new UnUploadPicModel();
                            unUploadPicModel.strFilePathName = path;
                            unUploadPicModel.strFileName = StringUtils.getFileName(path);
                            ImageUploader.getInstance().upload(unUploadPicModel, null, new ImageUploadListener() {
                                @Override
                                public void onSuccess(String url) {
                                    try {
                                        LogUtils.debug(TAG, "上传图片成功，url" + url);
                                        uploadedUrls.add(url);

                                        if (unSendingPicList.contains(url)) {
                                            unSendingPicList.remove(url);
                                            LogUtils.debug(TAG, "上传图片成功，还剩下：" + unSendingPicList.size());
                                        }

                                        if (unSendingPicList.size() == 0 && publishTask != null)
                                            publishTask.execute();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onProcess(String url, int percent) {

                                }

                                @Override
                                public void onFail(String path, String token, String messageString) {
                                    // A failed upload dismisses the dialog, shows the server
                                    // message or a default text, and the task is not run.
                                    if (progressDialog != null) {
                                        PhoneProgressDialog.dismissDialog(PublishActivity.this);
                                    }
                                    if (!TextUtils.isEmpty(messageString))
                                        ToastUtils.show(PublishActivity.this, messageString);
                                    else
                                        ToastUtils.show(PublishActivity.this, "上传图片失败");
                                }
                            });
                        }
                    }
                    if (!isStartPublish && publishTask != null)
                        publishTask.execute();
                } else {
                    if (publishTask != null)
                        publishTask.execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null) {
                PhoneProgressDialog.dismissDialog(PublishActivity.this);
            }
        }
    }

    /**
     * Sends the topic or report on a worker thread and handles the reply on the main thread. The
     * first constructor argument is the IP address from showPublishProgress, kept in content and
     * sent as the first request argument; title and body are snapshots taken when the task is
     * built.
     */
    private class PublishTask extends AsyncTask<Void, Void, Object> {
        private String titleText;
        private String bodyText;
        private String content = "";

        public PublishTask(String content, String titleText, String bodyText) {
            this.content = content;
            this.titleText = titleText;
            this.bodyText = bodyText;
        }

        /**
         * Set on the main thread before the request starts; cleared in onCancelled, in
         * onPostExecute or when the progress dialog is cancelled.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isPublishing = true;
        }

        @Override
        protected Object doInBackground(Void[] objects) {
            return publishInBackground(objects);
        }

        /**
         * Reads mode, selectedMark, forumId, syncToShare, picturePaths and isAnonymousChecked when
         * the request is made, so changes made after tapping send can still reach it. A missing
         * mark is sent as id 0. Any exception, or an unmatched mode, returns null, which
         * onPostExecute reports as a failure.
         */
        protected Object publishInBackground(Void[] params) {
            try {
                String titleText = this.titleText;
                String bodyText = this.bodyText;
                int userId = BeanManager.getInstance().getUserId();

                if (mode == Mode.PUBLISH_TOPIC) {
                    int markId = selectedMark == null ? 0 : selectedMark.id;
                    return new CommunityHttpManager(BeanManager.getInstance().getContext()).publishTopic(new HttpHelper(), content, forumId, markId, titleText, bodyText,
                            syncToShare, picturePaths, userId, getTopicType(), isAnonymousChecked);
                } else if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
                    return new CommunityHttpManager(BeanManager.getInstance().getContext()).submitTryoutReport(new HttpHelper(), content, reportId, titleText, bodyText,
                            picturePaths, userId, isReportSubmitted);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            isPublishing = false;
        }

        /**
         * A null result shows the mode's failure toast. For topics the failure status decides: 430
         * posts a CommunityHttpEvent for forumId, 431 opens phone verification, and other failures
         * show a default toast only when the server gave no message. On success it clears
         * uploadedUrls, reads topic_id and score, posts the new topic, sends the operations,
         * deletes the draft and finishes after a second. The finally block always dismisses the
         * dialog.
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            HttpResult mHttpResult = null;
            try {
                mHttpResult = (HttpResult) result;
                isPublishing = false;
                if (mHttpResult == null) {
                    if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
                        ToastUtils.showRes(getApplicationContext(), R.string.submit_tryout_report_failed);
                    } else {
                        ToastUtils.show(getApplicationContext(), "发布失败");
                    }
                    return;
                }
                // Once a successful response has come back, isSubmitted stays true. saveDraft then
                // never writes a topic draft again, so the periodic
                // autosave cannot recreate a draft that was just sent.
                isSubmitted = mHttpResult.isSuccess();

                if (mode == Mode.PUBLISH_TOPIC) {
                    if (!mHttpResult.isSuccess()) {
                        // 发帖失败
                        if (mHttpResult.getFailedStatusCode() == 430) {
                            // onEventMainThread(CommunityHttpEvent) in this class answers such an
                            // event by finishing the page in topic mode.
                            EventBus.getDefault().post(new CommunityHttpEvent(forumId, 0));
                        }
                        if (mHttpResult.getFailedStatusCode() == 431) {
                            CommunityOperateDispatcher.getInstance().gotoVerifyPhoneActivity2(PublishActivity.this);
                        } else {
                            if (StringUtils.isNull(mHttpResult.getErrorMsg()))
                                ToastUtils.show(getApplicationContext(), "发布失败");
                        }
                    } else {
                        //发贴成功
                        uploadedUrls.clear();
                        JSONObject obj = new JSONObject(mHttpResult.getResult().toString());
                        int topicId = StringUtils.getJsonInt(obj, "topic_id");
                        int score = StringUtils.getJsonInt(obj, "score");
                        if (score > 0) {
                            // A score above 0 shows the score toast for 1000 ms instead of the
                            // plain success toast; onDestroy dismisses it if it is still showing.
                            addScoreToast = new AddScoreToast(PublishActivity.this, score, new Handler(), 1000l);
                            addScoreToast.show();
                        } else {
                            ToastUtils.show(getApplicationContext(), "发布成功");
                        }
                        EventBus.getDefault().post(new PublishTopicSuccessEvent(forumId, buildTopicModel(topicId)));

                        // 通知发帖成功
                        ExtendOperationController.getInstance().sendOperation(-891, "");
                        // 选择了同步到朋友圈时额外通知
                        if (syncToShare) {
                            ExtendOperationController.getInstance().sendOperation(-214, "");
                        }

                        // 删除草稿
                        LogUtils.debug(TAG, "publish handleAutoSaveDraft delete sucess");
                        CommunityCacheManager.getInstance().deleteTopicDraft(PublishActivity.this, forumId);

                        // Finishes after one second; meanwhile isSubmitted keeps autosave from
                        // writing the just-deleted draft back.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                } else if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
                    // A report succeeds only with a successful reply whose JSON body has code 0;
                    // any other code shows the body's msg when present. On success a
                    // WebViewEvent(12) is posted and saveDraft stores the report draft, since
                    // report saves skip the topic checks, before the page closes.
                    if (!mHttpResult.isSuccess() || mHttpResult.getResult() == null) {
                        ToastUtils.showRes(getApplicationContext(), R.string.submit_tryout_report_failed);
                    } else {
                        JSONObject obj = new JSONObject(mHttpResult.getResult().toString());
                        int result_code = obj.optInt("code");
                        String resultMsg = obj.optString("msg");
                        if (result_code == 0) {
                            uploadedUrls.clear();
                            EventBus.getDefault().post(new WebViewEvent(12));
                            ToastUtils.showRes(PublishActivity.this, R.string.submit_tryout_report_success);
                            saveDraft();
                            PublishActivity.this.finish();
                        } else {
                            if (!StringUtils.isNull(resultMsg)) {
                                ToastUtils.show(getApplicationContext(), resultMsg);
                            } else {
                                ToastUtils.showRes(getApplicationContext(), R.string.submit_tryout_report_failed);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (progressDialog != null) {
                    PhoneProgressDialog.dismissDialog(PublishActivity.this);
                }
            }
        }
    }

    /**
     * Exceptions from the base class's result handling are caught and logged instead of
     * propagating.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels a running send, so onCancelled runs instead of onPostExecute, dismisses a score
     * toast still showing and undoes the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (publishTask != null) {
                publishTask.cancel(true);
            }
            if (addScoreToast != null && addScoreToast.isShowing()) {
                addScoreToast.dismiss();
            }
            ExtendOperationController.getInstance().unRegister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type -111 carries a new tag list; a non-empty list replaces markList and initMarkView
     * re-syncs the selection flags and the mark row. Types -1234 and -1235 both finish the page;
     * other types are ignored.
     */
    @Override
    public void onExtendOperation(int type, Object object) {
        try {
            if (type == -111) {
                List<BlockMarkModel> tagsList = (ArrayList<BlockMarkModel>) object;
                if (null != tagsList && tagsList.size() > 0) {
                    markList = tagsList;
                    initMarkView();
                }
            }
            if (type == -1234) {
                finish();
            }

            if (type == -1235) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享开关初始化
     */
    private void initShareSwitch() {
        // The row shows only when the intent or block info enabled it and the mood config equals
        // "1". When hidden, syncToShare is forced false so a hidden switch never sends sharing.
        // The switch starts from syncToShare, which a draft may have set, and its listener keeps
        // syncToShare equal to the checked state.
        shareLayout = findViewById(R.id.linearShare);
        shareSwitch = findViewById(R.id.btnSwitchShare);
        //配置不为"1"时，不显示"同步到朋友圈"
        if (!BeanManager.getInstance().getMoodConfig().equals("1"))
            moodEnabled = false;
        if (moodEnabled) {
            shareLayout.setVisibility(View.VISIBLE);
            if (syncToShare) {
                shareSwitch.setCheckWithoutNotify(true);
            } else
                shareSwitch.setCheckWithoutNotify(false);

            shareSwitch.setOnCheckListener(new SwitchNewButton.onCheckListener() {
                @Override
                public void onCheck(boolean isChecked) {
                    AnalysisClickAgent.onEvent(PublishActivity.this, "fb-myq");
                    if (isChecked) {
                        syncToShare = true;
                    } else
                        syncToShare = false;
                }
            });
        } else {
            shareLayout.setVisibility(View.GONE);
            syncToShare = false;
        }
    }

    /**
     * Closes the emoji view first, then opens the picker limited to photoLimit and seeded with
     * selectedPhotos. The picker returns the chosen photos and, through a second callback, their
     * compressed paths; together the two keep selectedPhotos and picturePaths aligned by index.
     */
    private void openPhotoSelector() {
        if (emojiLayout != null) {
            emojiLayout.hideEmojiView(false);
            emojiBar.setVisibility(View.GONE);
        }

        PhotoConfig config = new PhotoConfig(photoLimit, false, BeanManager.getInstance().getUserIdentity(getApplicationContext()),
                "forumPublish");
        //调起选择图片界面
        OnSelectPhotoListener photoListener = new OnSelectPhotoListener() {
            @Override
            public void onResultSelect(List<PhotoModel> selectedImages) {
                // A null or empty selection leaves the current photos untouched.
                if (null == selectedImages || selectedImages.size() == 0) {
                } else {
                    selectedPhotos.clear();
                    selectedPhotos.addAll(selectedImages);
                    refreshPhotoAdapter();

                    // Read by the next onResume, which performs the scroll once the grid has its
                    // new rows.
                    if (selectedPhotos.size() >= EXTRA_SCROLL_PHOTO_THRESHOLD) {
                        scrollToBottom = true;
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onResultSelectCompressPath(List<String> compressPaths) {
                if (null == compressPaths || compressPaths.size() == 0) {
                } else {
                    // The compressed path at index i is stored on the photo at the same index, so
                    // selectedPhotos must already hold the selection in the same order;
                    // picturePaths is then replaced with the compressed paths that will be
                    // uploaded.
                    for (int i = 0; i < compressPaths.size(); i++) {
                        String path = compressPaths.get(i);
                        selectedPhotos.get(i).UrlThumbnail = path;
                        selectedPhotos.get(i).compressPath = path;

                    }

                    picturePaths.clear();
                    picturePaths.addAll(compressPaths);
                }


            }
        };

        // Started with the application context; the listener, not onActivityResult, carries the
        // selection back.
        PhotoActivity.start(getApplicationContext(), selectedPhotos, config, photoListener);

    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Every exit path goes through here, so the keyboard is hidden before the page closes.
     */
    @Override
    public void finish() {
        DeviceUtils.hideKeyboard(this);
        super.finish();
    }

    /**
     * Builds the TopicModel posted with PublishTopicSuccessEvent: ids come from the reply and
     * forumId, each image is a fixed base address plus the file name of its local path, for_help
     * follows getTopicType, and the publisher name is a fixed anonymous label when anonymous is
     * on, otherwise the user's nickname.
     */
    private TopicModel buildTopicModel(int topicId) {
        TopicModel topicModel = new TopicModel();
        topicModel.id = StringUtils.intToString(topicId);
        topicModel.forum_id = StringUtils.intToString(forumId);
        for (String path : picturePaths) {
            topicModel.images.add("http://img.example/" + StringUtils.getFileName(path));
        }
        String editTitle = titleEdit.getText().toString();
        topicModel.for_help = getTopicType() == 1;
        topicModel.is_new = true;
        topicModel.title = editTitle;
        topicModel.reviewed_date = CalendarUtil.getNowTime();
        TopicUserModel userModel = new TopicUserModel();
        if (isAnonymousChecked) {//匿名发帖时显示为匿名用户
            userModel.screen_name = "匿名用户";
        } else {
            userModel.screen_name = BeanManager.getInstance().getNickName(getApplicationContext());
        }
        topicModel.publisher = userModel;
        return topicModel;
    }

    // 判断语句是不是需提问的句式
    private boolean containsHelpKeyword(String keyword) {
        // True when the text contains any word from the pattern, including a full-width or ASCII
        // question mark; a title ending in "？" matches. It only picks which prompt the mark dialog
        // shows.
        String regex = "怎么|什么|多久|多少|可以|吗|求助|帮|？|\\?";
        return Pattern.compile(regex).matcher(keyword).find();
    }

    /**
     * Sets each tag's isSelect to whether its id equals the id of a selectedMark with a positive
     * id, and clears every flag when there is none. In topic mode the header shows whether a mark
     * is required and the row shows the selected name; in report mode the row is hidden, which
     * also drops its height from calculateContentMinHeight.
     */
    private void initMarkView() {
        if (null != markList && markList.size() > 0) {
            for (BlockMarkModel model : markList) {
                if (selectedMark != null && selectedMark.id > 0) {
                    if (model.id == selectedMark.id) {
                        selectedMark.isSelect = true;
                        model.isSelect = true;
                    } else {
                        model.isSelect = false;
                    }
                } else {
                    model.isSelect = false;
                }
            }
        }


        markLayout = findViewById(R.id.linearMark);
        markText = findViewById(R.id.tvMark);
        markTitleText = findViewById(R.id.tvMarkTitle);

        if (mode == Mode.PUBLISH_TOPIC) {
            if (markRequired) {
                markTitleText.setText("选择标签 （必选）");
            } else {
                markTitleText.setText("选择标签");
            }

            if (selectedMark != null && !StringUtils.isNull(selectedMark.name)) {
                markText.setText(selectedMark.name);
            }

            markLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalysisClickAgent.onEvent(PublishActivity.this, "fb-tjbq");
                    showMarkDialog();
                }
            });
        } else if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
            markLayout.setVisibility(View.GONE);

        }
    }

    /**
     * With no selection every flag is cleared so the dialog opens with nothing highlighted, and
     * the prompt depends on containsHelpKeyword applied to the title. Confirming with a mark
     * stores it and re-syncs the flags; confirming with none only shows a toast; cancelling clears
     * the flags only when nothing was selected before. A new dialog is built on each call over the
     * shared markList.
     */
    private void showMarkDialog() {
        if (selectedMark == null || selectedMark.id == 0) {
            for (BlockMarkModel model : markList) {
                model.isSelect = false;
            }
        }
        String content = containsHelpKeyword(titleEdit.getText().toString()) ?
                getResources().getString(R.string.help_title_tips) : getResources().getString(R.string.please_choose_tag);
        markDialog = new MarkDialog(this, markList, content) {

            @Override
            public void onResult(boolean isSure, BlockMarkModel selectedMarks) {
                if (isSure) {
                    if (selectedMarks == null) {
                        ToastUtils.show(PublishActivity.this.getApplicationContext(),
                                "请选择话题标签");
                    } else {
                        selectedMark = selectedMarks;
                        markText.setText(selectedMark.name);
                        for (BlockMarkModel model : markList) {
                            if (selectedMark.id == model.id)
                                model.isSelect = true;
                            else
                                model.isSelect = false;
                        }
                    }
                } else {
                    if (selectedMark == null || selectedMark.id == 0) {
                        for (BlockMarkModel model : markList) {
                            model.isSelect = false;
                        }
                    }
                }
            }
        };
        // Only the first cell is inspected: when its first child's text is "求助", a tip explains
        // that tag.
        markDialog.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelativeLayout relativeLayout = (RelativeLayout) view;
                if (position == 0) {//点击第一行
                    TextView tv = (TextView) relativeLayout.getChildAt(0);
                    if (("求助").equals(tv.getText().toString())) {//若选择求助标签，提示为什么需要选择
                        ToastUtils.showRes(getApplicationContext(), R.string.help_tag_tips);
                    }
                }
            }
        });
        markDialog.show();
    }


    /**
     * Ties the emoji panel to the emoji button and the content editor. The button shows a keyboard
     * icon while the panel is open; on hide it shows the no-emoji icon when the title has focus,
     * since the title takes no emoji, and the normal emoji icon otherwise.
     */
    private void initEmojiLayout() {
        try {
            emojiLayout = findViewById(R.id.emojiLayout);
            emojiLayout.setIbEmojiKeyboard(emojiButton);
            emojiLayout.setEtContent(contentEdit);
            emojiLayout.setActivity(this);
            emojiLayout.setOnEmojiViewShowListener(new EmojiLayout.OnEmojiViewShowListener() {
                @Override
                public void onEmojiViewShow() {
                    try {
                        SkinManager.getInstance().setDrawable(PublishActivity.this.emojiButton, R.drawable.apk_all_keyboard_selector);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onEmojiViewHide() {
                    try {
                        if (PublishActivity.this.getCurrentFocus() != null && PublishActivity.this.getCurrentFocus().equals(PublishActivity.this.titleEdit)) {
                            SkinManager.getInstance().setDrawable(PublishActivity.this.emojiButton, R.drawable.apk_tata_no_emotion);
                        } else {
                            SkinManager.getInstance().setDrawable(PublishActivity.this.emojiButton, R.drawable.btn_emoji_selector);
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
     * Focus decides where emoji may go: content focus enables emoji input with the normal icon,
     * while title focus disables it and sets the tip shown when the user tries. Clicking the
     * content field shows the emoji bar.
     */
    private void initFocusListeners() {
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiBar.setVisibility(View.VISIBLE);
            }
        });

        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SkinManager.getInstance().setDrawable(emojiButton, R.drawable.btn_emoji_selector);
                    if (emojiLayout != null) {
                        emojiLayout.setCanInputEmoji(true);
                    }
                }
            }
        });

        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SkinManager.getInstance().setDrawable(emojiButton, R.drawable.apk_tata_no_emotion);
                    if (emojiLayout != null) {
                        emojiLayout.setCanInputEmoji(false);
                        emojiLayout.setCantInputTip("标题不能输入表情哦~");
                    }
                }
            }
        });
    }

    // 从缓存加载草稿
    private void loadDraft(int blockId) {
        // Reads the topic draft for this block and ignores one whose blockId is 0 or below. The
        // picture lists are replaced by the draft's list objects, which is why this runs before
        // the photo adapter is built. Share and anonymous choices are restored only when the
        // matching row is enabled, and the first tag whose id matches the restored mark is flagged
        // selected.
        TopicDraftModel draftTopicModel = CommunityCacheManager.getInstance().getTopicDraft(this, blockId);
        if (draftTopicModel != null) {
            if (draftTopicModel.blockId > 0) {
                BlockMarkModel mark = draftTopicModel.defaultMarkModel;
                if (mark != null && mark.id > 0) {
                    selectedMark = draftTopicModel.defaultMarkModel;
                }

                draftTitle = draftTopicModel.title;
                draftContent = draftTopicModel.content;
                picturePaths = draftTopicModel.pictureFilePaths;
                selectedPhotos = draftTopicModel.listPhotoSelected;

                if (moodEnabled) {
                    syncToShare = draftTopicModel.isSyncToDynamic;
                }
                if (showAnonymous) {
                    isAnonymousChecked = draftTopicModel.isAnonymous;
                }

                if (markList != null && markList.size() > 0 && selectedMark != null) {
                    for (BlockMarkModel model : markList) {
                        if (model.id == selectedMark.id) {
                            model.isSelect = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Report drafts are keyed by reportId and restore only text and pictures; mark, share and
     * anonymous state play no part in report mode.
     */
    private void loadReportDraft(int reportId) {
        TopicDraftModel draftTopicModel = CommunityCacheManager.getInstance().getReportDraft(this, reportId);
        if (draftTopicModel != null) {
            draftTitle = draftTopicModel.title;
            draftContent = draftTopicModel.content;
            picturePaths = draftTopicModel.pictureFilePaths;
            selectedPhotos = draftTopicModel.listPhotoSelected;
        }
    }

    /**
     * Empty means no title, no content and no selected photos; an exception counts as not empty,
     * so handleBack prompts and saveDraft saves rather than discarding input.
     */
    private boolean isContentEmpty() {
        try {
            if (StringUtils.isNull(titleEdit.getText().toString()) && StringUtils.isNull(contentEdit.getText().toString()) && selectedPhotos.size() == 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Builds a TopicDraftModel from the current fields, putting in the same list objects the
     * screen uses, and saves nothing when the page is empty. Report drafts are written
     * unconditionally, topic drafts only under the conditions noted below.
     */
    private void saveDraft() {
        if (!isContentEmpty()) {
            TopicDraftModel topicDraftModel = new TopicDraftModel();
            topicDraftModel.blockId = forumId;
            topicDraftModel.defaultMarkModel = selectedMark;
            topicDraftModel.listPhotoSelected = selectedPhotos;
            topicDraftModel.pictureFilePaths = picturePaths;
            topicDraftModel.isSyncToDynamic = syncToShare;
            topicDraftModel.isAnonymous = isAnonymousChecked;

            topicDraftModel.title = titleEdit.getText().toString();
            topicDraftModel.content = contentEdit.getText().toString();

            if (mode == Mode.SUBMIT_TRYOUT_REPORT) {
                CommunityCacheManager.getInstance().saveReportDraft(this, topicDraftModel, reportId);
            } else if (mode == Mode.PUBLISH_TOPIC) {
                // A topic draft is written only while the page is resumed, not finishing, not
                // publishing and not yet published successfully. Report drafts skip these checks.
                if (!isFinishing() && !isPublishing && isResumed && !isSubmitted)
                    CommunityCacheManager.getInstance().saveTopicDraft(this, topicDraftModel);
            }
        }
    }

    /*
     *  1：问题帖
     *  0：普通帖
     * */
    public int getTopicType() {
        //有求助标签或是求助帖时就是求助贴
        return (isHelpTopic || (selectedMark != null && selectedMark.id > 0 && "求助".equals(selectedMark.name))) ? 1 : 0;
    }

    /**
     * Set in onPreExecute and cleared when the task completes, is cancelled or its dialog is
     * cancelled; startPublish, scheduleAutoSave and saveDraft all check it.
     */
    private boolean isPublishing = false;//避免重复点击发布按钮

    /**
     * Every 10 seconds runs saveDraft and then reschedules itself, but only while the page is
     * resumed, not finishing and not publishing; once a reschedule finds any of these false the
     * chain stops, and the next onResume starts a new one.
     */
    private void scheduleAutoSave() {
        LogUtils.debug(TAG, "publish handleAutoSaveDraft");
        if (!isFinishing() && !isPublishing && isResumed) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    saveDraft();
                    scheduleAutoSave();
                }
            }, 10 * 1000);
        }
    }

    /**
     * Any CommunityHttpEvent closes a topic screen, including the one posted above for status 430;
     * report screens ignore it.
     */
    public void onEventMainThread(CommunityHttpEvent event) {
        if (mode == Mode.PUBLISH_TOPIC) {
            finish();
        }
    }

    /**
     * On keyboard show the emoji bar appears and an open emoji view is closed, since the keyboard
     * now takes that space.
     */
    private void showEmojiPanel() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                emojiBar.setVisibility(View.VISIBLE);
                if (emojiLayout != null && emojiLayout.isEmojiViewShowing()) {
                    emojiLayout.hideEmojiView(true);
                }
            }
        });
    }

    /**
     * On keyboard hide the bar disappears only when the emoji view is not open, so switching from
     * keyboard to emoji keeps the bar visible.
     */
    private void hideEmojiPanel() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (emojiLayout != null && !emojiLayout.isEmojiViewShowing()) {
                    emojiBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
