package com.oblatia.ecobase.live;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The "live now" animation of a live-channel card: while running, it ticks every interval ms and
 * sends small marks floating up through the card's animator layout, each along a quadratic curve
 * from points[0] through points[1] to the top edge, at speed pixels a second. A new mark starts when
 * the last one has gone a third of the way. stop() freezes the marks, reset() clears them and
 * release() also lets go of the layout.
 */
public class TimerHelper {

    private static final int MARK_COLOR = 0xFFFF4D88;

    private final Context context;
    private final int interval;
    private RelativeLayout layout;
    private final PointF[] points;
    private final float speed;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Mark> marks = new ArrayList<>();
    private boolean running;

    private static class Mark {
        final ImageView view;
        long age;

        Mark(ImageView view) {
            this.view = view;
        }
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            step();
            handler.postDelayed(this, interval);
        }
    };

    public TimerHelper(Context context, int interval, RelativeLayout layout, PointF[] points, float speed) {
        this.context = context;
        this.interval = interval > 0 ? interval : 100;
        this.layout = layout;
        this.points = points;
        this.speed = speed > 0 ? speed : 1f;
    }

    public void start() {
        if (running || layout == null || points == null || points.length < 2) {
            return;
        }
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void reset() {
        stop();
        for (Mark mark : marks) {
            if (layout != null) {
                layout.removeView(mark.view);
            }
        }
        marks.clear();
    }

    public void release() {
        reset();
        layout = null;
    }

    /** One tick: moves every mark, drops those that reached the top, starts a new one when due. */
    void step() {
        if (layout == null) {
            return;
        }
        float length = pathLength();
        long travelMs = (long) (length / speed * 1000);
        for (int i = marks.size() - 1; i >= 0; i--) {
            Mark mark = marks.get(i);
            mark.age += interval;
            if (mark.age >= travelMs) {
                layout.removeView(mark.view);
                marks.remove(i);
            } else {
                place(mark, mark.age / (float) travelMs);
            }
        }
        if (marks.isEmpty() || marks.get(marks.size() - 1).age >= travelMs / 3) {
            ImageView view = new ImageView(context);
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(MARK_COLOR);
            view.setImageDrawable(dot);
            int size = Math.max(1, Math.round(points[0].y / 6));
            layout.addView(view, new RelativeLayout.LayoutParams(size, size));
            Mark mark = new Mark(view);
            marks.add(mark);
            place(mark, 0f);
        }
    }

    private void place(Mark mark, float t) {
        PointF start = points[0];
        PointF control = points[1];
        float endX = start.x / 2;
        float u = 1 - t;
        float x = u * u * start.x + 2 * u * t * control.x + t * t * endX;
        float y = u * u * start.y + 2 * u * t * control.y;
        View view = mark.view;
        view.setTranslationX(x);
        view.setTranslationY(y);
        view.setAlpha(u);
    }

    private float pathLength() {
        PointF start = points[0];
        PointF control = points[1];
        double a = Math.hypot(control.x - start.x, control.y - start.y);
        double b = Math.hypot(start.x / 2 - control.x, control.y);
        return (float) Math.max(1, a + b);
    }
}
