package com.oblatia.ecomain.view.guideView;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.oblatia.ecobase.widget.guideView.HollowInfo;
import com.oblatia.ecobase.widget.guideView.interf.CoverViewClickListener;
import com.oblatia.ecobase.widget.guideView.shape.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a guide mask over an activity: the views to highlight (each with its shape and padding),
 * the layout shown over the mask, the mask colour, and what a tap does.
 */
public class Curtain {

    /** One highlighted view. */
    static class Hollow {
        final HollowInfo info = new HollowInfo();
        Shape shape;
        Padding padding = Padding.of(0, 0);
    }

    final Activity activity;
    final List<Hollow> hollows = new ArrayList<>();
    int guideLayout;
    boolean cancelable = true;
    boolean interceptTouch = true;
    int maskColor = 0x99000000;
    CoverViewClickListener clickListener;

    public Curtain(Activity activity) {
        this.activity = activity;
    }

    public Curtain highlight(View view) {
        hollowOf(view);
        return this;
    }

    public Curtain withShape(View view, Shape shape) {
        hollowOf(view).shape = shape;
        return this;
    }

    public Curtain withPadding(View view, Padding padding) {
        hollowOf(view).padding = padding;
        return this;
    }

    public Curtain setGuideLayout(@LayoutRes int layout) {
        this.guideLayout = layout;
        return this;
    }

    public Curtain setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public Curtain setMaskColor(int maskColor) {
        this.maskColor = maskColor == 0 ? Color.TRANSPARENT : maskColor;
        return this;
    }

    /** false: touches on a highlighted view go through the mask to the activity. */
    public Curtain setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
        return this;
    }

    /** Called with true for a tap on a highlighted view, false for a tap elsewhere. */
    public Curtain setOnGuideClickListener(CoverViewClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public FastSaleGuideDialogBuild build() {
        return new FastSaleGuideDialogBuild(this);
    }

    private Hollow hollowOf(View view) {
        for (Hollow hollow : hollows) {
            if (hollow.info.targetView == view) {
                return hollow;
            }
        }
        Hollow hollow = new Hollow();
        hollow.info.targetView = view;
        hollows.add(hollow);
        return hollow;
    }
}
