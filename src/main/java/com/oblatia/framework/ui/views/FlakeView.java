package com.oblatia.framework.ui.views;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Petals falling over a page (the celebration when the user enters the top of a ranking). A new
 * view asks for a default number of petals (getNumFlakes); addFlakes adds petals at random
 * places above the view, setNumFlakes trims or grows the fall, pause and resume stop and restart
 * it. Each petal is a small solid oval that turns as it falls and starts again at the top.
 */
public class FlakeView extends View {
    private static final int DEFAULT_FLAKES = 20;
    private static final int[] COLORS = {0xFFFF6F91, 0xFFFFB3C6, 0xFFFFD166};

    private static class Flake {
        float x;
        float y;
        float size;
        float speed;
        float rotation;
        float rotationSpeed;
        int color;
    }

    private final List<Flake> flakes = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TimeAnimator animator = new TimeAnimator();
    private final float density;
    private int numFlakes = DEFAULT_FLAKES;

    public FlakeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        animator.setTimeListener((animation, totalTime, deltaTime) -> {
            float seconds = deltaTime / 1000f;
            for (Flake flake : flakes) {
                flake.y += flake.speed * seconds;
                flake.rotation += flake.rotationSpeed * seconds;
                if (flake.y > getHeight() + flake.size) {
                    flake.y = -flake.size;
                    flake.x = random.nextFloat() * getWidth();
                }
            }
            invalidate();
        });
    }

    public int getNumFlakes() {
        return numFlakes;
    }

    /** Keeps this many petals falling: the extra ones go, missing ones are added. */
    public void setNumFlakes(int quantity) {
        if (quantity < flakes.size()) {
            flakes.subList(quantity, flakes.size()).clear();
            numFlakes = flakes.size();
            invalidate();
        } else {
            addFlakes(quantity - flakes.size());
        }
    }

    public void addFlakes(int quantity) {
        for (int i = 0; i < quantity; i++) {
            Flake flake = new Flake();
            flake.size = (8 + random.nextInt(8)) * density;
            flake.x = random.nextFloat() * Math.max(1, getWidth());
            flake.y = -flake.size - random.nextFloat() * Math.max(1, getHeight());
            flake.speed = (60 + random.nextInt(90)) * density;
            flake.rotationSpeed = random.nextInt(180) - 90;
            flake.color = COLORS[random.nextInt(COLORS.length)];
            flakes.add(flake);
        }
        numFlakes = flakes.size();
        if (!flakes.isEmpty() && isAttachedToWindow() && !animator.isStarted()) {
            animator.start();
        }
    }

    public void pause() {
        animator.pause();
    }

    public void resume() {
        if (animator.isStarted()) {
            animator.resume();
        } else if (!flakes.isEmpty()) {
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!flakes.isEmpty()) {
            animator.start();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0) {
            // petals added before the first layout are spread over the real width
            for (Flake flake : flakes) {
                flake.x = random.nextFloat() * w;
                flake.y = -flake.size - random.nextFloat() * h;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Flake flake : flakes) {
            paint.setColor(flake.color);
            canvas.save();
            canvas.rotate(flake.rotation, flake.x, flake.y);
            canvas.drawOval(flake.x - flake.size / 2, flake.y - flake.size / 4,
                    flake.x + flake.size / 2, flake.y + flake.size / 4, paint);
            canvas.restore();
        }
    }
}
