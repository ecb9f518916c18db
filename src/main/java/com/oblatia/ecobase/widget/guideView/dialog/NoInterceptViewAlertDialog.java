/*
 * A dialog whose hollow regions let touches through. Each touch that reaches onTouchEvent
 * unconsumed is hit-tested against the on-screen bounds of the target views in hollowInfos. A hit
 * is replayed on the owner activity and, on touch-down, reported to the listener as an inner
 * click. A miss is reported as an outer click and left unhandled.
 */
package com.oblatia.ecobase.widget.guideView.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecobase.widget.guideView.HollowInfo;
import com.oblatia.ecobase.widget.guideView.interf.CoverViewClickListener;

/**
 * 镂空区域的点击可穿透到底层的Dialog
 */
public class NoInterceptViewAlertDialog extends EcoBaseDialog {

    public static final String TAG = "NoInterceptViewAlertDialog";
    /**
     * Only the values are read, in index order, so the first matching target wins when hollows
     * overlap.
     */
    private final SparseArray<HollowInfo> hollowInfos;
    private CoverViewClickListener clickListener;

    public NoInterceptViewAlertDialog(@NonNull Context context, int themeResId, SparseArray<HollowInfo> hollowInfos, CoverViewClickListener clickListener) {
        super(context, themeResId);
        this.hollowInfos = hollowInfos;
        this.clickListener = clickListener;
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

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        return super.onTouchEvent(event) || handleHollowTouch(event);
    }

    /**
     * Each event is tested on its own, so a move or lift outside the hollow is not forwarded even
     * if its touch-down was.
     */
    private boolean handleHollowTouch(MotionEvent event) {
        for (int i = 0, size = hollowInfos.size(); i < size; i++) {

            HollowInfo hollowInfo = hollowInfos.valueAt(i);
            if (isTouchInHollow(event, hollowInfo)) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && clickListener != null) {
                    clickListener.onCoverClick(true, this);
                }
                return dispatchToOwnerActivity(event);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && clickListener != null) {
            clickListener.onCoverClick(false, this);
        }

        return false;
    }

    private boolean dispatchToOwnerActivity(MotionEvent event) {
        Activity ownerActivity = getOwnerActivity();
        return ownerActivity != null && ownerActivity.dispatchTouchEvent(event);
    }

    /**
     * Compares raw screen coordinates with the target's screen bounds using strict inequalities,
     * so edges miss: a 200x80 view at (100, 300) accepts x strictly between 100 and 300 and y
     * strictly between 300 and 380.
     */
    private boolean isTouchInHollow(MotionEvent event, HollowInfo hollowInfo) {
        int[] pos = new int[2];
        hollowInfo.targetView.getLocationOnScreen(pos);
        int right = pos[0] + hollowInfo.targetView.getWidth();
        int bottom = pos[1] + hollowInfo.targetView.getHeight();
        boolean touchInX = event.getRawX() > pos[0] && event.getRawX() < right;
        boolean touchInY = event.getRawY() > pos[1] && event.getRawY() < bottom;
        return touchInX && touchInY;
    }
}
