/*
 * Wraps a Gallery and a dot row pinned to its bottom in one RelativeLayout. A main-thread Handler
 * reposts scrollTask every four seconds while autoScrolling is set, stepping the selection
 * forward. Each selection, whether by swipe, by the task or by setSelection, moves the dot to the
 * position modulo getRealCount(). The real count comes from the remembered CycleAdapter when there
 * is one, else from the gallery's own adapter, and updateIndicator() runs after either changes so
 * that the dot count and visibility follow.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.oblatia.framework.ui.listener.SelectPageListener;

/**
 * A picture gallery (banner) that moves on to the next picture every few seconds while
 * auto-scroll is on, with a row of dots at its bottom for the real pictures. Its adapter may
 * cycle (an {@link AutoScrollGallery.CycleAdapter} repeats its pictures), so the dot shown is the
 * position modulo the adapter's real count.
 */
@SuppressWarnings("deprecation")
public class IndicatorScrollGallery extends RelativeLayout {
    /**
     * Delay both before the first step after startAutoScroll() and between later steps.
     */
    private static final long SCROLL_INTERVAL_MS = 4000;

    private final Gallery gallery;
    private final Indicator indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Source of the dot count, kept apart from the gallery's adapter so bindAdapter() can set it
     * without replacing the pictures.
     */
    private AutoScrollGallery.CycleAdapter cycleAdapter;
    private SelectPageListener selectPageListener;
    private boolean autoScrolling;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            SpinnerAdapter adapter = gallery.getAdapter();
            // The task stops itself, without reposting, once auto-scroll is off, there is no
            // adapter, or the adapter has one item or none.
            if (autoScrolling && adapter != null && adapter.getCount() > 1) {
                int next = gallery.getSelectedItemPosition() + 1;
                // Past the last item it wraps to 0: with 5 items, position 4 goes to 0; the true
                // flag animates the move.
                gallery.setSelection(next < adapter.getCount() ? next : 0, true);
                handler.postDelayed(this, SCROLL_INTERVAL_MS);
            }
        }
    };

    public IndicatorScrollGallery(Context context) {
        this(context, null);
    }

    public IndicatorScrollGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        gallery = new Gallery(context);
        gallery.setSpacing(0);
        gallery.setUnselectedAlpha(1f);
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new Indicator(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (12 * getResources().getDisplayMetrics().density));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(indicator, lp);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int realCount = getRealCount();
                // Cycling positions fold onto the real pictures: with 4 real, position 9 shows dot
                // 1; with no pictures the dot stays at 0. The listener still gets the raw
                // position.
                indicator.setCurrent(realCount > 0 ? position % realCount : 0);
                if (selectPageListener != null) {
                    selectPageListener.onSelectPage(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Shows the adapter's pictures; a cycling adapter also gives the dots their count. */
    public void setAdapter(SpinnerAdapter adapter) {
        if (adapter instanceof AutoScrollGallery.CycleAdapter) {
            cycleAdapter = (AutoScrollGallery.CycleAdapter) adapter;
        } else if (cycleAdapter == gallery.getAdapter()) {
            cycleAdapter = null;
        }
        gallery.setAdapter(adapter);
        updateIndicator();
    }

    public SpinnerAdapter getAdapter() {
        return gallery.getAdapter();
    }

    /** The dots follow this adapter's real pictures. */
    public void bindAdapter(AutoScrollGallery.CycleAdapter adapter) {
        cycleAdapter = adapter;
        updateIndicator();
    }

    public void setSelection(int position) {
        gallery.setSelection(position);
        int realCount = getRealCount();
        // Sets the dot at once, with the same modulo rule as the selection listener.
        indicator.setCurrent(realCount > 0 ? position % realCount : 0);
    }

    public int getSelectedItemPosition() {
        return gallery.getSelectedItemPosition();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gallery.setOnItemClickListener(listener);
    }

    /** Hears each picture the gallery moves to, by its (cycling) position. */
    public void setOnSelectPageListener(SelectPageListener listener) {
        this.selectPageListener = listener;
    }

    public Indicator getIndicatior() {
        return indicator;
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first keeps repeated calls from running two loops at once.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, SCROLL_INTERVAL_MS);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending step so the handler no longer holds this view; autoScrolling keeps its
        // value, and nothing here reposts the task.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private int getRealCount() {
        if (cycleAdapter != null) {
            return cycleAdapter.getRealCount();
        }
        SpinnerAdapter adapter = gallery.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private void updateIndicator() {
        int realCount = getRealCount();
        indicator.setCount(realCount);
        // A single picture, or none, gets no dots at all.
        indicator.setVisibility(realCount > 1 ? VISIBLE : GONE);
    }

    /** The dots: one per real picture, the current one in the selected colour. */
    public static class Indicator extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int normalColor = 0x80FFFFFF;
        private int selectedColor = 0xFFFFFFFF;
        private int count;
        private int current;

        public Indicator(Context context) {
            super(context);
        }

        public void setIndicatorColors(int normalColor, int selectedColor) {
            this.normalColor = normalColor;
            this.selectedColor = selectedColor;
            invalidate();
        }

        public void setCount(int count) {
            this.count = count;
            invalidate();
        }

        public void setCurrent(int current) {
            this.current = current;
            invalidate();
        }

        public int getCurrent() {
            return current;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // No dots for one picture or none, matching the visibility set by updateIndicator().
            if (count <= 1) {
                return;
            }
            float radius = getResources().getDisplayMetrics().density * 3;
            float gap = radius * 4;
            // Centres the row: at density 2 the radius is 6 px and the gap 24 px, so 3 dots on a
            // 300 px width start at (300 - 48) / 2 = 126 and sit at 126, 150 and 174.
            float startX = (getWidth() - gap * (count - 1)) / 2f;
            float y = getHeight() / 2f;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == current ? selectedColor : normalColor);
                canvas.drawCircle(startX + gap * i, y, radius, paint);
            }
        }
    }
}
