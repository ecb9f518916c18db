/*
 * Displays a bitmap that starts fitted to the view width and can be dragged, pinch-zoomed and
 * double-tapped, with an animated spring-back. centerCrop makes the fitted scale the minimum and
 * four times it the maximum. scaleImage, translateImage and centerCrop keep the edge fields
 * mTransX, mTransY, mRight and mBottom in step with the image matrix. onTouchEvent changes the
 * matrix directly, then on release queues messages to mScaleHandler, which first steps the scale
 * back inside its limits and then slides the image back to the edges or along a fling. Single taps
 * reach the stored click listener through mClickHandler, but only after a 300 ms wait for a second
 * tap.
 */
package com.oblatia.framework.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.LogUtils;

@SuppressLint("HandlerLeak")
public class ScrollZoomImageView extends ImageView {
    public static final String TAG = "ScrollZoomImageView";
    /**
     * When set, the next onDraw reruns centerCrop. It starts true, and is set again on every size
     * change and whenever centerCrop finds no bitmap.
     */
    private boolean mNeedCenterCrop = true;
    private boolean mScrollable = true;
    private boolean mZoomable = true;
    /**
     * Fitted-width scale from centerCrop; mMaxScale is always four times it (see setMinScale).
     */
    private float mMinScale;
    private float mMaxScale;

    private boolean mSelectedBorder = false;
    private Paint mPaint;

    /**
     * Finger spacing at the previous pinch event. It is also used as the distance while only one
     * pointer is down, which makes the pinch ratio exactly 1.
     */
    private float mLastDistance;
    private float mLastX, mLastY;
    private int mViewWidth, mViewHeight;
    private int mBitmapWidth, mBitmapHeight;

    /**
     * Left, top, right and bottom edges of the scaled bitmap in view pixels. Every matrix change
     * made here updates them, and the bounce logic reads them instead of the matrix.
     */
    private float mTransX, mTransY, mRight, mBottom;
    /**
     * Set when a second pointer goes down and cleared only on ACTION_UP, so once two fingers have
     * touched, moves stay in pinch mode until all fingers lift.
     */
    private boolean mIsPinching;
    /**
     * mIsAnimating covers the slide (case 5 through case 8) and mIsScaleAnimating covers the
     * stepped zoom (case 1 or -1 until case 5). While either is set, touch moves are ignored.
     */
    private boolean mIsAnimating;
    private boolean mIsScaleAnimating;
    /**
     * Current bitmap-to-view scale factor, multiplied by each step in scaleImage.
     */
    private float mScale;
    private VelocityTracker mVelocityTracker;
    /**
     * Release velocities in pixels per second, read by computeSteps to plan flings. Both are reset
     * to 0 on each ACTION_DOWN.
     */
    private float mYVelocity;

    private float mXVelocity;
    private View.OnClickListener mClickListener;

    public ScrollZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public ScrollZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public ScrollZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @SuppressLint("HandlerLeak")
    private Handler mScaleHandler = new Handler() {
        private Matrix mMatrix = new Matrix();
        private float mTargetScale;
        // Milliseconds between chained messages: 30 during zooms, 50 when no zoom was needed.
        private int mDelay = 30;
        private float mScaleStep = 1.0f;
        // Total slide still to apply, split evenly over mSteps messages of case 6 and cleared in
        // case 8.
        private float mPendingDx = 0;
        private float mPendingDy = 0;
        private int mStepCount = 0;
        private int mSteps = 5;

        // Sets mPendingDx and mPendingDy from the edge fields and returns how many case 6 messages
        // share them. After a zoom, any gap between an image edge and the matching view edge is
        // closed in 5 steps; a later assignment wins, so a gap on the left or top overrides one on
        // the right or bottom. Otherwise gaps are closed the same way, and an image wider or
        // taller than the view gets a fling of a quarter of the release velocity over 12 steps,
        // capped so the edge stops at the view edge.
        private int computeSteps() {
            LogUtils.d(mIsScaleAnimating + " mYVelocity = " + mYVelocity + " ;drawableTop = " + mTransY + " ;drawableBottom = " + mBottom);
            int steps = 12;
            if (mIsScaleAnimating) {
                steps = 5;
                if (mRight < mViewWidth) {
                    mPendingDx = mViewWidth - mRight;
                }
                // The bottom gap is closed only when the top is above the view, so an image
                // shorter than the view keeps its centred offset.
                if (mBottom < mViewHeight && mTransY < 0) {
                    mPendingDy = mViewHeight - mBottom;
                }
                if (mTransX > 0) {
                    mPendingDx = 0 - mTransX;
                }
                if (mTransY > 0 && mBottom > mViewHeight) {
                    mPendingDy = 0 - mTransY;
                }
            } else {
                // 只有按速度惯性滑动时才用更多步数
                int flingSteps = 5;
                if (mRight < mViewWidth) {
                    mPendingDx = mViewWidth - mRight;
                } else {
                    if (mTransX > 0) {
                        mPendingDx = 0 - mTransX;
                    } else if (mRight - mTransX > mViewWidth) {
                        // Example: mXVelocity 800 and mTransX -150 give 800 / 4 = 200, which is
                        // capped to 150 so the left edge lands exactly at 0.
                        if (mXVelocity > 100) {
                            if (mXVelocity / 4 > -mTransX) {
                                mPendingDx = -mTransX;
                            } else {
                                mPendingDx = mXVelocity / 4;
                            }
                        } else if (mXVelocity < -100) {
                            // For a leftward fling, mPendingDx is the larger of v / 4 and the
                            // negative right overhang, so the right edge stops at the view edge.
                            if (mXVelocity / 4 < -(mRight - mViewWidth)) {
                                mPendingDx = -(mRight - mViewWidth);
                            } else {
                                mPendingDx = mXVelocity / 4;
                            }
                        }
                        // 12 steps are used whenever the image is wider than the view, even when
                        // the velocity was between -100 and 100 and no fling distance was set.
                        flingSteps = 12;
                    }
                }

                if (mBottom < mViewHeight && mTransY < 0) {
                    mPendingDy = mViewHeight - mBottom;
                } else if (mTransY > 0 && mBottom > mViewHeight) {
                    mPendingDy = 0 - mTransY;
                } else {
                    // Same fling rule as horizontally, using mYVelocity and the top and bottom
                    // overhangs.
                    if (mBottom - mTransY > mViewHeight) {
                        if (mYVelocity > 100) {
                            if (mYVelocity / 4 > -mTransY) {
                                mPendingDy = -mTransY;
                            } else {
                                mPendingDy = mYVelocity / 4;
                            }
                        } else if (mYVelocity < -100) {
                            if (mYVelocity / 4 < -(mBottom - mViewHeight)) {
                                mPendingDy = -(mBottom - mViewHeight);
                            } else {
                                mPendingDy = mYVelocity / 4;
                            }
                        }
                        flingSteps = 12;
                    }
                }
                steps = flingSteps;
            }
            return steps;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mMatrix.set(getImageMatrix());
            switch (msg.what) {
                case 1:// 缩放超出范围时分步回弹
                    mTargetScale = mScale;
                    if (mScale < mMinScale) {
                        mTargetScale = mMinScale;
                    }
                    if (mScale > mMaxScale) {
                        mTargetScale = mMaxScale;
                    }
                    mScaleStep = mTargetScale / mScale;
                    // A ratio counts as in range only if it truncates to 100, that is from 1.00 to
                    // just under 1.01. For example, 0.667 gives 66 and animates, and 0.995 gives
                    // 99 and also animates.
                    if ((int) (mScaleStep * 100) != 100) {
                        mIsScaleAnimating = true;
                        // The fourth root makes four equal steps reach the target; for example, a
                        // ratio of 0.5 gives steps of about 0.841.
                        mScaleStep = (float) Math.sqrt(Math.sqrt(mScaleStep));
                        mDelay = 30;
                        scaleImage(mMatrix, mScaleStep);
                        mScaleHandler.sendEmptyMessageDelayed(2, mDelay);
                    } else {
                        // No zoom is needed, so go straight to planning the slide.
                        mDelay = 50;
                        mScaleHandler.sendEmptyMessage(5);
                    }
                    break;
                case -1:
                    // Zooms out when the scale is above twice the fitted scale.
                    if (mScale > mMinScale * 2) {
                        mTargetScale = mMinScale;
                    } else {
                        // At or below twice the fitted scale, a double tap zooms to the maximum,
                        // which is four times the fitted scale.
                        mTargetScale = mMaxScale;
                    }
                    mScaleStep = mTargetScale / mScale;
                    mIsScaleAnimating = true;
                    mScaleStep = (float) Math.sqrt(Math.sqrt(mScaleStep));
                    mDelay = 30;
                    scaleImage(mMatrix, mScaleStep);
                    mScaleHandler.sendEmptyMessageDelayed(2, mDelay);
                    break;
                case 2:
                    scaleImage(mMatrix, mScaleStep);
                    mScaleHandler.sendEmptyMessageDelayed(3, mDelay);
                    break;
                case 3:
                    scaleImage(mMatrix, mScaleStep);
                    mScaleHandler.sendEmptyMessageDelayed(4, mDelay);
                    break;
                case 4:
                    // The last step uses the exact remaining ratio rather than the fourth root, so
                    // float rounding in the first three steps leaves no error in mScale. For a
                    // ratio of 0.5, the earlier steps reach about 0.595 and this step applies
                    // about 0.841.
                    mScaleStep = mTargetScale / mScale;
                    scaleImage(mMatrix, mScaleStep);
                    mScaleHandler.sendEmptyMessageDelayed(5, mDelay);
                    break;

                // 下面是平移回弹到边界的动画
                case 5:
                    mSteps = computeSteps();
                    LogUtils.d(">> " + mSteps);
                    // Cleared only after computeSteps, because computeSteps reads this flag to
                    // choose the post-zoom rules.
                    mIsScaleAnimating = false;
                    // If both pending shifts are under one pixel, they are dropped and no slide
                    // runs.
                    if ((int) mPendingDx != 0 || (int) mPendingDy != 0) {
                        mIsAnimating = true;
                        mScaleHandler.sendEmptyMessageDelayed(6, mDelay);
                    }
                    break;
                case 6:
                    mStepCount++;
                    // Follow-up steps are sent without delay, so the slide runs as fast as the
                    // message queue allows.
                    translateImage(mMatrix, mPendingDx / mSteps, mPendingDy / mSteps);
                    if (mStepCount >= mSteps) {
                        mScaleHandler.sendEmptyMessage(8);
                    } else {
                        mScaleHandler.sendEmptyMessage(6);
                    }
                    break;
                case 8:
                    mStepCount = 0;
                    mPendingDx = 0;
                    mPendingDy = 0;
                    mIsAnimating = false;
                    break;
            }
        }
    };

    /**
     * Scales about the view centre and maps each edge by the same transform, e becoming (e - p) *
     * scale + p. For example, with px 540, scale 2 and mTransX 0, the left edge moves to -540.
     * mRight and mBottom are then recomputed from the new mScale.
     */
    private synchronized void scaleImage(Matrix matrix, float scale) {
        float px = (int) (mViewWidth * 0.5f);
        float py = (int) (mViewHeight * 0.5f);
        matrix.postScale(scale, scale, px, py);
        mScale *= scale;
        mTransX = (mTransX - px) * scale + px;
        mTransY = (mTransY - py) * scale + py;
        mRight = mTransX + mScale * mBitmapWidth;
        mBottom = mTransY + mScale * mBitmapHeight;
        setImageMatrix(matrix);
    }

    /**
     * Shifts the matrix and the four edge fields by the same amount, then applies the matrix.
     */
    private synchronized void translateImage(Matrix matrix, float dx, float dy) {
        matrix.postTranslate(dx, dy);
        mTransX += dx;
        mTransY += dy;
        mRight = mTransX + mScale * mBitmapWidth;
        mBottom = mTransY + mScale * mBitmapHeight;
        setImageMatrix(matrix);
    }

    /**
     * Set once a gesture pinches or moves more than 2 pixels; ACTION_UP uses it to tell a tap from
     * a drag.
     */
    boolean isActionMove = false;

    private Bitmap getImageBitmap() {
        // Any drawable that is not a BitmapDrawable gives no bitmap.
        Bitmap bitmap;
        if (getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    private void setMinScale(float minScale) {
        mMinScale = minScale;
        // Allows zooming up to four times the fitted-width scale.
        mMaxScale = 4 * minScale;
    }

    /**
     * Resets the image to fill the padded view width. The scale is that width over the bitmap
     * width, and a scaled image shorter than the view is centred vertically, with the offset
     * rounded to whole pixels. Example: a 1080 x 1920 content area and a 540 x 600 bitmap give
     * scale 2, height 1200 and offset 360. With no bitmap, the flag is set so onDraw tries again.
     */
    void centerCrop() {
        Bitmap bitmap = getImageBitmap();
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.set(getImageMatrix());

            mViewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            mViewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            mBitmapWidth = bitmap.getWidth();
            mBitmapHeight = bitmap.getHeight();
            mScale = (float) mViewWidth / (float) mBitmapWidth;
            float offsetY = (mViewHeight > mBitmapHeight * mScale ? (mViewHeight - mBitmapHeight * mScale) * 0.5f : 0);
            setMinScale(mScale);
            matrix.setScale(mScale, mScale);
            matrix.postTranslate((int) (0.5f), (int) (offsetY + 0.5f));
            mTransX = (int) (0.5f);
            mTransY = (int) (offsetY + 0.5f);
            mRight = mTransX + mScale * mBitmapWidth;
            mBottom = mTransY + mScale * mBitmapHeight;

            setImageMatrix(matrix);
        } else {
            mNeedCenterCrop = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Deferred fit: the first draw after a size change, or after a missing bitmap, recomputes
        // the fit with the current size.
        if (mNeedCenterCrop) {
            mNeedCenterCrop = false;
            centerCrop();
        }
        if (mPaint == null) {
            mPaint = new Paint();
        }
        // The right and bottom edges are pulled in by 1 so the one-pixel stroke falls inside the
        // clip.
        if (mSelectedBorder) {
            Rect rect = canvas.getClipBounds();
            rect.bottom -= 1;
            rect.right -= 1;
            mPaint.setColor(Color.GREEN);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, mPaint);
        } else {
            Rect rect = canvas.getClipBounds();
            rect.left += 1;
            rect.top += 1;
            mPaint.setColor(Color.alpha(1));
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawRect(rect, mPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fields derived from the old size are now stale, so the next draw refits the image.
        mNeedCenterCrop = true;
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            super.onTouchEvent(event);
            Matrix matrix = new Matrix();
            matrix.set(getImageMatrix());
            float x = event.getX();
            float y = event.getY();
            // With one pointer the distance stays at the previous value, so a move gives a pinch
            // ratio of 1.
            double distance = mLastDistance;
            if (event.getPointerCount() > 1) {
                float x1 = event.getX(0);
                float y1 = event.getY(0);
                float x2 = event.getX(1);
                float y2 = event.getY(1);
                distance = Math.hypot(x2 - x1, y2 - y1);
            }
            // Obtained lazily and recycled after a drag release, so each drag gets a fresh
            // tracker.
            if (mVelocityTracker == null) {
                mVelocityTracker = VelocityTracker.obtain();
            }
            if (mVelocityTracker != null) {
                mVelocityTracker.addMovement(event);
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    isActionMove = false;
                    mYVelocity = 0f;
                    mXVelocity = 0f;
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mIsPinching = true;
                    mLastDistance = (float) distance;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIsPinching) {
                        if (mZoomable && !mIsScaleAnimating && !mIsAnimating) {
                            isActionMove = true;
                            // The per-event ratio is clamped to between 0.8 and 1.2; for example,
                            // going from 200 to 300 pixels gives 1.5, cut to 1.2.
                            float scaleStep = (float) (distance / mLastDistance);
                            if (scaleStep > 1.2) {
                                scaleStep = 1.2f;
                            }
                            if (scaleStep < 0.8) {
                                scaleStep = 0.8f;
                            }
                            // Zooming may overshoot to half the minimum or 1.5 times the maximum;
                            // the release animation brings it back into range.
                            if (mScale * scaleStep < mMinScale * 0.5 && scaleStep < 1) {
                                scaleStep = 1;
                            }
                            if (mScale * scaleStep > mMaxScale * 1.5 && scaleStep > 1) {
                                scaleStep = 1;
                            }
                            mLastDistance = (float) distance;
                            scaleImage(matrix, scaleStep);
                        }
                    } else {// Move the picture
                        if (mScrollable && !mIsScaleAnimating && !mIsAnimating) {
                            float dx = x - mLastX;
                            float dy = y - mLastY;
                            mLastX = x;
                            mLastY = y;
                            double len = Math.hypot(dx, dy);
                            if (len > 2) {
                                isActionMove = true;
                            }
                            // Moves longer than 100 pixels are shortened to 100 while keeping
                            // direction; for example, 120, 160 (length 200) becomes 60, 80.
                            if (len > 100) {
                                float moveDiv = (float) (100.0 / len);
                                dx *= moveDiv;
                                dy *= moveDiv;
                            }
                            // A move toward an edge is dropped once that side of the image already
                            // reaches or passes the view edge. A move that starts inside can still
                            // overshoot, and the release slide corrects it.
                            if (mTransX >= 0 && dx > 0) {
                                dx = 0;
                            }
                            if (mTransY >= 0 && dy > 0) {
                                dy = 0;
                            }
                            if (mViewWidth - mRight >= 0 && dx < 0) {
                                dx = 0;
                            }
                            if (mViewHeight - mBottom >= 0 && dy < 0) {
                                dy = 0;
                            }
                            translateImage(matrix, dx, dy);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isActionMove) {
                        // A second tap within 300 ms cancels the pending click and zooms. The
                        // click clears the flag when it fires, so a later tap waits for its own.
                        if (mWaitingDoubleTap) {
                            if ((System.currentTimeMillis() - mLastTapTime) < 300) {
                                mClickHandler.removeMessages(100);
                                mScaleHandler.sendEmptyMessageDelayed(-1, 30);
                            }
                            mWaitingDoubleTap = false;
                        } else {
                            mWaitingDoubleTap = true;
                            mLastTapTime = System.currentTimeMillis();
                            mClickHandler.sendEmptyMessageDelayed(100, 300);
                        }
                    } else {
                        // A drag or pinch ended, so queue the scale check. It runs after this
                        // method returns, so it sees the velocities stored just below.
                        mScaleHandler.sendEmptyMessageDelayed(1, 30);
                        if (mVelocityTracker != null) {
                            mVelocityTracker.computeCurrentVelocity(1000);
                            mYVelocity = mVelocityTracker.getYVelocity();
                            mXVelocity = mVelocityTracker.getXVelocity();
                        }
                        if (mVelocityTracker != null) {
                            mVelocityTracker.recycle();
                            mVelocityTracker = null;
                        }
                    }
                    mIsPinching = false;
                    break;
            }
        } catch (Exception e) {
            // Any failure drops the event by returning false.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Refits for the new bitmap. Before layout the size is 0; onSizeChanged then sets the flag
        // and onDraw refits.
        centerCrop();
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_show));
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        centerCrop();
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_show));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only stored, not passed to ImageView. Taps are detected in onTouchEvent, and the
        // listener is called from mClickHandler once the double-tap window has passed.
        mClickListener = l;
    }

    /**
     * Message 100 is posted 300 ms after a single tap unless a second tap removes it; when it
     * runs, it ends the wait and calls the listener.
     */
    private Handler mClickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                mWaitingDoubleTap = false;
            }
            if (msg.what == 100 && mClickListener != null) {
                mClickListener.onClick(ScrollZoomImageView.this);
            }
        }
    };

    private boolean mWaitingDoubleTap = false;
    /**
     * Time of the first tap of a possible double tap.
     */
    private long mLastTapTime = System.currentTimeMillis();

    /**
     * Turns single-finger panning on or off; zoom and taps are unaffected.
     */
    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        if (selected) {
            mSelectedBorder = true;
            this.postInvalidate();// 刷新界面。会调用到onDraw方法
        } else {
            mSelectedBorder = false;
            this.postInvalidate();
        }
    }

    /**
     * Turns pinch zoom on or off; double-tap zoom still runs through mScaleHandler.
     */
    public void setZoomable(boolean zoomable) {
        mZoomable = zoomable;
    }

}
