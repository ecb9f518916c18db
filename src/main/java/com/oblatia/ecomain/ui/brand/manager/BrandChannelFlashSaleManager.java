/*
 * Drives the brand channel's flash-sale block. bindViews caches the child views and sizes once;
 * then bind(model) fills the countdown, the item grid, the title and module backgrounds and a
 * rotating one-line ticker, and hides the whole block when the item list is empty. The ticker
 * loops through scrollList: a posted AnimationRunnable calls playScrollAnimation, which swaps in
 * the next entry and slides it up while a snapshot of the old entry slides away. The animator
 * listener tracks animating and, when a slide ends, posts the next run after a one-second pause.
 * Attach and detach callbacks flip attached, which gates every run, so the loop stops off screen
 * and restarts on reattach; bindViews must run first because most methods read the cached views
 * directly.
 */
package com.oblatia.ecomain.ui.brand.manager;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.CountDownView;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.BrandFlashSaleModel;
import com.oblatia.ecomain.view.FlashSaleLayout;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.statusbar.StatusBarUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌馆频道页 - 品牌闪购
 *
 */
public class BrandChannelFlashSaleManager implements Animator.AnimatorListener, View.OnAttachStateChangeListener {

    /**
     * Hot-patch hook read by every PatchProxy.proxy guard in this class; when a guard reports
     * isSupported, the patched code has handled the call and the original body is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * 项目列表
     */
    private final List<BrandFlashSaleModel.ItemListModel> itemList = new ArrayList<>(8);

    /**
     * 左侧计时文案
     */
    private TextView countDownDesView;
    /**
     * 计时器
     */
    private CountDownView countDownView;
    /**
     * 限时闪购区域
     */
    private RelativeLayout flashSaleContent;
    /**
     * 计时器区域
     */
    private RelativeLayout countDownLayout;
    /**
     * 限时闪购布局
     */
    private FlashSaleLayout flashSaleLayout;
    /**
     * 限时闪购模块背景
     */
    private LoaderImageView flashSaleBgImage;
    /**
     * 限时闪购标题背景
     */
    private LoaderImageView titleBgImage;
    /**
     * 滚动条用户头像
     */
    private LoaderImageView userPictImage;
    /**
     * 提示文案
     */
    private TextView flashSaleTips;
    /**
     * 滚动列表
     */
    private RelativeLayout scrollListLayout;
    /**
     * 滚动列表截屏视图
     */
    private ImageView scrollImage;

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 动画执行间隔
     */
    private final static int scrollDelayMs = 1000;
    /**
     * 动画执行时间
     */
    private final static int animationDurationMs = 2000;

    /**
     * 标题高度
     */
    private int titleHeight;
    /**
     * 模块的最大高度
     */
    private final int moduleBgMaxHeight = DeviceUtils.dp2px(QuavolixFramework.getContext(), 270);

    /**
     * 动画任务
     */
    private AnimationRunnable animationRunnable;

    /**
     * 当前滚动索引
     */
    private int scrollIndex;
    /**
     * 头像图标大小
     */
    private int avatarSize;

    /**
     * 是否已挂载到窗口
     */
    private boolean attached;
    /**
     * 是否正在执行滚动动画
     */
    private boolean animating;
    /**
     * 滚动列表
     */
    private List<BrandFlashSaleModel.ScrollListDTO> scrollList;

    /**
     * 绑定控件
     *
     * @param view
     */
    public void bindViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 8207, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Both background widths come from this screen width, and titleHeight plus the status bar
        // height gives the title background's layout height.
        screenWidth = DeviceUtils.getScreenWidth(view.getContext());
        titleHeight = view.getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_44);
        avatarSize = view.getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_22);

        countDownDesView = (TextView) view.findViewById(R.id.tv_count_down_des);
        countDownView = (CountDownView) view.findViewById(R.id.count_down);
        flashSaleContent = (RelativeLayout) view.findViewById(R.id.rl_flash_sale_content);
        countDownLayout = (RelativeLayout) view.findViewById(R.id.rl_brand_channel_count_layout);
        flashSaleLayout = (FlashSaleLayout) view.findViewById(R.id.flash_sale);
        flashSaleBgImage = (LoaderImageView) view.findViewById(R.id.liv_flash_sale_bg);
        titleBgImage = (LoaderImageView) view.findViewById(R.id.liv_title_bg);
        userPictImage = (LoaderImageView) view.findViewById(R.id.liv_user_pict);
        flashSaleTips = (TextView) view.findViewById(R.id.tv_flash_sale_tips);
        scrollListLayout = (RelativeLayout) view.findViewById(R.id.ll_scroll_list);
        scrollImage = (ImageView) view.findViewById(R.id.iv_scroll_list);

        // The listener goes on the layout's ViewPropertyAnimator, so onAnimationStart and
        // onAnimationEnd follow the layout's slide, not the snapshot's; the attach listener drives
        // the attached flag that gates the loop.
        scrollListLayout.animate().setListener(this);
        scrollListLayout.addOnAttachStateChangeListener(this);
        // 开启视图截取功能，用于滚动视图
        scrollListLayout.setDrawingCacheEnabled(true);

        countDownView.setTimeBackGround(R.drawable.shape_bg_brand_count_down);
    }

    /**
     * 设置倒计时回调监听
     *
     * @param callBack
     */
    public void setOnCountDownListener(CountDownView.OnCountDownListener callBack) {
        if (PatchProxy.proxy(new Object[]{callBack}, this, patchRedirect, false, 8208, new Class[]{CountDownView.OnCountDownListener.class}, Void.TYPE).isSupported) {
            return;
        }
        // countDownView is read directly, so bindViews must already have run.
        countDownView.setOnCountDownListener(callBack);
    }

    /**
     * 绑定数据
     *
     * @param model
     */
    public void bind(BrandFlashSaleModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, patchRedirect, false, 8209, new Class[]{BrandFlashSaleModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // 倒计时
        bindCountDown(model);
        // 列表
        bindItemList(model);
        // 背景
        bindBackground(model);
        // 滚动图
        bindScrollList(model);

        // 数据为空时隐藏整个限时闪购内容
        boolean visible = true;
        // Visibility depends only on the item list: a model with a countdown or ticker but no
        // items still hides the content area, although the binders above have already run.
        if (model == null || model.getItem_list() == null || model.getItem_list().size() == 0) {
            visible = false;
        }
        ViewUtil.setVisible(flashSaleContent, visible);
    }

    /**
     * 销毁操作
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8222, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (countDownView != null) {
            countDownView.release();
        }
    }

    /**
     * 当前控件是否可见
     *
     * @return
     */
    public boolean isVisible() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8223, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Returns false before bindViews, while flashSaleContent is still null.
        return flashSaleContent != null && flashSaleContent.getVisibility() == View.VISIBLE;
    }

    /**
     * 绑定滚动列表
     *
     * @param model
     */
    private void bindScrollList(BrandFlashSaleModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, patchRedirect, false, 8210, new Class[]{BrandFlashSaleModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null model keeps the previous scrollList, so the ticker carries on with the old
        // entries.
        if (model != null) {
            scrollList = model.getScroll_list();
        }
        // 是否有滚动文案
        boolean hasScroll = (scrollList != null && scrollList.size() > 0);

        // 执行滚动条动画
        if (hasScroll && !animating) {
            // The reset runs only when no slide is in progress. The ticker restarts at the first
            // entry, shown at once, and the first slide moves to entry 1; with a single entry it
            // stays on 0, since (0+1)%1 is 0.
            scrollIndex = 0;
            BrandFlashSaleModel.ScrollListDTO scrollListDTO = scrollList.get(scrollIndex);
            if (scrollListDTO != null) {
                loadUserAvatar(scrollListDTO.getPict_url());
                flashSaleTips.setText(String.format("%s%s", scrollListDTO.getName(), scrollListDTO.getSuffix()));
            }
            if (animationRunnable == null) {
                animationRunnable = new AnimationRunnable();
            }
            if (scrollListLayout != null) {
                // Removing before posting keeps at most one pending run when bind is called
                // repeatedly; the first slide starts after scrollDelayMs, 1000 ms.
                scrollListLayout.removeCallbacks(animationRunnable);
                scrollListLayout.postDelayed(animationRunnable, scrollDelayMs);
            }
        }
        ViewUtil.setVisible(scrollListLayout, hasScroll);

    }

    /**
     * 加载标题背景
     *
     * @param imageUrl
     */
    private void loadTitleBackground(String imageUrl) {
        if (PatchProxy.proxy(new Object[]{imageUrl}, this, patchRedirect, false, 8215, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // 设置背景
        if (titleBgImage != null) {
            // 默认高度
            int titleBackgroundHeight = titleHeight + StatusBarUtil.getStatusBarHeight(titleBgImage.getContext());
            // 获得布局属性
            ViewGroup.LayoutParams layoutParams = titleBgImage.getLayoutParams();
            // The layout height is always titleHeight plus the status bar; only the size handed to
            // the image loader follows the image's aspect ratio.
            if (layoutParams == null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, titleHeight + StatusBarUtil.getStatusBarHeight(titleBgImage.getContext()));
                titleBgImage.setLayoutParams(params);
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = titleBackgroundHeight;
            }
            // An empty URL, as passed when the config is missing, falls back to the bundled title
            // drawable.
            if (!StringUtils.isEmpty(imageUrl)) {
                int[] wh = UrlUtil.getImageSize(imageUrl);
                if (wh != null && wh.length >= 2 && wh[0] != 0 && wh[1] != 0) {
                    // Scales the size read from the URL to the screen width: a 750x300 image on a
                    // 1080-pixel screen gives 1080 / 750 * 300 = 432.
                    titleBackgroundHeight = (int) (screenWidth * 1.0f / wh[0] * wh[1]);
                }
                EcoImageLoaderUtils.loadImageWithScaleType(titleBgImage.getContext(), titleBgImage, imageUrl, ImageView.ScaleType.FIT_XY, screenWidth, titleBackgroundHeight);
            } else {
                EcoImageLoaderUtils.loadResourceImage(titleBgImage.getContext(), titleBgImage, screenWidth, titleBackgroundHeight, R.drawable.bg_flash_sale_title, ImageView.ScaleType.FIT_XY);
            }
        }
    }

    /**
     * 加载模块背景
     *
     * @param imageUrl
     */
    private void loadModuleBackground(String imageUrl) {
        if (PatchProxy.proxy(new Object[]{imageUrl}, this, patchRedirect, false, 8214, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // 设置背景
        if (flashSaleBgImage != null) {
            // Starts at the 270 dp cap; with a known image size the height follows the aspect
            // ratio and is then capped. For example, 750x600 on a 1080-pixel screen gives 864, cut
            // to 810 where 270 dp is 810 pixels.
            int backgroundHeight = moduleBgMaxHeight;
            int[] wh = UrlUtil.getImageSize(imageUrl);
            if (wh != null && wh[0] > 0 && wh[1] > 0) {
                backgroundHeight = (int) (wh[1] * 1.0f / wh[0] * screenWidth);
            }
            // 不要超过最大高度
            backgroundHeight = Math.min(moduleBgMaxHeight, backgroundHeight);
            ViewGroup.LayoutParams layoutParams = flashSaleBgImage.getLayoutParams();
            if (layoutParams == null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, backgroundHeight);
                flashSaleBgImage.setLayoutParams(params);
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = backgroundHeight;
            }
            if (!StringUtils.isEmpty(imageUrl)) {
                // The size handed to the image loader is recomputed from the same dimensions
                // without the cap, so in the example above the image is requested 864 tall while
                // the view is 810 tall.
                int[] bitmapSize = UrlUtil.getImageSize(imageUrl);
                if (bitmapSize != null && bitmapSize.length >= 2 && bitmapSize[0] != 0 && bitmapSize[1] != 0) {
                    backgroundHeight = (int) (screenWidth * 1.0f / bitmapSize[0] * bitmapSize[1]);
                }
                EcoImageLoaderUtils.loadImageWithScaleType(flashSaleBgImage.getContext(), flashSaleBgImage, imageUrl, ImageView.ScaleType.FIT_XY, screenWidth, backgroundHeight);
            } else {
                EcoImageLoaderUtils.loadResourceImage(flashSaleBgImage.getContext(), flashSaleBgImage, screenWidth, backgroundHeight, R.drawable.bg_flash_sale_layout, ImageView.ScaleType.FIT_XY);
            }
        }
    }

    /**
     * 加载背景信息
     *
     * @param model
     */
    private void bindBackground(BrandFlashSaleModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, patchRedirect, false, 8213, new Class[]{BrandFlashSaleModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // A missing model or config loads both backgrounds with an empty URL, which selects the
        // bundled drawables.
        if (model != null) {
            BrandFlashSaleModel.ConfigDTO config = model.getConfig();
            if (config != null) {
                // 标题
                loadTitleBackground(config.getNavigate_background_pict_url());
                // 模块
                loadModuleBackground(config.getModule_background_pict_url());
            } else {
                loadTitleBackground("");
                loadModuleBackground("");
            }
        } else {
            loadTitleBackground("");
            loadModuleBackground("");
        }
    }

    /**
     * 加载头像图标
     *
     * @param imageUrl
     */
    private void loadUserAvatar(String imageUrl) {
        if (PatchProxy.proxy(new Object[]{imageUrl}, this, patchRedirect, false, 8212, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (userPictImage != null) {
            // An empty URL falls back to the default user icon; a remote avatar shows a
            // transparent placeholder while it loads.
            if (!StringUtils.isEmpty(imageUrl)) {
                EcoImageLoaderUtils.loadImageWithPlaceholder(userPictImage.getContext(), userPictImage, imageUrl, EcoImageLoaderUtils.getScaleTypeForUrl(imageUrl), avatarSize, avatarSize, R.color.transparent);
            } else {
                EcoImageLoaderUtils.loadResourceImage(userPictImage.getContext(), userPictImage, avatarSize, avatarSize, R.drawable.all_usericon, ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    }

    /**
     * 绑定项目列表
     *
     * @param model
     */
    private void bindItemList(BrandFlashSaleModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, patchRedirect, false, 8217, new Class[]{BrandFlashSaleModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (model != null) {
            List<BrandFlashSaleModel.ItemListModel> item_list = model.getItem_list();
            BrandFlashSaleModel.ConfigDTO config = model.getConfig();
            // An empty or missing list leaves itemList and the grid showing the previous data;
            // bind then hides the content area.
            if (item_list != null && item_list.size() > 0) {
                itemList.clear();
                for (BrandFlashSaleModel.ItemListModel item : item_list) {
                    // Each item receives the config's shared background and label URLs, or empty
                    // strings when there is no config. This changes the model's own items before
                    // they are copied into itemList.
                    item.setItem_background_pict_url(config != null ? config.getItem_background_pict_url() : "");
                    item.setItem_label_pict_url(config != null ? config.getItem_label_pict_url() : "");
                }
                itemList.addAll(item_list);
                flashSaleLayout.setData(itemList);
            }
        }
    }

    /**
     * 绑定倒计时相关数据
     *
     * @param model
     */
    private void bindCountDown(BrandFlashSaleModel model) {
        if (PatchProxy.proxy(new Object[]{model}, this, patchRedirect, false, 8216, new Class[]{BrandFlashSaleModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (model != null) {
            BrandFlashSaleModel.CountdownDTO countdown = model.getCountdown();
            if (countdown != null) {
                // The timer and its text change only when a countdown exists; otherwise they keep
                // their last values, but the layout is hidden.
                countDownView.setDownTime(countdown.getTimestamp());
                countDownDesView.setText(EcoStringUtils.safeText(countdown.getStr()));
            }
            // 倒计时时间为空时隐藏
            ViewUtil.setVisible(countDownLayout, countdown != null);
        }
        // 数据内容为空时隐藏
        ViewUtil.setVisible(countDownLayout, model != null && model.getCountdown() != null);
    }

    /**
     * 停止动画回调
     *
     * @param animation
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, patchRedirect, false, 8219, new Class[]{Animator.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing animating lets the next AnimationRunnable proceed; when detached, no run is
        // posted and onViewAttachedToWindow restarts the loop.
        animating = false;
        // 当前View已不在窗口显示
        if (!attached) return;
        // 动画结束后延迟执行下一次滚动
        if (scrollListLayout != null) {
            // The next slide starts after scrollDelayMs, so one cycle is 2000 ms of motion plus a
            // 1000 ms pause.
            scrollListLayout.removeCallbacks(animationRunnable);
            scrollListLayout.postDelayed(animationRunnable, scrollDelayMs);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (PatchProxy.proxy(new Object[]{animation}, this, patchRedirect, false, 8218, new Class[]{Animator.class}, Void.TYPE).isSupported) {
            return;
        }
        // Marks the slide as in progress, then moves scrollIndex onto the entry
        // playScrollAnimation just displayed, wrapping to 0 after the last: with three entries the
        // index runs 0, 1, 2, 0.
        animating = true;
        // 切换数据源
        if (scrollIndex >= scrollList.size() - 1) {
            scrollIndex = 0;
        } else {
            scrollIndex++;
        }
    }

    //region 动画相关回调，占位

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    //endregion

    /**
     * 控件被加载
     *
     * @param v
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 8220, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // animating is reset because detaching cancels the running slide; the loop resumes one
        // second after reattaching.
        attached = true;
        animating = false;
        if (scrollListLayout != null) {
            scrollListLayout.removeCallbacks(animationRunnable);
            scrollListLayout.postDelayed(animationRunnable, scrollDelayMs);
        }
    }

    /**
     * 移除控件
     *
     * @param v
     */
    @Override
    public void onViewDetachedFromWindow(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 8221, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // attached is cleared before cancel(), so an end callback from the cancelled slide returns
        // without posting a new run.
        attached = false;
        if (scrollImage != null) {
            // Drops the reference to the snapshot bitmap taken from the layout's drawing cache.
            scrollImage.setImageBitmap(null);
        }
        if (scrollListLayout != null) {
            scrollListLayout.removeCallbacks(animationRunnable);
            scrollListLayout.animate().cancel();
        }
    }

    /**
     * 执行滚动动画
     */
    private void playScrollAnimation() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8211, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // 无滚动数据时不执行
        if (scrollList == null || scrollList.isEmpty()) {
            return;
        }
        // Resets the index if a later bind left a shorter list and the index now points past its
        // end.
        if (scrollIndex >= scrollList.size()) {
            scrollIndex = 0;
        }
        // Puts the snapshot view back fully opaque at its resting place, undoing the fade and
        // shift of the previous slide.
        scrollImage.setAlpha(1.0f);
        scrollImage.setTranslationY(0);
        // 截屏至视图
        scrollListLayout.destroyDrawingCache();
        Bitmap bitmap = scrollListLayout.getDrawingCache();
        if (bitmap != null) {
            scrollImage.setImageBitmap(bitmap);
        }
        // 动画偏移起始位置
        scrollListLayout.setAlpha(0.0f);
        // The real layout starts one full height lower and transparent, then rises into place
        // while the snapshot moves up by its own height and fades out, both over 2000 ms.
        scrollListLayout.setTranslationY(scrollListLayout.getHeight());
        // 替换数据，显示下一条（索引在 onAnimationStart 中前移）
        BrandFlashSaleModel.ScrollListDTO scrollListDTO = scrollList.get((scrollIndex + 1) % scrollList.size());
        if (scrollListDTO != null) {
            loadUserAvatar(scrollListDTO.getPict_url());
            flashSaleTips.setText(String.format("%s%s", scrollListDTO.getName(), scrollListDTO.getSuffix()));
        }

        // When detached, the views stay at their start positions and no animation starts, so no
        // end callback posts the next run.
        if (attached) {
            // 滚动条偏移动画
            scrollListLayout.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationY(0).alpha(1.0f).setDuration(animationDurationMs).start();
            // 截屏视图的偏移动画
            scrollImage.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationY(-scrollImage.getHeight()).alpha(0.0f).setDuration(animationDurationMs).start();
        }
    }

    /**
     * 动画任务
     */
    public class AnimationRunnable implements Runnable {

        public static ChangeQuickRedirect patchRedirect;

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 8224, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Skips the run when off screen or while a slide is in progress, so only one slide
            // plays at a time even if runs were posted from several places.
            if (!attached || animating) {
                return;
            }

            playScrollAnimation();
        }
    }
}
