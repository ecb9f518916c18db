package com.oblatia.ecobase.widget.guideView;

import android.graphics.Rect;
import android.view.View;

/**
 * One hole of a guide overlay: the view it uncovers and that view's rectangle on screen.
 */
public class HollowInfo {
    public View targetView;
    public Rect targetRect;
}
