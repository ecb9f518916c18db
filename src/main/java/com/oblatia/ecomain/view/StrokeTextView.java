/*
 * Styles a TextView as a compact tag label as soon as it is constructed, with every constructor
 * chaining into applyStyle, which sets the background, the red_b text colour, 10sp text,
 * horizontal padding and fixed-height layout params.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecomain.R;

public class StrokeTextView extends TextView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStyle();
    }

    private void applyStyle(){
        if(PatchProxy.proxy(new Object[]{},this,changeQuickRedirect,false,4752,new Class[]{},Void.TYPE).isSupported)return;
        int paddingH = (int) getResources().getDimension(R.dimen.dp_value_5);
        setBackgroundResource(R.drawable.stroke_red_b_corners_2);
        setTextColor(getResources().getColor(R.color.red_b));
        setPadding(paddingH,0,paddingH,0);
        // The single-argument setTextSize interprets 10 as scaled pixels.
        setTextSize(10f);
        // Params are set here because TagViewGroup casts each child's params to
        // MarginLayoutParams; the height comes from dp_value_14 and the left margin reuses the
        // horizontal padding.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,(int)getResources().getDimension(R.dimen.dp_value_14));
        params.setMargins(paddingH,0,0,0);
        setLayoutParams(params);
    }
}
