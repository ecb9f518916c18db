/*
 * FrameLayout that hides itself by measuring to zero height instead of changing its Android
 * visibility, which every constructor sets to VISIBLE. The visible flag starts false, so the view
 * stays collapsed until setVisible(true). setVisible only stores the flag; relayout must be called
 * afterwards so the view is measured again with it.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.oblatia.sdk.core.LogUtils;

public class MeasureVisibilityView extends FrameLayout {
    private boolean visible;

    public MeasureVisibilityView(@NonNull Context context) {
        super(context);
        super.setVisibility(VISIBLE);
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.i("SendPanel", getClass().getSimpleName() + " onMeasure:" + isVisible());
        if (!visible) {
            // Forces an exact height of 0 while keeping the parent's width spec, so the view takes
            // no vertical space yet stays attached with visibility VISIBLE.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void relayout() {
        LogUtils.i("SendPanel", getClass().getSimpleName() + " requestLayout:" + isVisible());
        // Logs the current flag, then calls the base requestLayout directly.
        super.requestLayout();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }



    public MeasureVisibilityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        super.setVisibility(VISIBLE);
    }

    public MeasureVisibilityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setVisibility(VISIBLE);
    }
}
