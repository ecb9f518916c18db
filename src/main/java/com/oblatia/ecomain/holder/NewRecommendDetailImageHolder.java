/*
 * Shows one detail image in a list row, sized to the screen width. bindImage reads the model's
 * picUrl and hides the view when the URL is empty or already in the invalid-URL set. When the
 * model has positive kind and state, it fixes the view size first and loads with ImageLoader.
 * Otherwise it loads a bitmap through FrescoPainter and sizes the view from the bitmap's aspect
 * ratio. A 404 failure adds the URL to the set passed to the constructor, so later binds that
 * share the set skip it.
 */
package com.oblatia.ecomain.holder;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterImageParams;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Set;

public class NewRecommendDetailImageHolder extends NewRecommendDetailHolder {

    private LoaderImageView imageView;
    /**
     * Starts non-null, and setModel ignores null, so the field keeps the last non-null model.
     */
    private HolderModel model = new HolderModel();
    /**
     * Null when built through the viewType constructor; then no URL counts as invalid and nothing
     * is recorded.
     */
    @Nullable
    private Set<String> invalidPicUrls;

    public NewRecommendDetailImageHolder(View itemView, Set<String> invalidPicUrls) {
        super(itemView);
        // The set is stored by reference, so URLs recorded here are visible to every holder given
        // the same set.
        this.invalidPicUrls = invalidPicUrls;
    }

    @Override
    protected void initView(View itemView) {
        imageView = itemView.findViewById(R.id.iv_recommend_detail_img);
    }

    @Override
    public void ensureModel() {
        if (model == null) {
            model = new HolderModel();
        }
    }

    @Override
    public void setModel(HolderModel model) {
        if (model != null) {
            this.model = model;
        }
    }

    @Override
    public void bindPosition(int position) {
        super.bindPosition(position);
        // The base bind runs first, then the image is bound from the current model.
        bindImage(position);
    }

    /**
     * 绑定图片 <br/>
     * 尺寸有值,直接根据kind和state计算 （无需等待加载，视图大小可以确定）<br/>
     * 尺寸无值，需要加载图片，根据图片宽高计算 <br/>
     */
    public void bindImage(int position) {
        // Guarantees model is non-null before picUrl is read.
        ensureModel();
        String imageUrl = model.picUrl;
        // An empty URL hides the view and returns before any size change.
        if (TextUtils.isEmpty(imageUrl)) {
            LogUtils.log(className, "bindImageViewHolder, pic url is null ");
            ViewUtil.setVisible(imageView, false);
            return;
        }
        if (isInvalidUrl(imageUrl)) {
            LogUtils.log(className, "bindImageViewHolder, pic url is invalid " + imageUrl);
            ViewUtil.setVisible(imageView, false);
            return;
        } else {
            ViewUtil.setVisible(imageView, true);
        }
        int screenWidth = DeviceUtils.getDisplayWidth(getContext());
        int kind = model.kind;
        int state = model.state;
        // Both values must be positive; otherwise the size is unknown until the bitmap arrives.
        // Example: screen 1080, kind 4, state 3 gives height 3 * 1080 / 4 = 810. Multiplying
        // before dividing avoids losing the fraction.
        if (state > 0 && kind > 0) {
            loadImageWithSize(imageUrl, screenWidth, state * screenWidth / kind);
            return;
        }
        // Height is not known yet, so the painter path computes it later from the bitmap.
        loadImageByPainter(imageUrl, screenWidth, 0);
    }

    /**
     * 根据宽高加载图片，会改变宽高
     */
    private void loadImageWithSize(String imageUrl, int width, int height) {
        // The cast requires the image view's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        ImageLoadParams params = new ImageLoadParams();
        params.placeholderColor = R.color.bg_transparent;
        params.failureColor = R.color.bg_transparent;
        params.retryColor = R.color.bg_transparent;
        params.backgroundColor = R.color.black_f;
        params.preferCache = false;
        layoutParams.width = width;
        layoutParams.height = height;

        params.height = height;
        params.width = width;

        // The layout params were changed in place rather than passed to setLayoutParams, so a
        // relayout must be requested explicitly.
        imageView.requestLayout();
        params.scaleType = ImageView.ScaleType.FIT_XY;
        ImageLoader.getInstance().displayImage(getContext(), imageView, imageUrl, params, null);
    }

    /**
     * 通过Painter加载图片，按图片宽高比计算高度
     */
    private void loadImageByPainter(final String imageUrl, final int width, int height) {
        // Offline with no drawable, or one without a measured height, the view is collapsed to a
        // 1px strip before the load is attempted.
        if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
            // 离线状态
            if (imageView.getDrawable() == null || imageView.getDrawable().getMinimumHeight() == 0) {
                // drawable null 或者 drawable高是0,还未测量出来高度
                setCollapsedWidth(width);
            }
        }
        PainterImageParams painterImageParams = new PainterImageParams();
        painterImageParams.setLoadBitmap(true);
        FrescoPainter.getInstance().loadImage(imageUrl, painterImageParams, new PainterCallBack() {
            @Override
            public void onProgress(String url, int progress, int total) {

            }

            @Override
            public void onFailure(String url, Throwable cause) {
                if (!NetWorkStatusUtils.isNetworkAvailable(QuavolixFramework.getContext())) {
                    // 离线状态
                    setCollapsedWidth(width);
                } else {
                    // 在线状态，加载失败，隐藏图片
                    ViewUtil.setVisible(imageView, false);
                }
                // Only failures whose message contains "404" mark the URL invalid; any other
                // failure is retried on the next bind.
                if (cause != null && cause.getMessage() != null && cause.getMessage().contains("404")) {
                    recordInvalidUrl(url);
                }
            }

            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                // The holder may have been rebound to another URL while loading, so a bitmap for a
                // stale URL is dropped.
                if (model == null || !TextUtils.equals(imageUrl, model.picUrl)) {
                    return;
                }
                if (bitmap == null) {
                    ViewUtil.setVisible(imageView, false);
                    return;
                }
                ViewUtil.setVisible(imageView, true);
                int targetWidth = width;
                // Example: a 600x400 bitmap with width 1080 gives (400 / 600) * 1080 = 720.
                int targetHeight = (int) ((bitmap.getHeight() * 1f / bitmap.getWidth()) * targetWidth);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.width = targetWidth;
                params.height = targetHeight;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // setLayoutParams applies the new size and triggers a relayout before the bitmap
                // is shown.
                imageView.setLayoutParams(params);
                imageView.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * 设置高度为1px的窄条视图
     */
    private void setCollapsedWidth(int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = width;
        // Height 1 keeps a visible strip at full width instead of hiding the view.
        params.height = 1;
        imageView.setLayoutParams(params);
    }

    /**
     * 判断url是否已被记录为无效url，无效时直接隐藏控件
     */
    private boolean isInvalidUrl(String url) {
        return invalidPicUrls != null && invalidPicUrls.contains(url);
    }

    private void recordInvalidUrl(String url) {
        // Null or empty URLs are never recorded.
        if (invalidPicUrls != null && !StringUtils.isNullOrEmpty(url)) {
            invalidPicUrls.add(url);
        }
    }

    /**
     * Leaves invalidPicUrls null, so invalid-URL skipping and recording are both off for this
     * holder.
     */
    public NewRecommendDetailImageHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

}
