/*
 * Builds everything at construction: a translucent dialog over the curtain's activity whose
 * content is a FrameLayout holding a full-size MaskView and, above it, the inflated top layout.
 * The curtain's hollows are copied into a local list that updateHollows can replace, while shapes
 * are still looked up in the curtain's lists by the hollow's index there. On each draw the mask
 * paints its colour, measures each target view relative to itself, stores the result in the
 * hollow's targetRect and lets the hollow's shape clear that area.
 */
package com.oblatia.ecobase.widget.guideView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.oblatia.ecobase.widget.guideView.dialog.NoInterceptActivityDialog;
import com.oblatia.ecobase.widget.guideView.interf.IGuide;
import com.oblatia.ecobase.widget.guideView.shape.RoundShape;
import com.oblatia.ecobase.widget.guideView.shape.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide an {@link EcoCurtain} builds: a full-screen dialog holding the mask (hollows cut where
 * the curtain's views stand) and the top layout, whose clicks go to the curtain's callback.
 */
public class GuideDialogBuild implements IGuide {

    private final EcoCurtain curtain;
    private final NoInterceptActivityDialog dialog;
    private final FrameLayout content;
    private final MaskView maskView;
    private final List<HollowInfo> hollows = new ArrayList<>();
    private View topView;

    GuideDialogBuild(EcoCurtain curtain) {
        this.curtain = curtain;
        // This is a copy, so updateHollows never changes the curtain's list, which shapeOf still
        // reads to find shapes.
        hollows.addAll(curtain.hollows);
        dialog = new NoInterceptActivityDialog(curtain.activity, android.R.style.Theme_Translucent_NoTitleBar, null);
        dialog.setOwnerActivity(curtain.activity);
        dialog.setCancelable(curtain.cancelBackPressed);
        dialog.setCanceledOnTouchOutside(curtain.canceledOnTouchOutside);
        content = new FrameLayout(curtain.activity);
        maskView = new MaskView(curtain.activity);
        // The mask is added first, so the top view added later sits above it in the FrameLayout's
        // drawing order.
        content.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateTopView(curtain.topLayout);
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background and a MATCH_PARENT window leave the mask as the only
            // dimming and let it cover the whole window.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getTopView() {
        return topView;
    }

    @Override
    public void updateHollows(HollowInfo... hollowInfos) {
        hollows.clear();
        for (HollowInfo info : hollowInfos) {
            hollows.add(info);
        }
        // A redraw is enough, because target positions are measured afresh in onDraw.
        maskView.invalidate();
    }

    @Override
    public void updateTopView(@LayoutRes int layoutId) {
        // The old top view is removed first, so at most one top layout is ever present. A layout
        // id of 0 leaves none.
        if (topView != null) {
            content.removeView(topView);
            topView = null;
        }
        if (layoutId == 0) {
            return;
        }
        topView = LayoutInflater.from(curtain.activity).inflate(layoutId, content, false);
        content.addView(topView);
        if (curtain.callBack != null) {
            // Only the top layout's root gets the listener. Whether a callback exists is checked
            // here, when the layout is inflated.
            topView.setOnClickListener(v -> curtain.callBack.onViewClick(v, dialog));
        }
    }

    @Override
    public <T extends View> T findViewByIdInTopView(@IdRes int viewId) {
        // Unchecked cast: T is whatever type the caller assigns the result to, and a wrong type
        // fails at the caller. Returns null when there is no top layout.
        return topView == null ? null : (T) topView.findViewById(viewId);
    }

    @Override
    public void dismissGuide() {
        dialog.dismiss();
    }

    private Shape shapeOf(HollowInfo info) {
        // Shapes are matched by the hollow object's index in the curtain's list. A HollowInfo
        // passed to updateHollows that the curtain never held falls back to RoundShape(0).
        int index = curtain.hollows.indexOf(info);
        Shape shape = index >= 0 ? curtain.shapes.get(index) : null;
        return shape != null ? shape : new RoundShape(0);
    }

    /** Fills itself with the mask colour and clears each hollow in its shape. */
    private class MaskView extends View {
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // CLEAR only cuts through on a software layer.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(curtain.maskColor);
            int[] own = new int[2];
            // Subtracting the mask's own screen position turns screen coordinates into mask
            // coordinates. Example: a target at (100, 300) and a mask at (0, 80) give a rectangle
            // with left 100 and top 220.
            getLocationOnScreen(own);
            for (HollowInfo info : hollows) {
                if (info.targetView == null) {
                    continue;
                }
                int[] pos = new int[2];
                info.targetView.getLocationOnScreen(pos);
                int left = pos[0] - own[0];
                int top = pos[1] - own[1];
                // targetRect is rebuilt on every draw, so the shape always uses the view's current
                // place and size.
                info.targetRect = new Rect(left, top, left + info.targetView.getWidth(), top + info.targetView.getHeight());
                shapeOf(info).draw(canvas, clearPaint, info);
            }
        }
    }
}
