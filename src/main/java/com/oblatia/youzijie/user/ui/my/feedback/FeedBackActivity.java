/*
 * Runs the feedback screen: a list header holds a form with a tag picker, a content field, QQ and
 * phone fields and up to three photo slots, and below it sits a paged list of earlier feedback
 * entries. Data is requested through feedBackControllerNew and comes back as GetFeedBackEvent on
 * the main thread; that event either rebuilds the tag lists and the first page or appends a later
 * page. Scrolling to the end asks for the page after the last entry's created_at. Submitting reads
 * and validates the fields, uploads the photo paths not yet in uploadedUrls, then posts the
 * feedback, and PostFeedBackEvent closes the progress dialog and puts the new entry at the top.
 * Nearly every method first checks changeRedirect with PatchProxy and, when PatchProxy reports
 * support, hands the call to PatchProxy instead of running its own body.
 */
package com.oblatia.youzijie.user.ui.my.feedback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.views.ListViewFooterController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.wheel.OneWheelModel;
import com.oblatia.framework.ui.widgets.wheel.WheelCallBackListener;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.oblatia.youzijie.common.app.AppEnv;
import com.oblatia.youzijie.common.utils.StringToolUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.youzijie.user.R;
import com.oblatia.youzijie.user.controller.my.FeedBackControllerNew;
import com.oblatia.youzijie.user.data.QuestionReportDO;
import com.oblatia.youzijie.user.ui.BaseUserActivity;
import com.oblatia.youzijie.user.widget.FeedBackWheelDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Overrides the BaseUserActivity hooks initTitleBar, initViews, initListeners and initData. The
 * activity also acts as the click listener for the three photo slots.
 */
public class FeedBackActivity extends BaseUserActivity implements View.OnClickListener {

    /**
     * Static redirect handle that each guarded method checks first; while it is null, every method
     * body runs directly.
     */
    public static ChangeQuickRedirect changeRedirect;
    private ListView listView;
    private Button submitButton;
    private EditText contentEdit;
    private EditText qqEdit;
    private EditText phoneEdit;
    private FeedBackAdapter adapter;
    private LoadingView loadingView;
    private RelativeLayout tagsLayout;
    private TextView tagsText;
    private View footerView;
    /**
     * Backing list for the history. The same instance is handed to FeedBackAdapter, so the code
     * changes it in place and then notifies the adapter instead of swapping in a new list.
     */
    private List<QuestionReportDO.DataDO> feedBackItems = new ArrayList();
    /**
     * Set when the scroll listener starts a next-page request and cleared when a list result or a
     * null report arrives. Because of this, a second idle stop at the bottom does not send a
     * duplicate request.
     */
    private boolean loadingMore = false;
    /**
     * Together with qq and phone, this holds the snapshot taken by readInputFields; both
     * validation and the final post read these fields rather than the EditTexts.
     */
    private String content;
    private String qq;
    private String phone;
    /**
     * The last report delivered by GetFeedBackEvent, carrying the tags, the page data and the
     * stored qq and telephone; it is null after a failed fetch.
     */
    private QuestionReportDO questionReport;
    private ListViewFooterController footerController = ListViewFooterController.getInstance();
    /**
     * True from the start of uploads until one of these happens: a post result, a failed upload, a
     * thrown error or a dialog cancel. A second submit while it is set is turned away in
     * uploadPhotos.
     */
    private boolean submitting;
    private PhoneProgressDialog progressDialog;
    private static final int maxPhotoCount = 3;
    /**
     * Resource ids of the three photo slots; photoViews is filled from them in setupPhotoViews, so
     * the same index names the same slot in both arrays.
     */
    private int[] photoViewIds = new int[]{R.id.publish_iv1, R.id.publish_iv2, R.id.publish_iv3};
    private LoaderImageView[] photoViews = new LoaderImageView[photoViewIds.length];
    /**
     * Compressed local paths of the chosen photos, kept index-aligned with photoModels; these are
     * what uploadPhotos sends and what postFeedback receives.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<PhotoModel> photoModels = new ArrayList<>();
    /**
     * Edge length of each square slot in pixels; 50 is only the value used before setupPhotoViews
     * computes it from the screen width.
     */
    private int photoSize = 50;
    /**
     * Urls reported by upload onSuccess. The list is never cleared between submissions, and any
     * path already in it is left out of the next upload round.
     */
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * tagList and tagNames are rebuilt together from questionReport.ftags, so the wheel index
     * picks the same tag in both.
     */
    private List<QuestionReportDO.FtagsDO> tagList = new ArrayList<>();
    private List<String> tagNames = new ArrayList<>();
    /**
     * Wheel index of the chosen tag, or -1 while none is chosen; it indexes both tagNames and
     * tagList.
     */
    private int selectedTag = -1;

    @Inject
    FeedBackControllerNew feedBackControllerNew;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeRedirect, false, 1463)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeRedirect, false, 1463);
        } else {
            super.onCreate(savedInstanceState);
            // Tells the controller the page is open; feedBackControllerNew has to be non-null once
            // super.onCreate has returned.
            feedBackControllerNew.openFeedBackPage();
        }
    }

    @Override
    protected void initTitleBar() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1464)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1464);
        } else {
            super.initTitleBar();
            // Recolours and retitles the base title bar, then calls refreshTitleBar.
            titleBarCommon.setBackgroundResource(R.color.switchbutton_onColor);
            titleBarCommon.setTitle(R.string.title_feedback);
            refreshTitleBar();
        }
    }

    @Override
    protected void initViews() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1465)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1465);
        } else {
            listView = (ListView) findViewById(R.id.lv);
            loadingView = (LoadingView) findViewById(R.id.loading_view);
            // The form is a list header inflated with no parent, so it scrolls with the history
            // and each form view is looked up through headView.
            View headView = getLayoutInflater().inflate(R.layout.header_feedback_new_list, null);
            tagsLayout = (RelativeLayout) headView.findViewById(R.id.rl_tags);
            tagsText = (TextView) headView.findViewById(R.id.tv_tags);
            submitButton = (Button) headView.findViewById(R.id.btn_fankui);
            qqEdit = (EditText) headView.findViewById(R.id.et_qq);
            phoneEdit = (EditText) headView.findViewById(R.id.et_phone);
            contentEdit = (EditText) headView.findViewById(R.id.et_content);
            listView.addHeaderView(headView);
            // Footer built by the shared footer controller; the load handlers switch it between
            // LOADING, NORMAL, COMPLETE and ERROR.
            footerView = footerController.createFooterView(LayoutInflater.from(this));
            listView.addFooterView(footerView);
            // Has to run after contentEdit is assigned, because setupPhotoViews finds the slots
            // through contentEdit's root view.
            setupPhotoViews();
            setupContentEditor();
        }
    }

    @Override
    protected void initListeners() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1466)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1466);
        } else {
            // Draws the empty photo row, with the camera add button in slot 0 and the other slots
            // hidden, then starts the first fetch. This needs photoViews already filled by
            // initViews.
            refreshPhotoViews();
            loadFirstPage();
        }
    }

    /**
     * Starts the initial fetch with empty cursor arguments; the footer shows loading and
     * loadingView gets status 111101 until a result arrives.
     */
    private void loadFirstPage() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1467)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1467);
        } else {
            footerController.updateFooter(footerView, ListViewFooterController.ListViewFooterState.LOADING, "");
            loadingView.setStatus(111101);
            feedBackControllerNew.getFeedBack("", "", false, false);
        }
    }

    /**
     * Asks for the entries after beginTime, which is the created_at of the last shown entry, under
     * the "next" mode string.
     */
    private void loadNextPage(String beginTime) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{beginTime}, this, changeRedirect, false, 1468)) {
            PatchProxy.accessDispatchVoid(new Object[]{beginTime}, this, changeRedirect, false, 1468);
        } else {
            footerController.updateFooter(footerView, ListViewFooterController.ListViewFooterState.LOADING, "");
            feedBackControllerNew.getFeedBack("next", beginTime, true, false);
        }
    }

    /**
     * Copies the current text of the three fields into content, qq and phone. It runs before
     * validation and again just before posting, so edits made while photos upload are still sent.
     */
    private void readInputFields() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1469)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1469);
        } else {
            content = contentEdit.getText().toString();
            qq = qqEdit.getText().toString();
            phone = phoneEdit.getText().toString();
        }
    }

    @Override
    protected void initData() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1470)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1470);
        } else {
            // Tag row: without network it only shows a toast. With tag names loaded it opens the
            // wheel; otherwise it requests the feedback data again with the last argument set to
            // true.
            tagsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
//显示tag选择滚轮
                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeRedirect, false, 1450)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeRedirect, false, 1450);
                    } else {
                        boolean netAvailable = NetWorkStatusUtil.isNetworkAvailable(AppEnv.context);
                        if (netAvailable) {
                            if (tagNames.size() > 0) {
                                showTagWheel();
                            } else {
                                feedBackControllerNew.getFeedBack("", "", false, true);
                            }
                        } else {
                            ToastUtils.showToastRes(AppEnv.context, R.string.network_broken);
                        }
                    }
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeRedirect, false, 1454)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeRedirect, false, 1454);
                    } else {
                        // Records the submit event, snapshots the fields and has the controller
                        // validate them together with selectedTag. Only a passing check goes on to
                        // the upload and the post.
                        TongJi.onEvent("bzyfk-tjfk");
                        readInputFields();
                        boolean good = feedBackControllerNew.validateFeedback(content, qq, phone, selectedTag);
                        if (good) {
                            submitFeedBack();
                        }
                    }
                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{view, new Integer(scrollState)}, this, changeRedirect, false, 1455)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view, new Integer(scrollState)}, this, changeRedirect, false, 1455);
                    } else {
                        try {
                            // There is nothing to page from while the history is empty.
                            if (feedBackItems.size() == 0)
                                return;
                            // Index of the last entry; it is also used on feedBackItems, so the
                            // adapter count and that list must have the same length.
                            int lastPosition = adapter.getCount() - 1;
                            // Scroll state 0 is SCROLL_STATE_IDLE: the next page is requested only
                            // when scrolling stops with the end in view and no page request is
                            // pending. For example, with 20 entries lastPosition is 19, and an
                            // idle stop with getLastVisiblePosition() at 19 or more starts the
                            // load.
                            if (scrollState == 0 && !loadingMore && view.getLastVisiblePosition() >= lastPosition) {
                                loadingMore = true;
                                QuestionReportDO.DataDO dataDO = feedBackItems.get(lastPosition);
                                String beginTime = dataDO.created_at;//读取最后一个列表项的评论时间戳，得到其后的更多列表数据
                                footerController.updateFooter(footerView, ListViewFooterController.ListViewFooterState.LOADING, "");
                                // An empty created_at gives no cursor, so the footer is marked
                                // complete instead of sending a request.
                                if (!StringUtil.isNull(beginTime))
                                    loadNextPage(beginTime);//尝试加载
                                else
                                    ListViewFooterController.getInstance().updateFooter(footerView, ListViewFooterController.ListViewFooterState.COMPLETE, "");
                            }
                        } catch (Exception e) {
                            // Any exception while paging is only printed; the scroll is otherwise
                            // ignored.
                            e.printStackTrace();
                        }
//加载更多数据
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            // Tapping the loading view retries the first page from scratch.
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeRedirect, false, 1456)) {
                        PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeRedirect, false, 1456);
                    } else {
                        loadFirstPage();
                    }
                }
            });
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{editable}, this, changeRedirect, false, 1457)) {
                        PatchProxy.accessDispatchVoid(new Object[]{editable}, this, changeRedirect, false, 1457);
                    } else {
                        // Any edit clears the hint. A tag's tips come back as the hint when a tag
                        // is picked or after a successful post.
                        contentEdit.setHint("");
                    }
                }
            });
            contentEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{view, motionEvent}, this, changeRedirect, false, 1458)) {
                        return (Boolean) PatchProxy.accessDispatch(new Object[]{view, motionEvent}, this, changeRedirect, false, 1458);
                    } else {
                        // Keeps the list from taking the gesture so the five-line editor can
                        // scroll its own text, and releases that lock on ACTION_UP. Returning
                        // false still lets the EditText handle the touch.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_UP:
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Limits the editor to five visible lines and lets longer text scroll inside it with a
     * scrollbar; the touch listener in initData depends on this.
     */
    private void setupContentEditor() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1471)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1471);
        } else {
            contentEdit.setScroller(new Scroller(this));
            contentEdit.setMaxLines(5);
            contentEdit.setVerticalScrollBarEnabled(true);
            contentEdit.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    /**
     * Builds one wheel over tagNames showing up to ten rows. It starts on the chosen tag, or on
     * the first tag when selectedTag is -1.
     */
    private void showTagWheel() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1472)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1472);
        } else {
            OneWheelModel oneWheelModel = new OneWheelModel();
            oneWheelModel.setVisibleCount(10);
            oneWheelModel.setValues(tagNames.toArray(new String[tagNames.size()]));
            oneWheelModel.setCurrentIndex(selectedTag == -1 ? 0 : selectedTag);
            FeedBackWheelDialog picPickerWheelDialog = new FeedBackWheelDialog(this, oneWheelModel);
            picPickerWheelDialog.setCallBackListener(new WheelCallBackListener() {
                @Override
                public void onSelected(Integer... params) {
                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{params}, this, changeRedirect, false, 1459)) {
                        PatchProxy.accessDispatchVoid(new Object[]{params}, this, changeRedirect, false, 1459);
                    } else {
                        // The first selected index becomes selectedTag, and refreshTagViews(2)
                        // then writes the tag name and its tips hint.
                        FeedBackActivity.this.selectedTag = params[0];
                        refreshTagViews(2);
                    }
                }
            });
            picPickerWheelDialog.getWheelView().setValuePaintColor(-44941);
            picPickerWheelDialog.show();
        }

    }

    /**
     * Only defers to the base class.
     */
    @Override
    protected void onResume() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1473)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1473);
        } else {
            super.onResume();
        }
    }

    /**
     * 初始化图片内容的view
     */
    private void setupPhotoViews() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1474)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1474);
        } else {
            // Three equal slots share the screen width minus six space_xs gaps. For example, a
            // 1080 px screen with space_xs at 8 px gives (1080 - 48) / 3 = 344 px per side.
            photoSize = (DeviceUtils.getScreenWidth(getApplicationContext()) - (int) getResources().getDimension(R.dimen.space_xs) * 6) / 3;
            for (int i = 0; i < photoViews.length; i++) {
                // Slots are found from contentEdit's root view, so they must be in the same view
                // tree as the content field. Each slot is made a photoSize square and sends its
                // clicks to this activity.
                photoViews[i] = (LoaderImageView) contentEdit.getRootView().findViewById(photoViewIds[i]);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) photoViews[i].getLayoutParams();
                layoutParams.width = layoutParams.height = photoSize;
                photoViews[i].requestLayout();
                photoViews[i].setOnClickListener(this);
            }
        }
    }

    /**
     * Only the photo slots register this activity as their click listener, so each click here goes
     * to onPhotoClick.
     */
    @Override
    public void onClick(View view) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeRedirect, false, 1475)) {
            PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeRedirect, false, 1475);
        } else {
            onPhotoClick(view);
        }
    }

    /**
     * Matches the tapped view to a slot index. A slot that holds a photo opens a preview of all
     * chosen photos starting at that index, and the first empty slot opens the picker. For
     * example, with two photos, tapping slot 1 previews from the second photo and tapping slot 2
     * picks more.
     */
    private void onPhotoClick(View v) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{v}, this, changeRedirect, false, 1476)) {
            PatchProxy.accessDispatchVoid(new Object[]{v}, this, changeRedirect, false, 1476);
        } else {
            try {
                for (int i = 0; i < photoViewIds.length; i++) {
                    if (v.getId() == photoViewIds[i]) {
                        MobclickAgent.onEvent(this.getApplicationContext(), "fb-tjtp");
                        if (photoModels.size() >= i + 1) {//查看大图
                            int count = photoModels.size();
                            List<PreviewImageModel> models = new ArrayList();
                            for (int j = 0; j < count; j++) {
                                PreviewImageModel imageModel = new PreviewImageModel();
                                // Preview entries are built from each model's Url, are marked
                                // non-local and keep the photoModels order, so preview position n
                                // is photo n.
                                imageModel.isLocal = false;
                                imageModel.url = photoModels.get(j).Url;//预览用大图
                                models.add(imageModel);
                            }
                            LogUtils.debug("VelmefenActivity", "进入预览页面：" + models.size());
                            PreviewImageActivity.enterActivity(this, true, false, 0, models, i, new PreviewImageActivity.OnOperationListener() {
                                @Override
                                public void onDelete(int position) {
                                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeRedirect, false, 1460)) {
                                        PatchProxy.accessDispatchVoid(new Object[]{new Integer(position)}, this, changeRedirect, false, 1460);
                                    } else {
                                        try {
                                            LogUtils.debug("VelmefenActivity", "------->onDelete position:" + position);
                                            // Removes the same index from both lists to keep them
                                            // aligned, then redraws the row so the add button
                                            // moves back one slot.
                                            photoModels.remove(position);
                                            photoPaths.remove(position);
                                            refreshPhotoViews();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        } else {//添加
                            pickPhotos();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void pickPhotos() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1477)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1477);
        } else {
            // Passes the PhotoConfig arguments as they stand with the controller's user id, and
            // hands the current photoModels list to the picker.
            PhotoConfig photoConfig = new PhotoConfig(1, false, feedBackControllerNew.getUserId());
            PhotoActivity.enterActivity(AppEnv.context, photoModels, photoConfig, new OnSelectPhotoListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onResultSelect(List<PhotoModel> photoModels1) {
                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{photoModels1}, this, changeRedirect, false, 1461)) {
                        PatchProxy.accessDispatchVoid(new Object[]{photoModels1}, this, changeRedirect, false, 1461);
                    } else {
                        // A null or empty result is ignored, so the selection is only ever
                        // replaced by a non-empty one.
                        if (photoModels1 != null && photoModels1.size() != 0) {
                            photoModels.clear();
                            photoModels.addAll(photoModels1);
                            refreshPhotoViews();
                        }
                    }
                }

                @Override
                public void onResultSelectCompressPath(List<String> compressPath) {
                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{compressPath}, this, changeRedirect, false, 1462)) {
                        PatchProxy.accessDispatchVoid(new Object[]{compressPath}, this, changeRedirect, false, 1462);
                    } else {
                        if (compressPath != null && compressPath.size() != 0) {
                            // Compressed paths are matched to photoModels by index, so they must
                            // come in the same order and be no more numerous than the models. Each
                            // path becomes both the thumbnail and the compress path, and
                            // photoPaths is replaced wholesale.
                            for (int i = 0; i < compressPath.size(); i++) {
                                String path = compressPath.get(i);
                                photoModels.get(i).UrlThumbnail = path;
                                photoModels.get(i).compressPath = path;
                            }
                            photoPaths.clear();
                            photoPaths.addAll(compressPath);
                        }
                    }
                }
            });
        }
    }

    /**
     * 刷新图片内容的view
     */
    private void refreshPhotoViews() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1478)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1478);
        } else {
            // Each slot compares its index i with the photo count n: i below n shows photo i, i
            // equal to n is the add button, and i above n is hidden. With one photo, slot 0 shows
            // it, slot 1 is the add button and slot 2 is gone. With three photos every slot shows
            // an image and no add button remains.
            for (int i = 0; i < photoViews.length; i++) {
                if (i > photoModels.size() || i >= maxPhotoCount) {//除最后一个位置外，其余的后面都隐藏
                    photoViews[i].setVisibility(View.GONE);
                } else {
                    if (i == photoModels.size()) {//选完了，最后一个位置为添加按钮
                        photoViews[i].setVisibility(View.VISIBLE);
                        // Clears any image left from a removed photo before the add background is
                        // set: the camera style when the row is empty, the plain add style when it
                        // is partly filled.
                        photoViews[i].setImageBitmap(null);
                        if (photoModels.size() == 0) {
                            photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_camera_selector);
                        } else {
                            photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_selector);
                        }
                    } else {
                        photoViews[i].setVisibility(View.VISIBLE);
                        PhotoModel photoModel = photoModels.get(i);
                        ImageLoadParams imageLoadParams = new ImageLoadParams();
                        // Prefers the thumbnail, which pickPhotos sets to the compressed path, and
                        // falls back to Url.
                        if (!StringToolUtils.isNull(photoModel.UrlThumbnail))
                            ImageLoader.getInstance().displayImage(getApplicationContext(), photoViews[i], photoModels.get(i).UrlThumbnail, imageLoadParams, null);
                        else if (!StringToolUtils.isNull(photoModel.Url))
                            ImageLoader.getInstance().displayImage(getApplicationContext(), photoViews[i], photoModels.get(i).Url, imageLoadParams, null);
                        else//这张拍照结果是空的，清空view，占位一下。url和压缩路径没有拿到说明用户添加的照片可能有问题
                            photoViews[i].setBackgroundDrawable(null);
                    }
                }
            }
        }
    }

    /**
     * Opens a new progress dialog for this attempt and starts the uploads. Cancelling the dialog
     * only clears submitting; uploads already running carry on.
     */
    private void submitFeedBack() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1479)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1479);
        } else {
            progressDialog = new PhoneProgressDialog();//初始化dialog
            progressDialog.show(this, "反馈中", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{dialogInterface}, this, changeRedirect, false, 1451)) {
                        PatchProxy.accessDispatchVoid(new Object[]{dialogInterface}, this, changeRedirect, false, 1451);
                    } else {
                        submitting = false;
                    }
                }
            });
            uploadPhotos();
        }
    }

    private void uploadPhotos() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1480)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1480);
        } else {
            try {
                // A submit while one is already running dismisses the dialog just opened and
                // leaves the earlier attempt running.
                if (submitting) {
                    LogUtils.debug("VelmefenActivity", "正在反馈中");
                    if (progressDialog != null) {
                        progressDialog.dismiss(this);
                    }
                    return;
                }
                submitting = true;
                // With no photos, or with every path already in uploadedUrls so that uploading
                // stays false, the post is sent at once; otherwise it is sent from onSuccess.
                if (photoPaths != null && photoPaths.size() > 0) {
                    boolean uploading = false;
                    final List<String> uploadList = new ArrayList<>();
                    // uploadList starts as a copy of every path not yet uploaded. Each successful
                    // upload removes its url, and the request is sent once the list is empty.
                    for (String path : photoPaths) {
                        if (!uploadedUrls.contains(path)) uploadList.add(path);
                    }
                    for (String url : photoPaths) {
                        if (!uploadedUrls.contains(url)) {
                            uploading = true;
                            LogUtils.debug("VelmefenActivity", "上传图片 url:" + url);
                            UnUploadPicModel picModel = new UnUploadPicModel();
                            picModel.strFilePathName = url;
                            picModel.strFileName = StringUtil.getFileName(url);
                            // Each pending path is uploaded by its own call, with the null second
                            // argument passed as it stands.
                            ImageUploader.getInstance().uploadImage(picModel, null, new ImageUploadListener() {

                                @Override
                                public void onSuccess(String url) {
                                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{url}, this, changeRedirect, false, 1452)) {
                                        PatchProxy.accessDispatchVoid(new Object[]{url}, this, changeRedirect, false, 1452);
                                    } else {
                                        try {
                                            LogUtils.debug("VelmefenActivity", "上传图片成功，url" + url);
                                            // Each reported url is recorded whether or not it
                                            // matches the list, so a later submit skips any path
                                            // equal to it.
                                            uploadedUrls.add(url);
                                            if (uploadList.contains(url)) {
                                                uploadList.remove(url);
                                                LogUtils.debug("VelmefenActivity", "上传图片成功，还剩下：" + uploadList.size());
                                            }
                                            if (uploadList.size() == 0) {
                                                submitFeedBackRequest();//提交反馈接口
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onProcess(String url, int current) {
                                }

                                @Override
                                public void onFail(String url, String errorCode, String errorMsg) {
                                    if (changeRedirect != null && PatchProxy.isSupport(new Object[]{url, errorCode, errorMsg}, this, changeRedirect, false, 1453)) {
                                        PatchProxy.accessDispatchVoid(new Object[]{url, errorCode, errorMsg}, this, changeRedirect, false, 1453);
                                    } else {
                                        // A single failed upload ends the attempt. submitting is
                                        // cleared so the user can try again, the dialog closes,
                                        // and the server message is shown, or a fixed fallback
                                        // text when that message is empty.
                                        submitting = false;
                                        if (progressDialog != null) {
                                            progressDialog.dismiss(FeedBackActivity.this);
                                        }
                                        if (!TextUtils.isEmpty(errorMsg)) {
                                            ToastUtils.showToast(FeedBackActivity.this.getApplicationContext(), errorMsg);
                                        } else {
                                            ToastUtils.showToast(FeedBackActivity.this.getApplicationContext(), "上传图片失败");
                                        }
                                    }
                                }
                            });
                        }
                    }
                    if (!uploading)
                        submitFeedBackRequest();
                } else
                    submitFeedBackRequest();
            } catch (Exception e) {
                e.printStackTrace();
                // A thrown error ends the attempt the same way, but without a toast.
                submitting = false;
                if (progressDialog != null) {
                    progressDialog.dismiss(this);
                }
            }
        }
    }

    /**
     * Re-reads the fields and posts them with the chosen tag's id and the local photoPaths.
     * selectedTag must be a valid tagList index here; it is the same value validateFeedback was
     * given.
     */
    private void submitFeedBackRequest() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1481)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1481);
        } else {
            readInputFields();
            feedBackControllerNew.postFeedback(content, qq, phone, tagList.get(selectedTag).id, photoPaths);
        }
    }

    /**
     * isAppend false replaces the history with data, and true adds data after the entries already
     * shown. The adapter is created on first use with the bottom_bg background and is only
     * notified after that.
     */
    private void showFeedBacks(List<QuestionReportDO.DataDO> data, boolean isAppend) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{data, new Boolean(isAppend)}, this, changeRedirect, false, 1482)) {
            PatchProxy.accessDispatchVoid(new Object[]{data, new Boolean(isAppend)}, this, changeRedirect, false, 1482);
        } else {
            ListViewFooterController.getInstance().updateFooter(footerView, ListViewFooterController.ListViewFooterState.NORMAL, "");
            if (!isAppend) {//来的是第一页数据
                feedBackItems.clear();
            }
            feedBackItems.addAll(data);
            if (adapter == null) {
                adapter = new FeedBackAdapter(this, feedBackItems);
                listView.setAdapter(adapter);
                listView.setBackgroundResource(R.drawable.bottom_bg);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing until a report has arrived. Only what == 2 changes the views, putting the
     * chosen tag's name in the tag row and its tips in the editor hint; if the tips lookup fails,
     * the error is printed and the old hint stays.
     */
    private void refreshTagViews(int what) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(what)}, this, changeRedirect, false, 1483)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(what)}, this, changeRedirect, false, 1483);
        } else {
            if (questionReport == null || tagNames == null) {
                return;
            }
            if (2 == what) {//选了
                tagsText.setText(tagNames.get(selectedTag));
                try {
                    contentEdit.setHint(tagList.get(selectedTag).tips);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Prefills the QQ and phone fields from the stored report, then calls refreshTagViews(1),
     * which returns without changes because that method acts only on 2.
     */
    private void showTagWheelIfNeeded() {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[0], this, changeRedirect, false, 1484)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeRedirect, false, 1484);
        } else {
            try {
                if (questionReport != null) {
                    qqEdit.setText(questionReport.qq);
                    phoneEdit.setText(questionReport.telephone);
                }
                refreshTagViews(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a non-null report. loadingMore is cleared first so paging can resume. flagFirst true
     * sends the data to showFeedBacks as an append and false as a replacement, and only the false
     * case resets loadingView to status 0.
     */
    private void handleListResult(boolean flagFirst) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(flagFirst)}, this, changeRedirect, false, 1485)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(flagFirst)}, this, changeRedirect, false, 1485);
        } else {
            loadingMore = false;
            List<QuestionReportDO.DataDO> data = questionReport.data;
            if (data != null && data.size() > 0) {
                if (!flagFirst)
                    loadingView.setStatus(0);
                showFeedBacks(data, flagFirst);
            } else {
                // An empty page detaches the adapter only when nothing is shown yet. The footer
                // then reads COMPLETE for an empty appended page, NORMAL for an empty replacement
                // page, and ERROR when the network is down.
                if (feedBackItems.size() == 0) {
                    listView.setAdapter(null);
                    listView.setBackgroundResource(R.drawable.bottom_bg);
                }
                boolean netAvailable = NetWorkStatusUtil.isNetworkAvailable(AppEnv.context);
                if (netAvailable) {
                    if (!flagFirst) {
                        ListViewFooterController.getInstance().updateFooter(footerView, ListViewFooterController.ListViewFooterState.NORMAL, "");
                    } else {
                        ListViewFooterController.getInstance().updateFooter(footerView, ListViewFooterController.ListViewFooterState.COMPLETE, "");
                    }
                } else {
                    ListViewFooterController.getInstance().updateFooter(footerView, ListViewFooterController.ListViewFooterState.ERROR, "");
                }
                if (!flagFirst)
                    loadingView.setStatus(0);
            }
        }
    }

    /**
     * With first false and the network up, loadingView gets status 20200001. Without network it
     * shows a toast, detaches the list and sets adapter to null so showFeedBacks builds a new one.
     * With first true it only marks the footer complete.
     */
    private void handleFetchFailure(boolean first) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(first)}, this, changeRedirect, false, 1486)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(first)}, this, changeRedirect, false, 1486);
        } else {
            if (!first) {//有网，但是加载数据失败，重新加载
                boolean netAvailable = NetWorkStatusUtil.isNetworkAvailable(AppEnv.context);
                if (netAvailable) {
                    loadingView.setStatus(20200001);
                } else {//无网->点击弹出网络提示
                    ToastUtils.showToastRes(AppEnv.context, R.string.network_broken);
                    loadingView.setStatus(0);
                    listView.setAdapter(null);
                    adapter = null;
                    listView.setBackgroundResource(R.drawable.bottom_bg);
                    ListViewFooterController.getInstance().updateFooter(footerView, ListViewFooterController.ListViewFooterState.NORMAL, "");
                }
            } else {
                ListViewFooterController.getInstance().updateFooter(footerView, ListViewFooterController.ListViewFooterState.COMPLETE, "");
            }
        }
    }

    /**
     * Stores the report; a null one clears loadingMore and goes to handleFetchFailure. With
     * flagFirst false the report must carry tags, or it counts as a failure. In that case the tag
     * lists are rebuilt, the wheel opens if flagSecond is set, the contact fields are prefilled
     * and the page replaces the list. With flagFirst true the page is appended.
     */
    public void onEventMainThread(FeedBackControllerNew.GetFeedBackEvent event) {//拉取反馈事件
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeRedirect, false, 1487)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeRedirect, false, 1487);
        } else {
            this.questionReport = event.feedBack;
            if (this.questionReport != null) {
                if (!event.flagFirst) {
                    if (questionReport.ftags == null || questionReport.ftags.size() <= 0) {
                        handleFetchFailure(false);
                        return;
                    }
                    tagList.clear();
                    tagList.addAll(questionReport.ftags);
                    tagNames.clear();
                    for (QuestionReportDO.FtagsDO ftags : tagList) {
                        tagNames.add(ftags.name);
                    }
                    if (event.flagSecond) {
                        showTagWheel();
                    }
                    showTagWheelIfNeeded();//第一次加载数据，刷新
                    handleListResult(false);
                } else
                    handleListResult(true);
            } else {
                loadingMore = false;
                handleFetchFailure(event.flagFirst);
            }
        }
    }

    /**
     * Expects progressDialog to have been created by submitFeedBack, and clears submitting
     * whatever the result. On success the returned entry goes to the top of the history, the
     * editor is emptied with the tag tips restored as its hint, and the photo row goes back to the
     * single camera slot. On failure the error message is shown.
     */
    public void onEventMainThread(FeedBackControllerNew.PostFeedBackEvent event) {//提交反馈事件
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{event}, this, changeRedirect, false, 1488)) {
            PatchProxy.accessDispatchVoid(new Object[]{event}, this, changeRedirect, false, 1488);
        } else {
            progressDialog.dismiss(this);
            submitting = false;
            if (event.success) {
                ToastUtils.showToast(AppEnv.context, "感谢您的反馈，柚子街会尽快回复您哦~");
                feedBackItems.add(0, event.data);
                if (adapter == null) {
                    adapter = new FeedBackAdapter(this, feedBackItems);
                    listView.setAdapter(adapter);
                    // When this post creates the first adapter, the list gets the white_a colour
                    // rather than the bottom_bg drawable used for fetched pages.
                    listView.setBackgroundColor(getResources().getColor(R.color.white_a));
                } else {
                    adapter.notifyDataSetChanged();
                }
                contentEdit.setText("");
                try {
                    contentEdit.setHint(tagList.get(selectedTag).tips);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (LoaderImageView photoView : photoViews) {//清除图
                    photoView.setImageBitmap(null);
                }
                photoModels.clear();
                photoPaths.clear();
                refreshPhotoViews();
            } else {
                ToastUtils.showToast(AppEnv.context, event.error.message);
            }
        }
    }
}
