/*
 * TextView that exposes the start and end character offsets of each laid-out line, and notifies a
 * callback when layout first gives it a positive width and whenever that width changes. It saves
 * an exact width spec from layout and the last height spec from onMeasure, so measureLine can
 * remeasure the current text on demand and return fresh line offsets. Measured height is capped at
 * maxHeight by measuring a second time with that exact height.
 */
package com.oblatia.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MeasureLineTextView extends TextView {

    public MeasureLineTextView(Context context) {
        super(context);
    }

    public MeasureLineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureLineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * One list reused by every call to getLineTextPositions, which clears and refills it, so a
     * list returned earlier changes with later calls.
     */
    private final List<Pair<Integer, Integer>> linePositions = new ArrayList<>();
    private int maxHeight;
    private Integer measureHeightSpec;
    private Integer measureWidthSpec;
    private OnMeasureActiveCallback callback;
    private int lastWidth = 0;

    @NotNull
    public List<Pair<Integer, Integer>> getLineTextPositions() {
        linePositions.clear();
        // Needs the text layout, which exists only once the view has been measured; for text "ab
        // cd" wrapped after the space the result is [(0,3),(3,5)].
        for (int i = 0; i < getLayout().getLineCount(); i++) {
            linePositions.add(new Pair<>(getLayout().getLineStart(i), getLayout().getLineEnd(i)));
        }
        return linePositions;
    }

    public boolean isActive() {
        return lastWidth > 0;
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);
        SignTextView.printLog("onLayout: width=" + getWidth() + ", height=" + getHeight());
        if (getWidth() > 0) {
            if (getWidth() != lastWidth) {
                // Read before lastWidth changes: the first positive width sends the current line
                // offsets to onMeasureActive, and later width changes call onRelayout.
                boolean wasActive = isActive();
                lastWidth = getWidth();
                measureWidthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
                if (callback != null) {
                    if (!wasActive) {
                        callback.onMeasureActive(getLineTextPositions());
                    } else {
                        callback.onRelayout();
                    }
                }
            }
        }
    }

    public List<Pair<Integer, Integer>> measureLine() {
        // Both specs are needed, so until onMeasure and a layout with positive width have run,
        // this returns an empty list.
        if (measureWidthSpec != null && measureHeightSpec != null) {
            measure(measureWidthSpec, measureHeightSpec);
            return getLineTextPositions();
        }
        return new LinkedList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.measureHeightSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A maxHeight of zero or less disables the cap; otherwise a taller result is remeasured
        // with exactly maxHeight, clipping the text.
        if (maxHeight > 0) {
            if (getMeasuredHeight() > maxHeight) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
            }
        }
        SignTextView.printLog("onMeasure: measureWidth=" + getMeasuredWidth()
                + ", measureHeight=" + getMeasuredHeight() + ", maxHeight=" + maxHeight);
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        // Kept only for onMeasure and not passed on to TextView.
        this.maxHeight = maxHeight;
    }

    public void setMeasureCallback(OnMeasureActiveCallback callback) {
        this.callback = callback;
    }

    public interface OnMeasureActiveCallback {
        /**
         *
         * @param positions 行位置，index为行号，Pair.first:start, Pair.second:end
         */
        void onMeasureActive(List<Pair<Integer, Integer>> positions);

        void onRelayout();
    }
}
