/*
 * Backs a grid of photo and video thumbnails for picking media, optionally led by a camera tile,
 * while the set of chosen items lives in the shared PhotoController. getView picks the layout from
 * the item's kind and, for media, runs bindClickHint, bindImage, bindCheckBox and bindDuration on
 * a new or recycled ViewHolder. A tap on the thumbnail opens ReviewActivity, or ClipImageActivity
 * in clip mode. A tap on the select badge goes through onItemChecked, which toggles the selection,
 * resets videoSelected from the first selected item and redraws the grid. That flag then decides
 * which cells are covered and which limit applies.
 */
package com.oblatia.framework.ui.photo.view.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.statistics.GaController;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.ClipImageActivity;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.photo.ReviewActivity;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.view.callback.IPhotoContext;
import com.oblatia.framework.ui.photo.view.callback.OnBottomStateChangeListener;
import com.oblatia.framework.ui.photo.view.callback.OnPicItemClickListener;
import com.oblatia.framework.ui.photo.view.callback.OnTakePhotoClickListener;
import com.oblatia.framework.ui.photo.view.helper.QuickClickCheckHelper;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private static final String logTag = "GridViewAdapter-Photo";
    /**
     * View types from getItemViewType: the camera tile is 0 and every other item is 1.
     */
    public static final int TYPE_TAKE_PHOTO = 0;
    public static final int TYPE_PHOTO = 1;

    private OnPicItemClickListener picItemListener;
    private OnTakePhotoClickListener takePhotoListener;
    private OnBottomStateChangeListener bottomStateListener;

    private List<PhotoModel> photoList = new ArrayList<>();

    /**
     * 1 while photoList starts with the camera tile, else 0; grid positions minus this give
     * indexes among the media alone.
     */
    private int takePhotoOffset = 0;
    private PhotoConfig photoConfig;
    private IPhotoContext photoContext;

    private int imageSize;//主要是图片大小

    /**
     * 初始化ViewType
     */
    private int viewTypeCount;
    /**
     * True while the first selected item is a video; the grid then checks maxVideoCount, covers
     * photos once something is selected, and blocks the review screen.
     */
    private boolean videoSelected = false;
    /**
     * Picker options from the photo context; may be null, so every read below falls back to 0,
     * false or an empty string.
     */
    private PhotoParamModel paramModel;

    /**
     * The select badge that last got through to onItemChecked; the quick-click guard only drops a
     * fast repeat tap on this same badge.
     */
    private View lastClickedView;
    /**
     * Config and options are read from photoContext before setData, because setData branches on
     * photoConfig.
     */
    public GridViewAdapter(List<PhotoModel> list, IPhotoContext photoContext) {
        this.photoContext = photoContext;
        this.photoConfig = photoContext.getPhotoConfig();
        this.paramModel = photoContext.getPhotoParamModel();
        WindowManager wm = (WindowManager) photoContext.getContext().getSystemService(
                "window");
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // Thumbnails are decoded square at a quarter of the screen width in pixels: a
        // 1080-pixel-wide screen gives 270 by 270.
        imageSize = screenWidth / 4;
        setData(list);
    }

    @Override
    public int getItemViewType(int position){
        PhotoModel photoModel = photoList.get(position);
        if(!photoModel.isTakePhotoItem()){
            return TYPE_PHOTO;
        }else return TYPE_TAKE_PHOTO;
    }

    @Override
    public int getViewTypeCount(){
        return viewTypeCount;
    }


    private void openReview(final ViewHolder holder,final int position,final PhotoModel model) {
        // Video items, and any item while a video is selected, do not open the review screen; the
        // tap does nothing.
        if (videoSelected || model.isVideo) {
            return;
        }

        long bucketId = 0;
        if (paramModel != null && paramModel.bucketModel != null) {
            bucketId = paramModel.bucketModel.Id;
        }

        boolean isSupportVideo = false;
        String chooseText = "";
        boolean isNeedCallbackWhenClickPicItem = false;
        boolean isNoFinishPageWhenClickCommit = false;
        if (paramModel != null) {
            isSupportVideo = paramModel.isSupportVideo;
            chooseText = paramModel.chooseText;
            isNeedCallbackWhenClickPicItem = paramModel.isNeedCallbackWhenClickPicItem;
            isNoFinishPageWhenClickCommit = paramModel.isNoFinishPageWhenClickCommit;
        }

        boolean currentTimeIsBottomSheetClose = false;
        // Only state 4 from the bottom listener sets this flag; any other state, or no listener,
        // passes false.
        if(bottomStateListener != null && bottomStateListener.getBottomState() == 4){
            currentTimeIsBottomSheetClose = true;
        }

        Intent it = new Intent(photoContext.getContext(), ReviewActivity.class);
        it.putExtra("isNeedCallbackWhenClickPicItem", isNeedCallbackWhenClickPicItem);
        it.putExtra("isNoFinishPageWhenClickCommit", isNoFinishPageWhenClickCommit);
        it.putExtra("currentTimeIsBottomSheetClose", currentTimeIsBottomSheetClose);
        it.putExtra("KEY_MODE", 10002);
        it.putExtra("KEY_BUCKET_ID", bucketId);
        // Grid position minus takePhotoOffset is the index among media only: with the camera tile
        // shown, grid position 5 is sent as 4.
        it.putExtra("KEY_POSITION", position - takePhotoOffset);
        it.putExtra("KEY_IMAGE_ID", model.Id);
        it.putExtra("IS_SUPPORT_VIDEO", isSupportVideo);
        // The chooseText extra is added only when non-empty, so otherwise the review screen gets
        // no such key.
        if (!StringUtils.isEmpty(chooseText)) {
            it.putExtra("chooseText", chooseText);
        }

        // The item listener hears onPicCancel before the review screen starts.
        if (picItemListener != null) {
            picItemListener.onPicCancel();
        }

        photoContext.getContext().startActivity(it);
    }

    /**
     * Toggles one item from its select badge: flips the badge image and checked state, updates the
     * shared selection, resets videoSelected, refreshes the bottom OK button, calls the item
     * listener when asked, then redraws the grid.
     */
    private void onItemChecked(ViewHolder holder,final PhotoModel model) {
        int infoId = 0;
        int infoType = 0;
        boolean isNeedCallbackWhenClickPicItem = false;
        boolean callbackDone = false;

        if (paramModel != null) {
            infoId = paramModel.infoId;
        }
        if (paramModel != null) {
            infoType = paramModel.infoType;
        }
        if (paramModel != null) {
            isNeedCallbackWhenClickPicItem = paramModel.isNeedCallbackWhenClickPicItem;
        }

        // The image is picked from the state before the flip below, so it matches the state after
        // the flip.
        if (!holder.checkableView.getChecked()) {
            holder.imageView.setImageResource(R.drawable.shape_photo_checked);
        } else {
            holder.imageView.setImageResource(R.drawable.shape_photo_checked_normal);
        }

        holder.checkableView.setChecked(!holder.checkableView.getChecked());

        //-----------------------埋点回调-----------------------
        if (holder.checkableView.getChecked()) {
            // The analytics event is sent only when an item becomes checked, not unchecked, and
            // only when infoId is positive.
            if (infoId > 0) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("action", 2);
                hashMap.put("event", "bbj_xcxzy_xzxp_lysynbgn");
                hashMap.put("info_type", infoType);
                hashMap.put("info_id", infoId);
                GaController.getInstance(QuavolixFramework.getContext()).onEvent("/event", hashMap);
            }
        }
        //-----------------------埋点回调-----------------------


        //点击照片后自动反选或者选中照片
        boolean isSelected = PhotoController.getInstance().getSelectedList().contains(model);
        // isSelected was read before this toggle, so it keeps the state from before the click for
        // the callback further down.
        PhotoController.getInstance(QuavolixFramework.getContext()).toggleSelect(model);

        //如果已经选择一个视频了，则只能选择视频，但是支持删除视频
        if (PhotoController.getInstance().getSelectedList().size() >= 1) {
            // The mode comes from the first selected item, whatever was tapped: a video there
            // switches the grid to video mode, a photo to photo mode.
            PhotoModel tempModel = PhotoController.getInstance().getSelectedList().get(0);
            if (tempModel.isVideo) {
                videoSelected = true;
                LogUtils.info("BucketOverviewActivity", "选择了视频，之后只能选择视频");

                boolean finishIfSelectVideo = false;
                if (paramModel != null) {
                    finishIfSelectVideo = paramModel.finishIfSelectVideo;
                }
                // With finishIfSelectVideo, a video selection ends picking, through onPicClick
                // when item callbacks are wanted and the listener is set, otherwise through
                // finishSelect after a 100 ms post.
                if (finishIfSelectVideo) {
                    if (isNeedCallbackWhenClickPicItem) {
                        if (picItemListener != null) {
                            picItemListener.onPicClick(model);
                            // Marks the callback as sent so the general callback below is skipped.
                            callbackDone = true;
                        }
                    } else {
                        // The Handler uses the current thread's looper, so finishSelect runs only
                        // after this method ends, including the OK button reset and
                        // notifyDataSetChanged.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //选中视频直接完成
                                PhotoController.getInstance(QuavolixFramework.getContext()).finishSelect(false);
                            }
                        }, 100);
                    }
                }
            } else {
                videoSelected = false;
                LogUtils.info("BucketOverviewActivity", "选择了图片，之后只能选择图片");
            }

        } else {
            // An empty selection leaves neither mode locked.
            videoSelected = false;
        }


        // Each link in this chain may be null; the OK button is refreshed only when all of them
        // exist.
        if (photoContext != null && photoContext.getPhotoWholeView() != null && photoContext.getPhotoWholeView().getPhotoBottomView() != null) {
            photoContext.getPhotoWholeView().getPhotoBottomView().resetOkButton();
        }

        if (isNeedCallbackWhenClickPicItem && !callbackDone) {
            if (picItemListener != null) {
                // A model that was selected before the click gets onPicSelect; one that was not
                // gets onPicClick.
                if (isSelected) {
                    picItemListener.onPicSelect(model);
                } else {
                    picItemListener.onPicClick(model);
                }

            }
        }

        // Redraws every cell so badges, order numbers and covers follow the new selection and
        // limits.
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the cover over a cell that can't be picked now and sets its tap to a toast
     * saying why. Later checks override earlier ones: in video mode any photo is covered once
     * something is selected, and in photo mode any video is.
     */
    private void bindClickHint(ViewHolder holder,final PhotoModel model) {

        int maxVideoCount = 0;
        int maxCount = 0;
        if (paramModel != null) {
            maxVideoCount = paramModel.maxVideoCount;
        }
        if (paramModel != null) {
            maxCount = paramModel.maxCount;
        }

        if (videoSelected) {
            // When the limit is reached, only unselected cells are covered, so chosen ones stay
            // reachable for deselecting.
            if (PhotoController.getInstance(null).isVideoCountFull(maxVideoCount)) {

                if (PhotoController.getInstance(null).isSelected(model)) {
                    holder.coverView.setVisibility(View.GONE);
                } else {
                    holder.coverView.setVisibility(View.VISIBLE);
                }

            } else {
                holder.coverView.setVisibility(View.GONE);
            }


            if (PhotoController.getInstance().getSelectedList().size() > 0 && !model.isVideo) {
                holder.coverView.setVisibility(View.VISIBLE);
            }
        } else {
            if (PhotoController.getInstance(null).isPhotoCountFull(maxCount)) {
                if (PhotoController.getInstance(null).isSelected(model)) {
                    holder.coverView.setVisibility(View.GONE);
                } else {
                    holder.coverView.setVisibility(View.VISIBLE);
                }

            } else {
                //视频可以选择，但是不允许点击
                if (model.isVideo && paramModel != null && paramModel.isSupportVideo && !paramModel.isSupportVideoClickEnable && StringUtils.isNotEmpty(paramModel.disableSelectClickToast)) {
                    // Videos that may be selected but not tapped are covered only when there is
                    // toast text to show for them.
                    holder.coverView.setVisibility(View.VISIBLE);
                } else {
                    holder.coverView.setVisibility(View.GONE);
                }

            }

            if (PhotoController.getInstance().getSelectedList().size() > 0 && model.isVideo) {
                holder.coverView.setVisibility(View.VISIBLE);
            }
        }
        // Limits are copied to finals for the listener, so the toast shows the values read at bind
        // time.
        final int videoCount = maxVideoCount;
        final int count = maxCount;
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast follows the same mode split: a limit message with the count, or the
                // configured disabled text, which is skipped when empty.
                if (videoSelected) {
                    if (model.isVideo) {
                        ToastUtils.show(QuavolixFramework.getContext(), "最多选择" + videoCount + "个视频");
                    } else {
                        if (paramModel != null && StringUtils.isNotEmpty(paramModel.disableSelectClickToast)) {
                            ToastUtils.show(QuavolixFramework.getContext(), paramModel.disableSelectClickToast);
                        }
                    }
                } else {
                    if (model.isVideo) {
                        if (paramModel != null && StringUtils.isNotEmpty(paramModel.disableSelectClickToast)) {
                            ToastUtils.show(QuavolixFramework.getContext(), paramModel.disableSelectClickToast);
                        }
                    } else {
                        ToastUtils.show(QuavolixFramework.getContext(), "最多选择" + count + "张照片");
                    }
                }

            }
        });
    }

    /**
     * Loads the thumbnail into the checkable view, sets what a tap on it does and syncs its
     * checked state.
     */
    private void bindImage(final ViewHolder holder,final int position,final PhotoModel model) {
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.width = imageLoadParams.height = imageSize;
        imageLoadParams.fixedSize = true;
        imageLoadParams.loadOriginal = false;
        imageLoadParams.placeholderColor = R.color.black_f;
        // The tag holds the path last loaded into this view; a rebind with the same path, as after
        // notifyDataSetChanged, skips the reload.
        final String tag = (String) holder.checkableView.getTag();
        // The source is the edited file first, then the thumbnail URL, then the full URL.
        if (!TextUtils.isEmpty(model.editPath)) {

            if (!TextUtils.equals(tag, model.editPath)) {
                //优先取编辑的地址
                holder.checkableView.setTag(model.editPath);
                ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), holder.checkableView, model.editPath, imageLoadParams, null);
            }
        } else if (StringUtils.isNotEmpty(model.getUrlThumbnail())) {
            if (!TextUtils.equals(tag, model.getUrlThumbnail())) {
                holder.checkableView.setTag(model.getUrlThumbnail());
                ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), holder.checkableView, model.getUrlThumbnail(), imageLoadParams, null);
            }
        } else {
            if (!TextUtils.equals(tag, model.getUrl())) {
                holder.checkableView.setTag(model.getUrl());
                ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), holder.checkableView, model.getUrl(), imageLoadParams, null);
            }
        }


        //支持裁切图片
        if (PhotoController.getInstance(null).isClipMode()) {
            // In clip mode a tap opens the cropper instead of the review screen.
            holder.checkableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipImageActivity.OnClipListener clipImageActivity = new ClipImageActivity.OnClipListener() {
                        @Override
                        public void onClipComplete(String path) {
                            if (path != null) {
                                // A crop result replaces the whole selection with one new model
                                // whose id is the current time in milliseconds, then finishes
                                // picking; a null path changes nothing.
                                PhotoModel mPhotoModel = new PhotoModel();
                                mPhotoModel.Id = System.currentTimeMillis();
                                mPhotoModel.setUrl(path);
                                mPhotoModel.setUrlThumbnail(path);
                                PhotoController.getInstance(QuavolixFramework.getContext()).clearSelected();
                                PhotoController.getInstance(QuavolixFramework.getContext()).addSelected(mPhotoModel);
                                PhotoController.getInstance(QuavolixFramework.getContext()).finishSelect(false);

                            }
                        }

                        @Override
                        public void onClipFailed() {
                        }

                        @Override
                        public void onCancle() {

                        }
                    };

                    long userid = 0;
                    String topTipCropText = "";
                    if (paramModel != null) {
                        userid = paramModel.userid;
                    }
                    if (paramModel != null) {
                        topTipCropText = paramModel.topTipCropText;
                    }

                    // A config with an empty clipRatio uses 0.9 and no ratio; otherwise 0 is
                    // passed with the config's ratio, or null when there is no config.
                    if(photoConfig != null && TextUtils.isEmpty(photoConfig.clipRatio)){
                        ClipImageActivity.enterActivity(photoContext.getContext(), model.getUrl(), false, 0.9D, null, clipImageActivity, userid, topTipCropText);
                    }else{
                        ClipImageActivity.enterActivity(photoContext.getContext(), model.getUrl(), false, 0, photoConfig != null?photoConfig.clipRatio:null, clipImageActivity, userid, topTipCropText);
                    }
                }
            });
        } else {
            holder.checkableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openReview(holder,position,model);
                }
            });
        }

        // Set without notify, so syncing the state during binding runs no change listeners.
        if (PhotoController.getInstance(QuavolixFramework.getContext()).isSelected(model)) {
            //查看当前图片是否已被选中
            holder.checkableView.setCheckedWithoutNotify(true);
        } else {
            holder.checkableView.setCheckedWithoutNotify(false);
        }
    }

    /**
     * Wires the select badge: a touch filter that blocks picking past the limit, a click that
     * toggles through onItemChecked, and the badge image with the order number.
     */
    private void bindCheckBox(final ViewHolder holder, final PhotoModel model) {
        int maxVideoCount = 0;
        int maxCount = 0;
        if (paramModel != null) {
            maxVideoCount = paramModel.maxVideoCount;
        }
        if (paramModel != null) {
            maxCount = paramModel.maxCount;
        }

        String chooseText = "";
        if (paramModel != null) {
            chooseText = paramModel.chooseText;
        }

        int infoId = 0;
        if (paramModel != null) {
            infoId = paramModel.infoId;
        }

        int infoType = 0;
        if (paramModel != null) {
            infoType = paramModel.infoType;
        }
        final int videoCount = maxVideoCount;
        final int count = maxCount;
        // Returning true consumes the touch, so the click listener never fires; the limit toast
        // shows only on ACTION_UP, once per tap.
        holder.selectView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (videoSelected) {
                        if (!PhotoController.getInstance(null).isSelected(model)) {
                            if (PhotoController.getInstance(null).isVideoCountFull(videoCount)) {
                                ToastUtils.show(QuavolixFramework.getContext(), "最多选择" + videoCount + "个视频");
                                return true;
                            }
                        }
                    } else {
                        if (!PhotoController.getInstance(null).isSelected(model)) {
                            if (PhotoController.getInstance(null).isPhotoCountFull(count)) {
                                ToastUtils.show(QuavolixFramework.getContext(), "最多选择" + count + "张照片");
                                return true;
                            }
                        }
                    }

                }

                // Every other touch action gets the same limit check, so a blocked cell starts no
                // press or click; items already selected always pass so they can be deselected.
                if (videoSelected) {
                    if (!PhotoController.getInstance(null).isSelected(model)) {
                        if (PhotoController.getInstance(null).isVideoCountFull(videoCount)) {
                            return true;
                        }
                    }
                } else {
                    if (!PhotoController.getInstance(QuavolixFramework.getContext()).isSelected(model)) {
                        if (PhotoController.getInstance(QuavolixFramework.getContext()).isPhotoCountFull(count)) {
                            return true;
                        }
                    }
                }

                // false lets the badge's click listener handle the tap.
                return false;
            }
        });
        if (PhotoController.getInstance(QuavolixFramework.getContext()).isClipMode()) {
            // In clip mode the badge image is hidden and no click listener is set here.
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Drops a quick repeat tap on the same badge, only when bottom sheets are
                    // supported and the listener reports state 4.
                    if (paramModel != null && paramModel.isSupportBottomSheet && bottomStateListener != null && bottomStateListener.getBottomState() == 4 && QuickClickCheckHelper.isQuickClick()  && lastClickedView == view) {
                        return;
                    }

                    //能反选视频,不能选视频,而不让点击
                    if (paramModel != null  && !paramModel.isSupportVideoClickEnable && model.isVideo && StringUtils.isNotEmpty(paramModel.disableSelectClickToast)) {
                        // A video that may not be tapped shows the configured toast and its
                        // selection stays unchanged.
                        ToastUtils.show(QuavolixFramework.getContext(), paramModel.disableSelectClickToast);
                        return;
                    }

                    // Recorded only for taps that get through, so the guard compares against the
                    // last accepted tap.
                    lastClickedView = view;
                    onItemChecked(holder,model);
                }
            });
        }
        if (PhotoController.getInstance(QuavolixFramework.getContext()).isSelected(model)) {
            //查看当前图片是否已被选中
            holder.imageView.setImageResource(R.drawable.shape_photo_checked);
            // Shows the item's order in the selection, as the controller reports it, as text.
            holder.textView.setText(PhotoController.getInstance(QuavolixFramework.getContext()).getSelectedIndex(model) + "");
        } else {
            holder.imageView.setImageResource(R.drawable.shape_photo_checked_normal);
            holder.textView.setText("");
        }
    }

    private void bindDuration(ViewHolder holder,final PhotoModel model){
        if (model.isVideo) {
            // videoDuration is divided by 1000 and formatted by DateUtils as elapsed seconds:
            // 83000 becomes 83, shown as 01:23.
            holder.videoDurationView.setText(DateUtils.formatElapsedTime(model.videoDuration / 1000));
        } else {
            holder.videoDurationView.setText("");
        }
    }

    @Override
    public int getCount() {
        return photoList != null ? photoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photoList != null ? photoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // An exception while building a cell is printed, and the view is returned as far as it was
        // built.
        try {

            PhotoModel model = photoList.get(position);

            //绑定拍照item
            if(model.isTakePhotoItem()){
                // The camera tile is built and wired once; a recycled tile, kept apart by its view
                // type, is returned unchanged.
                if(convertView == null) {
                    convertView = ViewFactory.from(photoContext.getContext()).getLayoutInflater().inflate(R.layout.item_photo_take_picture, parent,false);
                    TakePhotoViewHolder takePhotoViewHolder = new TakePhotoViewHolder(convertView);
                    takePhotoViewHolder.takePhotoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int maxCount = 0;
                                if (paramModel != null) {
                                    maxCount = paramModel.maxCount;
                                }
                                // The camera is refused with a toast once the photo limit is
                                // reached, before any tracking or callback.
                                if (PhotoController.getInstance(QuavolixFramework.getContext()).isPhotoCountFull(maxCount)) {
                                    ToastUtils.show(QuavolixFramework.getContext(), "最多能选"+ maxCount +"张图片哦~");
                                    return;
                                }

                                if (photoContext != null && photoContext.isComeFromCommunity()) {
                                    AnalysisClickAgent.trackEventSimple(view.getContext(), "ttq_sctpps");
                                }
                                if (takePhotoListener != null) {
                                    takePhotoListener.onTakePhotoClick();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    convertView.setTag(takePhotoViewHolder);
                }

            }else{
                // get or create holerView
                ViewHolder holder;
                if(convertView == null){
                    holder = new ViewHolder();
                    convertView = ViewFactory.from(photoContext.getContext()).getLayoutInflater().inflate(R.layout.cp_photo_gv_item_new,parent,false);
                    holder.initViews(convertView);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }
                // Binding errors are caught here so the recycled view is still returned.
                try {
                    // bindPhoto
                    bindClickHint(holder,model);
                    // The GIF badge is decided from the full URL, even when an edited path or
                    // thumbnail is shown.
                    holder.gifView.setVisibility(GifUtil.isGif(model.getUrl()) ? View.VISIBLE : View.GONE);
                    bindImage(holder,position,model);
                    bindCheckBox(holder,model);
                    bindDuration(holder,model);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 追加数据
     */
    public void appendPhotos(List<PhotoModel> list) {
        // Appended as given, with no duplicate check and no camera tile handling.
        photoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Inserts one item unless the position is past the end or the item already there has the same
     * URL: with 3 items, position 3 appends, 4 is ignored, and 1 is skipped when item 1 has that
     * URL.
     */
    public void insertPhoto(int position, PhotoModel photo) {
        try {
            if (position > photoList.size()) {
                return;
            }
            if (position < photoList.size()) {
                PhotoModel tempPhoto = photoList.get(position);
                if (photo != null && tempPhoto.getUrl().equals(photo.getUrl())) {
                    LogUtils.debug(logTag, "照片一样，不进行重复添加");
                    return;
                }
            }
            photoList.add(position, photo);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isVideoSelected(){ return videoSelected ;}

    /**
     * 刷新数据
     */
    public void setData(List<PhotoModel> list) {
        // A missing config, or a source equal to this value, gives a plain list with no camera
        // tile.
        if(photoConfig == null || "pregrany_paper".equals(photoConfig.source)){
            photoList.clear();
            photoList.addAll(list);
            takePhotoOffset = 0;
            viewTypeCount = 1;
            return;
        }

        // Otherwise the controller decides whether its camera model goes first, which sets
        // takePhotoOffset to 1 and the view type count to 2.
        boolean takePhotoItemShow = PhotoController.getInstance().isTakePhotoItemShow();
        if(takePhotoItemShow){//若使用了拍照界面的item，则在列表的第一个位置插入拍照的photoModel，在getView中根据此model的内容加载拍照界面的layout
            LogUtils.info(logTag,"setDataSet takePhotoItemShow :true");
            List<PhotoModel> newList = new ArrayList<>(list.size() + 1);
            PhotoModel photoModel = PhotoController.getInstance().getTakePhotoModel();
            newList.add(photoModel);
            newList.addAll(list);
            photoList.clear();
            photoList.addAll(newList);
            takePhotoOffset = 1;
            viewTypeCount = 2;
        }else{
            LogUtils.info(logTag,"setDataSet takePhotoItemShow :false");
            List<PhotoModel> newList = new ArrayList<>(list.size() );
            newList.addAll(list);
            photoList.clear();
            photoList.addAll(newList);
            takePhotoOffset = 0;
            viewTypeCount = 1;
        }

    }

    /**
     * Lets the host set the mode directly; the grid is not redrawn here.
     */
    public void setVideoSelected(boolean selected) {
        videoSelected = selected;
    }

    public void setBottomStateListener(OnBottomStateChangeListener listener) {
        this.bottomStateListener = listener;
    }

    public void setPicItemClickListener(OnPicItemClickListener listener) {
        this.picItemListener = listener;
    }

    public void setTakePhotoClickListener(OnTakePhotoClickListener takePhotoClickListener) {
        this.takePhotoListener = takePhotoClickListener;
    }

}
