package com.oblatia.youzijie.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.oblatia.sdk.core.DeviceUtils;

public class BgRoundView extends View {

    private Paint paint;
    private int radius;

    public BgRoundView(Context context) {
        this(context, null);
    }

    public BgRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(0xFF000000);
        paint.setAntiAlias(true);
        paint.setAlpha(76);
        radius = DeviceUtils.dpToPx(context, 22.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawCircle(radius, radius, radius, paint);
    }
}
