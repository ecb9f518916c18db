/*
 * Shows one activity as a single picture tile, sized to half the screen width minus a 24dp margin
 * and 122dp tall. updateView ignores a null model. An empty picture URL shows a gray rounded
 * placeholder drawable instead of loading anything. The target size is computed once at
 * construction from the framework context rather than the view's own context.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

public class ShopWindowSalePicView extends LinearLayout {

    private LoaderImageView picView;

    /**
     * Half of (display width - 24dp); e.g. a 1080px display at density 3 gives (1080 - 72) / 2 =
     * 504px.
     */
    private int imageWidth;
    /**
     * 122dp converted to pixels; passed to the loader as the target height.
     */
    private int imageHeight;

    public ShopWindowSalePicView(Context context) {
        this(context, null);
    }

    public ShopWindowSalePicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopWindowSalePicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = ViewUtil.chooseInflater(getContext());
        View rootView = inflater.inflate(R.layout.item_shop_window_sale_pic_view, this, true);
        picView = rootView.findViewById(R.id.iv_pic_icon);
        imageHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 122f);
        imageWidth = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext()) - DeviceUtils.dpToPx(QuavolixFramework.getContext(), 24f);
        imageWidth = imageWidth / 2;
    }

    /**
     * The model must be non-null here; updateView checks this before calling.
     */
    private void loadPicture(ShopWindowActivityModel activityModel) {
        if (TextUtils.isEmpty(activityModel.pict_url)) {
            picView.setImageResource(R.drawable.eco_bg_gray_radius8);
        } else {
            EcoImageLoaderUtils.loadImageWithScaleType(getContext(), picView, activityModel.pict_url, ImageView.ScaleType.CENTER_CROP, imageWidth, imageHeight);
        }
    }

    public void updateView(ShopWindowActivityModel activityModel) {
        if (activityModel == null) return;
        loadPicture(activityModel);
    }
}
