// Stand-in for SwipeBackLayout (me.imid.swipebacklayout), as this app extends it: wraps an activity's
// content; a drag to the right from the left edge (or anywhere, when the edge size is unlimited)
// moves the content, and a release past the threshold slides it out and finishes the activity.
// Drags that start in a no-swipe range are left to the content.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

    private static final float DEFAULT_SCROLL_THRESHOLD = 0.3f;

    private Activity mActivity;
    private View mContentView;
    private final ViewDragHelper mDragHelper;
    private boolean mEnable = true;
    private boolean mDrawScrim = true;
    private boolean mTranslucent;
    private float mScrollThreshold = DEFAULT_SCROLL_THRESHOLD;
    private int mEdgeFlag = EDGE_LEFT;
    private int mEdgeSize = Integer.MAX_VALUE;
    private boolean mDownAllowed;
    private final List<RangeModel> mRanges = new ArrayList<>();

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void attachToActivity(Activity activity) {
        mActivity = activity;
        // Unlike SwipeBackLayout, which first gives the moved content view the theme's window
        // background, this stub moves the content over as it is.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    public void setActivityTranslucent(boolean translucent) {
        mTranslucent = translucent;
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    public void setScrollThresHold(float threshold) {
        if (threshold >= 1.0f || threshold <= 0) {
            throw new IllegalArgumentException("Threshold value should be between 0 and 1.0");
        }
        mScrollThreshold = threshold;
    }

    public void setDrawScrim(boolean drawScrim) {
        mDrawScrim = drawScrim;
    }

    public void scrollToFinishActivity() {
        if (mContentView == null) {
            return;
        }
        mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
        invalidate();
    }

    public void setNoSwipeRange(int fromY, int toY) {
        setNoSwipeRange(0, Integer.MAX_VALUE, fromY, toY);
    }

    public void addNoSwipeRange(int fromY, int toY) {
        addNoSwipeRange(0, Integer.MAX_VALUE, fromY, toY);
    }

    public void setNoSwipeRange(int fromX, int toX, int fromY, int toY) {
        mRanges.clear();
        addNoSwipeRange(fromX, toX, fromY, toY);
    }

    public void addNoSwipeRange(int fromX, int toX, int fromY, int toY) {
        mRanges.add(new RangeModel(fromX, toX, fromY, toY));
    }

    public List<RangeModel> getListRangeModel() {
        return mRanges;
    }

    private RangeModel lastRange() {
        return mRanges.isEmpty() ? null : mRanges.get(mRanges.size() - 1);
    }

    public int getNoSwipeFromX() {
        return lastRange() == null ? 0 : lastRange().fromX;
    }

    public int getNoSwipeFromY() {
        return lastRange() == null ? 0 : lastRange().fromY;
    }

    public int getNoSwipeToX() {
        return lastRange() == null ? 0 : lastRange().toX;
    }

    public int getNoSwipeToY() {
        return lastRange() == null ? 0 : lastRange().toY;
    }

    private boolean allowedAt(float x, float y) {
        for (RangeModel range : mRanges) {
            if (range.contains(x, y)) {
                return false;
            }
        }
        return (mEdgeFlag & EDGE_LEFT) == 0 || x <= mEdgeSize;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownAllowed = allowedAt(event.getX(), event.getY());
        }
        if (!mDownAllowed) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || !mDownAllowed || mContentView == null) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (child != mContentView) {
                return false;
            }
            if (!mTranslucent && mActivity != null) {
                Utils.b(mActivity);
                mTranslucent = true;
            }
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Only rightward movement is allowed, with no vertical movement at all, so EDGE_RIGHT
            // and EDGE_BOTTOM never slide the content left or down. The library moves the content
            // according to the edge that started the drag.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // This only repaints. No scrim or edge shadow is drawn, unlike the library, which
            // darkens what lies below and draws a shadow beside the moving content.
            if (mDrawScrim) {
                invalidate();
            }
            if (left >= changedView.getWidth() && mActivity != null && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // The activity finishes only on a rightward fling that is past the threshold. The
            // library finishes on any rightward fling, and also on a release with no speed once
            // past the threshold.
            boolean finish = xvel > 0 && releasedChild.getLeft() > width * mScrollThreshold;
            mDragHelper.settleCapturedViewAt(finish ? width : 0, 0);
            invalidate();
        }
    }
}
