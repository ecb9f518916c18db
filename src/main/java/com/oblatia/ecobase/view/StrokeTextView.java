/*
 * A small outlined tag label. Every constructor and setter funnels into applyStyle, which
 * reapplies the background, centering, text color, padding and a fresh MarginLayoutParams built
 * from the two stored fields. As a result, any background, color or padding a caller sets
 * afterwards is undone by a later setHeight or setLeftMargin call.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.oblatia.ecobase.R;

public class StrokeTextView extends AppCompatTextView {

    private int height;
    private int leftMargin;

    public StrokeTextView(Context context) {
        this(context,null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    /**
     * A leftMargin of 0 or less falls back to 5dp and is used both as the horizontal padding on
     * each side and as the left margin. A height of exactly 0 falls back to 16dp, while negative
     * values such as WRAP_CONTENT pass through unchanged.
     */
    private void applyStyle(){
        int leftMargin = this.leftMargin;
        if(leftMargin<=0){
            leftMargin = (int) getResources().getDimension(R.dimen.dp_value_5);
        }
        setBackgroundResource(R.drawable.stroke_red_b_corners_2);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.red_b));
        setPadding(leftMargin, 0, leftMargin, 0);
        int height = this.height;
        if(height == 0){
            height = (int) getResources().getDimension(R.dimen.dp_value_16);
        }
        ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        //设置左间距
        mlp.setMargins(leftMargin, 0, 0, 0);
        setLayoutParams(mlp);
    }

    /**
     * Stores the value as the layout-param height in pixels instead of passing it to TextView's
     * own setHeight.
     */
    @Override
    public void setHeight(int height) {
        this.height = height;
        applyStyle();
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        applyStyle();
    }


}
