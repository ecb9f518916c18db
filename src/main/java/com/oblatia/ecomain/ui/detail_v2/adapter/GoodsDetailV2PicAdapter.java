/*
 * Binds the detail description images in a list, each stretched to the full screen width. When the
 * model gives both width and height, the view height is worked out first and the image is loaded
 * through ImageLoader. Otherwise the bitmap is fetched through FrescoPainter and the view is sized
 * from the bitmap's own ratio once it arrives. Rows with no URL are hidden. When not on Wi‑Fi, a
 * row may be held at a 1px height as a placeholder.
 */
package com.oblatia.ecomain.ui.detail_v2.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterImageParams;
import com.oblatia.ecobase.adapter.EcoBaseQuickAdapter;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.ShopDetailItemModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

/**
 * @Description 商品详情顶部推荐信息图片item
 */
public class GoodsDetailV2PicAdapter extends EcoBaseQuickAdapter<ShopDetailItemModel.DescriptionDetail, BaseViewHolder> {

    public GoodsDetailV2PicAdapter(EcoBaseFragment fragment) {
        super(R.layout.layout_item_recommend_detail);
        setFragment(fragment);
    }


    @Override
    public void convert(BaseViewHolder holder, ShopDetailItemModel.DescriptionDetail bean) {
        // Rows with no image URL hide the image view and only a warning is logged.
        if (TextUtils.isEmpty(bean.pict_url)) {
            LogUtils.logWarning(BaseQuickAdapter.TAG, "bindImageViewHolder, pic url is null ");
            ViewUtil.setVisible(holder.getView(R.id.iv_recommend_detail_img), false);
            return;
        }
        LoaderImageView imageView = holder.getView(R.id.iv_recommend_detail_img);
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        int url_width = bean.width;
        int url_height = bean.height;
        if (url_height > 0 && url_width > 0) {
            // Keeps the given aspect ratio at screen width. For example, 750x1500 on a 1080px
            // screen gives 1500 * 1080 / 750 = 2160. Multiplying before dividing avoids losing the
            // fraction to integer division.
            int screenHeight = url_height * screenWidth / url_width;
            loadSizedImage(bean.pict_url, screenWidth, screenHeight, imageView);
        } else {
            // Used whenever either size is zero or negative, since the height can then only come
            // from the loaded bitmap.
            loadPainterImage(bean.pict_url, screenWidth, 0, imageView);
        }
    }

    private void loadSizedImage(String pic_url, int screenWidth, int screenHeight, LoaderImageView imageView) {
        // The view is shown again because a recycled row may have been hidden by an earlier bind
        // with an empty URL.
        ViewUtil.setVisible(imageView, true);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.placeholderRes = R.color.bg_transparent;
        loadParams.retryRes = R.color.bg_transparent;
        loadParams.failureRes = R.color.bg_transparent;
        loadParams.backgroundRes = R.color.black_f;
        loadParams.anim = false;
        params.width = screenWidth;
        params.height = screenHeight;
        loadParams.height = screenHeight;
        loadParams.width = screenWidth;
        // The params object is changed in place, so requestLayout is what applies the new size.
        // FIT_XY does not distort the image because the box already has the image's ratio.
        imageView.requestLayout();
        loadParams.scaleType = ImageView.ScaleType.FIT_XY;
        ImageLoader.getInstance().displayImage(getContext(), imageView, pic_url, loadParams, null);
    }

    private void loadPainterImage(String pic_url, final int screenWidth, int url_height, final LoaderImageView imageView) {
        // The placeholder is used only off Wi‑Fi, and only when the view has no drawable or one
        // with zero minimum height. A row already showing an image keeps its size until the bitmap
        // arrives.
        if (!NetWorkStatusUtils.isWifi(QuavolixFramework.getContext())) {
            //非wifi网络如果是本地显示小长条图片，就用默认缺省宽高占位图
            if (imageView.getDrawable() == null || imageView.getDrawable().getMinimumHeight() == 0) {
                setPlaceholderHeight(screenWidth, imageView);
            }
        }

        PainterImageParams loadParams = new PainterImageParams();
        // Asks FrescoPainter to return a decoded Bitmap through onBitmapLoaded rather than drawing
        // into a view.
        loadParams.setLoadBitmap(true);
        FrescoPainter.getInstance().loadImage(pic_url, loadParams, new PainterCallBack() {
            @Override
            public void onBitmapLoaded(String pic_url, Bitmap bitmap) {
                // A null bitmap hides the row rather than leaving an empty box.
                if (bitmap == null) {
                    ViewUtil.setVisible(imageView, false);
                    return;
                }
                ViewUtil.setVisible(imageView, true);
                // Float division keeps the ratio exact before truncating. For example, a 600x900
                // bitmap at 1080px width gives 1.5 * 1080 = 1620.
                int screenHeight = (int) ((float) bitmap.getHeight() / bitmap.getWidth() * screenWidth);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.width = screenWidth;
                params.height = screenHeight;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(params);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onProgress(String pic_url, int loaded, int total) {

            }

            @Override
            public void onFailure(String pic_url, Throwable cause) {
                if (!NetWorkStatusUtils.isWifi(QuavolixFramework.getContext())) {
                    //获取图片失败时且当前是非wifi网络，先设置当前宽高为默认缺省值
                    setPlaceholderHeight(screenWidth, imageView);
                } else {
                    //获取图片失败时且当前是wifi网络，先设置当前图片显示gone
                    ViewUtil.setVisible(imageView, false);
                }
            }

        });
    }

    /**
     * Sets full width and a 1px height but does not change visibility, so a hidden view stays
     * hidden.
     */
    private void setPlaceholderHeight(int screenWidth, LoaderImageView imageView) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.width = screenWidth;
        params.height = 1;//1px 高度占位
        imageView.setLayoutParams(params);
    }
}
