/*
 * A FrameLayout that derives one side from the other, using a ratio (width divided by height) and
 * a mode. It takes the exact width or height the parent gives, computes the other side from the
 * ratio, and measures children to fit inside the padding. Ratio and mode come from XML attributes
 * or the setters. A ratio of 0, a non-exact spec on the driving side, or the one-argument
 * constructor leaves ordinary FrameLayout measuring.
 */
package com.oblatia.brand.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.brand.R;

/**
 * 按比例测量宽高的 FrameLayout
 */
public class ImageViewRatio extends FrameLayout {

	/**
	 * 根据宽度拉升view
	 */
	public static final int MODE_WIDTH = 0;

	/**
	 * 根据高度拉升view
	 */
	public static final int MODE_HEIGHT = 1;

	public static ChangeQuickRedirect changeQuickRedirect;

	private int relativeMode = 0;
	/**
	 * Width divided by height; the default of 0 turns ratio sizing off.
	 */
	private float ratio;

	public ImageViewRatio(Context context) {
		super(context);
	}
	
	public ImageViewRatio(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRatio);
		ratio = a.getFloat(R.styleable.ImageViewRatio_ratio, 0);
		relativeMode = a.getInt(R.styleable.ImageViewRatio_relative, 0);
		a.recycle();
	}
	
	/**
	 * The new value is used at the next measure pass.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setRelative(int mode) {
		// Values other than MODE_WIDTH and MODE_HEIGHT are ignored, and the current mode stays in
		// place.
		if (mode > MODE_HEIGHT || mode < MODE_WIDTH) {
		} else {
			this.relativeMode = mode;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 3417)) {
			PatchProxy.accessDispatchVoid(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 3417);
			return;
		}
		// In width mode the size given by the parent spec is used as the width.
		int defWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int widthSpecMode = widthMode(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		int heightSpecMode = heightMode(heightMeasureSpec);

		// Example: width 1080, no padding, ratio 2.0. Children get 1080x540, and the view is 1080
		// wide by 540 plus vertical padding.
		if (widthSpecMode == MeasureSpec.EXACTLY && ratio != 0
				&& relativeMode == MODE_WIDTH) {
			int padWidth = defWidth - this.getPaddingLeft()
					- this.getPaddingRight();
			// Adding 0.5 before the int cast rounds to the nearest pixel: 1000 / 3.0 = 333.33
			// gives 333, and 1000 / 1.5 = 666.67 gives 667.
			int padHeight = (int) ((float) padWidth / ratio + 0.5f);

			int width = MeasureSpec.makeMeasureSpec(padWidth,
					MeasureSpec.EXACTLY);
			int height = MeasureSpec.makeMeasureSpec(padHeight,
					MeasureSpec.EXACTLY);
			this.measureChildren(width, height);
			this.setMeasuredDimension(defWidth,
					padHeight + this.getPaddingBottom()
							+ this.getPaddingTop());
			return;
		}
		if (heightSpecMode == MeasureSpec.EXACTLY && ratio != 0
				&& relativeMode == MODE_HEIGHT) {
			int padHeight = heightSize - this.getPaddingBottom()
					- this.getPaddingTop();
			// Example: height 600, no padding and ratio 1.5 give a width of 900, while the view
			// keeps the parent's height of 600.
			int padWidth = (int) ((float) padHeight * ratio + 0.5f);

			int width = MeasureSpec.makeMeasureSpec(padWidth,
					MeasureSpec.EXACTLY);
			int height = MeasureSpec.makeMeasureSpec(padHeight,
					MeasureSpec.EXACTLY);
			this.measureChildren(width, height);
			this.setMeasuredDimension(padWidth + this.getPaddingRight()
					+ this.getPaddingLeft(), heightSize);
			return;
		}
		// Any other case, such as ratio 0 or an AT_MOST or UNSPECIFIED spec on the driving side,
		// falls back to FrameLayout measuring.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int widthMode(int widthMeasureSpec) {
		return MeasureSpec.getMode(widthMeasureSpec);
	}

	private int heightMode(int heightMeasureSpec) {
		return MeasureSpec.getMode(heightMeasureSpec);
	}
}
