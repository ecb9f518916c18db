/*
 * Draws a column of string items as a picker wheel and turns it by touch. setAdapter supplies the
 * items, and onDraw paints the current item in the middle with up to three neighbours on each
 * side, all shifted by the drag offset. onTouchEvent adds the finger's movement to that offset,
 * turns each half row of travel into a setCurrentItem step that notifies the changing listeners,
 * and clears the offset on release.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: the items are drawn in rows with the current one in the middle between two
 * lines; dragging turns the wheel row by row (round and round when cyclic), and the listeners hear
 * when the current item changes and when a drag starts and ends.
 */
public class WheelView extends View {

    /**
     * Called from setCurrentItem only when the index really changes, whether the step comes from a
     * drag or from code.
     */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    /**
     * Started on the first move of a touch and finished on its up or cancel; a tap without
     * movement reports neither.
     */
    public interface OnWheelScrollListener {
        void onScrollingStarted(WheelView wheel);

        void onScrollingFinished(WheelView wheel);
    }

    /**
     * Rows the measured height holds; onDraw paints one extra row beyond each edge so that rows
     * slide in during a drag.
     */
    private static final int VISIBLE_ITEMS = 5;

    private String[] items = new String[0];
    private int currentItem;
    private boolean cyclic;
    private String label;
    private String firstLabel;
    private int textSize;
    private int textDownSize;
    private int firstLabelTextSize;
    private int selectedColor = Color.BLACK;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private OnWheelScrollListener scrollListener;
    private float lastY;
    /**
     * Pixels the rows are shifted from rest, positive when dragged down, and zero whenever no
     * touch is active.
     */
    private float offset;
    private boolean dragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = sp(18);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(1);
    }

    private int sp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setAdapter(String[] items) {
        // A null array becomes empty; the current index is kept unless it is past the end, and
        // listeners are not told.
        this.items = items == null ? new String[0] : items;
        if (currentItem >= this.items.length) {
            currentItem = Math.max(0, this.items.length - 1);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (items.length == 0) {
            return;
        }
        // Cyclic wheels wrap both ways, e.g. -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9;
        // otherwise the index is clamped to 0..length-1.
        int newItem = cyclic ? ((index % items.length) + items.length) % items.length
                : Math.max(0, Math.min(items.length - 1, index));
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, newItem);
            }
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setOnScrollListener(OnWheelScrollListener listener) {
        this.scrollListener = listener;
    }

    /** A word shown after the current item, e.g. a unit. */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** A word shown before the current item. */
    public void setFistLabel(String firstLabel) {
        this.firstLabel = firstLabel;
        invalidate();
    }

    public void setFistLabelTextSize(int sizeSp) {
        // Stored in pixels; 0, the default, draws the first label at the current item's size.
        this.firstLabelTextSize = sp(sizeSp);
        invalidate();
    }

    public void setTextSize(int sizeSp) {
        this.textSize = sp(sizeSp);
        requestLayout();
        invalidate();
    }

    /** How much smaller (sp) the rows away from the middle are. */
    public void setTextDownSize(int sizeSp) {
        this.textDownSize = sp(sizeSp);
        invalidate();
    }

    public void setTextSelectorColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    /** The colour (a colour resource) of the lines around the current item. */
    public void setLinePaintColor(int colorRes) {
        linePaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    private int rowHeight() {
        // Row height is twice the text size in pixels, e.g. 36 px text gives 72 px rows and a 360
        // px tall wheel.
        return textSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(rowHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        // resolveSize keeps a parent's exact height or caps the five-row height by its limit; the
        // result is then passed on as exact.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int row = rowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - row / 2f, getWidth(), centerY - row / 2f, linePaint);
        canvas.drawLine(0, centerY + row / 2f, getWidth(), centerY + row / 2f, linePaint);
        if (items.length == 0) {
            return;
        }
        // With five visible items, i runs from -3 to 3: the middle row plus one row hidden beyond
        // each edge.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // A non-cyclic wheel leaves rows before the first item and after the last one
                // blank.
                index = ((index % items.length) + items.length) % items.length;
            } else if (index < 0 || index >= items.length) {
                continue;
            }
            float y = centerY + i * row + offset;
            boolean selected = i == 0;
            // Rows other than the middle one are textDownSize smaller, but never below 1 px.
            textPaint.setTextSize(selected ? textSize : Math.max(1, textSize - textDownSize));
            textPaint.setColor(selected ? selectedColor : Color.GRAY);
            String text = items[index];
            if (selected) {
                if (label != null) {
                    text = text + label;
                }
                if (firstLabel != null) {
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    float textWidth = textPaint.measureText(text);
                    Paint firstPaint = new Paint(textPaint);
                    if (firstLabelTextSize > 0) {
                        firstPaint.setTextSize(firstLabelTextSize);
                    }
                    firstPaint.setTextAlign(Paint.Align.RIGHT);
                    // Right-aligned at the left edge of the centred text, label included, so the
                    // first label ends where the item starts; the paint copy keeps textPaint
                    // centred.
                    canvas.drawText(firstLabel, centerX - textWidth / 2f, y - (fm.ascent + fm.descent) / 2f, firstPaint);
                }
            }
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs on y; the metrics are
            // read after this row's size was set.
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || items.length == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from taking over the vertical drag; returning true
                // delivers the following moves here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    if (scrollListener != null) {
                        scrollListener.onScrollingStarted(this);
                    }
                }
                offset += event.getY() - lastY;
                lastY = event.getY();
                int row = rowHeight();
                // Each half row of travel steps one item, e.g. with 72 px rows an offset of 40
                // becomes -32 and the item above becomes current; at the ends of a non-cyclic
                // wheel the offset is left as it is.
                while (offset > row / 2f && (cyclic || currentItem > 0)) {
                    offset -= row;
                    setCurrentItem(currentItem - 1);
                }
                while (offset < -row / 2f && (cyclic || currentItem < items.length - 1)) {
                    offset += row;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the offset snaps the current item back into the middle row, with no
                // fling or animation.
                offset = 0;
                invalidate();
                if (dragging) {
                    dragging = false;
                    if (scrollListener != null) {
                        scrollListener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
