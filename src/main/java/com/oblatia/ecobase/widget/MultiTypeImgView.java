package com.oblatia.ecobase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * An image of a page header that comes as a still picture or an animation alike: display() sizes
 * the view to the given width and height and loads the url into it.
 */
public class MultiTypeImgView extends LoaderImageView {

    public MultiTypeImgView(Context context) {
        super(context);
    }

    public MultiTypeImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiTypeImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void display(String url, int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && width > 0 && height > 0) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        EcoImageLoaderUtils.loadImageWithScaleType(getContext(), this, url, ImageView.ScaleType.FIT_XY, width, height);
    }
}
