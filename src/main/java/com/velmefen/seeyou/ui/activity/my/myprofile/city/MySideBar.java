/*
 * Draws the index letters "#" and A to Z in equal vertical slices and reports the letter under the
 * finger. dispatchTouchEvent maps each touch to a slice index, calls the listener only when that
 * index changes, and stores it in choose. onDraw then highlights that slice until the finger
 * lifts.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.skin.SkinManager;

public class MySideBar extends View {
    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }

    private Context context;
    private Paint paint = new Paint();
    private boolean touching;

    public static String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G",
            "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};

    /**
     * Read once per event; touches do nothing until it is set.
     */
    OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Highlighted slice index, or -1 when nothing is pressed.
     */
    int choose = -1;

    public MySideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        intUI(context);
    }

    public MySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        intUI(context);
    }

    public MySideBar(Context context) {
        super(context);
        intUI(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            final int action = event.getAction();
            final float y = event.getY();
            final int oldChoose = choose;
            // Slice index from the touch height; for example, height 540 and y 100 give 100 / 540
            // * 27 = 5, which is "E". Touches below the view give 27 or more and are ignored by
            // the range check.
            final int c = (int) (y / getHeight() * LETTERS.length);
            final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    // Repeated events within the same slice do not call the listener again.
                    if (oldChoose != c) {
                        if (listener != null) {
                            if (c >= 0 && c < LETTERS.length) {
                                listener.onTouchingLetterChanged(LETTERS[c]);
                                choose = c;
                                invalidate();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (oldChoose != c) {
                        if (listener != null) {
                            if (c >= 0 && c < LETTERS.length) {
                                listener.onTouchingLetterChanged(LETTERS[c]);
                                choose = c;
                                invalidate();
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                // Lifting or cancelling clears the highlight.
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    choose = -1;
                    invalidate();
                    break;
            }
            // Consumes every touch so the whole gesture stays with the side bar.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void intUI(Context context) {
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float width = getWidth();
        // Each letter gets one 27th of the height, and its baseline sits 5 px above the bottom of
        // its slice.
        float singleHeight = height / LETTERS.length;

        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(SkinManager.getInstance().getColor(R.color.red_b));
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // The size is 13 times the screen density, so it stays the same across screens.
            paint.setTextSize(13 * context.getResources().getDisplayMetrics().density);
            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float yPos = singleHeight * i + singleHeight - 5;
            paint.setAntiAlias(true);
            // The letter is centred horizontally, then shifted 10 px right.
            canvas.drawText(LETTERS[i], xPos + 10, yPos, paint);
            // The paint is reset so the highlight colour and bold do not carry over to the next
            // letter.
            paint.reset();
        }

    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

}
