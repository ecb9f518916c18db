/*
 * Runs a feedback screen: a form for type, text, contact numbers and up to three photos sits in
 * the list header, and the user's earlier feedback entries fill the list below it. onCreate reads
 * the launch extras, binds the views, starts the first background load through FeedBackController,
 * and then wires the listeners. That load fills feedBackData, the tag list and the entries, and
 * the list pages older entries by the created_at of its last row. On submit the form is checked, a
 * progress dialog is shown, and the photos are uploaded. SendTask then posts the form, adds the
 * returned entry at the top and resets the form. selectedPhotos and photoPaths are kept in the
 * same index order, selectedTagIndex points into feedBackTags, and the sending flag blocks a
 * second submit while one is in flight.
 */
package com.oblatia.youzijie.ui.feedback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.task.AsyncTaskParallel;
import com.velmefen.seeyou.ui.dialog.bottom.ChooceStringDialog;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.listener.OnListViewScrollListener;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.data.EncryptDO;
import com.oblatia.youzijie.http.API;
import com.oblatia.youzijie.manager.AppConfigurationManager;
import com.oblatia.youzijie.manager.setting.FeedBackManagerNew;
import com.oblatia.youzijie.ui.feedback.utils.FeedBackSpUtils;
import com.oblatia.youzijie.ui.webview.FeedBackWebViewActivity;
import com.oblatia.youzijie.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener only so that clicks on the three photo slots reach
 * onPhotoViewClick.
 */
@Deprecated
public class FeedBackActivity extends PeriodBaseActivity implements View.OnClickListener {
    public static final String FEED_BACK_NAME = "feedback_name";
    public static final String IS_FROM_FOOD = "isFromFood";
    public static final String IS_YOUZIJIE_FEEDBACK = "isYouzijieFeedback";
    public static final String SELECT_TYPE = "SELECT_TYPE";
    public static final String EXTRA_NEED_HIDE_DIALOG = "NEED_HIDE_DIALOG";
    public static final String DEFAULT_TEXT = "default_text";

    private String logTag = "FeedBackActivity";

    private ListView listView;
    private LoadingView loadingView;
    private View footerView;

    // 发图组件
    private int[] photoViewIds = {R.id.publish_iv1, R.id.publish_iv2,
            R.id.publish_iv3};
    /**
     * Built with the same length as photoViewIds, so slot i of photoViews always pairs with id i;
     * the entries are filled in initPhotoViews.
     */
    private LoaderImageView[] photoViews = new LoaderImageView[photoViewIds.length];
    /**
     * Direction argument that loadMoreFeedBacks passes to requestFeedBackAll when paging older
     * entries; the first load passes an empty string instead.
     */
    private String nextDirection = "next";
    private String prevDirection = "prev";

    @ActivityProtocolExtra(FEED_BACK_NAME)
    private String feedbackName;

    /**
     * Compressed file paths of the chosen photos, in the same order as selectedPhotos. Deleting a
     * preview removes the same index from both lists, uploadPhotosAndSend uploads these paths, and
     * SendTask submits them.
     */
    private List<String> photoPaths = new ArrayList<String>();
    private List<PhotoModel> selectedPhotos = new ArrayList<PhotoModel>();

    /**
     * Equals the number of photo slots; the picker gets the same limit, and refreshPhotoViews
     * shows no add slot once this many photos are chosen.
     */
    private int maxPhotoCount = 3;// 最多可以发的照片的数量
    /**
     * Replaced in initPhotoViews by a size derived from the screen width; 50 applies only before
     * that runs.
     */
    private int thumbSize = 50;//缩略图尺寸，动态计算

    private FeedBackAdapter adapter; // 反馈列表Adapter
    private List<FeedBackModel> feedBacks = new ArrayList<>();
    private List<FeedBackTagsModel> feedBackTags = new ArrayList<>();
    /**
     * Null until the first load succeeds, and set back to null if a later load returns nothing;
     * updateListState and refreshForm both read it.
     */
    private FeedBackAllModel feedBackData;//接口网络返回的数据
    @ActivityProtocolExtra(EXTRA_NEED_HIDE_DIALOG)
    private boolean needHideDialog = false;

    @ActivityProtocolExtra(IS_FROM_FOOD)
    private boolean fromFood = false;
    /**
     * True only when the screen was opened with fromFood and FeedBackController reports the share
     * module available; it gates the greeting text and the post-submit share panel.
     */
    private boolean shareEnabled = false;
    /**
     * Set once the user closes the share panel, so later successful submits do not show it again.
     */
    private boolean shareClosed;

    /**
     * URLs reported by successful uploads; any path already in here is skipped on the next submit,
     * and the list is emptied after a successful send.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    // 初始化View
    private EditText contentEdit; // 反馈内容
    private RelativeLayout tagsLayout;
    private TextView tagsText;
    private ImageView arrowDownView;
    /**
     * Starts at 0 and is changed by the tag dialog or by a SELECT_TYPE match; submitFeedback and
     * refreshForm index feedBackTags with it.
     */
    private int selectedTagIndex; // 当前选择的类型下标
    private EditText qqEdit;
    private EditText phoneEdit;
    private Button submitButton;
    private RelativeLayout shareLayout;
    private TextView sayHelloText;
    private ImageView closeShareView;
    private LinearLayout shareButton;

    private SendTask sendTask;
    private PhoneProgressDialog progressDialog;
    /**
     * Set in SendTask.onPreExecute and cleared on post-execute or cancel; submitFeedback refuses
     * to start a second task while it is true.
     */
    private boolean sending; // 标记正在提交反馈
    /**
     * Guards paging so only one load-more request runs at a time; loadMoreFeedBacks clears it when
     * its result arrives.
     */
    private boolean loadingMore;

    @ActivityProtocolExtra(SELECT_TYPE)
    private int selectType;

    private boolean youzijieFeedback;

    /**
     * Works out whether this is the special feedback flavour from two sources: a numeric protocol
     * parameter and a boolean extra. It also reads SELECT_TYPE with a default of -1, overwriting
     * the annotated field.
     */
    private void getIntentData() {
        int youzijieFeedbackFlag = 0;
        String flag = "";
        if (ProtocolUtil.hasUriCallParam(getIntent())) {
            flag = ProtocolUtil.getParam(FeedBackActivity.IS_YOUZIJIE_FEEDBACK, getIntent().getExtras());
            // A non-numeric or empty parameter leaves the flag at 0, so only a value that parses
            // to 1 can enable the flavour through this path.
            if (!StringUtils.isEmpty(flag) && StringUtil.isNumeric(flag)) {
                youzijieFeedbackFlag = StringUtils.parseInt(flag);
            }
        }
        boolean isYouzijieFeedback = getIntent().getBooleanExtra(IS_YOUZIJIE_FEEDBACK, false);
        selectType = getIntent().getIntExtra(FeedBackActivity.SELECT_TYPE, -1);
        // && binds tighter than ||, so this is (flag != null && flag parsed to 1) || extra is
        // true. For example, protocol parameter "1" gives true, and a boolean extra of true gives
        // true whatever the parameter says.
        youzijieFeedback = flag != null && youzijieFeedbackFlag == 1 || isYouzijieFeedback; //标记为柚子街反馈
        if (fromFood) {
            shareEnabled = FeedBackController.getInstance(getApplicationContext()).isAvailable();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the returned intent be started from a context that is not an
     * activity, such as a notification.
     */
    public static Intent getNotifyIntent(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback;
    }

    /**
     * The field is only checked for null; the dialog itself is closed through the static
     * dismissDialog on this activity. Exceptions are swallowed, so the failure paths can call this
     * more than once.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                PhoneProgressDialog.dismissDialog(FeedBackActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化逻辑
     */
    private void initLogic() {
        // The arrow is hidden when needHideDialog is set, because the tag row's click handler then
        // returns without opening the dialog.
        arrowDownView.setVisibility(needHideDialog ? View.GONE : View.VISIBLE);
        // 初始化ListView
        adapter = new FeedBackAdapter(FeedBackActivity.this, feedBacks);
        listView.setAdapter(adapter);

        // 刷新图片
        refreshPhotoViews();
        // 加载反馈列表
        loadFeedBacks(true);

        // With the share module enabled, the greeting uses the logged-in user's nickname, falling
        // back to the default name when the user is logged out or the nickname is blank.
        if (shareEnabled) {
            if (UserController.getInstance().isLoggedIn(QuavolixFramework.getContext())) {
                String name = UserController.getInstance().getNickname(QuavolixFramework.getContext());
                if (StringUtils.isBlank(name)) {
                    name = "小柚子";
                }
                sayHelloText.setText(name + " 你好!");
            } else {
                sayHelloText.setText("小柚子 你好!");
            }
        }
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // Must run before initLogic, which sets the adapter and uses arrowDownView and the photo
        // views bound here.
        listView = (ListView) findViewById(R.id.listView);
        loadingView = (LoadingView) findViewById(R.id.loadingView);

        // 添加listview 头
        View headerView = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.header_feedback_new_list, null);
        // All form widgets live in a header inflated with no parent and added to the ListView, so
        // the form scrolls together with the feedback entries.
        contentEdit = (EditText) headerView.findViewById(R.id.editContent);

        // 触摸输入框时不让列表拦截事件，抬起后恢复
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the text box asks the ListView not to intercept, so drags scroll
                // the text box instead of the list. Only ACTION_UP hands interception back, and
                // returning false leaves normal EditText handling in place.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                boolean requestFlag;
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP: {
                        requestFlag = false;
                        v.getParent().requestDisallowInterceptTouchEvent(requestFlag);
                        break;
                    }
                }
                return false;
            }
        });
        // Prefills the text box from the DEFAULT_TEXT extra that the three-argument start method
        // sets.
        contentEdit.setText(getIntent().getStringExtra(DEFAULT_TEXT));

        tagsLayout = (RelativeLayout) headerView.findViewById(R.id.rl_tags);
        tagsText = (TextView) headerView.findViewById(R.id.tvTags);
        arrowDownView = (ImageView) headerView.findViewById(R.id.ivArrowDown);
        qqEdit = (EditText) headerView.findViewById(R.id.editQQ);
        phoneEdit = (EditText) headerView.findViewById(R.id.editPhone);
        submitButton = (Button) headerView.findViewById(R.id.btnFankui);
        // The header is added here, before initLogic calls setAdapter, which keeps the
        // header/adapter order that ListView expects.
        listView.addHeaderView(headerView);


        // 底部分享用户专享module
        shareLayout = (RelativeLayout) headerView.findViewById(R.id.feedback_share_rl);
        sayHelloText = (TextView) headerView.findViewById(R.id.say_hello_tv);
        closeShareView = (ImageView) headerView.findViewById(R.id.feedback_close_share_iv);
        shareButton = (LinearLayout) headerView.findViewById(R.id.feedback_share_btn);

        //默认也添加footer，当加载数据没多时，数据为0，无需显示
        // 添加底部loading footer
        attachFooter();

        // 初始化图片
        initPhotoViews();

    }

    /**
     * Opens the photo picker with the current selection and a limit of maxPhotoCount. Results come
     * back through the listener in two steps: first the chosen models, then their compressed
     * paths.
     */
    private void openPhotoPicker() {
        // 启动选择图片
        PhotoConfig photoConfig = new PhotoConfig(maxPhotoCount, false,
                UserController.getInstance().getCurrentUserId(getApplicationContext()), "feedback");
        photoConfig.setTitle("帮助与反馈");
        PhotoActivity.enterActivity(getApplicationContext(),
                "用来上传相册照片反馈问题", "用来拍摄照片反馈问题", selectedPhotos,
                photoConfig, new OnSelectPhotoListener() {
                    @Override
                    public void onResultSelect(List<PhotoModel> photoModelList) {
                        // An empty or null result leaves the previous selection in place instead
                        // of clearing it.
                        if (photoModelList != null
                                && photoModelList.size() != 0) {
                            selectedPhotos.clear();
                            selectedPhotos.addAll(photoModelList);
                            refreshPhotoViews();
                        }
                    }

                    @Override
                    public void onResultSelectCompressPath(List<String> photoModelList) {
                        // Compressed paths are matched to selectedPhotos by index, so the i-th
                        // path is written into both the thumbnail and compressPath of the i-th
                        // model. photoPaths is then replaced wholesale with these paths.
                        if (photoModelList != null && photoModelList.size() != 0) {
                            for (int i = 0; i < photoModelList.size(); i++) {
                                String photoPath = photoModelList.get(i);
                                selectedPhotos.get(i).UrlThumbnail = photoPath;
                                selectedPhotos.get(i).compressPath = photoPath;
                            }
                            photoPaths.clear();
                            photoPaths.addAll(photoModelList);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }, null);

    }

    /**
     * Finds which slot was tapped by comparing ids. A slot index below the number of chosen photos
     * opens the preview, and any other slot acts as the add button. For example, with 2 photos
     * chosen, slot 1 (2 >= 2) previews and slot 2 (2 >= 3 fails) opens the picker.
     */
    private void onPhotoViewClick(View view) {
        try {
            for (int i = 0; i < photoViewIds.length; i++) {
                if (view.getId() == photoViewIds[i]) {
                    AnalysisClickAgent.onEvent(getApplicationContext(),
                            "fb-tjtp");
                    if (selectedPhotos.size() >= i + 1) {
                        // 点击的是已选中的图片，进入预览图片
                        int length = selectedPhotos.size();
                        // The preview receives every chosen photo as a local image, with the
                        // tapped index as the starting page.
                        List<PreviewImageModel> filePaths = new ArrayList<PreviewImageModel>();
                        for (int j = 0; j < length; j++) {
                            PreviewImageModel model = new PreviewImageModel();
                            model.isNetworkImage = false;
                            model.url = selectedPhotos.get(j).Url;
                            filePaths.add(model);
                        }

                        LogUtils.debug(logTag,
                                "进入预览页面：" + filePaths.size());
                        PreviewImageActivity.enterActivity(this, true, false, 0,
                                filePaths, i, new PreviewImageActivity.OnOperationListener() {
                                    @Override
                                    public void onDelete(int position) {
                                        try {
                                            LogUtils.debug(logTag, "------->onDelete position:" + position);
                                            // The same position is removed from both lists to keep
                                            // selectedPhotos and photoPaths aligned before the
                                            // slots are redrawn.
                                            selectedPhotos.remove(position);
                                            photoPaths.remove(position);
                                            refreshPhotoViews();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        showPhotoNotice();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新表单
     */
    private void refreshForm(boolean refreshTags) {
        try {
            String qq = feedBackData.qq;
            if (!StringUtils.isEmpty(qq)) {
                qqEdit.setText(qq);
            }
            String phone = feedBackData.telephone;
            if (!StringUtils.isEmpty(phone)) {
                phoneEdit.setText(phone);
            }

            feedBackTags.clear();
            feedBackTags.addAll(feedBackData.ftags);
            if (refreshTags) {
                if (feedBackTags.size() > 0) {
                    final FeedBackTagsModel tagBean = feedBackTags.get(selectedTagIndex);
                    tagsText.setText(tagBean.name);
                    contentEdit.setHint(tagBean.tips);
                }
            } else {
                if (feedBackTags.size() > 0) {

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据不同的状态，设置列表状态
     */
    private void updateListState() {
        // With no loaded data, the list is hidden and the loading view gets one of two statuses,
        // depending on whether the network is reachable. Otherwise the list is shown and the
        // loading view hidden.
        if (feedBackData == null) {
            listView.setVisibility(View.GONE);
            if (!NetWorkStatusUtils.isNetworkAvailable(FeedBackActivity.this)) {
                loadingView.setStatus(FeedBackActivity.this, 30300001);
            } else {
                loadingView.setStatus(FeedBackActivity.this, 20200001);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            loadingView.hide();
        }
    }

    /**
     * 显示提交的 Progress
     */
    private void showSendProgress() {
        // 先显示等待的 Dialog
        progressDialog = new PhoneProgressDialog();
        PhoneProgressDialog.showDialog(FeedBackActivity.this, "反馈中", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                if (sendTask != null) {
                    sendTask.cancel(true);
                }
                sending = false;
            }
        });
        // Called right after the dialog is shown, so every path that ends the submit must call
        // dismissProgress.
        submitFeedback();
    }

    private void attachFooter() {
        footerView = ViewUtilController.getInstance().inflateFooter(ViewFactory.from(getApplicationContext()).getLayoutInflater());
        listView.addFooterView(footerView);
        com.oblatia.framework.ui.widgets.ListFooterUtil.getInstance().hideListViewFooter(footerView);
    }

    /**
     * 初始化图片组件
     */
    private void initPhotoViews() {
        // Fits three square thumbnails into the screen width: (width − 6·space) / 3. For example,
        // a width of 1080 with a space of 10 gives (1080 − 60) / 3 = 340.
        int space = (int) getResources().getDimension(R.dimen.space_xs);
        thumbSize = (DeviceUtils.getScreenWidth(getApplicationContext())
                - (space * 6)) / 3;

        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = (LoaderImageView) findViewById(photoViewIds[i]);
            LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) photoViews[i]
                    .getLayoutParams();
            localLayoutParams.width = thumbSize;
            localLayoutParams.height = thumbSize;
            photoViews[i].requestLayout();
        }

        // Looks the views up again and routes their clicks to this activity's onClick, which
        // forwards to onPhotoViewClick.
        for (int i = 0; i < photoViews.length; i++) {
            photoViews[i] = (LoaderImageView) findViewById(photoViewIds[i]);
            photoViews[i].setOnClickListener(this);
        }
    }

    private void setupTitleBar() {
        // A null or empty protocol-supplied name falls back to the default title resource.
        titleBarCommon.setTitle(
                StringUtil.isNullOrEmpty(feedbackName) ? getResources().getString(R.string.set_item_fankui) : feedbackName);
        // The help button that opens the guide page is added only when this config switch is on.
        if (ConfigHelper.Companion.isOpen(getBaseContext(), "disable_hide_feedback_right_button")) {
            titleBarCommon.setRightTextViewString("帮助").setRightTextViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalysisClickAgent.onEvent(getApplicationContext(), "yjfk-bz");
                    FeedBackWebViewActivity.enterActivity(context, API.GUIDE_HELP.getUrl(),
                            context.getResources().getString(R.string.quavolix_help), true, true, false, true, false, AppConfigurationManager.getInstance().isNewReplay());

                }
            });
        }
    }


    private void setLisenter() {
        // 提交反馈
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalysisClickAgent.onEvent(getApplicationContext(), "yjfk-tjfk");

                String content = contentEdit.getText().toString();
                String qq = qqEdit.getText().toString();
                String phone = phoneEdit.getText().toString();

                // "No tag chosen" is detected by the label still showing the placeholder resource
                // string, not by checking selectedTagIndex.
                if (tagsText.getText().toString().equals(getResources().getString(R.string.selectfankui))) {
                    ToastUtils.showToast(FeedBackActivity.this, "请选择您要反馈的问题类型哦~");
                    return;
                }

                // Both contact fields are required, so the later format checks always run on
                // non-empty values.
                if (StringUtils.isEmpty(qq) || StringUtils.isEmpty(phone)) {
                    ToastUtils.showToast(FeedBackActivity.this, "为更好的解决你的问题，请填写两种联系方式哦~");
                    return;
                }

                if (!StringUtils.isEmpty(phone) && !StringUtil.isPhoneNumber(phone)) {
                    ToastUtils.showToast(FeedBackActivity.this, "电话号码格式不正确~");
                    return;
                }

                if (!StringUtils.isEmpty(qq) && !StringUtil.isQQNumber(qq)) {
                    ToastUtils.showToast(FeedBackActivity.this, "QQ格式不正确~");
                    return;
                }

                // 是否输入文字
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.showToast(FeedBackActivity.this, "为了更好的帮你，请写下反馈意见哦~");
                    return;
                }

                if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.showToast(FeedBackActivity.this, getString(R.string.network_broken));
                    return;
                }

                showSendProgress();
            }
        });

        // 网络错误的时候，重试
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error view retries the full load with reload set, which shows the
                // loading state if no data was loaded yet.
                loadFeedBacks(true);
            }
        });

        // 问题类型
        tagsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With needHideDialog set, the tag cannot be changed by the user; it stays as set
                // by SELECT_TYPE or index 0.
                if (needHideDialog) {
                    return;
                }
                if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.showToast(FeedBackActivity.this, getString(R.string.network_broken));
                    return;
                } else {
                    //当是柚子街反馈，且反馈类型的缓存数据没有的时候(缓存后的数据不再进行刷新)需要去请求接口
                    if (youzijieFeedback && (feedBackTags == null || feedBackTags.size() == 0)) {
                        loadFeedBacks(false);
                    } else {
                        // 显示标签列表
                        showTagDialog();
                    }
                }
            }
        });

        // listview 滚动监听
        listView.setOnScrollListener(new OnListViewScrollListener(getApplicationContext(), new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 没有数据的展位复视图不需要加载更多
                if (feedBacks.size() == 0) {
                    return;
                }

                // The cursor for the next page is the created_at of the entry at
                // adapter.getCount() − 1. This relies on the adapter count matching
                // feedBacks.size(), since the code indexes feedBacks with it.
                int lastIndex = adapter.getCount() - 1;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!loadingMore) {
                        int last = view.getLastVisiblePosition();// 最后一条
                        // Paging starts only when scrolling stops with the last visible position
                        // at or past that index and no other load is running.
                        if (last >= lastIndex) {
                            loadingMore = true;
                            ViewUtilController
                                    .getInstance()
                                    .setFooterState(footerView,
                                            ViewUtilController.ListViewFooterState.LOADING,
                                            "");
                            String createdAt = feedBacks.get(lastIndex).created_at;
                            if (!StringUtils.isEmpty(createdAt)) {
                                loadMoreFeedBacks(createdAt, youzijieFeedback);
                            } else {
                                //说明已经没有数据了
                                ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        }));

        //关闭分享
        closeShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareClosed = true;
                // Hides the share panel and records the choice in shareClosed so that SendTask
                // does not reopen it.
                shareLayout.setVisibility(View.GONE);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String weixinHao = "wx_helper_0001";
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies a fixed account name to the clipboard and logs the click as share action
                // 2.
                cmb.setPrimaryClip(ClipData.newPlainText(null, weixinHao));
                ToastUtils.showToast(QuavolixFramework.getContext(), "已复制微信号，快去微信加好友吧。");
                trackShare(2);
            }
        });

    }

    /**
     * Starts in a new task with only the flavour flag set; SELECT_TYPE is then absent, and
     * getIntentData reads it as -1.
     */
    public static void start(Context context, boolean youzijieFeedback) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra(IS_YOUZIJIE_FEEDBACK, youzijieFeedback);

        // 添加 flag 参数，启动一个新的 Task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * reportType is later matched against the loaded tags with indexOfTag, and a match preselects
     * that tag. defaultText prefills the text box.
     */
    public static void start(Context context, int reportType, String defaultText) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra(SELECT_TYPE, reportType);
        intent.putExtra(DEFAULT_TEXT, defaultText);
        // 添加 flag 参数，启动一个新的 Task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        onPhotoViewClick(view);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        DeviceUtils.hideKeyboard(FeedBackActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views that ViewUtilController holds, such as the footer passed to
        // setFooterState.
        ViewUtilController.getInstance().clearViews();
    }


    /**
     * Action 1 is logged as an exposure and any other value as a click, under the same event id.
     */
    final void trackShare(int action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action == 1 ? "曝光" : "点击");
        AnalysisClickAgent.onEventWithParams(QuavolixFramework.getContext(), "sharerk_cope", params);
    }

    /**
     * 显示对应的反馈tag的dialog
     */
    void showTagDialog() {
        if (feedBackTags.size() > 0) {
            List<String> list = new ArrayList<>();
            for (FeedBackTagsModel tagBean : feedBackTags) {
                list.add(tagBean.name);
            }

            ChooceStringDialog ssd = new ChooceStringDialog(FeedBackActivity.this, list, selectedTagIndex);
            ssd.setConfirmListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedTagIndex = which;
                    refreshForm(true);
                }
            });
            ssd.show();
        }
    }

    /**
     * 加载反馈列表
     */
    private void loadFeedBacks(boolean reload) {
        if (reload) {
            // 由loading框 显示
            if (feedBackData == null) {
                listView.setVisibility(View.GONE);
                loadingView.setStatus(this, 111101);
            } else {
                listView.setVisibility(View.VISIBLE);
                // 后台刷新数据,不显示loading
                loadingView.hide();
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            loadingView.hide();
        }

        // 获取FeedBack列表、Tags列表
        ThreadUtil.addTask(getApplicationContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // Empty direction and time request the newest page, together with the tags and
                // contact values.
                return FeedBackController.getInstance(getApplicationContext()).requestFeedBackAll("", "", youzijieFeedback);
            }

            @Override
            public void onFinish(Object object) {
                // A null result replaces any earlier data, so after a failed reload
                // updateListState hides the list again.
                feedBackData = (FeedBackAllModel) object;
                //显示反馈列表
                if (feedBackData != null) {
                    /**反馈标签列表**/
                    refreshForm(false);
                    /**反馈内容**/
                    feedBacks.clear();
                    // Replaces, not appends: a reload discards paged entries and shows only the
                    // fresh first page, sorted newest first.
                    feedBacks.addAll(FeedBackController.getInstance(getApplicationContext()).sortByTimeDescending(feedBackData.data));
                    adapter.notifyDataSetChanged();
                    //处理传过来反馈的类型
                    int tagTypeIndex = FeedBackController.getInstance(getApplicationContext()).indexOfTag(selectType, feedBackData.ftags);
                    // A negative index means no tag matches SELECT_TYPE (for example -1 when the
                    // extra is absent), so the current selection is kept.
                    if (tagTypeIndex >= 0) {
                        selectedTagIndex = tagTypeIndex;
                        refreshForm(true);
                    }
                }
                // 重刷新loading框
                loadingView.hide();
                updateListState();

                // The tag dialog opens after every load, including retries, unless needHideDialog
                // is set.
                if (!needHideDialog) {
                    showTagDialog();
                }
            }
        });
    }

    /**
     * Fetches the page before createTime and appends it after the current entries; each page is
     * sorted on its own before being appended. A non-empty page resets the footer to normal, and
     * an empty or null result marks it complete.
     */
    private void loadMoreFeedBacks(final String createTime, final boolean youzijieFeedback) {
        ThreadUtil.addTask(getApplicationContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return FeedBackController.getInstance(getApplicationContext()).requestFeedBackAll(
                        FeedBackActivity.this.nextDirection, createTime, youzijieFeedback);
            }

            @Override
            public void onFinish(Object object) {
                // Cleared first, so another page can be requested even if the result below is
                // empty.
                loadingMore = false;
                FeedBackAllModel feedBackAllBean = (FeedBackAllModel) object;
                if (feedBackAllBean != null && feedBackAllBean.data.size() > 0) {
                    feedBacks.addAll(FeedBackController.getInstance(getApplicationContext()).sortByTimeDescending(feedBackAllBean.data));
                    adapter.notifyDataSetChanged();
                    ViewUtilController
                            .getInstance()
                            .setFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                } else {
                    ViewUtilController
                            .getInstance()
                            .setFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the intent values must be read before the title and greeting use
        // them, views must be bound before initLogic sets the adapter, and the listeners come last
        // because they use the adapter and the footer.
        super.onCreate(savedInstanceState);
        getIntentData();
        setupTitleBar();
        initUI();
        initLogic();
        setLisenter();
    }


    /**
     * Holds a copy of the form values taken when the submit began. The photo list, however, is
     * read from the activity's photoPaths field when the background step runs.
     */
    private class SendTask extends AsyncTaskParallel<Void, Void, Object> {
        private String content;
        private String qq;
        private String phone;
        private int typeId;
        private int youzijieFlag;

        public SendTask(String content, String qq, String phone, int typeId, int youzijieFlag) {
            this.content = content;
            this.qq = qq;
            this.phone = phone;
            this.typeId = typeId;
            this.youzijieFlag = youzijieFlag;
        }

        @Override
        protected Object doInBackground(Void... params) {

            // A new manager is created for each submit; its result is handed to onPostExecute as
            // an HttpResult.
            FeedBackManagerNew controller = new FeedBackManagerNew();
            /*
             * 执行具体的发送反馈 content:反馈内容;
             * phone:联系电话；qq:qq号码；typeId:反馈选项编号
             */
            return controller.submitFeedBack(EcoHttpManager.createHttpHelper(), content, qq, phone, typeId,
                    photoPaths);
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Clearing the flag lets a new submit start after a cancelled one.
            sending = false;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            try {
                HttpResult httpResult = (HttpResult) object;
                // The flag is cleared before the result is inspected, so success, failure and
                // exceptions all allow a new submit.
                sending = false;
                // 获取结果成功时
                if (httpResult != null && httpResult.isSuccess()) {
                    // 关闭提交Progress
                    dismissProgress();

                    EncryptDO bean = (EncryptDO) httpResult.getResult();
                    String data = "";
                    if (bean != null && bean.mode == 1) {//加密模式的数据需要先解密
                        data = HttpUtils.sendMessage(bean.data);
                    } else if (bean != null) {
                        data = bean.data;
                    }
                    // An empty payload adds no entry, but the adapter is still notified and the
                    // form is still reset.
                    if (!StringUtils.isEmpty(data)) {
                        FeedBackModel addFbb = JSON.parseObject(data, FeedBackModel.class);
                        //动态添加一条反馈
                        feedBacks.add(0, addFbb);
                    }
                    adapter.notifyDataSetChanged();
                    //重置状态
                    ToastUtils.showToast(getApplicationContext(), "感谢你的反馈，青橙会尽快回复~");
                    uploadedUrls.clear();
                    contentEdit.setText("");
                    // Keeps the chosen tag label and hint after the text is cleared, and fills the
                    // contact fields again from the loaded data when the server gave non-empty
                    // values.
                    refreshForm(true);
                    selectedPhotos.clear();
                    photoPaths.clear();
                    refreshPhotoViews();

                    // The share panel appears only for the food entry point, with the share module
                    // enabled and the panel not closed before; showing it is logged as share
                    // action 1.
                    if (fromFood && shareEnabled) {
                        if (!shareClosed) {
                            shareLayout.setVisibility(View.VISIBLE);
                            trackShare(1);
                        }
                    }

                } else {
                    // 关闭提交Progress
                    dismissProgress();

                    String message = null;
                    if (httpResult != null) {
                        message = httpResult.getErrorMessage();
                    }
                    // The generic toast is shown only when the server gave no message; otherwise
                    // the server message is shown.
                    if (StringUtils.isEmpty(message)) {
                        ToastUtils.showToast(getApplicationContext(), "反馈失败");
                    } else {
                        ToastUtils.showToast(getApplicationContext(), message);
                    }
                    // 关闭提交Progress
                    dismissProgress();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 关闭提交Progress
                dismissProgress();
            }

        }

        @Override
        protected void onPreExecute() {
            // Runs before the background step, so sending is already true when a second submit tap
            // reaches submitFeedback.
            super.onPreExecute();
            sending = true;
        }
    }

    /**
     * A submit while one is running only closes the dialog that was just opened. Otherwise the
     * form is read again and the chosen tag's id and name are taken. The upload-and-send step is
     * handed as a Runnable to FeedBackController.runWithErrorCheck together with that tag.
     */
    private void submitFeedback() {
        try {
            if (sending) {
                LogUtils.debug(logTag, "正在反馈中");
                dismissProgress();
            } else {
                final String content = contentEdit.getText().toString();
                final String qq = qqEdit.getText().toString();
                final String phone = phoneEdit.getText().toString();
                // Throws when no tags are loaded or the index is out of range; the outer catch
                // then closes the progress dialog.
                final int typeId = feedBackTags.get(selectedTagIndex).id;
                final String name = feedBackTags.get(selectedTagIndex).name;

                FeedBackController.getInstance(getApplicationContext()).runWithErrorCheck(typeId, name, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //开始上传照片并提交反馈
                            uploadPhotosAndSend(content, qq, phone, typeId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 关闭提交Progress
                            dismissProgress();
                        }

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            // 关闭提交Progress
            dismissProgress();
        }
    }

    /**
     * 刷新照片组件，显示选中了哪几张照片
     */
    private void refreshPhotoViews() {
        for (int i = 0; i < photoViews.length; i++) {
            if (i <= selectedPhotos.size()
                    && i < maxPhotoCount) {// 显示图片
                if (i == selectedPhotos.size()) {
                    photoViews[i].setVisibility(View.VISIBLE);
                    photoViews[i].setImageBitmap(null);// 这句话必须在背景图片setBackgroundResource之前，否则会引起重复显示
                    if (selectedPhotos.size() == 0) {
                        photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_camera_selector);
                    } else {
                        photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_selector);

                    }

                } else {
                    // 现实缩略图
                    photoViews[i].setVisibility(View.VISIBLE);

                    PhotoModel photo = selectedPhotos.get(i);

                    String file = "";
                    Context context = getApplicationContext();
                    ImageLoadParams params = new ImageLoadParams();
                    params.width = thumbSize;//宽度
                    params.height = thumbSize;//高度
                    // The thumbnail prefers UrlThumbnail, which the picker sets to the compressed
                    // path, then falls back to Url. With neither set, the slot's background is
                    // cleared.
                    if (!StringUtils.isEmpty(photo.UrlThumbnail)) {
                        file = selectedPhotos.get(i).UrlThumbnail;
                        ImageLoader.getInstance().displayImage(context, photoViews[i], file, params, null);
                    } else if (!StringUtils.isEmpty(photo.Url)) {
                        file = selectedPhotos.get(i).Url;
                        ImageLoader.getInstance().displayImage(context, photoViews[i], file, params, null);
                    } else {
                        photoViews[i].setBackgroundDrawable(null);
                    }


                }

            } else {
                photoViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * The notice dialog is shown at most once, because it is disabled in preferences before it
     * appears. Tapping OK continues to the picker, cancel does nothing, and later taps open the
     * picker directly.
     */
    private void showPhotoNotice() {
        if (FeedBackSpUtils.Companion.getInstance().isShowDialog()) {
            FeedBackSpUtils.Companion.getInstance().disableDialog();
            XiuAlertDialog dialog = new XiuAlertDialog(this, null, "您上传的图片仅使用于问题反馈");
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButtonOkText("知道了");
            dialog.setOnDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
                @Override
                public void onOk() {
                    openPhotoPicker();
                }

                @Override
                public void onCancle() {
                }
            });
            dialog.showDialog();
        } else {
            openPhotoPicker();
        }
    }

    /**
     * Creates a new SendTask for each submit. Photos are uploaded before it runs, and with no
     * photos it runs at once. tempList tracks the paths still pending: each successful upload adds
     * its URL to uploadedUrls and removes a matching entry from tempList, and the task executes
     * when the list is empty.
     */
    private void uploadPhotosAndSend(final String content, final String qq, final String phone, final int typeId) {
        sendTask = new FeedBackActivity.SendTask(content, qq, phone, typeId, youzijieFeedback ? 1 : 0);
        if (photoPaths != null && photoPaths.size() > 0) {
            final List<String> tempList = new ArrayList<>();
            tempList.addAll(photoPaths);
            boolean isUpload = false;
            for (final String path : photoPaths) {
                // Paths already in uploadedUrls are not uploaded again, so a retry after a partial
                // failure only sends the remaining photos.
                if (uploadedUrls.contains(path)) {
                    continue;
                }
                LogUtils.debug(logTag, "上传图片 url:" + path);
                isUpload = true;
                UnUploadPicModel uploadModel = new UnUploadPicModel();
                uploadModel.strFilePathName = path;
                uploadModel.strFileName = StringUtil.getFileName(path);
                ImageUploader.getInstance().uploadFile(uploadModel, null, new ImageUploadListener() {
                            @Override
                            public void onProcess(String taskId, int process) {
                            }

                            @Override
                            public void onFail(String taskId, String code, String message) {
                                // An upload failure closes the progress dialog and shows the
                                // server message or a generic one; the SendTask for this attempt
                                // is not executed.
                                dismissProgress();
                                if (!TextUtils.isEmpty(message)) {
                                    ToastUtils.showToast(getApplicationContext(), message);
                                } else {
                                    ToastUtils.showToast(getApplicationContext(), "上传图片失败");
                                }
                            }

                            @Override
                            public void onSuccess(String url) {
                                try {
                                    LogUtils.debug(logTag, "上传图片成功，url" + url);
                                    uploadedUrls.add(url);
                                    if (tempList.contains(url)) {
                                        tempList.remove(url);
                                        LogUtils.debug(logTag, "上传图片成功，还剩下：" + tempList.size());
                                    }
                                    if (tempList.size() == 0) {
                                        if (sendTask != null) {
                                            sendTask.execute();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );
            }
            //edge case，可能出现同一个图片已经上传过了，这种情况为了防止UI死等，暂时延时一段时间后再次尝试。
            if (!isUpload) {
                if (sendTask != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendTask.execute();
                        }
                    }, 3000);
                }
            }
        } else {
            if (sendTask != null) {
                sendTask.execute();
            }
        }
    }

}
