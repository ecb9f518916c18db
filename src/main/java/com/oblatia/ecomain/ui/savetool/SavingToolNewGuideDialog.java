/*
 * A guide dialog that reuses the ad dialog base but loads its background image with transparent
 * holders and no animation. loadAdImage lets the base class run first, then calls
 * computeImageSize. That call resizes imageView from dimensions read from the URL and returns the
 * size used for the image request. GIFs larger than half the screen are loaded without a target
 * size.
 */
package com.oblatia.ecomain.ui.savetool;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.view.NotifyAdTypeOneDialog;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

public class SavingToolNewGuideDialog extends NotifyAdTypeOneDialog {

    public SavingToolNewGuideDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_saving_tool_new_guide_view;
    }

    @Override
    protected void loadAdImage(String bgUrl, double ratio) {
        super.loadAdImage(bgUrl, ratio);

        // computeImageSize also sets imageView's layout params, so the view is resized before the
        // image request starts.
        int[] size = computeImageSize(bgUrl, ratio);

        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.bg_transparent;
        params.retryholder = R.color.bg_transparent;
        params.defaultholder = R.color.bg_transparent;
        params.failholder = R.color.bg_transparent;
        params.anim = false;
        params.width = size[0];
        params.height = size[1];
        params.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        if (GifUtil.isGif(bgUrl)) {
            params.isGif = true;
            // gif尺寸超过半屏时做约束处理
            int screenWidth = DeviceUtils.getScreenWidth(QuavolixFramework.getContext()) / 2;
            int screenHeight = DeviceUtils.getScreenHeight(QuavolixFramework.getContext()) / 2;
            // A GIF is constrained when either side is over half the screen. Example: on a
            // 1080-px-wide screen the limit is 540, so a GIF 600 px wide passes width and height
            // of 0 and gets the query flag appended to its URL.
            if (params.width > screenWidth || params.height > screenHeight) {
                params.height = 0;
                params.width = 0;
                bgUrl += "?ifixed=true";
            }
        }

        ImageLoader.getInstance().displayImage(getContext(), imageView, bgUrl, params,
                null);

    }

    @Override
    protected int[] computeImageSize(String imgUrl, double ratio) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        int screenWidth = DeviceUtils.getScreenWidth(QuavolixFramework.getContext());

        int[] size = UrlUtil.getImageSize(imgUrl);

        if (size != null && size.length == 2) {
            // An image at least as wide as the screen is scaled to screen width and keeps its
            // aspect ratio. Example: 2160x1080 on a 1080-px screen gives 1080x540. A narrower
            // image keeps its own pixel size.
            if (size[0] >= screenWidth) {
                params.width = screenWidth;
                params.height = (int) ((float) size[1] / size[0] * screenWidth);
            } else {
                params.width = size[0];
                params.height = size[1];
            }
        } else {
            // When the URL yields no two-element size, a screen-width square is used.
            params.width = screenWidth;
            params.height = screenWidth;
        }



        imageView.setLayoutParams(params);
        imageView.requestLayout();
        return new int[]{params.width, params.height};

    }
}
