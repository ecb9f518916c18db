package com.oblatia.ecomain.view.guideView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import com.oblatia.ecobase.widget.guideView.HollowInfo;
import com.oblatia.ecobase.widget.guideView.shape.RoundShape;
import com.oblatia.ecobase.widget.guideView.shape.Shape;

import java.util.List;

/**
 * The mask of a guide: fills itself with the mask colour and cuts a hollow, in its shape, where
 * each highlighted view stands on screen.
 */
public class GuideView extends View {

    private final List<Curtain.Hollow> hollows;
    private final int maskColor;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideView(Context context, List<Curtain.Hollow> hollows, int maskColor) {
        super(context);
        this.hollows = hollows;
        this.maskColor = maskColor;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR only cuts through on a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** The flash sale entry moved or was rebuilt: the first hollow now follows target. */
    public void updateFastSaleTargetView(View target) {
        if (target != null && !hollows.isEmpty()) {
            hollows.get(0).info.targetView = target;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(maskColor);
        int[] own = new int[2];
        getLocationOnScreen(own);
        for (Curtain.Hollow hollow : hollows) {
            HollowInfo info = hollow.info;
            if (info.targetView == null) {
                continue;
            }
            int[] pos = new int[2];
            info.targetView.getLocationOnScreen(pos);
            int left = pos[0] - own[0] - hollow.padding.horizontal;
            int top = pos[1] - own[1] - hollow.padding.vertical;
            info.targetRect = new Rect(left, top,
                    left + info.targetView.getWidth() + 2 * hollow.padding.horizontal,
                    top + info.targetView.getHeight() + 2 * hollow.padding.vertical);
            Shape shape = hollow.shape != null ? hollow.shape : new RoundShape(0);
            shape.draw(canvas, clearPaint, info);
        }
    }
}
