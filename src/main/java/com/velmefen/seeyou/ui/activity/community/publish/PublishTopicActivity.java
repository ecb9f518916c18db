/*
 * Lets a user write and publish a new community topic: a title, mixed text and photo content, an
 * optional text vote, an optional hot subject and an anonymous switch. onCreate checks login and
 * phone binding, reads PublishTopicActivityParams from the intent and builds the title bar,
 * editor, keyboard watcher, two toolbars, emoji panel and subject view, in that order. It then
 * restores a cached draft, and while resumed it re-saves the draft every 20 seconds. Publishing
 * validates the input, uploads photos not yet uploaded through ImageUploader, then runs
 * PublishTask to send the request. On success it clears the draft, reports the new topic and
 * finishes. The flags publishing, resumed, finished and published are shared by these paths to
 * block a second submit and to stop draft saving after leaving or publishing.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityModuleDoorController;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityOperateDispatcher;
import com.velmefen.seeyou.ui.activity.community.controller.PublishTopicSuccessController;
import com.velmefen.seeyou.ui.activity.community.event.BlockCloseEvent;
import com.velmefen.seeyou.ui.activity.community.event.ChooseHotSubjectEvent;
import com.velmefen.seeyou.ui.activity.community.event.PublishTopicSuccessEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.ui.activity.community.model.PublishMixContentModel;
import com.velmefen.seeyou.ui.activity.community.model.PublishTopicResultModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.velmefen.seeyou.ui.activity.community.ui.ChooseHotSubjectActivity;
import com.velmefen.seeyou.ui.activity.community.ui.PublishTopicSuccessActivity;
import com.velmefen.seeyou.ui.activity.community.util.CommunityAsynsTask;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.ImageUploaderTotalListener;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.widgets.dialog.IndeterminateProgressDialogFactory;
import com.oblatia.framework.ui.widgets.dialog.RoundProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.bottomdialog.BottomMenuModel;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.framework.ui.widgets.expression.controller.ExpressionController;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 发表新话题
 */
public class PublishTopicActivity extends PeriodBaseActivity {
    /**
     * 上传过的图片
     */
    private final List<String> uploadedPaths = new ArrayList<>();
    /**
     * Intent extra key: enterActivity stores the Serializable PublishTopicActivityParams under it
     * and loadParams reads it back.
     */
    private static final String EXTRA_PARAMS = "params";
    /**
     * Refers to this same object and is set first in onCreate. Anonymous listeners and PublishTask
     * use it as the Context for dialogs, toasts, keyboard calls and the draft cache.
     */
    private Activity activity;

    private static final int MAX_TITLE_HINT_LENGTH = 10;

    private static final int DEFAULT_MAX_PHOTOS = 20;
    /**
     * Photo limit for the editor. The initial 3 is replaced in loadParams by the module config
     * limit before any view reads it. isPhotoLimitReached compares the selected count with it, and
     * openPhotoPicker offers only the remaining slots.
     */
    private int maxPhotoCount = 3;
    /**
     * 上传过程中的进度窗
     */
    private RoundProgressDialog uploadProgressDialog;
    /**
     * True from the start of publishWithUploads until the upload fails or PublishTask finishes or
     * is cancelled. While set, a second publish tap returns at once and saveDraft and
     * scheduleAutoSave both return early.
     */
    private boolean publishing;
    /**
     * resume标志位
     */
    private boolean resumed;
    /**
     * finish标志位
     */
    private boolean finished;

    /**
     * 发布标志位
     */
    private boolean published;

    /**
     * 触摸事件的最小判定距离
     */
    private final int touchSlop = ViewConfiguration.get(QuavolixFramework.getContext()).getScaledTouchSlop();
    /**
     * 触摸按下位置x
     */
    private float downX;
    /**
     * 触摸按下位置y
     */
    private float downY;
    /**
     * 输入框
     */
    private RichEditText editor;
    /**
     * 监听键盘弹起和收回
     */
    private PublishTopicWatchLayout watchLayout;
    /**
     * 表情辅助类
     */
    private EmojiLayout emojiLayout;

    /**
     * Panel holding the emoji grid. It is given watchLayout in initEmojiPanel, and
     * setEmojiPanelState asks it to lay out again when called with changeLayut true.
     */
    private PublishEmojiPanelLayout emojiPanel;

    /**
     * 上传任务
     */
    private PublishTask publishTask;

    /**
     * Views of the preview toolbar. Each stays null when the configured toolbar does not include
     * that function, because initBottomGroups only assigns them after a successful lookup.
     */
    @Nullable
    private ImageView topPhotoIcon;
    @Nullable
    private ImageView topAnonymousIcon;
    @Nullable
    private TextView topPhotoLabel;
    @Nullable
    private TextView topAnonymousLabel;
    /**
     * Preview toolbar and input toolbar groups. Both receive watchLayout and are re-laid out
     * together with the emoji panel when setEmojiPanelState is called with changeLayut true.
     */
    private PreviewBottomGroup previewBottomGroup;
    private InputBottomGroup inputBottomGroup;
    /**
     * Buttons of the input toolbar, null when the config leaves the function out. The
     * setXxxButtonEnabled methods switch their clickability as focus moves between editor parts.
     */
    @Nullable
    private LinearLayout inputEmojiButton;
    @Nullable
    private LinearLayout inputPhotoButton;
    @Nullable
    private LinearLayout inputAnonymousButton;
    @Nullable
    private LinearLayout inputVoteButton;
    @Nullable
    private LinearLayout inputHotSubjectButton;

    /**
     * Icons inside the input toolbar buttons. Each switches between a normal and a disabled
     * drawable; inputEmojiIcon also switches to the keyboard drawable while the emoji panel is
     * open.
     */
    @Nullable
    private ImageView inputEmojiIcon;
    @Nullable
    private ImageView inputPhotoIcon;
    @Nullable
    private ImageView inputVoteIcon;
    @Nullable
    private ImageView inputAnonymousIcon;
    @Nullable
    private ImageView inputHotSubjectIcon;

    /**
     * Label of the input toolbar's anonymous button. setAnonymous updates it together with
     * topAnonymousLabel.
     */
    @Nullable
    private TextView inputAnonymousLabel;
    /**
     * 新话题要参与的话题
     */
    @NonNull
    private PublishTopicActivityParams params = new PublishTopicActivityParams.Builder().build();
    /**
     * Holds the hot subject. Only when it is marked chosen are its name and id written to the
     * draft and to the publish request.
     */
    private HotSubjectAlternativeView hotSubjectView;

    /**
     * Starts this screen with params serialized into the intent. FLAG_ACTIVITY_NEW_TASK allows the
     * caller to pass a non-Activity context, such as the application context.
     */
    public static void enterActivity(Context context, PublishTopicActivityParams params) {
        Intent intent = new Intent(context, PublishTopicActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_PARAMS, params);
        context.startActivity(intent);
    }

    /**
     * 进入该界面之前需要做的检查
     *
     * @return 进入该界面的条件已满足时返回true，否则返回false
     */
    private boolean canEnterPage() {
        // 如果未登录或修改过昵称
        if (!CommunityController.getInstance().checkLoginAndNicknameDefault()) {
            // A failed login or nickname check makes onCreate finish right away, before params are
            // loaded or any view is built.
            return false;
        }

        // 需要绑定手机号码
        if (CommunityOperateDispatcher.getInstance().isNeedGotoBindPhone2(this)) {
            // A user who still has to bind a phone number cannot enter. This activity is passed to
            // the dispatcher for that check.
            return false;
        }

        // Reached only when both checks pass.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_publish_topic;
    }

    /**
     * Entry source injected through the ActivityProtocolExtra annotation. When non-empty,
     * submitTopic reports it as the publish source instead of the value derived from the block id.
     */
    @ActivityProtocolExtra("inletSource")
    private String inletSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before canEnterPage so that finish, which hides the keyboard through activity,
        // works even on the early exit.
        activity = this;

        // On this early exit editor and the other views stay null. finish sets finished, so
        // scheduleAutoSave returns early if onResume still runs, and onDestroy only touches the
        // null-checked emojiLayout and publishTask.
        if (!canEnterPage()) {
            finish();
            return;
        }

        loadParams();
        initViews();
    }

    /**
     * 加载从上一个界面传递来的参数
     */
    private void loadParams() {
        Intent intent = getIntent();
        // The photo limit always comes from the module config, whether or not params were passed.
        maxPhotoCount = CommunityModuleDoorController.getInstance().getLimitImage();
        // Without the extra, params keeps the default built by its field initializer.
        if (intent.hasExtra(EXTRA_PARAMS)) {
            params = (PublishTopicActivityParams) intent.getSerializableExtra(EXTRA_PARAMS);
            // If the extra is present but deserializes to null, params falls back to a fresh
            // default, so the @NonNull field never holds null.
            if (params == null) {
                params = new PublishTopicActivityParams.Builder().build();
            }
        }
    }

    private void initViews() {
        ViewUtils.setStatusBarColor(this, R.color.white_an);

        // Order matters. The editor must exist before initKeyboardWatch links it to watchLayout.
        // restoreDraft runs last because it needs the toolbar views for setAnonymous and the vote
        // check, and hotSubjectView for the subject.
        initPublishTitleBar();
        // 编辑器，需要在键盘管理之前初始化
        initEditor();
        // 键盘管理
        initKeyboardWatch();
        // 初始化底部的操作按钮
        initBottomGroups();
        // 初始化表情面板
        initEmojiPanel();
        // 初始化热议话题控件
        initHotSubjectView();
        // 如有草稿，恢复草稿
        restoreDraft();
    }

    /**
     * Fills in the subject passed in params and does nothing when its name is empty. A fixed
     * subject is marked chosen and made unclickable; otherwise the subject is only set, and
     * publish and draft ignore it until something marks it chosen.
     */
    private void initHotSubjectView() {
        hotSubjectView = (HotSubjectAlternativeView) findViewById(R.id.hot_topic_selectable_view);
        String name = params.getHotSubjectName();
        int id = params.getHotSubjectId();
        if (!TextUtils.isEmpty(name)) {
            hotSubjectView.setSubject(name, id);
            if (params.isSubjectCanNotChanged()) {
                hotSubjectView.setChosen(true);
                hotSubjectView.setClickable(false);
            }
        }
    }

    /**
     * 监听键盘弹起和收回
     */
    private void initKeyboardWatch() {
        // Must run after initEditor: the editor is linked to this layout at the end of the method
        // and would be null otherwise.
        watchLayout = (PublishTopicWatchLayout) findViewById(R.id.ll_keyboard_watch);
        // Keyboard changes update the emoji icon only while a content field has focus. With the
        // keyboard up it shows the emoji drawable, and with it down the keyboard drawable, so the
        // button offers the other input. Focus in the title, a photo or the vote leaves the icon
        // as the focus handler set it.
        watchLayout.setOnKeyboardStatusChangeListener(new PublishTopicWatchLayout.OnKeyboardStatusChangeListener() {
            @Override
            public void onKeyboardStatusChange(boolean visible) {
                // Null when the input toolbar has no emoji function, so there is nothing to
                // update.
                if (inputEmojiIcon == null) {
                    return;
                }

                View focused = getCurrentFocus();
                // The focused view is an inner EditText, and its parent tells which editor part it
                // belongs to.
                if (focused == null || !(focused.getParent() instanceof SubContentEditText)) {
                    return;
                }

                if (visible) {
                    SkinManager.getInstance().setDrawable(inputEmojiIcon, R.drawable.selector_btn_emoji);
                } else {
                    SkinManager.getInstance().setDrawable(inputEmojiIcon, R.drawable.selector_btn_keyboard);
                }
            }
        });

        // The watch layout and the editor each get a reference to the other.
        watchLayout.setRichEditText(editor);
        editor.setWatchLayout(watchLayout);
    }

    /**
     * 还原草稿
     */
    private void restoreDraft() {
        // When drafts are disabled, no cached draft is read. handleBackPress and scheduleAutoSave
        // skip the cache in the same case.
        if (params.isDisableDraftFeature()) {
            return;
        }

        // A null result means no draft is stored, and the editor keeps its initial content.
        TopicDraftModel model = CommunityCacheManager.getInstance().getTopicDraft(activity);
        if (model == null) {
            return;
        }

        // 设置标题
        if (!StringUtils.isNull(model.title)) {
            editor.setTitle(model.title);
        }

        // 设置内容
        List<PublishMixContentModel> content;
        // A draft can hold plain text plus a photo list, or mixContents. When the text is empty
        // and there are no photos, mixContents is used. Otherwise the text becomes one item
        // followed by one photo item per compressed path; for example, text "hi" with two photos
        // gives three items.
        if (TextUtils.isEmpty(model.content) && (model.photoModels == null || model.photoModels.size() <= 0)) {
            content = model.mixContents;
        } else {
            content = new ArrayList<>();

            PublishMixContentModel contentModel = new PublishMixContentModel();
            contentModel.text = model.content;
            content.add(contentModel);

            if (model.photoModels != null) {
                for (PhotoModel photo : model.photoModels) {
                    PublishMixContentModel photoContentModel = new PublishMixContentModel();
                    photoContentModel.photoModel = new PublishMixContentModel.PhotoModel();
                    photoContentModel.photoModel.photoUri = photo.compressPath;
                    content.add(photoContentModel);
                }
            }
        }
        // mixContents may be null. An empty list gets one blank item, so setContent always
        // receives at least one part to type into.
        if (content == null) {
            content = new ArrayList<>();
        }
        if (content.size() == 0) {
            PublishMixContentModel contentModel = new PublishMixContentModel();
            content.add(contentModel);
        }
        editor.setContent(content);

        // 是否匿名
        setAnonymous(model.isAnonymous);

        // The vote part is restored only when the input toolbar has a vote button, so a saved vote
        // is not reopened when voting is not configured.
        if (inputVoteIcon != null) {
            // 投票
            SubVoteView voteView = editor.getVoteEditView();
            if (model.isShowTextVote) {
                voteView.show(false);
            } else {
                voteView.dismiss();
            }
            // Items are restored even if the vote stays hidden, because saveDraft stores the items
            // whether or not the vote view is visible.
            if (model.textVoteItemList != null && model.textVoteItemList.size() > 0) {
                voteView.setVoteItemContent(model.textVoteItemList);
            }
        }

        // 话题
        if (!TextUtils.isEmpty(model.hotSubjectName)) {
            // A subject saved in the draft replaces any subject from params and is marked chosen,
            // so it is sent with the topic.
            hotSubjectView.setSubject(model.hotSubjectName, model.hotSubjectId);
            hotSubjectView.setChosen(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed must be set before scheduleAutoSave, which returns early while it is false.
        resumed = true;
        scheduleAutoSave();
    }

    @Override
    protected void onPause() {
        // Clearing resumed makes a pending auto-save run skip both saving and rescheduling, so the
        // timer chain ends while paused; onResume starts a new chain.
        resumed = false;
        super.onPause();
    }

    /**
     * 发布
     */
    private void submitTopic() {
        Map<String, String> map = new HashMap<>();
        String from = "";
        // An injected entry source takes priority; otherwise the source is chosen by whether the
        // block id is positive.
        if (!TextUtils.isEmpty(inletSource)) {
            from = inletSource;
        } else {
            boolean isFromRecommend = params.getBlockId() <= 0;
            if (isFromRecommend) {
                from = "";
            } else {
                from = "";
            }
        }
        map.put("", from);
        AnalysisClickAgent.onEvent(getApplicationContext(), "", map);

        // The same source is handed to the success controller as well as to the analytics event
        // above.
        PublishTopicSuccessController.getInstance().setSourceFrom(from);

        // Closes the keyboard or the emoji panel before any upload dialog appears.
        hideKeyboard();

        // The device id becomes the request's verify value in PublishTask.doInBackground.
        publishWithUploads(DeviceUtils.getDeviceId(getApplicationContext()));
    }

    /**
     * 上传所有图片，并发布
     *
     * @param imei
     */
    private void publishWithUploads(String imei) {
        try {

            // 正在发布，不能多次点击
            if (publishing) {
                // A second tap during a publish does nothing. The flag is reset on upload failure,
                // on cancel, or in onPostExecute.
                return;
            }
            publishing = true;

            // Title, content and vote items are captured now, before any upload, so edits made
            // during the upload are not sent.
            publishTask = new PublishTask(imei, editor.getTitle(), editor.getContentText(true));

            // 收集需要上传的图片
            List<String> selectedPhotos = editor.getSelectedPhotos();
            // 如果没有需要上传的图片，就直接开始发送请求
            if (selectedPhotos.size() == 0) {
                // With no photos the request starts at once, and onPreExecute shows the
                // indeterminate dialog because the round dialog was never opened.
                publishTask.execute();
                return;
            }

            // 去重
            Set<String> pathSet = new HashSet<>();
            // Duplicates are removed through a HashSet, so after this the list order is the set's
            // iteration order, not the editor order; for example [a, b, a] becomes two entries.
            pathSet.addAll(selectedPhotos);

            selectedPhotos.clear();
            selectedPhotos.addAll(pathSet);

            List<UnUploadPicModel> list = new ArrayList<>();
            for (String path : selectedPhotos) {
                // Blank paths and paths already in uploadedPaths are skipped, so only new files
                // reach the uploader.
                if (StringUtils.isNull(path) || uploadedPaths.contains(path)) {
                    continue;
                }
                UnUploadPicModel model = new UnUploadPicModel();
                model.strFilePathName = path;
                model.strFileName = StringUtil.getFileName(path);

                list.add(model);
            }
            // 如果没有需要上传的图片，就直接开始发送请求
            if (list.size() == 0) {
                // Every path was blank or already recorded, so no upload is needed.
                publishTask.execute();
                return;
            }

            uploadProgressDialog = new RoundProgressDialog(activity);
            uploadProgressDialog.show();
            // The round dialog starts at 20. Upload progress moves it from 20 to 90, and
            // onPostExecute sets 100 on success.
            uploadProgressDialog.setProgress(20);

            // 去上传图片
            ImageUploader.getInstance().uploadFilesWithTotal(list, null, new ImageUploadListener() {
                @Override
                public void onSuccess(String url) {
                    // Each file's returned URL is added to uploadedPaths, which onPostExecute
                    // clears after a successful publish.
                    uploadedPaths.add(url);
                }

                @Override
                public void onFail(final String filepath, String key, String token) {

                }

                @Override
                public void onProcess(String filepath, int percent) {

                }
            }, new ImageUploaderTotalListener() {
                @Override
                public void onSuccess() {
                    // All files are uploaded, so the request runs. Its onPreExecute sees the round
                    // dialog still showing and does not open the second dialog.
                    if (publishTask != null) {
                        publishTask.execute();
                    }
                }

                @Override
                public void onFail(List<String> failFiles, String qiniuKey, String message) {
                    // 上传失败后允许重新发布
                    publishing = false;
                    // The round dialog is closed. The uploader's message is shown when present,
                    // otherwise a fixed text.
                    uploadProgressDialog.dismiss();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.showToast(activity, message);
                    } else {
                        ToastUtils.showToast(activity, "上传图片失败");
                    }
                }

                // Maps upload percent p to 20 + p*70/100, cut to an int: p=0 gives 20, p=50 gives
                // 55, p=100 gives 90. The last 10 points are set only when the request succeeds.
                @Override
                public void onProcess(int percent) {
                    // 上传占总进度的70%
                    uploadProgressDialog.setProgress((int) (20 + percent * (1.0f * 70) / 100));
                }
            });
        } catch (Exception e) {
            // Exceptions while preparing the upload are printed and not rethrown.
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 打开图片选择器
     */
    private void openPhotoPicker() {
        // 可选照片数量
        int maxCount = maxPhotoCount - getSelectedPhotos().size();

        // maxCount is the number of free slots; for example, a limit of 9 with 4 photos chosen
        // lets the picker return 5. onAddPhotoClicked opens the picker only below the limit, so
        // the count is at least 1 on that path. The camera is turned off.
        PhotoConfig config = new PhotoConfig(maxCount, false,
                BeanManager.getInstance().getUserId(getApplicationContext()), "forumPublish");
        config.setTitle("");
        config.setShowCamera(false);

        OnSelectPhotoListener listener = new OnSelectPhotoListener() {
            @Override
            public void onResultSelectCompressPath(List<String> arrayList) {
                // A null or empty selection adds nothing and shows no tip.
                if (arrayList == null || arrayList.size() == 0) {
                    return;
                }

                // The tip is marked as shown before checking whether watermarking is on. When it
                // is off, the tip is used up without any dialog.
                if (PublishTopicHelper.shouldShowWatermarkTips()) {
                    PublishTopicHelper.markWatermarkTipsShown();
                    if (CommunityExtraGetter.getInstance().isWatermarkEnabled()) {
                        XiuAlertDialog dialog = new XiuAlertDialog(activity, "",
                                activity.getString(R.string.publish_watermark_tips));
                        dialog.setButtonOkText("");
                        dialog.showOneButton();
                    }
                }

                // 添加图片
                editor.addPhotos(arrayList);
            }

            @Override
            public void onResultSelect(List<PhotoModel> arrayList) {

            }

            @Override
            public void onCancel() {

            }
        };

        // The picker starts from the application context with an empty preselection. Results
        // return only through the listener above.
        PhotoActivity.enterActivity(getApplicationContext(), new ArrayList<PhotoModel>(), config, listener);
    }

    private void initEmojiPanel() {
        emojiPanel = (PublishEmojiPanelLayout) findViewById(R.id.ll_emoji_panel);
        emojiPanel.setPublishTopicWatchLayout(watchLayout);
        emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
        emojiLayout.setActivity(this);
        // emojiLayout is later pointed at a content EditText by the focus handler in initEditor.
        // onDestroy clears its activity reference.
        emojiLayout.init();
    }

    private void initPublishTitleBar() {
        // Replaces the standard title bar with a layout holding the back and publish buttons, and
        // hides the bottom divider when one exists.
        getTitleBar().setCustomTitleBar(R.layout.layout_publish_topic_title);
        View line = getTitleBar().getViewBottomLine();
        if (line != null) {
            line.setVisibility(View.GONE);
        }

        ImageView back = (ImageView) findViewById(R.id.publish_iv_left);

        TextView publishTv = (TextView) findViewById(R.id.publish_tv_right);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click first goes through the onMethodEnter hook. When it returns true, the
                // click is passed to onIntercept and the handler body is skipped; otherwise the
                // body runs and onMethodExit follows. The other click listeners repeat this
                // pattern.
                if (AnnaReceiver.onMethodEnter("", this, "onClick", new Object[]{v}, "")) {
                    AnnaReceiver.onIntercept("", this, "onClick", new Object[]{v}, "");
                    return;
                }
                // The back button takes the same path as the system back key, through
                // handleBackPress.
                onBackPressed();
                AnnaReceiver.onMethodExit("", this, "onClick", null, "");
            }
        });

        publishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("", this, "onClick", new Object[]{v}, "")) {
                    AnnaReceiver.onIntercept("", this, "onClick", new Object[]{v}, "");
                    return;
                }

                // All validation and the submit start from here.
                onPublishClicked();
                AnnaReceiver.onMethodExit("", this, "onClick", null, "");
            }
        });
    }

    /**
     * 点击返回键时处理
     */
    private void handleBackPress() {
        // Back first closes the keyboard, then the emoji panel, and only with both closed does it
        // leave. Empty content exits at once and clears the cached draft when drafts are on.
        // Otherwise it asks whether to save or discard when drafts are on, or asks to confirm
        // discarding when they are off.
        if (watchLayout.isKeyboardShowing()) {
            DeviceUtils.hideKeyboard(activity);
        } else if (watchLayout.isEmojiPanelShowing()) {
            // Passing true re-lays out both toolbars and the panel after the panel closes.
            setEmojiPanelState(false, true);
        } else if (isContentEmpty()) {
            if (!params.isDisableDraftFeature()) {
                CommunityCacheManager.getInstance().clearTopicDraft(activity);
            }
            finish();
        } else {
            if (params.isDisableDraftFeature()) {
                confirmDiscardDraft();
            } else {
                showDraftMenu();
            }
        }
    }

    /**
     * 二次确认放弃草稿
     */
    private void confirmDiscardDraft() {
        // Reached only when drafts are disabled. OK finishes without touching the draft cache, and
        // cancel just closes the dialog.
        final XiuAlertDialog dialog = new XiuAlertDialog(this, "",
                getResources().getString(R.string.sure_to_give_up_draft_and_exit));
        dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener() {
            @Override
            public void onOk() {
                dialog.dismissDialogEx();
                finish();
            }

            @Override
            public void onCancle() {
                dialog.dismissDialogEx();
            }
        });
        dialog.show();
    }


    /**
     * 显示草稿箱操作菜单
     */
    private void showDraftMenu() {
        // Item order is meaningful: onItemSelected treats position 0 as saving and position 1 as
        // discarding.
        List<BottomMenuModel> items = new ArrayList<>();
        BottomMenuModel menuSaveDraft = new BottomMenuModel();
        menuSaveDraft.title = "";
        items.add(menuSaveDraft);
        BottomMenuModel menuGiveUp = new BottomMenuModel();
        menuGiveUp.title = "";
        items.add(menuGiveUp);
        final BottomMenuDialog dialog = new BottomMenuDialog(this, items);
        dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
            @Override
            public void onItemSelected(int position, String menuItem) {
                if (position == 0) {
                    //保存草稿
                    AnalysisClickAgent.onEvent(getApplicationContext(), "");
                    // saveDraft runs before finish, because finish sets finished and saveDraft
                    // would then return without saving.
                    saveDraft();
                    dialog.dismiss();
                    finish();
                } else if (position == 1) {
                    //不保存，直接退出
                    CommunityCacheManager.getInstance().clearTopicDraft(activity);
                    dialog.dismiss();
                    // The cached draft was cleared just before, so the next visit opens empty.
                    finish();
                }
            }
        });
        dialog.setTitle("");
        dialog.show();
    }

    /**
     * 保存草稿箱
     */
    private void saveDraft() {
        // Empty content is never saved, so an earlier cached draft stays as it was rather than
        // being overwritten with nothing.
        if (isContentEmpty()) {
            return;
        }

        // No save after finish, during a publish, while paused, or after a successful publish.
        // This stops a later auto-save from writing back a draft that onPostExecute just cleared.
        if (finished || publishing || !resumed || published) {
            return;
        }

        TopicDraftModel model = new TopicDraftModel();
        // Saved drafts always use the mixed-content form. restoreDraft reads that form because the
        // plain text and photo fields are left unset here.
        model.title = editor.getTitle();
        model.mixContents = editor.getContent();
        model.isAnonymous = isAnonymous();

        SubVoteView voteView = editor.getVoteEditView();
        // Items are saved even when the vote is hidden, and isShowTextVote records whether
        // restoreDraft should show it again.
        model.textVoteItemList = voteView.getItemContents(false);
        model.isShowTextVote = voteView.getVisibility() == View.VISIBLE;

        // A subject that is only suggested, never chosen, is not stored.
        if (hotSubjectView.isChosen()) {
            model.hotSubjectName = hotSubjectView.getChosenName();
            model.hotSubjectId = hotSubjectView.getChosenId();
        }

        CommunityCacheManager.getInstance().saveTopicDraft(activity, model);
    }

    /**
     * 每20秒自动保存草稿
     */
    private void scheduleAutoSave() {
        // Starts a chain: each run saves, then schedules the next run 20000 ms later, until one of
        // these flags stops it. Each call creates a Handler on the calling thread, which is the
        // main thread when called from onResume.
        if (finished || publishing || !resumed || params.isDisableDraftFeature()) {
            return;
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                saveDraft();
                scheduleAutoSave();
            }
        }, 20000);
    }

    private boolean isContentEmpty() {
        // hasContent decides emptiness for both back handling and saveDraft.
        return !editor.hasContent();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the activity leaves only through
        // handleBackPress.
        handleBackPress();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEditor() {
        editor = (RichEditText) findViewById(R.id.et_rich);
        // Focus decides which toolbar buttons work. The title and a photo disable all of them; a
        // content field enables all of them and becomes the emoji target; the vote view leaves
        // only the vote button enabled. Losing focus, or focus on a view that is not an EditText,
        // changes nothing.
        editor.setOnChildFocusChangeListener(new RichEditText.OnChildFocusChangeListener() {
            @Override
            public void onChildFocusChange(ViewGroup parent, View focused, boolean hasFocus) {
                if (!hasFocus || !(focused instanceof EditText)) {
                    return;
                }

                if (parent instanceof SubTitleEditText) {
                    setEmojiButtonEnabled(false);
                    setPhotoButtonEnabled(false);
                    setVoteButtonEnabled(false);
                    setAnonymousButtonEnabled(false);
                    setHotSubjectButtonEnabled(false);
                    return;
                }

                if (parent instanceof SubContentEditText) {
                    setEmojiButtonEnabled(true);
                    setPhotoButtonEnabled(true);
                    setVoteButtonEnabled(true);
                    setAnonymousButtonEnabled(true);
                    setHotSubjectButtonEnabled(true);
                    // Emoji picked from the panel go into whichever content field last gained
                    // focus.
                    emojiLayout.setEtContent((EditText) focused);
                    focused.setOnClickListener(null);
                    return;
                }

                if (parent instanceof SubPhotoView) {
                    setEmojiButtonEnabled(false);
                    setPhotoButtonEnabled(false);
                    setVoteButtonEnabled(false);
                    setAnonymousButtonEnabled(false);
                    setHotSubjectButtonEnabled(false);
                    return;
                }

                if (parent instanceof SubVoteView) {
                    setEmojiButtonEnabled(false);
                    setPhotoButtonEnabled(false);
                    setVoteButtonEnabled(true);
                    setAnonymousButtonEnabled(false);
                    setHotSubjectButtonEnabled(false);
                }
            }
        });
        editor.setOnPhotoActionListener(new RichEditText.OnPhotoActionListener() {
            @Override
            public void onPhotoAdded() {
                // Adding or deleting a photo can cross the limit, so both photo icons are redrawn
                // each time.
                refreshPhotoIcons();
            }

            @Override
            public void onPhotoDeleted() {
                refreshPhotoIcons();
            }
        });
        // A drag beyond the system touch slop on either axis hides the keyboard or emoji panel and
        // consumes that move event. Smaller movements and taps pass through; for example, with a
        // slop of 8 px, moving 10 px down triggers the hide.
        editor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(downX - event.getX()) > touchSlop || Math.abs(downY - event.getY()) > touchSlop) {
                        hideKeyboard();
                        ret = true;
                    }
                }
                return ret;
            }
        });
    }

    private void setEmojiButtonEnabled(boolean enabled) {
        // Does nothing when the input toolbar lacks the emoji function; the other setters below
        // guard the same way.
        if (inputEmojiButton == null || inputEmojiIcon == null) {
            return;
        }

        if (enabled) {
            SkinManager.getInstance().setDrawable(inputEmojiIcon, R.drawable.selector_btn_emoji);
        } else {
            SkinManager.getInstance().setDrawable(inputEmojiIcon, R.drawable.all_comment_btn_emoji_disable);
        }
        inputEmojiButton.setClickable(enabled);
    }

    private void setPhotoButtonEnabled(boolean enabled) {
        if (inputPhotoButton == null || inputPhotoIcon == null) {
            return;
        }

        // The icon looks disabled when the button is disabled or the limit is reached, but
        // clickability follows only enabled. At the limit the button still responds, and
        // onAddPhotoClicked shows the limit toast.
        if (!enabled || isPhotoLimitReached()) {
            SkinManager.getInstance().setDrawable(inputPhotoIcon, R.drawable.all_comment_btn_photo_disable);
        } else {
            SkinManager.getInstance().setDrawable(inputPhotoIcon, R.drawable.selector_btn_photo);
        }
        inputPhotoButton.setClickable(enabled);
    }

    private void setVoteButtonEnabled(boolean enabled) {
        if (inputVoteButton == null || inputVoteIcon == null) {
            return;
        }

        if (enabled) {
            SkinManager.getInstance().setDrawable(inputVoteIcon, R.drawable.selector_btn_vote);
        } else {
            SkinManager.getInstance().setDrawable(inputVoteIcon, R.drawable.all_comment_btn_vote_disable);
        }
        inputVoteButton.setClickable(enabled);
    }

    private void setHotSubjectButtonEnabled(boolean enabled) {
        if (inputHotSubjectButton == null || inputHotSubjectIcon == null) {
            return;
        }

        if (enabled) {
            SkinManager.getInstance().setDrawable(inputHotSubjectIcon, R.drawable.selector_btn_hot_subject);
        } else {
            SkinManager.getInstance().setDrawable(inputHotSubjectIcon, R.drawable.all_comment_btn_hottopic_disable);
        }
        inputHotSubjectButton.setClickable(enabled);
    }

    private void setAnonymousButtonEnabled(boolean enabled) {
        if (inputAnonymousButton == null || inputAnonymousIcon == null) {
            return;
        }

        if (enabled) {
            SkinManager.getInstance().setDrawable(inputAnonymousIcon, R.drawable.selector_btn_anonymous);
        } else {
            SkinManager.getInstance().setDrawable(inputAnonymousIcon, R.drawable.selector_disable_btn_anonymous);
        }
        inputAnonymousButton.setClickable(enabled);
    }

    private void initBottomGroups() {
        // Both toolbars are built from this one list of integer codes. Removing the entry removes
        // the subject button from both the preview and the input toolbar.
        final List<Integer> configs = CommunityModuleDoorController.getInstance().getPublishToolbarConfig();
        if (params.isSubjectCanNotChanged()) { // 如果发布需要跟话题，那么话题的选择按钮将被去掉
            configs.remove(Integer.valueOf(3));
        }

        // 顶部控制条
        previewBottomGroup = (PreviewBottomGroup) findViewById(R.id.preview_bottom_group);
        previewBottomGroup.setPublishTopicWatchLayout(watchLayout);
        LinearLayout top = (LinearLayout) previewBottomGroup.findViewById(R.id.preview_action_container);
        // Builds the preview toolbar (flag true). The lookups below may find no view for a
        // function and are null-checked.
        PublishBottomViewHelper.populate(top, true, configs);
        //图片
        final View.OnClickListener onPhotoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("", this, "onClick", new Object[]{v}, "")) {
                    AnnaReceiver.onIntercept("", this, "onClick", new Object[]{v}, "");
                    return;
                }
                onAddPhotoClicked();
                AnnaReceiver.onMethodExit("", this, "onClick", null, "");
            }
        };
        // 投票
        final View.OnClickListener onVoteClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("", this, "onClick", new Object[]{v}, "")) {
                    AnnaReceiver.onIntercept("", this, "onClick", new Object[]{v}, "");
                    return;
                }
                // Toggling shows a hidden vote, or asks before removing a visible one.
                AnalysisClickAgent.onEvent(activity.getApplicationContext(), "");
                toggleVote();
                AnnaReceiver.onMethodExit("", this, "onClick", null, "");
            }
        };
        // 话题
        final View.OnClickListener onHotSubjectClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AnnaReceiver.onMethodEnter("", this, "onClick", new Object[]{view}, "")) {
                    AnnaReceiver.onIntercept("", this, "onClick", new Object[]{view}, "");
                    return;
                }
                AnalysisClickAgent.onEvent(activity.getApplicationContext(), "fb-ryht");
                AnalysisClickAgent.onEvent(activity.getApplicationContext(), "");
                // A later ChooseHotSubjectEvent with a non-empty name is applied by
                // onEventMainThread.
                ChooseHotSubjectActivity.enterActivity();
                AnnaReceiver.onMethodExit("", this, "onClick", null, "");
            }
        };
        // 匿名
        final View.OnClickListener onAnonymousClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("", this, "onClick", new Object[]{v}, "")) {
                    AnnaReceiver.onIntercept("", this, "onClick", new Object[]{v}, "");
                    return;
                }
                // The exit hook is also called on this early return. Anonymity is stored in the
                // icons' selected state, so both icons must exist before toggling.
                if (topAnonymousIcon == null || inputAnonymousIcon == null) {
                    AnnaReceiver.onMethodExit("", this, "onClick", null, "");
                    return;
                }
                if (isAnonymous()) {
                    setAnonymous(false);
                } else {
                    AnalysisClickAgent.onEvent(activity.getApplicationContext(), "");
                    // Turning anonymity on needs a user level of at least the configured level.
                    // For example, level 5 against a required 3 turns it on with a toast, while
                    // level 2 leaves it off with no message. Turning it off has no check.
                    int communityLevel = CommunityModuleDoorController.getInstance().getAnonymousLevel();
                    int userlevel = CommunityExtraGetter.getInstance().getUserLevel2(activity);
                    if (userlevel >= communityLevel) {
                        ToastUtils.showToastRes(activity, R.string.reach_anonymous_level);
                        setAnonymous(true);
                    }
                }
                AnnaReceiver.onMethodExit("", this, "onClick", null, "");
            }
        };
        // 初始化按钮
        LinearLayout btnPhoto = (LinearLayout) PublishBottomViewHelper.findFunctionView(top,
                PublishBottomViewHelper.Function.IMAGE);
        if (btnPhoto != null) {
            topPhotoIcon = PublishBottomViewHelper.getIconView(btnPhoto);
            topPhotoLabel = PublishBottomViewHelper.getTextView(btnPhoto);
            btnPhoto.setOnClickListener(onPhotoClick);
        }
        LinearLayout btnEmoji = (LinearLayout) PublishBottomViewHelper.findFunctionView(top,
                PublishBottomViewHelper.Function.EMOTICON);
        if (btnEmoji != null) {
            // The preview emoji button always opens the panel and focuses a content field first,
            // while the input toolbar's emoji button toggles it.
            btnEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AnnaReceiver.onMethodEnter("", this, "onClick", new Object[]{v}, "")) {
                        AnnaReceiver.onIntercept("", this, "onClick", new Object[]{v}, "");
                        return;
                    }
                    showEmojiPanel();
                    AnnaReceiver.onMethodExit("", this, "onClick", null, "");
                }
            });
        }
        LinearLayout btnHotSubject = (LinearLayout) PublishBottomViewHelper.findFunctionView(top,
                PublishBottomViewHelper.Function.HOT_SUBJECT);
        if (btnHotSubject != null) {
            btnHotSubject.setOnClickListener(onHotSubjectClick);
        }
        LinearLayout btnVote = (LinearLayout) PublishBottomViewHelper.findFunctionView(top,
                PublishBottomViewHelper.Function.VOTE);
        if (btnVote != null) {
            btnVote.setOnClickListener(onVoteClick);
        }
        LinearLayout btnAnonymous = (LinearLayout) PublishBottomViewHelper.findFunctionView(top,
                PublishBottomViewHelper.Function.ANONYMOUS);
        if (btnAnonymous != null) {
            btnAnonymous.setOnClickListener(onAnonymousClick);
            topAnonymousIcon = PublishBottomViewHelper.getIconView(btnAnonymous);
            topAnonymousLabel = PublishBottomViewHelper.getTextView(btnAnonymous);
        }

        // 键盘面板
        inputBottomGroup = (InputBottomGroup) findViewById(R.id.input_bottom_group);
        inputBottomGroup.setPublishTopicWatchLayout(watchLayout);
        LinearLayout bottom = (LinearLayout) findViewById(R.id.input_action_container);
        // Builds the input toolbar (flag false) from the same configs.
        PublishBottomViewHelper.populate(bottom, false, configs);
        // 初始化按钮
        inputPhotoButton = (LinearLayout) PublishBottomViewHelper.findFunctionView(bottom, PublishBottomViewHelper.Function.IMAGE);
        if (inputPhotoButton != null) {
            inputPhotoButton.setOnClickListener(onPhotoClick);
            inputPhotoIcon = PublishBottomViewHelper.getIconView(inputPhotoButton);
        }
        inputEmojiButton = (LinearLayout) PublishBottomViewHelper.findFunctionView(bottom,
                PublishBottomViewHelper.Function.EMOTICON);
        if (inputEmojiButton != null) {
            inputEmojiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AnnaReceiver.onMethodEnter("", this, "onClick", new Object[]{v}, "")) {
                        AnnaReceiver.onIntercept("", this, "onClick", new Object[]{v}, "");
                        return;
                    }
                    toggleEmojiPanel();
                    AnnaReceiver.onMethodExit("", this, "onClick", null, "");
                }
            });
            inputEmojiIcon = PublishBottomViewHelper.getIconView(inputEmojiButton);
        }
        inputHotSubjectButton = (LinearLayout) PublishBottomViewHelper.findFunctionView(bottom,
                PublishBottomViewHelper.Function.HOT_SUBJECT);
        if (inputHotSubjectButton != null) {
                inputHotSubjectButton.setOnClickListener(onHotSubjectClick);
                inputHotSubjectIcon = PublishBottomViewHelper.getIconView(inputHotSubjectButton);
        }
        inputVoteButton = (LinearLayout) PublishBottomViewHelper.findFunctionView(bottom,
                PublishBottomViewHelper.Function.VOTE);
        if (inputVoteButton != null) {
            inputVoteButton.setOnClickListener(onVoteClick);
            inputVoteIcon = PublishBottomViewHelper.getIconView(inputVoteButton);
        }
        inputAnonymousButton = (LinearLayout) PublishBottomViewHelper.findFunctionView(bottom,
                PublishBottomViewHelper.Function.ANONYMOUS);
        if (inputAnonymousButton != null) {
            inputAnonymousButton.setOnClickListener(onAnonymousClick);
            inputAnonymousIcon = PublishBottomViewHelper.getIconView(inputAnonymousButton);
            inputAnonymousLabel = PublishBottomViewHelper.getTextView(inputAnonymousButton);
        }
        // Starts non-anonymous so labels and icons in both toolbars agree; restoreDraft may change
        // this afterwards.
        setAnonymous(false);
    }

    /**
     * Closing the panel brings the keyboard back for the focused view, and opening it hides the
     * keyboard. changeLayut is false here, unlike the back and hideKeyboard paths.
     */
    private void toggleEmojiPanel() {
        if (watchLayout.isEmojiPanelShowing()) {
            setEmojiPanelState(false, false);
            if (getCurrentFocus() != null) {
                DeviceUtils.showKeyboard(activity, getCurrentFocus());
            }
        } else {
            setEmojiPanelState(true, false);
            DeviceUtils.hideKeyboard(activity);
        }
    }

    /**
     * 点击发布按钮时要做的
     */
    private void onPublishClicked() {
        try {
            // 检查网络
            if (!NetWorkStatusUtils.isNetworkAvailable(this)) {
                ToastUtils.showToast(this, getResources().getString(R.string.network_error_no_network));
                return;
            }

            // 检查标题
            String title = editor.getTitle();

            // 检查内容
            String content = editor.getContentText(false);

            if (TextUtils.isEmpty(title)) {
                ToastUtils.showToast(this, "写个响亮的标题吧~");
                return;
            }

            // Measured with Helper.getChineseCharLength; lengths from 2 to 30 pass, so 1 and 31
            // are both rejected with the same message.
            int len = Helper.getChineseCharLength(title);
            if (len < 2) {
                ToastUtils.showToast(activity, "标题要在2-30个汉字之间哦~");
                return;
            } else if (len > 30) {
                ToastUtils.showToast(activity, "标题要在2-30个汉字之间哦~");
                return;
            }

            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(this, "您还没有输入任何内容");
                return;
            }

            // Expressions and emoji tags are removed before measuring, so a body made only of
            // emoji does not reach the minimum of 6.
            if (Helper.getChineseCharLength(EmojiConversionUtil.getInstance().removeEmojiTags(
                    ExpressionController.getInstance().removeExpressions(content))) < 6) {
                ToastUtils.showToast(activity, "");
                return;
            }

            SubVoteView voteView = editor.getVoteEditView();
            if (voteView.getVisibility() == View.VISIBLE) {
                // Only a visible vote is checked. With fewer than 2 items the vote view gets focus
                // so the user can add more.
                List<String> contents = voteView.getItemContents(true);
                if (contents == null || contents.size() < 2) {
                    ToastUtils.showToastRes(this, R.string.vote_item_count_must_over_at_least);
                    editor.focusVoteView();
                    return;
                }
            }

            submitTopic();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 隐藏键盘、表情板
     */
    private void hideKeyboard() {
        // Closes only one thing per call, the panel first, re-laying out the containers when the
        // panel closes.
        if (watchLayout.isEmojiPanelShowing()) {
            setEmojiPanelState(false, true);
        } else if (watchLayout.isKeyboardShowing()) {
            DeviceUtils.hideKeyboard(activity);
        }
    }

    /**
     * 点击添加图片按钮时要做的
     */
    private void onAddPhotoClicked() {
        // At the limit only a toast naming maxPhotoCount appears. Otherwise the keyboard or panel
        // is hidden before the picker opens.
        if (isPhotoLimitReached()) {
            ToastUtils.showToast(activity, String.format(activity.getString(R.string.most_n_photos_can_be_selected),
                    maxPhotoCount));
        } else {
            hideKeyboard();
            openPhotoPicker();
        }
    }

    /**
     * 刷新添加图片按钮的图标
     */
    private void refreshPhotoIcons() {
        // Uses the same limit test as setPhotoButtonEnabled and also recolours the top label, but
        // does not change clickability.
        if (isPhotoLimitReached()) {
            SkinManager.getInstance().setDrawable(inputPhotoIcon, R.drawable.all_comment_btn_photo_disable);
            SkinManager.getInstance().setDrawable(topPhotoIcon, R.drawable.all_comment_btn_photo_disable);
            SkinManager.getInstance().setTextColor(topPhotoLabel, R.color.black_d);
        } else {
            SkinManager.getInstance().setDrawable(inputPhotoIcon, R.drawable.selector_btn_photo);
            SkinManager.getInstance().setDrawable(topPhotoIcon, R.drawable.selector_btn_photo);
            SkinManager.getInstance().setTextColor(topPhotoLabel, R.color.selector_publish_topic_bottom_text);
        }
    }

    /**
     * 是否已达到图片数量上限
     */
    private boolean isPhotoLimitReached() {
        // Uses >=, so reaching maxPhotoCount exactly counts as full; for example, limit 3 with 3
        // photos blocks further adds.
        return editor.getSelectedPhotos().size() >= maxPhotoCount;
    }

    /**
     * 获取所有选择的图片列表
     */
    private List<String> getSelectedPhotos() {
        // Thin wrapper over the editor's list. openPhotoPicker and PublishTask.doInBackground read
        // it through this method.
        return editor.getSelectedPhotos();
    }

    /**
     * 添加/删除小框投票
     */
    private void toggleVote() {
        // A visible vote asks for confirmation before removal. A hidden one is shown, and focus is
        // posted to the view so it runs after show has updated the view.
        SubVoteView voteView = editor.getVoteEditView();
        if (voteView.getVisibility() == View.VISIBLE) {
            confirmGiveUpVote();
        } else {
            voteView.show(true);
            voteView.post(new Runnable() {
                @Override
                public void run() {
                    editor.focusVoteView();
                }
            });
        }
    }

    /**
     * 显示表情面板
     */
    private void showEmojiPanel() {
        // When focus is not in a content field, the first content field found gets focus, so the
        // focus handler makes it the emoji target before the panel opens.
        if (getCurrentFocus() == null || !(getCurrentFocus().getParent() instanceof SubContentEditText)) {
            SubContentEditText contentView = editor.findContentEditText();
            if (contentView != null) {
                contentView.getEditText().requestFocus();
            }
        }
        setEmojiPanelState(true, true);
    }

    /**
     * Builds a local feed item for the new topic from the current editor state, used for the
     * success event or the success screen. Each non-blank photo becomes a fixed base URL followed
     * by its file name, the same name PublishTask sends.
     */
    private CommunityFeedModel buildFeedModel(int topicId) {
        CommunityFeedModel model = new CommunityFeedModel();
        model.id = topicId;

        if (model.images == null) {
            model.images = new ArrayList<String>();
        }
        for (String path : editor.getSelectedPhotos()) {
            if (StringUtils.isNull(path)) {
                continue;
            }
            model.images.add("http://static.example/" + StringUtil.getFileName(path));
        }

        model.type = 1;
        model.is_new = true;
        model.is_vote = editor.getVoteEditView().getVisibility() == View.VISIBLE;
        model.title = editor.getTitle();

        // Uses the current time as the review date.
        model.reviewed_date = CalendarUtil.now();

        TopicUserModel user = new TopicUserModel();
        // When anonymous, the user's nickname is not put into the feed item.
        if (isAnonymous()) {
            user.screen_name = "";
        } else {
            user.screen_name = BeanManager.getInstance().getUserCircleNickName(getApplicationContext());
        }
        model.publisher = user;

        return model;
    }

    /**
     * 设置表情面板的状态
     *
     * @param show        是否显示
     * @param changeLayut 是否重新布局
     */
    private void setEmojiPanelState(boolean show, boolean changeLayut) {
        // While the panel shows, the emoji button shows the keyboard drawable so tapping it
        // switches back.
        if (inputEmojiIcon != null) {
            SkinManager.getInstance().setDrawable(inputEmojiIcon,
                    show ? R.drawable.selector_btn_keyboard : R.drawable.selector_btn_emoji);
        }
        watchLayout.setShowEmojiPanel(show);
        // Re-lays out the three containers so the panel and toolbars resize after the change.
        if (changeLayut) {
            inputBottomGroup.requestLayout();
            previewBottomGroup.requestLayout();
            emojiPanel.requestLayout();
        }
    }

    /**
     * 二次确认放弃投票
     */
    private void confirmGiveUpVote() {
        // Offers one menu item. Only position 0 removes the vote; dismissing the menu keeps it.
        DeviceUtils.hideKeyboard(activity);

        List<BottomMenuModel> items = new ArrayList<>();
        BottomMenuModel menu = new BottomMenuModel();
        menu.title = activity.getResources().getString(R.string.give_up_vote);
        items.add(menu);
        BottomMenuDialog dialog = new BottomMenuDialog(activity, items);
        dialog.setTitle(activity.getString(R.string.do_you_want_give_up_vote));
        dialog.setOnMenuSelectListener(new BottomMenuDialog.OnMenuSelectListener() {
            @Override
            public void onItemSelected(int position, String menuItem) {
                switch (position) {
                    case 0:
                        editor.getVoteEditView().dismiss();
                        break;
                }
            }
        });
        dialog.show();
    }


    @Override
    public void finish() {
        // From here on saveDraft and scheduleAutoSave return early; the keyboard is hidden before
        // closing.
        finished = true;

        DeviceUtils.hideKeyboard(activity);

        super.finish();
    }

    /**
     * PublishTask posts this event when the server returns 430. Through EventBus, a registered
     * instance closes itself on the main thread.
     */
    public void onEventMainThread(BlockCloseEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the emoji layout's activity reference.
        if (emojiLayout != null) {
            emojiLayout.setActivity(null);
        }

        try {
            if (publishTask != null) {
                // A pending or running request is cancelled with interruption allowed. Errors from
                // cancelling are printed and do not stop destruction.
                publishTask.cancel(true);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        super.onDestroy();
    }

    public boolean isAnonymous() {
        // Anonymity is read from the top icon's selected state, so without a top anonymous button
        // it is always false, even if the input button exists.
        return (topAnonymousIcon != null && topAnonymousIcon.isSelected());
    }

    public void onEventMainThread(ChooseHotSubjectEvent event) {
        // An event with an empty name is ignored; otherwise it replaces the subject and marks it
        // chosen.
        if (TextUtils.isEmpty(event.getName())) {
            return;
        }

        hotSubjectView.setSubject(event.getName(), event.getId());
        hotSubjectView.setChosen(true);
    }

    /**
     * 设置匿名状态
     *
     * @param isAnaymous
     */
    private void setAnonymous(boolean isAnaymous) {
        String anonymousTip = isAnaymous ? "" : "";
        // Labels and icons of both toolbars change together, each only if present. The top icon's
        // selected state is what isAnonymous reads.
        if (inputAnonymousLabel != null) {
            inputAnonymousLabel.setText(anonymousTip);
        }
        if (topAnonymousLabel != null) {
            topAnonymousLabel.setText(anonymousTip);
        }

        if (topAnonymousIcon != null) {
            topAnonymousIcon.setSelected(isAnaymous);
        }

        if (inputAnonymousIcon != null) {
            inputAnonymousIcon.setSelected(isAnaymous);
        }
    }

    /**
     * 用于发送发表话题请求
     */
    private class PublishTask extends CommunityAsynsTask<Void, Void, Object> {

        /**
         * Indeterminate dialog, shown only when the round upload dialog is not showing, which
         * means no photos needed uploading.
         */
        private ProgressDialog progressDialog;
        private String deviceId = "";
        private String title;
        private String content;
        private List<String> voteItems;

        /**
         * Created in publishWithUploads from a click. It reads the vote view and builds the dialog
         * there; a hidden vote gives an empty list, so no vote items are sent.
         */
        PublishTask(String deviceId, String title, String content) {
            super("PublishTask");
            this.deviceId = deviceId;
            this.title = title;
            this.content = content;

            SubVoteView voteView = editor.getVoteEditView();
            this.voteItems = voteView.getVisibility() == View.VISIBLE
                    ? voteView.getItemContents(true) : new ArrayList<String>();
            this.progressDialog = IndeterminateProgressDialogFactory
                    .createWithMessage(activity, "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Keeps publishing set for the whole request, even when execute comes from the upload
            // callback.
            publishing = true;

            // Ensures only one progress dialog is on screen at a time.
            if (uploadProgressDialog == null || !uploadProgressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Object doInBackground(Void... params) {
            // Photos, the hot subject and the anonymous flag are read when the request is built,
            // while title, content and vote items were fixed in the constructor.
            List<String> photos = new ArrayList<>();
            for (String path : getSelectedPhotos()) {
                // Only file names are sent, the same names buildFeedModel appends to its base URL.
                photos.add(StringUtil.getFileName(path));
            }

            // The block id comes from the activity's params, not from the unused Void arguments of
            // this method.
            PublishTopicParam.Builder builder = new PublishTopicParam.Builder()
                    .setTitle(title)
                    .setContent(content)
                    .setBlockId(PublishTopicActivity.this.params.getBlockId())
                    .setVerify(deviceId)
                    .setImages(photos)
                    .setAnonymous(isAnonymous())
                    .setTextVoteItems(voteItems);

            // A subject that was never chosen is left out of the request.
            if (hotSubjectView.isChosen()) {
                builder.setHotSubjectName(hotSubjectView.getChosenName())
                        .setHotSubjectId(hotSubjectView.getChosenId());
            }
            CommunityHttpManager manager = new CommunityHttpManager(getApplicationContext());
            return manager.publishTopic(new HttpHelper(), builder.build());
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled request allows publishing again.
            publishing = false;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // Cleared first so a failed publish can be retried.
                publishing = false;

                HttpResult ret = (HttpResult) result;
                // Success needs a non-null result, isSuccess true, and a non-null payload.
                boolean success = ret != null && ret.isSuccess() && ret.getResult() != null;

                // Whichever dialog is showing is closed; the round one is first set to 100 on
                // success.
                if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
                    if (success) {
                        uploadProgressDialog.setProgress(100);
                    }
                    uploadProgressDialog.dismiss();
                } else if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (success) {
                    // published blocks any later draft save. uploadedPaths and the cached draft
                    // are cleared after a successful publish.
                    published = true;
                    uploadedPaths.clear();
                    CommunityCacheManager.getInstance().clearTopicDraft(activity);
                    PublishTopicResultModel vo = (PublishTopicResultModel) ret.getResult();

                    int topicId = vo.topic_id;
                    CommunityFeedModel feed = buildFeedModel(topicId);
                    // With no change_forum entries, success is broadcast and a toast is shown
                    // here; otherwise the success screen opens with the result and the feed item.
                    // Either way this screen finishes.
                    if (vo.change_forum == null || vo.change_forum.size() == 0) {
                        EventBus.getDefault().post(new PublishTopicSuccessEvent(params.getBlockId(), feed));
                        ToastUtils.showToast(getApplicationContext(), "发布成功");
                    } else {
                        PublishTopicSuccessActivity.enterActivity(activity, vo, feed);
                    }
                    finish();
                } else if (ret != null && ret.getFailedStatusCode() == 430) { // 版块已关闭
                    EventBus.getDefault().post(new BlockCloseEvent(params.getBlockId()));
                }
            } catch (Exception e) {
                // Errors in result handling are printed; publishing was already cleared above.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
