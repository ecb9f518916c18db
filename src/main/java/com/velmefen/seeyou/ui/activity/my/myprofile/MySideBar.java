/*
 * Draws a vertical strip of 27 index entries and reports the entry under the finger. onDraw splits
 * the view height into equal slots, one per LETTERS entry, and dispatchTouchEvent maps a touch's y
 * into the same slots. The listener is called only when the slot changes during a press.
 * selectedIndex, which onDraw highlights, is cleared when the finger lifts or the gesture is
 * cancelled.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.skin.SkinManager;

public class MySideBar extends View {

    private Paint paint = new Paint();

    private boolean touching;

    /**
     * The order matches MyCityController.getGroupTitle indexes, and the activity looks up a header
     * named by the chosen entry.
     */
    public static String[] LETTERS = new String[]{"#", "A", "B", "C", "D",
            "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * -1 means no entry is highlighted.
     */
    int selectedIndex = -1;

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public MySideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    public MySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public MySideBar(Context context) {
        super(context);
        setContext(context);
    }

    OnTouchingLetterChangedListener listener;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float width = getWidth();
        float singleHeight = height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The color is set on every pass because paint.reset at the end of the loop clears
            // color, bold and anti-alias.
            paint.setColor(SkinManager.getInstance().getColor(R.color.red_b));
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // A 13dp text size, converted to pixels with the display density.
            float px = 13 * (dm.density);
            paint.setTextSize(px);

            float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of slot i. With a height of 540, each slot is 20 px,
            // so i = 2 gets baseline 60, drawn at 55 and shifted 10 px right.
            float yPos = singleHeight * i + singleHeight;
            paint.setAntiAlias(true);
            canvas.drawText(LETTERS[i], xPos + 10, yPos - 5, paint);
            paint.reset();
        }
    }

    /**
     * Returns true for every event handled without an exception, so the bar consumes the whole
     * gesture; an exception returns false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled;
        try {
            handled = true;
            final int action = event.getAction();
            final float y = event.getY();
            final int oldSelectedIndex = selectedIndex;
            final int itemCount = LETTERS.length;
            // Example: height 540 and y 100 give (100/540)*27 = 5, which is "E". A y at or below
            // the bottom edge gives 27 or more, which the range checks ignore.
            final int letterIndex = (int) (y / getHeight() * itemCount);
            final OnTouchingLetterChangedListener oltcListener = listener;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    // Acts only when the slot differs from the current highlight and a listener is
                    // set; without a listener the highlight does not move either.
                    if (oldSelectedIndex != letterIndex && oltcListener != null) {
                        if (letterIndex >= 0 && letterIndex < LETTERS.length) {
                            oltcListener.onTouchingLetterChanged(LETTERS[letterIndex]);
                            selectedIndex = letterIndex;
                            invalidate();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (oldSelectedIndex != letterIndex && oltcListener != null) {
                        if (letterIndex >= 0 && letterIndex < LETTERS.length) {
                            oltcListener.onTouchingLetterChanged(LETTERS[letterIndex]);
                            selectedIndex = letterIndex;
                            invalidate();
                        }
                    }
                    break;
                // Lifting the finger, or a cancel, clears the highlight.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    // Resetting to -1 lets the next press on the same entry notify again.
                    selectedIndex = -1;
                    invalidate();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            handled = false;
        }
        return handled;
    }


    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }


}
