/*
 * Bottom-anchored share dialog. It builds a row of share targets from ShareType values, drops
 * those that the share info hides or whose client checks fail, lets the list controller filter the
 * rest, and renders one clickable item per target. Every constructor ends in init, which runs
 * initShareTypes and then initView; initView inflates and styles the layout, sets up an optional
 * image preview and adds the items. Clicks go to ShareListDialog$ItemClickListener, which reads
 * and writes this dialog's shareInfo, activity, listController, resultCallback and itemController.
 * show is paired with an AspectJ join point that AspectJForGray receives after each show.
 */
package com.oblatia.framework.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblatia.app.common.share.AppPlatUtil;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.ShareTypeChoseListener;
import com.oblatia.framework.share.controller.ShareItemController;
import com.oblatia.framework.share.controller.ShareListController;
import com.oblatia.framework.share.controller.ShareResultCallback;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.QuavolixShareAPI;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.ui.main.AspectJForGray;
import com.brivirix.roundcorners.RoundImageView;

import java.util.ArrayList;
import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ShareListDialog extends Dialog {
    private static final String TAG = "ShareListDialog";
    protected Activity activity;
    protected ViewFactory viewFactory;
    protected BaseShareInfo shareInfo;
    protected Object extra;
    protected ShareTypeChoseListener typeChoseListener;
    protected LinearLayout topShareLayout;
    protected LinearLayout bottomShareLayout;
    protected HorizontalScrollView topScrollView;
    protected HorizontalScrollView bottomScrollView;
    protected View divider;
    /**
     * The final list rendered in the top row, set at the end of initShareTypes and read by index
     * in addShareItems.
     */
    protected ShareType[] shareTypes;
    private OnActivityFinishListener finishListener;
    private RoundImageView previewImage;

    /**
     * When true, initShareTypes does not append SAVE_IMAGE even if the share info asks for the
     * save button.
     */
    protected boolean saveButtonShown = false;
    int columnCount = 4;
    public boolean enabled = true;

    public ShareListDialog(Activity activity, BaseShareInfo shareInfo, ShareTypeChoseListener typeChoseListener) {
        this(activity, shareInfo, typeChoseListener, null);
    }

    /**
     * init runs before activity and resultCallback are assigned here. initShareTypes sets activity
     * from the argument anyway, and resultCallback is only read later by the click listener, so
     * null during init does no harm.
     */
    public ShareListDialog(Activity activity, BaseShareInfo shareInfo, ShareTypeChoseListener typeChoseListener,
            ShareResultCallback resultCallback) {
        super(activity);
        init(activity, shareInfo, typeChoseListener);
        this.activity = activity;
        this.resultCallback = resultCallback;
    }

    public ShareListDialog(Activity activity, BaseShareInfo shareInfo, ShareTypeChoseListener typeChoseListener,
            ShareResultCallback resultCallback, Object extra) {
        super(activity);
        // Unlike the four-argument constructor, this one assigns its fields before init; init
        // still reassigns activity from its argument.
        this.activity = activity;
        this.extra = extra;
        this.resultCallback = resultCallback;
        init(activity, shareInfo, typeChoseListener);
    }

    /**
     * The builder's fields are set before init. initShareTypes then reassigns shareInfo, activity
     * and typeChoseListener from its arguments, and listController from ShareListController.getInstance().
     */
    public ShareListDialog(Builder builder) {
        super(builder.activity);
        listController = builder.listController;
        typeChoseListener = builder.typeChoseListener;
        resultCallback = builder.resultCallback;
        setOnActivityFinishListener(builder.finishListener);
        setActivity(builder.activity);
        shareInfo = builder.shareInfo;
        init(builder.activity, shareInfo, typeChoseListener);
    }

    @Override
    public void dismiss() {
        // With a preview image, the image is hidden first and the real dismiss is posted 20 ms
        // later on the image view's queue; without one, the dialog closes at once.
        if (previewImage != null) {
            previewImage.setVisibility(View.INVISIBLE);
            // 先隐藏预览图，稍后再关闭弹框
            previewImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The qualified super call goes straight to Dialog.dismiss; calling
                    // this.dismiss would find the preview again and keep reposting.
                    ShareListDialog.super.dismiss();
                }
            }, 20);
        } else {
            super.dismiss();
        }
    }

    /**
     * Collects constructor arguments for the dialog; build, buildMoreDialog and buildCopyUrlDialog
     * each pass the builder to a dialog constructor. Any field left unset stays null.
     */
    public static final class Builder {
        private Activity activity;
        private ShareTypeChoseListener typeChoseListener;
        private BaseShareInfo shareInfo;
        private OnActivityFinishListener finishListener;
        private ShareListController listController;
        private ShareResultCallback resultCallback;

        /**
         * Instances come only from ShareListDialog.builder().
         */
        private Builder() {
        }

        /**
         * The dialog constructor passes this value both to Dialog and to init, so it should be set
         * before building.
         */
        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        // 需要传递分享类型
        public Builder typeChoseListener(ShareTypeChoseListener val) {
            typeChoseListener = val;
            return this;
        }

        public Builder finishListener(OnActivityFinishListener val) {
            finishListener = val;
            return this;
        }

        /**
         * initShareTypes calls this object's hide checks before any null check, so a null value
         * fails as soon as the default types include WX_FRIENDS, WX_CIRCLES, QQ_FRIENDS, QQ_ZONE
         * or SINA.
         */
        public Builder shareInfo(BaseShareInfo val) {
            shareInfo = val;
            return this;
        }

        public Builder listController(ShareListController val) {
            listController = val;
            return this;
        }

        public Builder resultCallback(ShareResultCallback val) {
            resultCallback = val;
            return this;
        }

        public ShareListDialog build() {
            return new ShareListDialog(this);
        }

        public ShareWithMoreListDialog buildMoreDialog() {
            return new ShareWithMoreListDialog(this);
        }

        public ShareWithCopyUrlListDialog buildCopyUrlDialog() {
            return new ShareWithCopyUrlListDialog(this);
        }

    }

    public static Builder builder() {
        return new Builder();
    }

    public void onShareHook() {

    }

    /**
     * Called right after dismiss is requested from the cancel button or the share_content area.
     * With a preview image, that is before the window has actually closed, because the close is
     * posted with a delay.
     */
    public interface OnActivityFinishListener {
        void onFinish();
    }

    /**
     * Overridable layout hook read by initView; the default comes from AppPlatUtil.
     */
    protected int getListLayoutId() {
        return AppPlatUtil.getListLayoutId();
    }

    protected int getItemMargin() {
        return AppPlatUtil.getItemMargin();
    }

    /**
     * Starting set for initShareTypes; overriding it changes which platforms are considered before
     * any filtering.
     */
    protected ShareType[] getShareTypes() {
        return ShareType.getDefaultShareTypeValues();
    }

    /**
     * Written by the item click listener after doShare; stays null until a share item is clicked.
     */
    ShareItemController itemController = null;
    /**
     * Replaced in initShareTypes by the controller singleton; the click listener uses it to
     * perform the share.
     */
    protected ShareListController listController;
    /**
     * Passed to doShare on click; it is null when the three-argument constructor is used.
     */
    protected ShareResultCallback resultCallback;

    public ShareItemController getItemController() {
        return itemController;
    }

    protected int getItemLayoutId() {
        return AppPlatUtil.getItemLayoutId();
    }

    /**
     * The order matters: initView's addShareItems iterates over shareTypes, which initShareTypes
     * fills, and initView inflates through viewFactory.
     */
    protected void init(Activity activity, BaseShareInfo shareInfo, ShareTypeChoseListener typeChoseListener) {
        viewFactory = ViewFactory.from(activity);
        initShareTypes(activity, shareInfo, typeChoseListener);
        initView();
    }

    // 隐藏分隔符和下面一层
    protected void hideScrollViews() {
        // initView calls this after the top row is filled, so the bottom row and the divider are
        // hidden unless a subclass overrides it.
        bottomScrollView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    /**
     * Builds shareTypes from getShareTypes(). It drops platforms the share info hides or whose
     * client checks fail, may append SAVE_IMAGE and DING_TALK, then filters once more through
     * ShareListController.getInstance().filterShareTypes.
     */
    protected void initShareTypes(Activity activity, BaseShareInfo shareInfo, ShareTypeChoseListener typeChoseListener) {
        // The fields are set from the arguments first, so each constructor ends with these values
        // whatever it assigned earlier.
        this.shareInfo = shareInfo;
        this.activity = activity;
        this.typeChoseListener = typeChoseListener;
        this.listController = ShareListController.getInstance();
        ShareType[] allShareTypes = getShareTypes();
        boolean removeHidedFlag = false;
        ArrayList<ShareType> shareTypeList = new ArrayList<ShareType>(Arrays.asList(allShareTypes));
        // Walks backwards so that a removal does not shift the indices still to be visited.
        // remove(Object) drops the first equal element, which is the one at i as long as each type
        // appears once.
        for (int i = shareTypeList.size() - 1; i >= 0; i--) {
            boolean remove = false;
            ShareType shareType = shareTypeList.get(i);
            switch (shareType) {
                case WX_FRIENDS:
                    if (shareInfo.isHideWeixin()) {
                        remove = true;
                        removeHidedFlag = true;
                    }
                    break;
                case WX_CIRCLES:
                    if (shareInfo.isHideWeixinTimeline()) {
                        remove = true;
                        removeHidedFlag = true;
                    }
                    break;
                case QQ_FRIENDS:
                    if (shareInfo.isHideQQ()) {
                        remove = true;
                        removeHidedFlag = true;
                    }

                    break;
                case QQ_ZONE:
                    if (shareInfo.isHideQZone()) {
                        remove = true;
                        removeHidedFlag = true;
                    }
                    break;
                case SINA:
                    if (shareInfo.isHideWeibo()) {
                        remove = true;
                        removeHidedFlag = true;
                    }
                    break;
                case DING_TALK:// 钉钉不存在暂时不展示在分享弹框中
                    // DingTalk stays only when it is both installed and supported. XHS and DOUYIN
                    // below need only to be installed.
                    SHARE_MEDIA media = SHARE_MEDIA.DINGTALK;
                    if (!(QuavolixShareAPI.getInstance(getContext()).isInstall(activity, media) &&
                            QuavolixShareAPI.getInstance(getContext()).isSupport(activity, media))) {
                        remove = true;
                        removeHidedFlag = true;
                    }
                    break;
                case XHS:// 小红书不存在暂时不展示在分享弹框中
                    if (!QuavolixShareAPI.getInstance(getContext())
                            .isInstall(activity, SHARE_MEDIA.XHS)) {
                        remove = true;
                        removeHidedFlag = true;
                    }
                    break;
                case DOUYIN:// 抖音不存在暂时不展示在分享弹框中
                    if (!QuavolixShareAPI.getInstance(getContext())
                            .isInstall(activity, SHARE_MEDIA.DOUYIN)) {
                        remove = true;
                        removeHidedFlag = true;
                    }
                    break;
                default:
                    break;
            }
            // Example: defaults [WX_FRIENDS, QQ_FRIENDS, SINA] with isHideQQ true remove
            // QQ_FRIENDS, leaving [WX_FRIENDS, SINA] and setting the flag.
            if (remove) {
                shareTypeList.remove(shareType);
            }
        }
        // The array is rebuilt from the list only when something was removed; otherwise
        // allShareTypes is still the array from getShareTypes.
        if (removeHidedFlag) {
            allShareTypes = shareTypeList.toArray(new ShareType[shareTypeList.size()]);
        }
        // 是否展示保存本地
        if (shareInfo != null) {
            // 是否填充保存二字
            if (!saveButtonShown && shareInfo.isShowSaveButton() && !shareTypeList.contains(ShareType.SAVE_IMAGE)) {
                // Only with a non-null shareInfo. The save item is appended last, ahead of
                // DingTalk if that is appended next.
                shareTypeList.add(ShareType.SAVE_IMAGE);
                allShareTypes = shareTypeList.toArray(new ShareType[shareTypeList.size()]);
            }
            // 是否填充钉钉
            if (shareInfo.isShowDingTalk() && !shareTypeList.contains(ShareType.DING_TALK)) {
                // This append skips the install and support check above, so a DING_TALK dropped
                // for a missing client comes back when isShowDingTalk is true.
                shareTypeList.add(ShareType.DING_TALK);
                allShareTypes = shareTypeList.toArray(new ShareType[shareTypeList.size()]);
            }
        }

        // The controller's filtered result is what addShareItems renders; the local list is not
        // used after this.
        shareTypes = ShareListController.getInstance().filterShareTypes(activity, allShareTypes);
    }

    protected void addShareItems() {
        // An empty result hides the top row entirely.
        if (shareTypes.length > 0) {
            topScrollView.setVisibility(View.VISIBLE);
            for (int i = 0; i < shareTypes.length; i++) {
                final ShareType shareType = shareTypes[i];
                // Inflated with a null parent, so layout params from the item's XML root are not
                // applied; the WRAP_CONTENT params built below replace them.
                View item = viewFactory.getLayoutInflater().inflate(getItemLayoutId(), null);
                ImageView imageView = (ImageView) item.findViewById(R.id.ivShare);
                SkinManager.getInstance().setDrawable(imageView, shareType.getIconId());
                TextView textView = (TextView) item.findViewById(R.id.tvShare);
                textView.setText(shareType.getTitleId());
                // The tag is what the click listener passes to doShare.
                item.setTag(shareType);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int rightMargin = getItemMargin();
                // Only a right margin is set, so the last item also gets trailing space.
                layoutParams.rightMargin = rightMargin;
                item.setLayoutParams(layoutParams);
                topShareLayout.addView(item);

                // Each item gets its own listener, which captures this dialog and the item's
                // ShareType.
                item.setOnClickListener(new ShareListDialog$ItemClickListener(this, shareType));
            }
        } else {
            topScrollView.setVisibility(View.GONE);
        }
    }

    protected void initView() {
        // Any exception while building the view is printed and swallowed, and every step after the
        // failing one, such as adding share items, is skipped.
        try {
            // Android requires window features to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            View container = viewFactory.getLayoutInflater().inflate(
                    getListLayoutId(), null);
            setContentView(container);
            // 皮肤设置 ui--分享弹框
            rootLayout = container.findViewById(R.id.rootView);
            if (null != rootLayout) {
                // Radio apps get a fixed background drawable; other apps keep the layout's own
                // background.
                boolean isRadio = App.isRadioApp() || App.isRadioVariantApp();
                if (isRadio) {
                    // 直接设置背景图
                    rootLayout.setBackgroundResource(R.drawable.shape_share_dialog_bg);
                }
            }
            // 弹框窗口的背景、位置和动画
            Window window = getWindow();
            if (window != null) {
                // The alpha byte of this ARGB value is zero, so the window background is fully
                // transparent and only the layout's drawing shows.
                ColorDrawable colorDrawable = new ColorDrawable(0x00ff00);
                window.setBackgroundDrawable(colorDrawable);
                // Bottom gravity and the animation style make the dialog slide in at the bottom of
                // the screen.
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.DialogBottomAnimation);
            }
            View content = findViewById(R.id.share_content);
            if (content != null) {
                // A tap on the share_content area closes the dialog and then notifies
                // finishListener.
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (finishListener != null) {
                            finishListener.onFinish();
                        }
                    }
                });
                // 触摸不消失
                View views = findViewById(R.id.rootView);
                // Setting a listener makes the root view clickable, so taps inside it are consumed
                // instead of reaching share_content's dismiss handler.
                views.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            // This only registers a layout listener; the preview image loads after the first
            // layout with a non-zero size, well after the items are added.
            setupImagePreview();

            divider = findViewById(R.id.view);
            if (divider != null) {
                int divierId;
                // The divider colour depends on AppPlatUtil checks.
                if (AppPlatUtil.g() || AppPlatUtil.i()) {
                    divierId = R.color.black_e;
                } else {
                    divierId = R.color.black_d;
                }
                SkinManager.getInstance().setDrawable(divider, divierId);
            }
            // This runs after the branch above, so when the check is true it overrides either
            // earlier colour.
            if (AppPlatUtil.e()) {
                SkinManager.getInstance().setDrawable(divider, R.color.black_en);
            }

            // Looked up after setContentView; addShareItems and hideScrollViews depend on these
            // views.
            topScrollView = (HorizontalScrollView) findViewById(R.id.hsViewTop);
            bottomScrollView = (HorizontalScrollView) findViewById(R.id.hsViewBottom);
            topShareLayout = (LinearLayout) findViewById(R.id.ll_top_share);
            bottomShareLayout = (LinearLayout) findViewById(R.id.ll_bottom_share);
            View dialogShareCancel = findViewById(R.id.dialog_share_cancel);
            // Cancel behaves like a tap on share_content: it dismisses the dialog, then notifies
            // finishListener.
            dialogShareCancel.setOnClickListener(new View.OnClickListener() {
                //点击取消的时候
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            });

            addShareItems();

            // Runs after the top row is filled.
            hideScrollViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in initView from the rootView id; it stays null if the layout has no such view.
     */
    private LinearLayout rootLayout;

    /**
     * 配置分享预览图
     */
    private void setupImagePreview() {
        try {
            // 预览图功能总开关
            boolean diableOpt = ConfigCenterSDK.getSharedInstance().getBoolean(
                    QuavolixFramework.getContext(), "apptech", "SharePopImage", "diableOpt");
            // A true flag turns the preview off entirely, leaving previewImage null, so dismiss
            // closes the dialog at once.
            if (diableOpt) {
                return;
            }
            // Without share info, or with isShowImage false, no preview is set up.
            if (null == shareInfo || !shareInfo.isShowImage()) {
                return;
            }
            // 预览图
            previewImage = findViewById(R.id.iv_share);
            if (null == previewImage) {
                return;
            }

            // 外一层滚动条
            final ScrollView scrollView = (ScrollView) findViewById(R.id.fl_scroll);
            // previewImage is already assigned by this point, so even when a container view is
            // missing and setup stops here, dismiss still takes the delayed path.
            if (null == scrollView) {
                return;
            }
            scrollView.setVisibility(View.VISIBLE);
            // 里一层控件
            final ViewGroup imageContainer = (ViewGroup) findViewById(R.id.fl_image);
            if (null == imageContainer) {
                return;
            }
            imageContainer.setVisibility(View.VISIBLE);

            // Sizes are known only after layout, so the image load waits for a global layout pass
            // in which the scroll view has a size.
            scrollView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // Passes with zero width or height are ignored and the
                                    // listener stays registered; the first pass with both values
                                    // positive removes it, so the image loads only once.
                                    try {
                                        // 宽高都大于零时才处理
                                        if (scrollView.getWidth() > 0 && scrollView.getHeight() > 0) {
                                            // 保证全局布局监听器只被调用一次
                                            scrollView.getViewTreeObserver()
                                                    .removeOnGlobalLayoutListener(this);
                                            // 获得滚动容器宽高
                                            final int scrollWidth = scrollView.getWidth();
                                            // These first-layout sizes are captured for the
                                            // callback below; later resizes of the scroll view are
                                            // not seen.
                                            final int scrollHeight = scrollView.getHeight();
                                            LogUtils.d(TAG, "ScrollView 宽：" + scrollWidth + " 高：" + scrollHeight);

                                            previewImage.setRadius(12);
                                            previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                            // 加载预览图
                                            ImageLoadParams params = new ImageLoadParams();
                                            // The image is loaded with default parameters from
                                            // shareInfo's image URL, and the callback places the
                                            // bitmap itself.
                                            String url = shareInfo.getImageUrl();
                                            ImageLoader.getInstance().loadImage(getContext(),
                                                    url, params
                                                    ,
                                                    new AbstractImageLoader.onCallBack() {
                                                        @Override
                                                        public void onSuccess(ImageView v,
                                                                              Bitmap bitmap,
                                                                              String imageUrl,
                                                                              Object... obj) {
                                                            // A null bitmap, like onFail, onProgress and
                                                            // onExtend, leaves the preview empty.
                                                            if (null != bitmap) {
                                                                try {
                                                                    ViewGroup.LayoutParams lp;
                                                                    previewImage
                                                                            .setImageBitmap(bitmap);
                                                                    // 控件宽高
                                                                    int controlWidth = DeviceUtils.dpToPx(
                                                                            QuavolixFramework.getContext(), 320);
                                                                    int bitmapWidth = bitmap.getWidth();
                                                                    int bitmapHeight = bitmap.getHeight();
                                                                    // The width is fixed at 320 dp and the height keeps
                                                                    // the bitmap's aspect ratio. At 3 px per dp,
                                                                    // controlWidth is 960, and a 1080x1920 bitmap gives
                                                                    // 960*1920/1080 = 1706. Multiplying first keeps
                                                                    // integer precision, and a zero-width bitmap throws
                                                                    // ArithmeticException, which the catch below prints.
                                                                    int controlHeight = controlWidth * bitmapHeight / bitmapWidth;
                                                                    // 容错处理，防止过长图片
                                                                    int max_img_height =
                                                                            DeviceUtils.getScreenHeight(
                                                                                    QuavolixFramework.getContext()) * 2;
                                                                    // Caps the height at twice the screen height. On a
                                                                    // 2000 px screen, a 1000x6000 bitmap would give
                                                                    // 5760, which is cut to 4000, and CENTER_CROP then
                                                                    // crops the image to fit.
                                                                    if (controlHeight <= max_img_height) {
                                                                    } else {
                                                                        controlHeight = max_img_height;
                                                                    }
                                                                    // A preview at least as tall as the scroll view is
                                                                    // centred only horizontally and left to scroll
                                                                    // vertically.
                                                                    if (controlHeight >= scrollHeight) {
                                                                        lp = previewImage.getLayoutParams();
                                                                        lp.height = controlHeight;
                                                                        lp.width = controlWidth;
                                                                        // 水平居中对齐
                                                                        if (lp instanceof RelativeLayout.LayoutParams) {
                                                                            ((RelativeLayout.LayoutParams) lp)
                                                                                    .addRule(
                                                                                            RelativeLayout.CENTER_HORIZONTAL,
                                                                                            1);
                                                                        }
                                                                        //预览图尺寸确定了重新设置
                                                                        previewImage.setLayoutParams(lp);
                                                                        LogUtils.d(TAG, "bitmap 宽：" + bitmapWidth + " 高："
                                                                                + bitmapHeight + " 控件宽：" + controlWidth + " 控件高："
                                                                                + controlHeight);
                                                                        LogUtils.d(TAG, "说明超过对话框了，那啥都不用干");
                                                                    } else {
                                                                        // Otherwise the image is centred both ways, and the
                                                                        // container is stretched to the scroll view's size
                                                                        // so that centring is relative to the visible area.
                                                                        LogUtils.d(TAG, "说明还没超过对话框,手动设置fl_image宽高，让图片居中");
                                                                        lp = previewImage.getLayoutParams();
                                                                        lp.height = controlHeight;
                                                                        lp.width = controlWidth;
                                                                        // 水平垂直居中
                                                                        if (lp instanceof RelativeLayout.LayoutParams) {
                                                                            ((RelativeLayout.LayoutParams) lp)
                                                                                    .addRule(
                                                                                            RelativeLayout.CENTER_IN_PARENT,
                                                                                            1);
                                                                        }
                                                                        //预览图尺寸确定了重新设置
                                                                        previewImage.setLayoutParams(lp);
                                                                        LogUtils.d(TAG, "bitmap 宽：" + bitmapWidth + " 高："
                                                                                + bitmapHeight + " 控件宽：" + controlWidth + " 控件高："
                                                                                + controlHeight);
                                                                        // Example: with a 1080x1400 scroll view and a
                                                                        // 960x900 preview, the container becomes 1080x1400
                                                                        // and the image sits in its middle.
                                                                        lp = imageContainer.getLayoutParams();
                                                                        lp.height = scrollHeight;
                                                                        lp.width = scrollWidth;
                                                                        imageContainer.setLayoutParams(lp);
                                                                        //fl_image容器充满
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFail(String imageUrl,
                                                                           Object... obj) {

                                                        }

                                                        @Override
                                                        public void onProgress(int progress, int max) {

                                                        }

                                                        @Override
                                                        public void onExtend(Object... obj) {

                                                        }
                                                    });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

            // The empty listener makes the preview clickable, so taps on it are consumed rather
            // than passed on to a clickable parent.
            previewImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void show() {
        // The join point is built before showing and handed to AspectJForGray in the finally
        // block, so that call runs even if showing or the window changes throw.
        JoinPoint joinPoint = Factory.makeJP(showJoinPoint, this, this);
        try {
            super.show();
            // Only a tap outside the window closes the dialog; taps inside go to the handlers set
            // in initView.
            setCanceledOnTouchOutside(true);
            // Window attributes are changed after super.show(). The width becomes
            // DeviceUtils.getDisplayWidth(activity).
            WindowManager.LayoutParams params = getWindow().getAttributes();
            int screenWidth = DeviceUtils.getDisplayWidth(activity);
            // Window attributes are changed after super.show(), when the window exists, so the
            // dialog spans the full display width.
            params.width = screenWidth;
            getWindow().setAttributes(params);
            // Records an analytics event each time the dialog is shown.
            AnalysisClickAgent.onEvent(getContext().getApplicationContext(), "fx");
        } finally {
            AspectJForGray.getInstance().grayShareDialog(joinPoint);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void copyText(String text) {
        StringUtils.isEmpty(text);
    }

    public void setOnActivityFinishListener(OnActivityFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setColumnCount(int count) {
        columnCount = count;
    }

    /**
     * This initializer comes before the static block below, so the value the block sets is the one
     * kept.
     */
    private static JoinPoint.StaticPart showJoinPoint = null;

    private static void initJoinPoints() {
        Factory factory = new Factory("ShareListDialog.java", ShareListDialog.class);
        // Describes the execution of show, which show pairs with this dialog through
        // Factory.makeJP.
        showJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "show", "com.oblatia.framework.share.ui.ShareListDialog", "", "", "", "void"), 133);
    }

    static {
        initJoinPoints();
    }
}
