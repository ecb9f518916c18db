/*
 * Lays out a FrameLayout so that one side follows the parent's exact size and the other side is
 * worked out from a width-to-height ratio. The ratio and the leading side come from XML attributes
 * or from setRatio and setRelative, and onMeasure reads them on each pass. The base FrameLayout
 * measurement is used when the leading side is not EXACTLY, when the ratio is zero, or when the
 * mode does not match. Children are measured to the exact content box that is left after padding.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 可自适应比例的ImageView
 */
public class ImageViewRatio extends FrameLayout {
    /**
     * When this static field is set and PatchProxy.isSupport accepts a call, onMeasure hands its
     * arguments to PatchProxy and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 对应的比例
     */
    private float ratio;

    /**
     * 相对モード = 宽度
     */
    public final static int MODE_WIDTH = 0;

    /**
     * 相对モード = 高度
     */
    public final static int MODE_HEIGHT = 1;

    /**
     * 相对モード(MODE_WIDTH , MODE_HEIGHT)
     */
    private int relativeMode = MODE_WIDTH;

    /**
     * Instances built in code start with ratio 0, so they measure like a plain FrameLayout until
     * setRatio is given a non-zero value.
     */
    public ImageViewRatio(Context context) {
        super(context);
    }

    public ImageViewRatio(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If an attribute is missing from XML, ratio defaults to 0 and the mode to MODE_WIDTH; the
        // TypedArray is recycled after both values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageViewRatio);
        ratio = a.getFloat(R.styleable.ImageViewRatio_ratio, 0);
        relativeMode = a.getInt(R.styleable.ImageViewRatio_relative, MODE_WIDTH);
        a.recycle();
    }

    /**
     * 比例设定
     *
     * @param ratio
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * 相对モード设定(只适用于使用代码实例化画面)
     *
     * @param relativeMode 模式设定(MODE_WIDTH或者MODE_HEIGHT)
     */
    public void setRelative(int relativeMode) {
        // Only 0 and 1 are accepted; any other value is ignored and the previous mode stays.
        if (relativeMode <= MODE_HEIGHT && relativeMode >= MODE_WIDTH) {
            this.relativeMode = relativeMode;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 3106)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 3106);
        } else {
            // Width mode sizes from the width in the measure spec.
            int defaultWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measureWidthMode = MeasureSpec.getMode(widthMeasureSpec);
            int measureHeightSize = MeasureSpec.getSize(heightMeasureSpec);
            int measureHeightMode = MeasureSpec.getMode(heightMeasureSpec);
            // 宽度为MATCH_PARENT，或者为特定值。比例已设定
            if (measureWidthMode == MeasureSpec.EXACTLY && ratio != 0 && relativeMode == MODE_WIDTH) {
                // 显示宽度 = 默认宽度 - 左padding - 右padding
                int width = defaultWidth - this.getPaddingLeft() - this.getPaddingRight();
                // 根据比例，计算出显示高度
                int height = (int) (width / ratio + 0.5f);
                // 计算子View大小
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                // Example: an EXACTLY width of 400 with 10 px padding on each side gives a width
                // of 380. With ratio 1.9, 380 / 1.9 + 0.5 = 200.5, truncated to 200, so the view
                // measures 400 by 220. The height spec is not used in this branch.
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                // 对子View进行测量
                measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
                // 根据子View大小设定自身大小
                setMeasuredDimension(defaultWidth, height + this.getPaddingBottom() + getPaddingTop());
            }
            // 高度为MATCH_PARENT，或者为特定值。比例已设定
            else if (measureHeightMode == MeasureSpec.EXACTLY && ratio != 0 && relativeMode == MODE_HEIGHT) {
                // 显示高度 = 默认高度 - 上padding - 下padding
                int height = measureHeightSize - this.getPaddingBottom() - getPaddingTop();
                // 根据比例，计算出显示宽度
                int width = (int) (height * ratio + 0.5f);

                // 计算子View大小
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                // Example: an EXACTLY height of 300 with no vertical padding and ratio 0.5 gives a
                // width of 150. The measured width adds horizontal padding, and the height keeps
                // the full spec size.
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                // 对子View进行测量
                measureChildren(childWidthMeasureSpec, childHeightMeasureSpec);
                // 根据子View大小设定自身大小
                setMeasuredDimension(width + this.getPaddingRight() + getPaddingLeft(), measureHeightSize);
            } else {
                // Reached for non-EXACTLY specs such as WRAP_CONTENT, for a zero ratio, or when
                // the side named by the mode is not exact.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
