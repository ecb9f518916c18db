package com.oblatia.ecobase.widget.guideView;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.oblatia.ecobase.widget.guideView.interf.OnViewInTopClickListener;
import com.oblatia.ecobase.widget.guideView.shape.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a guide over an activity: a dimmed mask with a hollow where each given view stands (in its
 * shape), a layout shown on top of the mask, how the guide may be cancelled, and what a tap on the
 * top layout does (the listener gets the tapped view and the guide's dialog).
 */
public class EcoCurtain {

    final Activity activity;
    final List<HollowInfo> hollows = new ArrayList<>();
    final List<Shape> shapes = new ArrayList<>();
    int topLayout;
    int maskColor = 0x99000000;
    boolean cancelBackPressed = true;
    boolean canceledOnTouchOutside = true;
    OnViewInTopClickListener<Dialog> callBack;

    public EcoCurtain(Activity activity) {
        this.activity = activity;
    }

    /** Views to uncover. */
    public EcoCurtain with(View... views) {
        for (View view : views) {
            hollowIndex(view);
        }
        return this;
    }

    public EcoCurtain withShape(View view, Shape shape) {
        shapes.set(hollowIndex(view), shape);
        return this;
    }

    public EcoCurtain setTopView(@LayoutRes int layoutId) {
        this.topLayout = layoutId;
        return this;
    }

    public EcoCurtain setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        return this;
    }

    /** Whether the back key closes the guide. */
    public EcoCurtain setCancelBackPressed(boolean cancelBackPressed) {
        this.cancelBackPressed = cancelBackPressed;
        return this;
    }

    public EcoCurtain setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public EcoCurtain setCallBack(OnViewInTopClickListener<Dialog> callBack) {
        this.callBack = callBack;
        return this;
    }

    public GuideDialogBuild build() {
        return new GuideDialogBuild(this);
    }

    private int hollowIndex(View view) {
        for (int i = 0; i < hollows.size(); i++) {
            if (hollows.get(i).targetView == view) {
                return i;
            }
        }
        HollowInfo info = new HollowInfo();
        info.targetView = view;
        hollows.add(info);
        shapes.add(null);
        return hollows.size() - 1;
    }
}
