/*
 * Shows one activity as a tile with a title, a subtitle and an image. updateView first sets the
 * texts, with null strings shown as empty, then forces the image to full width and a fixed 105dp
 * height and loads the picture URL with FIT_CENTER. The load target width is half the screen width
 * after a 36dp margin.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

public class ShopWindowSaleTwoCommonView extends LinearLayout {

    public TextView tv_sale_sub_title;
    public TextView tv_sale_title;
    public LoaderImageView iv_sale_common;
    private int itemWidth;
    private int imageHeight;

    public ShopWindowSaleTwoCommonView(Context context) {
        this(context, null);
    }

    public ShopWindowSaleTwoCommonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopWindowSaleTwoCommonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = ViewUtil.chooseInflater(getContext());
        View view = inflater.inflate(R.layout.item_shop_sale_two_common, this, true);
        tv_sale_title = view.findViewById(R.id.tv_sale_title);
        tv_sale_sub_title = view.findViewById(R.id.tv_sale_sub_title);
        iv_sale_common = view.findViewById(R.id.iv_sale_common);
        // The cast applies to the difference, then integer division halves it; e.g. (1080 - 108) /
        // 2 = 486px.
        itemWidth = (int) (DeviceUtils.getDisplayWidth(getContext()) - getContext().getResources().getDimension(R.dimen.dp_value_36)) / 2;
        imageHeight = (int) getContext().getResources().getDimension(R.dimen.dp_value_105);
    }

    public void updateView(ShopWindowActivityModel activityModel, boolean isHead) {
        updateTexts(activityModel);
        updateImageLayout(activityModel, isHead);
    }

    private void updateTexts(ShopWindowActivityModel activityModel) {
        String title = activityModel.title;
        String subTitle = activityModel.sub_title;
        tv_sale_title.setText(EcoStringUtils.orEmptyString(title));
        tv_sale_sub_title.setText(EcoStringUtils.orEmptyString(subTitle));
    }

    /**
     * Layout params are reset on every update, so any size set on iv_sale_common elsewhere is
     * overwritten. When the image has no params yet, new LinearLayout params are created.
     */
    private void updateImageLayout(ShopWindowActivityModel activityModel, boolean isHead) {
        if (iv_sale_common != null) {
            ViewGroup.LayoutParams params = iv_sale_common.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = imageHeight;
            }
            iv_sale_common.setLayoutParams(params);
        }
        // Runs even when iv_sale_common is null, unlike the layout step above.
        EcoImageLoaderUtils.loadImageWithScaleType(getContext(), iv_sale_common, activityModel.pict_url, ImageView.ScaleType.FIT_CENTER,itemWidth,imageHeight);
    }
}
