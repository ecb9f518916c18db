/*
 * Shows detail images one per row, stretched to the full screen width with a height that keeps
 * each image's aspect ratio. When the URL carries its own size, the height is computed up front
 * and the image loader draws into a fixed box. Otherwise the bitmap is fetched first and the row
 * is sized once it arrives. The URL is stored as a view tag so late callbacks can tell whether a
 * recycled view still shows the same image.
 */
package com.oblatia.eco_youpin.ui.detail.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterImageParams;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco_youpin.R;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

public class DetailPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public DetailPicAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, String s) {
        LoaderImageView imageView = baseViewHolder.getView(R.id.iv_yp_detail_img);
        imageView.setTag(R.id.iv_yp_detail_img, s);
        int fullWidth = DeviceUtils.getScreenWidth(mContext);
        int[] size = UrlUtil.getImageSizeFromUrl(s);
        if (size != null && size.length == 2) {
            int height = 0;
            if (size[0] != 0) {
                // For example, a URL size of 750x1500 on a 1080-pixel screen gives 1500*1080/750 =
                // 2160; a zero width leaves the height at 0.
                height = (size[1] * fullWidth) / size[0];
            }
            applyFixedSize(s, fullWidth, height, imageView);
        } else {
            int defaultPlaceholderHeight = 0;
            loadPicWithPainter(s, fullWidth, defaultPlaceholderHeight, imageView);
        }
    }

    private void applyFixedSize(String url, int width, int height, LoaderImageView imageView) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        ImageLoadParams params = new ImageLoadParams();
        // Placeholder, retry and error images are transparent, and the image is stretched to
        // exactly the computed box.
        params.retryholder = params.placeholder = params.errorholder = R.color.bg_transparent;
        params.bgholder = R.color.black_f;
        params.anim = false;
        layoutParams.width = width;
        layoutParams.height = height;
        params.height = height;
        params.width = width;
        imageView.requestLayout();
        ViewUtil.setVisible(imageView, true);
        params.scaleType = ImageView.ScaleType.FIT_XY;
        ImageLoader.getInstance().displayImage(mContext, imageView, url, params, null);
    }

    private void loadPicWithPainter(String url, int fullWidth, int placeholderHeight, LoaderImageView imageView) {
        // While offline, a view with no drawable or an empty one is collapsed before loading
        // starts.
        if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext()) &&
                (imageView.getDrawable() == null || imageView.getDrawable().getMinimumHeight() == 0)) {
            setPlaceholderHeight(fullWidth, imageView);
        }
        PainterImageParams imageParams = new PainterImageParams();
        imageParams.setCacheEnabled(true);
        final String requestedUrl = url;
        FrescoPainter.getInstance().loadImage(url, imageParams, new PainterCallBack() {
            @Override
            public void onBitmapLoaded(String url, Bitmap bitmap) {
                // A result for a URL the view no longer shows is dropped, so a recycled row is not
                // overwritten by an earlier image.
                if (!requestedUrl.equals(imageView.getTag(R.id.iv_yp_detail_img))) {
                    return;
                }
                if (bitmap == null) {
                    ViewUtil.setVisible(imageView, false);
                    return;
                }
                ViewUtil.setVisible(imageView, true);
                // Height follows the bitmap's ratio; for example, a 500x1000 bitmap on a
                // 1080-pixel width gets 2160.
                int scaledHeight = (int) ((float) bitmap.getHeight() / bitmap.getWidth() * fullWidth);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.width = fullWidth;
                params.height = scaledHeight;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(params);
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(String url, Throwable throwable) {
                if (!requestedUrl.equals(imageView.getTag(R.id.iv_yp_detail_img))) {
                    return;
                }
                // A failure while offline collapses the row, and a failure with a network present
                // hides it.
                if (!NetWorkStatusUtils.isNetworkConnected(QuavolixFramework.getContext())) {
                    setPlaceholderHeight(fullWidth, imageView);
                } else {
                    ViewUtil.setVisible(imageView, false);
                }
            }

            @Override
            public void onProgress(String url, int progress, int total) {
            }
        });
    }

    // Collapses the image to a 1px high row while it cannot be loaded offline
    private void setPlaceholderHeight(int width, LoaderImageView imageView) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = 1;
        imageView.setLayoutParams(layoutParams);
    }
}
