/*
 * Draws one filled, anti-aliased black circle of 22 dp radius centered at (radius, radius). The
 * circle touches the view's top and left edges, so it needs a 44 dp square to show whole.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavolix.adsdk.R;
import com.oblatia.sdk.core.DeviceUtils;

public class RoundView extends View {
	
	private Paint paint;
	private int radius;
	
	public RoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.all_black));
		paint.setAntiAlias(true);
		// Alpha 76 of 255 is about 30% opacity.
		paint.setAlpha(76);
		radius = DeviceUtils.dip2px(context,22.0F);
	}
	public RoundView(Context context) {
		this(context, null);
	}

    @Override  
    protected void onDraw(Canvas canvas) {  
    	super.onDraw(canvas);
        canvas.drawCircle(radius, radius, radius, paint); 
    }  
    

}
