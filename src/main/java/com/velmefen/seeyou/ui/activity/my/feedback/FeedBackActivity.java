/*
 * Hosts a feedback screen: a form sits in a list header above the user's past feedback entries,
 * which load in the background and page in as the user scrolls. onCreate reads launch parameters,
 * sets the title, binds views, starts the first load and wires listeners, in that order.
 * Submitting checks the form, opens a progress dialog, passes the chosen tag to the controller,
 * uploads any photos and then runs SendTask, which posts the form and puts the new entry first in
 * the list. photos and photoPaths are kept aligned by index, selectedTagIndex indexes tags, and
 * the sending flag blocks a second submit while one is in flight.
 */
package com.velmefen.seeyou.ui.activity.my.feedback;

import com.oblatia.youzijie.ui.feedback.FeedBackTagsModel;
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
import com.alibaba.fastjson.JSONObject;
import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.protocol.SeeyouToAccountStub;
import com.velmefen.seeyou.ui.activity.my.feedback.utils.FeedBackSpUtils;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.task.AsyncTaskParallel;
import com.velmefen.seeyou.ui.dialog.bottom.ChooceStringDialog;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.ProtocolInterpreter;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帮助与反馈
 */
public class FeedBackActivity extends PeriodBaseActivity implements View.OnClickListener {

    /**
     * Filled as a protocol extra, then reassigned by getIntentData from the SELECT_TYPE int extra,
     * which defaults to -1; findTagPosition uses it to preselect a tag.
     */
    @ActivityProtocolExtra("SELECT_TYPE")
    private int selectType;
    /**
     * Optional title override; when empty, initFeedbackTitleBar uses the standard feedback string.
     */
    @ActivityProtocolExtra("feedback_name")
    private String feedbackName;

    private String logTag = "FeedBackActivity";

    /** 图片显示控件 */
    private int[] photoViewIds = {
            R.id.publish_iv1, R.id.publish_iv2, R.id.publish_iv3
    };
    /**
     * One slot per id in photoViewIds, filled in initPhotoViews; refreshPhotoGrid walks this
     * array, so its length caps the grid at three cells.
     */
    private LoaderImageView[] photoViews = new LoaderImageView[photoViewIds.length];
    /**
     * The same key is read both as a protocol URI parameter and as a boolean Intent extra in
     * getIntentData.
     */
    public static final String IS_YOUZIJIE_FEEDBACK = "isYouzijieFeedback";
    /**
     * Direction sent by loadMoreFeedbacks when paging; the first load sends an empty direction and
     * date instead.
     */
    private String nextDirection = "next";
    private String prevDirection = "prev";
    /**
     * Compressed local paths from the picker's compress callback; these are what get uploaded and
     * handed to postFeedback, and onDelete removes the same index here as in photos.
     */
    private List<String> photoPaths = new ArrayList<String>();// 存放照片路径
    /**
     * Picker models that drive the thumbnail grid; the entry at index i is drawn in photoViews[i].
     */
    private List<PhotoModel> photos = new ArrayList<>();
    /**
     * Limit passed to PhotoConfig and checked again by refreshPhotoGrid.
     */
    private int maxPhotos = 3;
    /**
     * Edge length in pixels of each square cell; initPhotoViews replaces this value from the
     * screen width before any image loads.
     */
    private int photoSize = 50;

    private ListView listView;
    private LoadingView loadingView;
    private View footerView;
    private EditText contentEdit;

    private RelativeLayout tagsLayout;
    private TextView tagsText;
    private ImageView arrowImage;

    private EditText qqEdit;
    private EditText phoneEdit;
    private Button submitButton;

    private FeedBackAdapter adapter;

    /**
     * Null until a load returns a model; updateContentVisibility treats null as a failed load and
     * hides the list.
     */
    private FeedBackAllModel allModel;
    /**
     * Index into tags of the chosen category; it stays 0 unless findTagPosition or the chooser
     * dialog sets it, and submitFeedback reads tags at this index.
     */
    private int selectedTagIndex;
    public static final String SELECT_TYPE = "SELECT_TYPE";
    public static final String DEFAULT_TEXT = "default_text";
    public static final String FEED_BACK_NAME = "feedback_name";

    /**
     * True when either launch source asks for it; it makes both contact fields required, is passed
     * to every data request, and is sent to the server as flag 1 or 0.
     */
    private boolean youzijieMode;

    private PhoneProgressDialog progressDialog;

    /**
     * Built anew on each submit by uploadImagesThenSend; the progress dialog's cancel listener
     * cancels it.
     */
    private SendTask sendTask;

    /**
     * Set in onPreExecute and cleared on post-execute, on cancel and on dialog cancel;
     * submitFeedback returns early while it is true.
     */
    private boolean sending;

    /**
     * A URI parameter counts only when it is numeric and equals 1, so "1" turns the mode on while
     * "2" or "true" do not; the boolean extra is a second source, and either one is enough.
     */
    private void getIntentData() {
        int youzijieParam = 0;
        if (ProtocolUtil.hasUriCallParam(getIntent())) {// 解析协议跳转时传入的参数
            String callYouzijie = ProtocolUtil.getParam(IS_YOUZIJIE_FEEDBACK, getIntent().getExtras());
            if (!StringUtils.isNull(callYouzijie) && StringUtil.isNumeric(callYouzijie)
                    && StringUtils.toInt(callYouzijie) == 1) {
                youzijieParam = 1;
            }
        }
        boolean ziJieFeedBack = getIntent().getBooleanExtra(IS_YOUZIJIE_FEEDBACK, false);
        selectType = getIntent().getIntExtra(SELECT_TYPE, -1);
        youzijieMode = youzijieParam != 0 || ziJieFeedBack;

        // 是否带分享的反馈页面
        if (fromFood) {
            // The share entry is enabled only when the page was opened with isFromFood and the
            // controller reports the feature as enabled; otherwise showShareEntry stays false.
            FeedBackController controller = FeedBackController.getInstance(getApplicationContext());
            showShareEntry = controller.isEnabled();
        }
    }

    /**
     * Adds no extras, so the page opens in normal mode with selectType -1; NEW_TASK lets a caller
     * that is not an activity start it.
     */
    public static Intent getNotifyIntent(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The null check means the dialog is dismissed only after showSendProgress has created it;
     * exceptions are swallowed, so any failure path can call this without risk of crashing.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null) {
                PhoneProgressDialog.dismissDialog(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private TextView greetingText;
    /**
     * Gates the greeting text in initLogic and the share panel shown after a successful submit.
     */
    private boolean showShareEntry;

    /**
     * Needs initUI to have bound the views and getIntentData to have set hideDialog and
     * showShareEntry. The arrow is hidden when the tag dialog is disabled, because tapping the tag
     * row then does nothing.
     */
    private void initLogic() {
        arrowImage.setVisibility(hideDialog ? View.GONE : View.VISIBLE);

        // The adapter wraps the feedBacks list itself, so later clear, addAll or add followed by
        // notifyDataSetChanged redraws the list.
        adapter = new FeedBackAdapter(this, feedBacks);
        listView.setAdapter(adapter);
        // With no photos selected, this draws a single add-camera cell.
        refreshPhotoGrid();

        // Passing true shows the loading status while no model has loaded yet.
        loadFeedbackData(true);

        if (showShareEntry) {
            // The greeting uses the logged-in user's nickname, or the default name when the user
            // is logged out or the nickname is blank.
            boolean logined = UserController.getInstance().isLoggedIn(QuavolixFramework.getContext());
            if (logined) {
                String loginAccount = UserController.getInstance().getNickname(QuavolixFramework.getContext());
                // A blank name falls back to the default name in the greeting.
                if (StringUtils.isBlank(loginAccount)) {
                    loginAccount = "小柚子";
                }

                greetingText.setText(loginAccount + " 你好!");
            } else {
                greetingText.setText("小柚子 你好!");
            }
        }
    }

    // 控件实例化
    private void initUI() {

        // The list and loading views come from the activity layout; the form controls come from
        // the inflated header.
        listView = (ListView) this.findViewById(R.id.listView);
        loadingView = (LoadingView) this.findViewById(R.id.loadingView);

        // Inflated with no parent and added as a list header, so the form scrolls together with
        // the feedback history.
        View headView = ViewFactory.from(getApplicationContext()).getLayoutInflater().inflate(R.layout.feedback_new_list_header, null);
        contentEdit = (EditText) headView.findViewById(R.id.editContent);
        // 输入框内滑动时不让列表拦截触摸事件
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            // While a finger is down in the content box, the parent is asked not to intercept, so
            // dragging scrolls the text rather than the list; ACTION_UP releases this, and
            // returning false lets the EditText still handle the touch.
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
                return false;
            }
        });
        // Prefills the text passed to start(Context,int,String); TextView shows a null extra as
        // empty text.
        contentEdit.setText(getIntent().getStringExtra(DEFAULT_TEXT));

        tagsLayout = (RelativeLayout) headView.findViewById(R.id.rl_tags);
        tagsText = (TextView) headView.findViewById(R.id.tvTags);
        arrowImage = (ImageView) headView.findViewById(R.id.ivArrowDown);

        qqEdit = (EditText) headView.findViewById(R.id.editQQ);
        phoneEdit = (EditText) headView.findViewById(R.id.editPhone);

        submitButton = (Button) headView.findViewById(R.id.btnFankui);
        // Added before initLogic sets the adapter.
        listView.addHeaderView(headView);

        shareLayout = (RelativeLayout) headView.findViewById(R.id.feedback_share_rl);
        greetingText = (TextView) headView.findViewById(R.id.say_hello_tv);
        closeShareImage = (ImageView) headView.findViewById(R.id.feedback_close_share_iv);
        shareButton = (LinearLayout) headView.findViewById(R.id.feedback_share_btn);

        // The footer stays hidden until paging gives it a state.
        initFooterView();

        // Sizes the photo cells and routes their clicks to this activity.
        initPhotoViews();
    }

    private void openPhotoPicker() {
        // The current photos are passed as the preselection, and maxPhotos caps how many can be
        // chosen.
        final PhotoConfig photoConfig = new PhotoConfig(maxPhotos, false,
                UserController.getInstance().getCurrentUserId(getApplicationContext()), "feedback");
        photoConfig.setTitle("帮助与反馈");
        PhotoActivity.enterActivity(getApplicationContext(), "用来上传相册照片反馈问题", "用来拍摄照片反馈问题", photos,
                photoConfig, new OnSelectPhotoListener() {
                    @Override
                    public void onResultSelect(List<PhotoModel> select) {
                        // A null or empty result leaves the current photos in place, so removing
                        // photos goes only through the preview's delete.
                        if (select != null && select.size() != 0) {
                            photos.clear();
                            photos.addAll(select);
                            refreshPhotoGrid();
                        }
                    }

                    @Override
                    public void onResultSelectCompressPath(List<String> select) {
                        if (select != null && select.size() != 0) {
                            for (int i = 0; i < select.size(); ++i) {
                                String path = select.get(i);
                                // Index i of the compressed list is matched to photos[i], which
                                // keeps the thumbnail, the compressed path and photoPaths aligned;
                                // refreshPhotoGrid then prefers this local thumbnail over Url.
                                photos.get(i).UrlThumbnail = path;
                                // 压缩过的图片改到这里来取
                                photos.get(i).compressPath = path;
                            }
                            // 使用压缩过的图片路径
                            photoPaths.clear();
                            photoPaths.addAll(select);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }, null);
    }

    /**
     * 点击图片控件：已有图片则预览，否则选择图片
     */
    private void onPhotoViewClick(View arg0) {
        // The tapped slot is found by matching its id against photoViewIds. A slot that already
        // holds a photo (photos.size() >= index + 1; with 2 photos, slots 0 and 1) opens the
        // preview at that photo, and the add slot opens the picker.
        try {
            for (int index = 0; index < photoViewIds.length; ++index) {
                if (arg0.getId() == photoViewIds[index]) {
                    // 添加统计
                    AnalysisClickAgent.onEvent(getApplicationContext(), "fb-tjtp");

                    // 如果已经有数据了，进入预览界面
                    if (photos.size() >= index + 1) {
                        // The preview gets every selected photo, built from Url with isLocal
                        // false, and starts at the tapped index.
                        List<PreviewImageModel> previewModels = new ArrayList<>();
                        for (int i = 0, size = photos.size(); i < size; ++i) {
                            PreviewImageModel previewModel = new PreviewImageModel();
                            previewModel.isLocal = false;
                            previewModel.url = photos.get(i).Url;
                            previewModels.add(previewModel);
                        }
                        LogUtils.log(logTag, "进入预览页面：" + previewModels.size());
                        PreviewImageActivity.enterActivity(this, true, false, 0, previewModels,
                                index, new PreviewImageActivity.OnOperationListener() {

                                    @Override
                                    public void onDelete(int position) {
                                        try {
                                            LogUtils.log(logTag, "------->onDelete position:"
                                                    + position);
                                            // The same position is removed from both lists so they
                                            // stay aligned; the redraw then moves the add slot one
                                            // cell left.
                                            photos.remove(position);
                                            photoPaths.remove(position);
                                            refreshPhotoGrid();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {// 没有数据，则选择相册或者拍照

                        openPhotoPicker();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 
     * @param refreshTags 是否刷新选中标签的显示
     */
    private void refreshFeedbackForm(boolean refreshTags) {
        // Contact fields are copied only when the server values are non-empty, so blank values
        // don't erase typed text. tags is rebuilt from allModel on every call. With refreshTags,
        // the label and content hint come from tags[selectedTagIndex]; a null allModel or an index
        // out of range throws, and the catch prints the exception.
        try {
            String qq = allModel.strQQ;
            if (!StringUtils.isNull(qq)) {
                qqEdit.setText(qq);
            }
            String phone = allModel.strTelephone;
            if (!StringUtils.isNull(phone)) {
                phoneEdit.setText(phone);
            }

            tags.clear();
            tags.addAll(allModel.feedBackTagsModels);
            if (refreshTags) {
                if (tags.size() > 0) {
                    FeedBackTagsModel tagsModel = tags.get(selectedTagIndex);
                    tagsText.setText(tagsModel.name);
                    contentEdit.setHint(tagsModel.tips);
                }
            } else {
                if (tags.size() > 0) {
                } else {
                    // 没获取到tag时，允许手动点击标签，尝试重新获取标签
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After a load, a null model hides the list and sets one status code when the network is down
     * and another when it is up; a loaded model shows the list.
     */
    private void updateContentVisibility() {
        if (allModel == null) {
            listView.setVisibility(View.GONE);
            if (!NetWorkStatusUtils.isNetworkAvailable(this)) {
                loadingView.setStatus(this, 30300001);
            } else {
                loadingView.setStatus(this, 20200001);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            loadingView.hide();
        }
    }

    /**
     * Creates the instance that dismissProgress checks, then shows the dialog through the static
     * helper. Cancelling the dialog cancels sendTask and clears sending so the user can submit
     * again. The submit flow starts right after.
     */
    private void showSendProgress() {
        progressDialog = new PhoneProgressDialog();
        PhoneProgressDialog.showDialog(this, "反馈中", new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                if (sendTask != null) {
                    sendTask.cancel(true);
                }
                sending = false;
            }
        });

        submitFeedback();
    }

    private void initFooterView() {
        // The footer comes from a shared controller; onDestroy clears that controller's views.
        footerView = ViewUtilController.getInstance().inflateFooter(ViewFactory.from(getApplicationContext()).getLayoutInflater());
        listView.addFooterView(footerView);
        ViewUtilController.getInstance().hideView(footerView);
    }

    private void initPhotoViews() {
        // 获取屏幕宽度
        int screenWidth = DeviceUtils.getScreenWidth(getApplicationContext());
        // Cell edge = (screen width − 6 × space_xs) / 3; for example, 1080 px with an 8 px space
        // gives (1080 − 48) / 3 = 344. The cast means each photo view must sit inside a
        // LinearLayout.
        photoSize = (screenWidth - (int) getResources().getDimension(R.dimen.space_xs) * 6) / 3;
        for (int index = 0; index < photoViews.length; ++index) {
            photoViews[index] = (LoaderImageView) this.findViewById(photoViewIds[index]);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoViews[index].getLayoutParams();
            params.width = params.height = photoSize;
            photoViews[index].requestLayout();
        }
        // Every photo view uses the activity as its click listener, and onClick forwards to
        // onPhotoViewClick.
        for (int index = 0; index < photoViews.length; ++index) {
            photoViews[index] = (LoaderImageView) this.findViewById(photoViewIds[index]);
            photoViews[index].setOnClickListener(this);
        }
    }

    private void initFeedbackTitleBar() {
        // Uses feedbackName when it is non-empty. The help button appears only when the config
        // switch is open, and it opens the help page through the account protocol stub.
        titleBarCommon.setTitle(StringUtil.isEmpty(feedbackName)?getResources().getString(R.string.set_item_fankui):feedbackName);

        if (ConfigHelper.Companion.isOpen(getBaseContext(), "disable_hide_feedback_right_button")) {
            titleBarCommon.setRightTextViewString("帮助").setRightTextViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 统计帮助
                    AnalysisClickAgent.onEvent(getApplicationContext(), "yjfk-bz");
                    ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).toFeedBackWebViewActivity(getApplicationContext());
                }
            });
        }
    }

    /**
     * The adapter's data: replaced on a full load, extended when paging, and given the newly
     * posted entry at index 0.
     */
    private List<FeedBackModel> feedBacks = new ArrayList<FeedBackModel>();
    /**
     * Categories from the server; rebuilt by refreshFeedbackForm and read by the chooser and by
     * submit.
     */
    private List<FeedBackTagsModel> tags = new ArrayList<FeedBackTagsModel>();

    private void loadFeedbackData(boolean clearList) {
        // With true, the loading status shows only while nothing has loaded yet; false keeps the
        // list visible, which is the path used to retry loading tags from the tag row.
        if (clearList) {
            if (allModel == null) {
                listView.setVisibility(View.GONE);
                loadingView.setStatus(this, 111101);
            } else {
                listView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            loadingView.hide();
        }

        ThreadUtil.addTask(getApplicationContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                // The first load sends an empty direction and date.
                return FeedBackController.getInstance(getApplicationContext()).requestFeedbackAll("", "", youzijieMode);
            }

            @Override
            public void onFinish(Object object) {
                // Assigned even when null, so a failed reload sends the screen back to its error
                // state.
                allModel = (FeedBackAllModel) object;
                if (allModel != null) {
                    // 刷新界面上的输入项
                    refreshFeedbackForm(false);
                    feedBacks.clear();
                    feedBacks.addAll(FeedBackController.getInstance(getApplicationContext()).sortByTime(allModel.feedBackModels));
                    adapter.notifyDataSetChanged();

                    // 根据传入的问题类型找出对应标签的位置
                    int position = FeedBackController.getInstance(getApplicationContext()).findTagPosition(selectType, allModel.feedBackTagsModels);
                    // A negative position means selectType matched no tag (for example the default
                    // -1), so the prompt stays and submit asks the user to choose.
                    if (position >= 0) {
                        selectedTagIndex = position;
                        refreshFeedbackForm(true);
                    }
                }

                loadingView.hide();
                updateContentVisibility();

                // Unless disabled, the chooser opens after every finished load, failed ones
                // included; showTagChooser does nothing when there are no tags.
                if (!hideDialog) {
                    showTagChooser();
                }
            }
        });
    }

    /** 加载更多数据 */
    private void loadMoreFeedbacks(final String lastDate, final boolean isYouziJie) {
        // Requests the page after lastDate in the next direction. A non-empty result is sorted and
        // appended, and the footer returns to normal; a null or empty result marks the footer
        // complete.
        ThreadUtil.addTask(getApplicationContext(), new ThreadUtil.ITasker() {

            @Override
            public Object onExcute() {
                return FeedBackController.getInstance(getApplicationContext()).requestFeedbackAll(nextDirection, lastDate, isYouziJie);
            }

            @Override
            public void onFinish(Object data) {
                // Cleared first on every outcome, so the next idle scroll can page again.
                loadingMore = false;
                FeedBackAllModel tempModel = (FeedBackAllModel) data;
                if (tempModel != null && tempModel.feedBackModels.size() > 0) {
                    feedBacks.addAll(FeedBackController.getInstance(getApplicationContext()).sortByTime(tempModel.feedBackModels));
                    adapter.notifyDataSetChanged();
                    ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
                } else {
                    ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, "");
                }
            }
        });
    }

    /** 是否隐藏标签列表弹窗 */
    @ActivityProtocolExtra("NEED_HIDE_DIALOG")
    private boolean hideDialog = false;
    /** 是否从吃什么分享跳转过来 */
    @ActivityProtocolExtra("isFromFood")
    private boolean fromFood = false;

    /**
     * Bound in initUI from the share panel in the header.
     */
    private LinearLayout shareButton;

    /**
     * Must run after initUI, because every listener here is set on a view that initUI binds.
     */
    private void setLisenter() {
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // 添加统计
                AnalysisClickAgent.onEvent(getApplicationContext(), "yjfk-tjfk");

                // Checks run in order: tag chosen (the label no longer equals the "select"
                // prompt), contact rules, phone format, qq format, non-empty content, network. The
                // first failure shows a toast and returns, so each tap gives at most one message.
                final String content = contentEdit.getText().toString();
                final String qq = qqEdit.getText().toString();
                final String phone = phoneEdit.getText().toString();

                if (tagsText.getText().toString().equals(getResources().getString(R.string.selectfankui))) {
                    ToastUtils.showToast(FeedBackActivity.this, "请选择您要反馈的问题类型哦~");
                    return;
                }

                // In youzijie mode both contact fields are required; otherwise one is enough. For
                // example, a qq value alone passes normal mode but fails youzijie mode.
                if (youzijieMode) {
                    if (StringUtils.isNull(qq) || StringUtils.isNull(phone)) {
                        ToastUtils.showToast(FeedBackActivity.this, "为更好的解决你的问题，请填写两种联系方式哦~");
                        return;
                    }
                } else {
                    if (StringUtils.isNull(qq) && StringUtils.isNull(phone)) {
                        ToastUtils.showToast(FeedBackActivity.this, "请至少填写一种联系方式哦~");
                        return;
                    }
                }

                // Formats are checked only for filled fields, so an empty optional field passes.
                if (!StringUtils.isNull(phone) && !StringUtil.isPhoneNumber(phone)) {
                    ToastUtils.showToast(FeedBackActivity.this, "电话号码格式不正确~");
                    return;
                }
                if (!StringUtils.isNull(qq) && !StringUtil.isQQNumber(qq)) {
                    ToastUtils.showToast(FeedBackActivity.this, "QQ格式不正确~");
                    return;
                }
                if (StringUtils.isNull(content)) {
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

        // Tapping the loading or error view retries the full load.
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                loadFeedbackData(true);
            }
        });

        tagsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hideDialog) {
                    // 如果隐藏了对话框，则不允许点击以显示
                    return;
                }

                if (!NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.showToast(FeedBackActivity.this, getString(R.string.network_broken));
                    return;
                }

                // In youzijie mode with no tags, tapping reloads the data instead of opening an
                // empty chooser; when that load finishes, onFinish opens the chooser if tags
                // arrived.
                if (youzijieMode && (tags == null || tags.size() == 0)) {
                    // 尝试加载标签
                    loadFeedbackData(false);
                } else {
                    showTagChooser();
                }
            }
        });

        listView.setOnScrollListener(new OnListViewScrollListener(getApplicationContext(), new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging runs only when the list settles at idle and no page is loading. listSize
                // is the adapter's last index; when the last visible position reaches it,
                // created_at of feedBacks at that index is the paging cursor.
                if (feedBacks.size() == 0) {
                    // 没数据直接返回
                    return;
                }
                if (scrollState == SCROLL_STATE_IDLE && !loadingMore) {

                    // 最后一个可见item的位置
                    int lastPosition = view.getLastVisiblePosition();
                    String lastDate;
                    int listSize = adapter.getCount() - 1;
                    if (lastPosition >= listSize) {
                        // 滚到了最后一条item
                        if (!loadingMore) {
                            // Set before the request. With a blank date the footer is marked
                            // complete and loadingMore stays true, so no further paging happens
                            // while the page is open.
                            loadingMore = true;
                            ViewUtilController.getInstance().setFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
                            lastDate = feedBacks.get(listSize).created_at;
                            if (StringUtils.isNull(lastDate)) {
                                ViewUtilController.getInstance().setFooterState(footerView,
                                        ViewUtilController.ListViewFooterState.COMPLETE, "");
                            } else {
                                loadMoreFeedbacks(lastDate, youzijieMode);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        }));

        // Closing sets shareClosed, so later successful submits don't show the panel again.
        closeShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareClosed = true;
                shareLayout.setVisibility(View.GONE);
            }
        });

        // Tapping records a click event through trackShareAction(0).
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackShareAction(0);
            }
        });
    }

    private RelativeLayout shareLayout;
    private ImageView closeShareImage;
    private boolean shareClosed;

    /**
     * Sets the boolean extra that getIntentData reads; NEW_TASK lets a caller that is not an
     * activity start it.
     */
    public static void start(Context context, boolean z) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra(IS_YOUZIJIE_FEEDBACK, z);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * These two keys match the protocol extra names of fromFood and hideDialog.
     */
    public static final String IS_FROM_FOOD = "isFromFood";
    public static final String EXTRA_NEED_HIDE_DIALOG = "NEED_HIDE_DIALOG";

    /** 将反馈内容发送到服务器 */
    private class SendTask extends AsyncTaskParallel<Void, Void, Object> {
        /**
         * Form values are captured when the task is built, so edits made during the upload don't
         * change what is posted; photoPaths, however, is read from the activity when
         * doInBackground runs.
         */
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
        protected Object doInBackground(Void... arg0) {
            // onPostExecute casts this result to HttpResult.
            return AccountManager.getInstance().postFeedback(getApplicationContext(), content, qq, phone, typeId, youzijieFlag, photoPaths);
        }

        @Override
        protected void onCancelled() {
            // Clears sending so a later submit isn't refused.
            super.onCancelled();
            sending = false;
        }

        /**
         * 处理服务器返回的结果
         */
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                HttpResult httpResult = (HttpResult) result;
                // Cleared before branching, so both success and failure allow a new submit.
                sending = false;
                if (httpResult != null && httpResult.isSuccess()) {
                    dismissProgress();
                    // On success the dialog closes first, then the result string is read.
                    String resultStr = httpResult.getResult().toString();
                    // 非调试模式下，返回数据可能需要解密
                    if (!App.isDebugMode()) {
                        JSONObject jsStr = JSON.parseObject(resultStr);
                        // fastjson's getIntValue returns 0 for a missing key, so a body without
                        // mode 1 is used as is; with mode 1, the "data" field is decrypted through
                        // the account stub.
                        if (jsStr != null && jsStr.getIntValue("mode") == 1) {
                            String data = jsStr.getString("data");
                            resultStr = ProtocolInterpreter.getDefault().create(SeeyouToAccountStub.class).decrypt(data);
                        }
                    }
                    // 解析新增的反馈问题
                    if (!StringUtils.isNull(resultStr)) {
                        // Parsed with org.json; a parse failure goes to the catch after the dialog
                        // has already closed, which skips the toast and the form reset.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(resultStr);
                        FeedBackModel model = new FeedBackModel(jsonObject);
                        feedBacks.add(0, model);
                    }
                    adapter.notifyDataSetChanged();
                    ToastUtils.showToast(getApplicationContext(), "感谢你的反馈，晴天会尽快回复~");

                    // Clearing uploadedUrls means the next submit uploads its photos again.
                    // refreshFeedbackForm(true) keeps the chosen tag label and hint while the
                    // content and photos are cleared.
                    uploadedUrls.clear();
                    contentEdit.setText("");
                    refreshFeedbackForm(true);
                    // 清空图片
                    photoPaths.clear();
                    photos.clear();
                    refreshPhotoGrid();

                    // The share panel shows only when the page came from food, the feature is
                    // enabled and the user hasn't closed the panel; showing it records an exposure
                    // event.
                    if (fromFood && showShareEntry && !shareClosed) {
                        // 显示分享
                        shareLayout.setVisibility(View.VISIBLE);
                        trackShareAction(1);
                    }
                } else {
                    dismissProgress();
                    // A null result is handled like a failure with an empty message, which gives
                    // the generic "反馈失败" toast.
                    String errorMsg = httpResult != null ? httpResult.getErrorMessage() : "";

                    if (StringUtils.isNull(errorMsg)) {
                        ToastUtils.showToast(getApplicationContext(), "反馈失败");
                    } else {
                        ToastUtils.showToast(getApplicationContext(), errorMsg);
                    }
                    dismissProgress();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                dismissProgress();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sending = true;
        }
    }

    /**
     * 向服务器提交问题反馈
     */
    private void submitFeedback() {
        // If a send is in flight, the dialog just opened is dismissed and the call returns.
        // Otherwise the form and the chosen tag's id and name are captured; an empty tags list
        // throws here, and the catch dismisses the dialog. The Runnable carries the
        // upload-and-send step, and the controller's handleFeedbackIssue decides when it runs.
        try {
            if (sending) {
                LogUtils.log(logTag, "正在反馈中");
                dismissProgress();
                return;
            }

            final String content = contentEdit.getText().toString();
            final String qq = qqEdit.getText().toString();
            final String phone = phoneEdit.getText().toString();
            final int typeId = tags.get(selectedTagIndex).id;
            final String typeName = tags.get(selectedTagIndex).name;

            FeedBackController controller = FeedBackController.getInstance(getApplicationContext());
            controller.handleFeedbackIssue(typeId, typeName, new Runnable() {
                @Override
                public void run() {
                    try {
                        uploadImagesThenSend(content, qq, phone, typeId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissProgress();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            dismissProgress();
        }
    }

    /** 更新照片列表到界面 */
    private void refreshPhotoGrid() {
        // For each slot i: i < photos.size() shows a photo; i == photos.size() (also below
        // maxPhotos) shows the add button, a camera icon when nothing is selected and a plus icon
        // otherwise; later slots are hidden. With 1 photo: slot 0 image, slot 1 add, slot 2
        // hidden; with 3 photos: three images and no add slot.
        for (int i = 0; i < photoViews.length; ++i) {
            // 如果选择的图片总数还小于允许的最大数量（即3），则添加添加按钮
            if (i <= photos.size() && i < maxPhotos) {
                if (i == photos.size()) {
                    photoViews[i].setVisibility(View.VISIBLE);
                    // Clears any bitmap left by a photo that used this slot before a deletion.
                    photoViews[i].setImageBitmap(null);
                    if (photos.size() == 0) {
                        photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_camera_selector);
                    } else {
                        photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_selector);
                    }
                } else {// 图片
                    photoViews[i].setVisibility(View.VISIBLE);

                    PhotoModel photoModel = photos.get(i);

                    Context context = getApplicationContext();
                    ImageLoadParams url = new ImageLoadParams();
                    // Loads the image at the cell size.
                    url.height = url.width = photoSize;
                    if (!StringUtils.isNull(photoModel.UrlThumbnail)) {
                        ImageLoader.getInstance().displayImage(context, photoViews[i],
                                photos.get(i).UrlThumbnail, url, null);
                    } else if (!StringUtils.isNull(photoModel.Url)) {
                        ImageLoader.getInstance().displayImage(context, photoViews[i],
                                photos.get(i).Url, url, null);
                    } else {
                        // With neither a thumbnail nor a Url, the slot's background is cleared.
                        photoViews[i].setBackgroundDrawable(null);
                    }
                }
            } else {
                photoViews[i].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        // initUI looks up listView, loadingView and the photo ids from the activity, so this
        // layout must provide them.
        return R.layout.feedback;
    }

    @Override
    public void onClick(View arg0) {
        // Only the photo views use the activity as their listener, so every click here is photo
        // handling.
        onPhotoViewClick(arg0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: launch data comes first for the title and the logic, initUI binds views
        // before initLogic and setLisenter use them.
        super.onCreate(savedInstanceState);
        getIntentData();
        initFeedbackTitleBar();
        initUI();
        initLogic();
        setLisenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the views held by the shared footer controller.
        ViewUtilController.getInstance().clearViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceUtils.hideKeyboard(this);
    }

    void showTagChooser() {
        // Does nothing without tags. The dialog opens at the current selection, and confirming
        // stores the new index and calls refreshFeedbackForm(true), which also refills the contact
        // fields from allModel when the server values are non-empty.
        if (tags.size() > 0) {
            List<String> strArr = new ArrayList<String>();
            for (FeedBackTagsModel item : tags) {
                strArr.add(item.name);
            }

            ChooceStringDialog dialog = new ChooceStringDialog(this, strArr, selectedTagIndex);
            dialog.setConfirmListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    selectedTagIndex = arg1;

                    refreshFeedbackForm(true);
                }
            });
            dialog.show();
        }
    }

    /** 是否正在加载更多 */
    private boolean loadingMore;

    /**
     * 启动页面
     * 
     * @param context
     * @param selectType 选中的问题类型
     * @param text 反馈内容的默认文字
     */
    public static void start(Context context, int selectType, String text) {
        // getIntentData reads SELECT_TYPE and initUI reads DEFAULT_TEXT, which prefills the
        // content box.
        Intent intent = new Intent(context, FeedBackActivity.class).putExtra(SELECT_TYPE,
                selectType);
        intent.putExtra(DEFAULT_TEXT, text);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Remote urls returned by successful uploads; uploadImagesThenSend checks each local path
     * against this list to decide whether to upload it, and a successful post clears it.
     */
    private List<String> uploadedUrls = new ArrayList<String>();

    private void uploadImagesThenSend(final String content, final String qq, final String phone, final int typeId) {
        // The flag is sent as 1 in youzijie mode and 0 otherwise. With no photos, the task runs at
        // once.
        sendTask = new SendTask(content, qq, phone, typeId, youzijieMode ? 1 : 0);

        if (photoPaths != null && photoPaths.size() > 0) {
            final List<String> unUploaded = new ArrayList<String>();// 还没上传的图片
            // A copy, so removals in the upload callbacks don't disturb the loop over photoPaths.
            unUploaded.addAll(photoPaths);
            boolean needUpload = false;
            for (final String path : photoPaths) {
                if (uploadedUrls.contains(path)) {
                    continue;
                }
                needUpload = true;
                LogUtils.log(logTag, "上传图片 url:" + path);
                UnUploadPicModel model = new UnUploadPicModel();
                model.strFilePathName = path;
                model.strFileName = StringUtil.getFileName(path);
                ImageUploader.getInstance().uploadFile(model, null, new ImageUploadListener() {

                    @Override
                    public void onFail(String localPath, String remotePath, String error) {
                        // A failed upload closes the dialog and shows the error text or "上传图片失败";
                        // the task is not run.
                        dismissProgress();
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtils.showToast(getApplicationContext(), error);
                        } else {
                            ToastUtils.showToast(getApplicationContext(), "上传图片失败");
                        }
                    }

                    @Override
                    public void onSuccess(String url) {
                        try {
                            LogUtils.log(logTag, "上传图片成功，url" + url);
                            // Each success records the returned url and removes it from unUploaded
                            // when present; the task runs once unUploaded is empty.
                            uploadedUrls.add(url);
                            if (unUploaded.contains(url)) {
                                unUploaded.remove(url);
                                LogUtils.log(logTag, "上传图片成功，还剩下：" + unUploaded.size());
                            }
                            if (unUploaded.size() == 0 && sendTask != null) {
                                sendTask.executeParallel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProcess(String arg0, int arg1) {

                    }
                });
            }

            // 图片都已上传过，延迟后直接提交
            if (!needUpload && sendTask != null) {
                // When every path is already in uploadedUrls, no upload starts and the task runs
                // after a 3000 ms delay.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        sendTask.executeParallel();
                    }
                }, 3000);
            }
        } else {
            if (sendTask != null) {
                sendTask.executeParallel();
            }
        }
    }

    /**
     * 分享入口的曝光与点击埋点
     */
    final void trackShareAction(int exposure) {
        // 1 records an exposure ("曝光"); any other value records a click ("点击"), both under the
        // sharerk_cope event.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("action", exposure == 1 ? "曝光" : "点击");
        AnalysisClickAgent.onEventWithParams(QuavolixFramework.getContext(), "sharerk_cope", map);
    }

    private void checkPhotoNotice() {
        // The stored flag is turned off before the notice shows, so dismissing it without OK still
        // counts; OK opens the picker and cancel does nothing. When the flag is off, the picker
        // opens directly.
        if (FeedBackSpUtils.Companion.getInstance().isShowFeedBackDialog()) {
            FeedBackSpUtils.Companion.getInstance().disableFeedBackDialog();
            XiuAlertDialog xiuAlertDialog = new XiuAlertDialog(FeedBackActivity.this, null,
                    "您上传的图片仅使用于问题反馈");
            xiuAlertDialog.setCanceledOnTouchOutside(false);
            xiuAlertDialog.setButtonOkText("知道了");
            xiuAlertDialog.setDialogClickListener(new XiuAlertDialog.onDialogClickListener() {

                @Override
                public void onOk() {
                    openPhotoPicker();
                }

                @Override
                public void onCancle() {

                }
            });
            xiuAlertDialog.showSingleButton();
        } else {
            openPhotoPicker();
        }
    }
}
