/*
 * A TextView that reports the character range of each laid-out line and can re-measure itself
 * later with measure specs it saved, so a caller can change the text and count lines without
 * waiting for a new layout pass. onMeasure keeps the first height spec it receives. onLayout pins
 * the width to the first positive laid-out width and then, once, hands the line ranges to the
 * registered callback. measureLine replays the saved specs to get those ranges for the current
 * text.
 */
package com.oblatia.yunqi.base.widget.text;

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
    public interface OnMeasureActiveCallback {
        void onLinesMeasured(List<Pair<Integer, Integer>> lines);
    }

    private OnMeasureActiveCallback measureCallback;
    /**
     * Every getLineTextPositions call reuses this list, so the next call overwrites a list
     * returned earlier. Callers that need to keep the ranges must copy them.
     */
    private List<Pair<Integer, Integer>> linePositions = new ArrayList<>();

    private Integer widthSpec;
    private Integer heightSpec;
    private boolean laidOut = false;

    public MeasureLineTextView(Context context) {
        super(context);
    }

    public MeasureLineTextView(Context context, @Nullable @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureLineTextView(Context context, @Nullable @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NotNull
    public List<Pair<Integer, Integer>> getLineTextPositions() {
        linePositions.clear();
        for (int i = 0; i < getLayout().getLineCount(); i++) {
            // Each pair holds the [start, end) character offsets from the current Layout, for
            // example (0, 12) then (12, 25) for a two-line text.
            linePositions.add(new Pair<>(getLayout().getLineStart(i), getLayout().getLineEnd(i)));
        }
        return linePositions;
    }

    public boolean isActive() {
        return laidOut;
    }

    public List<Pair<Integer, Integer>> measureLine() {
        if (widthSpec != null && heightSpec != null) {
            measure(widthSpec, heightSpec);
            return getLineTextPositions();
        }
        // Before the first layout there are no saved specs, so an empty list is returned and
        // callers see zero lines.
        return new LinkedList<>();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the first layout with a positive width gets past this check. Later layouts change
        // nothing here, so the callback fires at most once per view.
        if (getWidth() <= 0 || laidOut) {
            return;
        }
        laidOut = true;

        widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        if (measureCallback != null) {
            measureCallback.onLinesMeasured(getLineTextPositions());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightSpec == null) {
            heightSpec = heightMeasureSpec;
        }
        // After layout the width is forced to the exact laid-out width, which keeps line breaks
        // stable whatever spec the parent passes.
        if (widthSpec != null) {
            super.onMeasure(widthSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setMeasureCallback(OnMeasureActiveCallback measureCallback) {
        this.measureCallback = measureCallback;
    }
}
