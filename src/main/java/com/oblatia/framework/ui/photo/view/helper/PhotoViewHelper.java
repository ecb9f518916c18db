/*
 * Wires a photo picker's title bar, photo grid, bottom bar and optional bottom sheet together,
 * reaching every view through the IPhotoContext given to the constructor. start() sets up the
 * title, the bottom bar and the grid. Setting up the grid loads the filtered media PhotoController
 * already holds and, while loading is still under way, subscribes for later batches. start() then
 * sets up the sheet and subscribes to media-change notices last. A changed media URI is resolved
 * to a file path in a TaskManager task, and the new PhotoModel is inserted into the grid on the
 * main thread. The selection lives in PhotoController's selected list and is saved and restored
 * around sheet expansion. unregisterCallbacks(), also reached through destroy(), drops both media
 * subscriptions.
 */
package com.oblatia.framework.ui.photo.view.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.photo.ReviewActivity;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.manager.QuavoLixMediaChangeCallback;
import com.oblatia.framework.ui.photo.manager.QuavoLixMediaLoadCallback;
import com.oblatia.framework.ui.photo.manager.QuavoLixMediaLoadCallbackResult;
import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.framework.ui.photo.model.ClickReviewEvent;
import com.oblatia.framework.ui.photo.model.DeletePhotoModelEvent;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.LockableBottomSheetBehavior;
import com.oblatia.framework.ui.photo.view.PhotoBottomView;
import com.oblatia.framework.ui.photo.view.PhotoContentView;
import com.oblatia.framework.ui.photo.view.PhotoTitleView;
import com.oblatia.framework.ui.photo.view.PhotoWholeView;
import com.oblatia.framework.ui.photo.view.adapter.GridViewAdapter;
import com.oblatia.framework.ui.photo.view.callback.IPhotoContext;
import com.oblatia.framework.ui.photo.view.callback.OnBackClickListener;
import com.oblatia.framework.ui.photo.view.callback.OnBottomStateChangeListener;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoBottomListener;
import com.oblatia.framework.ui.photo.view.callback.OnPhotoTitleListener;
import com.oblatia.framework.ui.photo.view.callback.OnPicItemClickListener;
import com.oblatia.framework.ui.photo.view.callback.OnToggleBucketViewItemClickListener;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;
import com.oblatia.framework.ui.utils.ContentUriUtil;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片View功能抽离的帮助类
 */
public class PhotoViewHelper {
    /**
     * Created in the constructor, so it is set before start(); a title click toggles it and a back
     * click dismisses it.
     */
    private ToggleBucketViewHelper toggleBucketViewHelper;
    private IPhotoContext photoContext;
    /**
     * Stays null until initBottomSheet() succeeds; the methods outside that setup check it for
     * null before use.
     */
    private LockableBottomSheetBehavior bottomSheetBehavior;
    private String logTag = "PhotoViewHelper";

    /**
     * Set by the caller; while true, expanding the sheet skips
     * PhotoController.onBottomSheetExpanded() and handleBottomSheetExpanded() returns early.
     */
    private boolean needRefresh = false;
    /**
     * Posted to the title view after a bucket change, so reloadPhotos() runs from the view's
     * message queue after the new title has been bound.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            reloadPhotos();
        }
    };
    /**
     * Outside listener that receives every state change and slide after this helper's own
     * handling, including the dragging state this helper ignores.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback;
    /**
     * Called as the last step of a title back click, after the bucket list is hidden and the
     * selection is refreshed.
     */
    private OnBackClickListener backClickListener;

    /**
     * Only builds the bucket list helper; no view is touched until start().
     */
    public PhotoViewHelper(IPhotoContext photoContext) {
        this.photoContext = photoContext;
        initToggleBucketView(photoContext);
    }

    /**
     * 退出页面
     */
    public void exitPage() {
        // Passes true to finishPick, while a commit from the bottom bar passes false.
        PhotoController.with(QuavolixFramework.getContext()).finishPick(true);
    }

    /**
     * view模式没有下面背景view
     *
     * @return
     */
    private View getBackgroundView() {
        if (this.photoContext != null) {
            return this.photoContext.getBackGroundView();
        }
        return null;
    }

    /**
     * Falls back to an empty string without a context or param model; onBottomHidden then leaves
     * out the chooseText extra.
     */
    private String getChooseText() {
        return photoContext != null && photoContext.getPhotoParamModel() != null ? photoContext
                .getPhotoParamModel()
                .chooseText
                : "";
    }

    /**
     * 底部弹窗收起时的高度
     *
     * @return
     */
    private int getPickHeight() {
        // The default is 320dp converted to pixels; the param model's pickHeight is used only in
        // sheet mode, and a zero or negative value such as 0 or -5 falls back to that default.
        int defaultPickHeight = DeviceUtils
                .dpToPx(QuavolixFramework.getContext(), 320.0F);
        int pickHeight =
                isSupportBottomSheet()
                        && photoContext.getPhotoParamModel() != null ? photoContext
                        .getPhotoParamModel().pickHeight : defaultPickHeight;
        return pickHeight > 0 ? pickHeight : defaultPickHeight;
    }

    /**
     * 底部
     *
     * @return
     */
    private PhotoBottomView getBottomView() {
        // These view getters all go through getWholeView() and return null when the context or the
        // whole view is missing, so each caller checks for null.
        if (getWholeView() != null) {
            return getWholeView().getPhotoBottomView();
        }
        return null;
    }

    /**
     * 图片区域
     *
     * @return
     */
    private PhotoContentView getContentView() {
        if (getWholeView() != null) {
            return getWholeView().getPhotoContentView();
        }
        return null;
    }

    /**
     * 标题view
     *
     * @return
     */
    private PhotoTitleView getTitleView() {
        if (getWholeView() != null) {
            return getWholeView().getPhotoTitleView();
        }
        return null;
    }

    /**
     * view 整体,布局范围
     *
     * @return
     */
    private PhotoWholeView getWholeView() {
        if (this.photoContext != null) {
            return this.photoContext.getPhotoWholeView();
        }
        return null;
    }

    /**
     * Registered at the end of start() and removed in unregisterCallbacks(); each notice is
     * forwarded with its URI and time.
     */
    private QuavoLixMediaChangeCallback mediaChangeCallback = new QuavoLixMediaChangeCallback() {
        @Override
        public void onMediaChange(Uri uri, long time, Object extraObj) {
            super.onMediaChange(uri, time, extraObj);
            handleReceivePhotoChangeUri(uri, time);
        }
    };

    /**
     * Registered by initPhotos() only while the media manager is still loading, so each later
     * batch is filtered against the param model and appended like the first one.
     */
    private QuavoLixMediaLoadCallback mediaLoadCallback = new QuavoLixMediaLoadCallback() {
        @Override
        public void onLoadResult(int type, boolean hasEnd, List<PhotoModel> listPhotos,
                      List<PhotoModel> listVideos,
                      List<BucketModel> listRecentBuckets,
                      QuavoLixMediaLoadCallbackResult result) {
            super.onLoadResult(type, hasEnd, listPhotos, listVideos, listRecentBuckets, result);
            PhotoParamModel photoParamModel = photoContext.getPhotoParamModel();
            // The filter reports its result as an Object that is cast to a PhotoModel list; an
            // empty result is skipped so the grid is not rebound for nothing.
            PhotoController.getInstance().getMediaManager().filterShowList(listPhotos, listVideos, photoParamModel, new CommomCallBack() {
                @Override
                public void onResult(Object object) {
                    if (object != null) {
                        List<PhotoModel> listShows = (List<PhotoModel>) object;
                        if (!listShows.isEmpty()) {
                            appendPhotos(listShows);
                        }
                    }
                }
            });
        }
    };

    /**
     * 处理图片改变uri 重新刷新取回来本地的地址 刷新adaptere
     *
     * @param uri
     * @param time
     */
    private void handleReceivePhotoChangeUri(final Uri uri, final long time) {
        // A null URI returns, and so does an empty or null photo list, so changes that arrive
        // before any photos are held are dropped.
        if (uri == null) {
            return;
        }
        try {
            if (PhotoController.getInstance().getPhotos() == null || PhotoController.getInstance().getPhotos().isEmpty()) {
                return;
            }
            LogUtils.d(logTag, "handleReceivePhotoChangeUri:" + uri.toString());
            // Resolving the URI to a path and checking that the file exists run in a TaskManager
            // task; only the insert is posted back to the main looper, because Android views must
            // be changed on the UI thread.
            TaskManager.getInstance().submitLocal("handleReceivePhotoChangeUri", new Runnable() {
                @Override
                public void run() {
                    final String filePathName = ContentUriUtil.getPath(QuavolixFramework.getContext(), uri);
                    if (!StringUtils.isEmpty(filePathName)) {
                        File file = new File(filePathName);
                        if (file.exists()) {
                            // The new model uses the file path as both full and thumbnail URL and
                            // the notice time as both time and Id, and it goes into the default
                            // bucket as a non-recent, non-camera photo.
                            final PhotoModel model = new PhotoModel();
                            model.setUrl(filePathName);
                            model.setUrlThumbnail(filePathName);
                            model.setTime(time);
                            model.Id = time;
                            model.isTakePhoto = false;
                            model.BucketId = PhotoController.DEFAULT_BUCKET_ID;
                            model.IsRecent = false;
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // When the take-photo entry is shown, the new photo is
                                    // inserted at index 1 so it lands after the first slot;
                                    // otherwise it goes to index 0.
                                    if (PhotoController.getInstance()
                                            .isShowTakePhoto()) {
                                        insertPhotoModel(1, model);
                                    } else {
                                        insertPhotoModel(0, model);
                                    }
                                    LogUtils.d(logTag,
                                            " handleReceiveUri 转化后新增PhotoModel:" + model
                                                    .toString());
                                }
                            });
                        } else {
                            LogUtils.w(logTag,
                                    "handleReceivePhotoChangeUri 本地文件不存在:" + uri.toString()
                                            + " filePathName:"
                                            + filePathName);
                        }
                    } else {
                        LogUtils.w(logTag, "handleReceivePhotoChangeUri 无法找到本地地址:" + uri
                                .toString());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 初始化bucket和图片数据
     */
    private void initPhotos() {
        LogUtils.d(logTag, "initPhotosImp ");
        PhotoParamModel photoParamModel = photoContext.getPhotoParamModel();
        // Starts from whatever photos and videos PhotoController already holds; the filtered,
        // non-empty result is appended to the grid.
        List<PhotoModel> listPhotos = PhotoController.getInstance().getPhotos();
        List<PhotoModel> listVideos = PhotoController.getInstance().getVideos();
        LogUtils.d(logTag,
                " initPhotosImp listPhotos:" + listPhotos.size() + " listVideos:" + listVideos
                        .size());
        PhotoController.getInstance().getMediaManager().filterShowList(listPhotos, listVideos, photoParamModel, new CommomCallBack() {
            @Override
            public void onResult(Object object) {
                if (object != null) {
                    List<PhotoModel> listShows = (List<PhotoModel>) object;
                    if (!listShows.isEmpty()) {
                        appendPhotos(listShows);
                    }
                }
            }
        });
        // Subscribes for further batches only after the first append, and only when the manager
        // reports it is still loading.
        if (PhotoController.getInstance().getMediaManager().isLoading()) {
            LogUtils.d(logTag, "initPhotosImp registerLoadCallback");
            PhotoController.getInstance().getMediaManager().registerLoadCallback(mediaLoadCallback);
        }
    }

    /**
     * 初始化toggleBucketviewhelper
     *
     * @param photoContext
     */
    private void initToggleBucketView(final IPhotoContext photoContext) {
        // A bucket click is ignored without a param model or when the clicked Id equals the
        // current bucket's Id. Otherwise the param model's bucket is replaced, the title is
        // rebound and a reload is posted.
        toggleBucketViewHelper = new ToggleBucketViewHelper(photoContext);
        toggleBucketViewHelper.setItemClickListener(new OnToggleBucketViewItemClickListener() {
            @Override
            public void onBucketClick(BucketModel bucketModel) {
                PhotoParamModel photoParamModel = photoContext.getPhotoParamModel();
                if (photoParamModel == null) {
                    return;
                }
                //如果点击的同一个bucketModel 直接返回
                if (photoParamModel.bucketModel != null
                        && photoParamModel.bucketModel.Id == bucketModel.Id) {
                    return;
                }
                photoParamModel.bucketModel = bucketModel;
                //重新绑定数据
                if (getTitleView() != null) {
                    getTitleView().bindTitle(bucketModel.Name);
                    getTitleView().post(refreshRunnable);
                }
            }
        });
    }

    /**
     * 插入一个图片进去显示
     *
     * @param index
     * @param model
     */
    private void insertPhotoModel(int index, PhotoModel model) {
        // A no-op when there is no content view; the index comes from handleReceivePhotoChangeUri.
        LogUtils.d(logTag, "insertPhotoAndVideos :" + index);
        if (getContentView() != null) {
            getContentView().insertData(index, model);
        }
    }

    private boolean isSupportVideo() {
        PhotoParamModel model = photoContext.getPhotoParamModel();
        // Treated as photo-only when no param model exists.
        return model != null ? model.isSupportVideo : false;
    }

    /**
     * Expanded: the whole view's background is shown, the overlay view is hidden, the bottom bar
     * is visible and the title gets false. Collapsed: the reverse, with the bottom bar gone and
     * the overlay alpha reset to 0.
     */
    private void updateBottomViews(boolean isExpand) {
        if (isExpand) {
            //列表展开时，透明度也改变
            updateBackgroundVisibility(false);
        } else {
            //列表折叠成底部
            updateBackgroundVisibility(true);
        }
        if (getBottomView() != null) {
            getBottomView().setVisibility(isExpand ? View.VISIBLE : View.GONE);
        }
        if (getTitleView() != null) {
            getTitleView().bindData(!isExpand);
        }
    }

    /**
     * 重置ok的情况
     */
    private void resetOkButton2() {
        if (getBottomView() != null) {
            getBottomView().resetOkButton();
        }
    }

    /**
     * 设置bg背景是否可以显示 易过频繁调用
     *
     * @param isGone
     */
    private void updateBackgroundVisibility(boolean isGone) {
        // 全屏view 底色背景 显示黑色 全屏Dialog模式 显示透明色
        if (getWholeView() != null) {
            // The two views are switched in opposite directions: isGone true hides the whole
            // view's background but shows the separate background view.
            getWholeView().setBgVisible(isGone ? View.GONE : View.VISIBLE);
        }
        // Dialog模式 全屏背景view 显示半透明色 Dialog模式 全屏 显示隐藏
        if (getBackgroundView() != null) {
            getBackgroundView().setVisibility(isGone ? View.VISIBLE : View.GONE);
        }
        // On collapse the alpha is forced to 0, so the overlay starts transparent until onSlide
        // raises it.
        if (isGone) {
            //手动置为透明
            setBackgroundAlpha(0.0f);
        }
    }

    /**
     * 背景用layer 的alpha 控制
     *
     * @param alpha
     */
    private void setBackgroundAlphaOnScroll(float alpha) {
        setBackgroundAlpha(alpha);
    }

    /**
     * The slide offset is doubled and capped at 1: 0.3 gives 0.6, and 0.5 or more gives 1. Zero or
     * a negative offset gives 0.
     */
    private void setBackgroundAlpha(float alpha) {
        if (getBackgroundView() == null) {
            return;
        }
        if (alpha > 0) {
            //透明度按两倍变化，最大为1
            alpha = 2 * alpha;
            if (alpha > 1) {
                alpha = 1;
            }
            getBackgroundView().setAlpha(alpha);
        } else {
            getBackgroundView().setAlpha(0f);
        }
    }

    /**
     * 追加图片列表显示
     *
     * @param listPhotos
     */
    private void appendPhotos(List<PhotoModel> listPhotos) {
        // Receives the first filtered list from initPhotos() and each later batch from
        // mediaLoadCallback; a no-op without a content view.
        LogUtils.d(logTag, "appendPhotoAndVideos :" + listPhotos.size());
        if (getContentView() != null) {
            getContentView().bindData(photoContext, listPhotos, true);
        }
    }

    /**
     * 绑定头的标题名字
     */
    private void bindTitle2() {
        PhotoParamModel photoParamModel = photoContext.getPhotoParamModel();
        // Leaves the title unchanged until a bucket has been chosen in the param model.
        if (photoParamModel == null || photoParamModel.bucketModel == null) {
            return;
        }
        if (getTitleView() != null) {
            getTitleView().bindTitle(photoParamModel.bucketModel.Name);
        }
    }

    /**
     * 绑定头部提示文案
     */
    private void bindTopTip() {
        PhotoParamModel photoParamModel = photoContext.getPhotoParamModel();
        if (photoParamModel == null) {
            return;
        }
        if (getContentView() != null) {
            // The tip text is passed through as is, whatever it holds.
            getContentView().bindTopTipData(photoParamModel.topTipText);
        }
    }

    /**
     * 获取 photoadapter
     *
     * @return
     */
    private GridViewAdapter getAdapter2() {
        // Null when there is no content view, so every caller checks it before use.
        return getContentView() != null ? getContentView().getAdapter() : null;
    }

    /**
     * Does nothing without a context or whole view. Setting up the grid loads data before the
     * sheet exists, and the change callback is registered only after the grid has its first data.
     */
    public void start() {
        if (photoContext == null || getWholeView() == null) {
            return;
        }
        //初始化头部
        initTitleView();

        //初始化底部按钮
        initBottomView();

        //初始化中间图片列表
        initContentView();

        //初始化底部滑动弹窗
        initBottomSheet();

        PhotoController.getInstance().getMediaManager().registerChangeCallback(mediaChangeCallback);
    }

    /**
     * 初始化底部按钮
     */
    protected void initBottomView() {
        // Returns early without a bottom view or param model, leaving no bottom listener attached.
        final PhotoParamModel paramModel = photoContext.getPhotoParamModel();
        if (getBottomView() == null || paramModel == null) {
            return;
        }
        getBottomView().setChooseText(paramModel.chooseText);
        resetOkButton2();
        getBottomView().setOnPhotoBottomListener(new OnPhotoBottomListener() {
            @Override
            public void onBottomShown() {
                // The selection is saved before the count is read; with nothing selected the
                // commit does nothing.
                PhotoController.getInstance().saveSelection();
                int normalCount = PhotoController.with(null).getSelectedPhotos().size();
                if (normalCount > 0) {
                    //统计确定了多少张图片
                    if (photoContext.isComeFromCommunity()) {
                        // The analytics event carries the flow label and the selected count, and
                        // it is only sent when the page comes from the community flow.
                        Map<String, String> maps = new HashMap<String, String>(2);
                        maps.put("leixing", "新流程");
                        maps.put("shuliang", "" + normalCount);// 选择的照片总数量
                        AnalysisClickAgent
                                .postEvent(QuavolixFramework.getContext(),
                                        "ttq_sctpwc", maps);
                    }
                    // isNoFinishPageWhenClickCommit picks commitPick(false), which keeps the page;
                    // otherwise finishPick(false) is called.
                    if (paramModel != null
                            && paramModel.isNoFinishPageWhenClickCommit) {
                        PhotoController.with(QuavolixFramework.getContext()).commitPick(false);
                    } else {
                        PhotoController.with(QuavolixFramework.getContext()).finishPick(false);
                    }
                }
            }

            @Override
            public void onBottomHidden() {
                // Opening the review screen is blocked while a video is selected, when nothing is
                // selected, or when the context has no Context.
                if (getAdapter2() != null && getAdapter2().isVideoSelected()) {
                    //如果选择了视频情况下，无法跳转进网格页面
                    return;
                }
                int count = PhotoController.with(null)
                        .getSelectedPhotos()
                        .size();
                if (count > 0) {
                    Context context = photoContext.getContext();
                    if (context == null) {
                        return;
                    }
                    if (photoContext.isComeFromCommunity()) {
                        AnalysisClickAgent
                                .trackEventSimple(QuavolixFramework.getContext(),
                                        "ttq_sctpyl");
                    }
                    boolean isNeedCallbackWhenClickPicItem = paramModel != null && paramModel.isNeedCallbackWhenClickPicItem;
                    boolean isNoFinishPageWhenClickCommit = paramModel != null && paramModel.isNoFinishPageWhenClickCommit;
                    // True only when the sheet exists and is collapsed at the moment of the tap.
                    boolean currentTimeIsBottomSheetClose = bottomSheetBehavior != null && bottomSheetBehavior.getState() ==
                            BottomSheetBehavior.STATE_COLLAPSED;
                    Intent intent = new Intent(context, ReviewActivity.class);
                    intent.putExtra("isNeedCallbackWhenClickPicItem",
                            isNeedCallbackWhenClickPicItem);
                    intent.putExtra("isNoFinishPageWhenClickCommit",
                            isNoFinishPageWhenClickCommit);
                    intent.putExtra("currentTimeIsBottomSheetClose",
                            currentTimeIsBottomSheetClose);
                    // The review screen gets the two param flags, the collapsed flag, a fixed mode
                    // value and, if it is not empty, the choose text.
                    intent.putExtra("KEY_MODE", 10001);
                    String choose = getChooseText();
                    if (!StringUtils.isEmpty(choose)) {
                        intent.putExtra("chooseText", choose);
                    }
                    context.startActivity(intent);
                }
            }
        });
        // In sheet mode the bar starts invisible; updateBottomViews later makes it visible on
        // expand and gone on collapse.
        if (isSupportBottomSheet()) {
            getBottomView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化底部滑动弹窗
     */
    protected void initBottomSheet() {
        try {
            if (getWholeView() == null) {
                return;
            }
            int pickHeight = getPickHeight();
            // The cast expects the whole view's behavior to be a LockableBottomSheetBehavior; if
            // from() or the cast throws, the catch below leaves the field null.
            bottomSheetBehavior = (LockableBottomSheetBehavior) BottomSheetBehavior
                    .from(getWholeView());
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Dragging is not handled here but is still forwarded to the outside callback
                    // below.
                    if (newState != BottomSheetBehavior.STATE_DRAGGING) {
                        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                            if (isSupportBottomSheet()) {
                                //列表折叠成底部
                                updateBottomViews(false);
                            }
                        } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                            // Sheet mode starts non-draggable; reaching the expanded state turns
                            // dragging on, and only setBottomSheetDraggable() turns it off again.
                            bottomSheetBehavior.setDraggable(true);
                            // PhotoController.onBottomSheetExpanded() is skipped while needRefresh
                            // is set.
                            if (isSupportBottomSheet() && !isNeedRefresh()) {
                                //展开需要更新bucketid 更新onlyselect模式
                                PhotoController.getInstance().onBottomSheetExpanded();
                            }
                            if (isSupportBottomSheet()) {
                                //列表展开时，透明度也改变
                                updateBottomViews(true);
                            }
                        }
                    }
                    if (bottomSheetCallback != null) {
                        bottomSheetCallback.onStateChanged(bottomSheet, newState);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // In sheet mode the same offset drives the title height and the doubled
                    // overlay alpha.
                    if (isSupportBottomSheet()) {
                        //滑动状态更新标题高度和半透明背景
                        getTitleView().updateTitleHeightOnScroll(slideOffset);
                        setBackgroundAlphaOnScroll(slideOffset);
                    }
                    if (bottomSheetCallback != null) {
                        bottomSheetCallback.onSlide(bottomSheet, slideOffset);
                    }
                }
            });
            // The initial state matches collapsed in sheet mode and expanded otherwise; without
            // sheet mode the sheet is expanded right away with dragging on.
            updateBackgroundVisibility(isSupportBottomSheet());
            if (isSupportBottomSheet()) {
                // The peek height is the collapsed height from getPickHeight(), and dragging stays
                // off until the first expansion.
                bottomSheetBehavior.setPeekHeight(pickHeight);
                bottomSheetBehavior.setDraggable(false);
            } else {
                bottomSheetBehavior.setDraggable(true);
                //展开
                expandBottomSheet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化中间图片列表
     */
    protected void initContentView() {
        if (getContentView() != null) {
            // Preview and delete only happen in sheet mode while the sheet is collapsed; a cancel
            // always posts a ClickReviewEvent.
            getContentView().setOnPicItemClickListener(new OnPicItemClickListener() {
                @Override
                public void onPicClick(PhotoModel photoModel) {
                    if (isSupportBottomSheet()) {
                        if (bottomSheetBehavior != null
                                && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                            //列表折叠成底部情况才预览
                            PhotoController.getInstance().previewPhoto(false, photoModel);
                        }
                    }
                }

                @Override
                public void onPicSelect(PhotoModel photoModel) {
                    if (isSupportBottomSheet()) {
                        if (bottomSheetBehavior != null
                                && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                            //列表折叠成底部情况才允许删除
                            EventBus.getDefault().post(new DeletePhotoModelEvent(photoModel));
                        }
                    }
                }

                @Override
                public void onPicCancel() {
                    EventBus.getDefault().post(new ClickReviewEvent());
                }
            });
            getContentView().setOnBottomStateChangeListener(new OnBottomStateChangeListener() {
                @Override
                public int getBottomState() {
                    // Returns -1 until initBottomSheet() has run, which start() calls after this
                    // setup.
                    if (bottomSheetBehavior != null) {
                        return bottomSheetBehavior.getState();
                    }
                    return -1;
                }
            });
        }
        //绑定头部提示
        bindTopTip();
        //初始化图片列表数据
        initPhotos();
    }

    /**
     * 初始化头部
     */
    protected void initTitleView() {
        if (getTitleView() == null) {
            return;
        }
        //标题
        bindTitle2();
        // In sheet mode the title starts with true, the same value updateBottomViews gives it on
        // collapse.
        getTitleView().bindData(isSupportBottomSheet());
        getTitleView().setOnPhotoTitleListener(new OnPhotoTitleListener() {
            @Override
            public void onBackClick() {
                // The exit event is only tracked when the bucket list is closed. With the list
                // open, a back click still hides the list, refreshes the selection and calls the
                // outside listener.
                if (!toggleBucketViewHelper.isShowing()) {
                    //统计退出点击
                    if (photoContext.isComeFromCommunity()) {
                        AnalysisClickAgent
                                .trackEventSimple(QuavolixFramework.getContext(),
                                        "ttq_sctpfh");
                    }
                }
                hideBucketView();
                handleBottomSheetExpanded();
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
            }

            @Override
            public void onTitleClick() {
                toggleBucketViewHelper.toggle();
            }
        });
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public boolean isSupportBottomSheet() {
        // False whenever the context or its param model is missing.
        return photoContext != null
                && photoContext.getPhotoParamModel() != null
                && photoContext.getPhotoParamModel().isSupportBottomSheet;
    }

    public void destroy() {
        //移除这两个回调 防止泄漏
        unregisterCallbacks();
    }

    /**
     * 更新列表和按钮状态
     */
    public void refreshPhotos() {
        // Photo-only pages refilter and rebind all the data. With video support, only the grid is
        // redrawn and the OK button reset.
        if (!isSupportVideo()) {
            //只支持图片的情况 可重新加载数据
            reloadPhotos();
        } else {
            if (getAdapter2() != null) {
                getAdapter2().notifyDataSetChanged();
            }
            resetOkButton2();
        }
    }

    public void notifyAdapterChanged() {
        resetOkButton2();
        if (getContentView() != null && getContentView().getAdapter() != null) {
            getContentView().getAdapter().notifyDataSetChanged();
        }
    }

    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback bottomSheetCallback) {
        this.bottomSheetCallback = bottomSheetCallback;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setBackClickListener(OnBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    /**
     * Removes both media callbacks; destroy() reaches this as well.
     */
    public void unregisterCallbacks() {
        LogUtils.d(logTag, "onDestroy unRegisterLoadCallback");
        if (mediaLoadCallback != null) {
            PhotoController.getInstance().getMediaManager().unregisterLoadCallback(mediaLoadCallback);
        }
        if (mediaChangeCallback != null) {
            PhotoController.getInstance().getMediaManager().unregisterChangeCallback(mediaChangeCallback);
        }
    }

    public void setBottomSheetDraggable(boolean draggable) {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setDraggable(draggable);
        }
    }

    /**
     * 只保留已选中且在传入列表中的图片
     *
     * @param listShows
     */
    public void updateSelectedPhotos(List<PhotoModel> listShows) {
        // Keeps only the selected photos whose non-empty compressPath matches an entry in
        // listShows, in listShows order. For example, selected A(p1) and B(p2) with listShows [p2]
        // leaves [B]. A null or empty list clears the selection.
        if (listShows != null && listShows.size() > 0) {
            List<PhotoModel> temp = new ArrayList<>();
            for (PhotoModel model : listShows) {
                for (PhotoModel photoModel : PhotoController.getInstance().getSelectedPhotos()) {
                    if (photoModel == null) {
                        continue;
                    }
                    // A selected photo that matches two entries in listShows is added twice.
                    if (StringUtils.isNotEmpty(photoModel.compressPath) && photoModel.compressPath.equals(model.compressPath)) {
                        temp.add(photoModel);
                    }
                }
            }
            // The selection is cleared and refilled with the kept photos, then the grid and OK
            // button are refreshed.
            PhotoController.getInstance().getSelectedPhotos().clear();
            PhotoController.getInstance().getSelectedPhotos().addAll(temp);
        } else {
            PhotoController.getInstance().clearSelectedPhotos();
        }
        notifyAdapterChanged();
    }

    public void reloadPhotos() {
        final PhotoParamModel photoParamModel = photoContext.getPhotoParamModel();
        // Returns without reloading when there is no bottom view.
        if (getBottomView() == null) {
            return;
        }
        List<PhotoModel> listPhotos = PhotoController
                .getInstance().getPhotos();
        List<PhotoModel> listVideos = PhotoController
                .getInstance().getVideos();
        // Unlike appendPhotos, the filtered list replaces the adapter data wholesale, and the OK
        // button is reset after it.
        PhotoController.getInstance().getMediaManager().filterShowList(listPhotos, listVideos, photoParamModel, new CommomCallBack() {
            @Override
            public void onResult(Object object) {
                if (object != null) {
                    List<PhotoModel> data = (List<PhotoModel>) object;
                    if (getAdapter2() != null) {
                        getAdapter2()
                                .setData(data);
                        getAdapter2().notifyDataSetChanged();
                    }
                    //刷新按钮和多选的数量
                    resetOkButton2();
                }
            }
        });
    }

    public void handleBottomSheetExpanded() {
        // Acts only in sheet mode, while needRefresh is false, and when the sheet is expanded.
        if (!isSupportBottomSheet() || isNeedRefresh()) {
            return;
        }
        if (bottomSheetBehavior == null) {
            return;
        }
        if (bottomSheetBehavior.getState() != BottomSheetBehavior
                .STATE_EXPANDED) {
            return;
        }
        //刷新正选的列表
        PhotoController
                .getInstance()
                .restoreSelection();
        notifyAdapterChanged();
        // Saving again right after restoring makes the saved copy match what the grid now shows.
        PhotoController.getInstance().saveSelection();
    }

    public void clearSelection() {
        if (getContentView() != null && getContentView().getAdapter() != null) {
            // The video flag is cleared first so onBottomHidden is no longer blocked, then an
            // empty list clears the whole selection.
            getContentView().getAdapter().setVideoSelected(false);
        }
        updateSelectedPhotos(new ArrayList<PhotoModel>());
    }

    public void collapseBottomSheet() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void expandBottomSheet() {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    public void hideBucketView() {
        if (toggleBucketViewHelper != null && toggleBucketViewHelper.isShowing()) {
            // Only dismisses the list when it is showing.
            toggleBucketViewHelper.dismiss();
        }
    }
}
