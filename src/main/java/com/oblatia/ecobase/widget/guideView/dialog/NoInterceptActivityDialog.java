/*
 * A dialog that reports each touch-down to a CoverViewClickListener as an outer click (isInner
 * false). When the dialog's own handling leaves a touch unconsumed, it replays the event on its
 * owner activity, so the screen underneath still responds.
 */
package com.oblatia.ecobase.widget.guideView.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecobase.widget.guideView.interf.CoverViewClickListener;

/**
 * 将触摸事件透传给下层Activity的Dialog
 */
public class NoInterceptActivityDialog extends EcoBaseDialog {

    private final CoverViewClickListener clickListener;

    public NoInterceptActivityDialog(@NonNull Context context, int themeResId, CoverViewClickListener clickListener) {
        super(context, themeResId);
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && clickListener != null)
            clickListener.onCoverClick(false, this);
        // The activity only receives events the dialog leaves unconsumed. When no owner activity
        // is set, the touch counts as unhandled.
        return super.onTouchEvent(event) || dispatchToOwnerActivity(event);
    }

    private boolean dispatchToOwnerActivity(MotionEvent event) {
        Activity ownerActivity = getOwnerActivity();
        return ownerActivity != null && ownerActivity.dispatchTouchEvent(event);
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initLogic() {

    }
}
