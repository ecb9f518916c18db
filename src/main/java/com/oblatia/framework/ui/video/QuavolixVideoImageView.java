package com.oblatia.framework.ui.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image a video view lays over its player: the last frame while paused.
 */
public class QuavolixVideoImageView extends ImageView {

    public QuavolixVideoImageView(Context context) {
        this(context, null);
    }

    public QuavolixVideoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuavolixVideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
