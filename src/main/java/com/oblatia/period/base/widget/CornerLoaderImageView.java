/*
 * Draws an image and then paints the chosen corners over with a solid skin colour, so the image
 * looks rounded against a background of that colour. The constructor reads the radius, the four
 * corner flags and a colour resource, and builds the radii array. onSizeChanged turns that array
 * into a path at the view's size, and onDraw fills the path after the image. A radius of 0 turns
 * the mask off in both methods.
 */
package com.oblatia.period.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.LoaderImageView;

public class CornerLoaderImageView extends LoaderImageView {

    public CornerLoaderImageView(Context context) {
        this(context,null);
    }

    public CornerLoaderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerLoaderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inverse even-odd fill makes the path cover everything outside the rounded rectangle,
        // which is only the corner areas. cornerPath already exists here because field
        // initializers run before the constructor body.
        cornerPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
        paint = new Paint();
        paint.setAntiAlias(true);
        // This colour is only a starting value; onSizeChanged and onDraw replace it with
        // drawColor.
        paint.setColor(SkinManager.getInstance().getColor(R.color.black_g));
        defaultRadius = getResources().getDimensionPixelSize(R.dimen.dp_4);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerLoaderImageView);
        // getDimension returns a float, which is truncated here. Without the attribute, the radius
        // is the 4 dp dimension.
        roundWidth = (int) typedArray.getDimension(R.styleable.CornerLoaderImageView_cornerRoundWidth, defaultRadius); // 设置圆弧弧度
        drawLeftBottom = typedArray.getBoolean(R.styleable.CornerLoaderImageView_cornerDrawLeftBottom, false); // 设置左下角圆弧是否显示
        drawLeftTop = typedArray.getBoolean(R.styleable.CornerLoaderImageView_cornerDrawLeftTop, false);
        drawRightBottom = typedArray.getBoolean(R.styleable.CornerLoaderImageView_cornerDrawRightBottom, false);
        drawRightTop = typedArray.getBoolean(R.styleable.CornerLoaderImageView_cornerDrawRightTop, false);
        // Stored as a resource id rather than a colour, so each draw resolves it through
        // SkinManager and picks up skin changes.
        drawColor = typedArray.getResourceId(R.styleable.CornerLoaderImageView_cornerDrawColor, R.color.black_h);
        typedArray.recycle();
        // 设置弧度
        int radiusLB = 0;
        int radiusLT = 0;
        int radiusRB = 0;
        int radiusRT = 0;
        if (drawLeftBottom) radiusLB = roundWidth;
        if (drawLeftTop) radiusLT = roundWidth;
        if (drawRightBottom) radiusRB = roundWidth;
        if (drawRightTop) radiusRT = roundWidth;
        // Path.addRoundRect takes x,y radius pairs clockwise from the top-left: top-left,
        // top-right, bottom-right, bottom-left. Example: roundWidth 8 with only the left-top
        // corner set gives {8,8,0,0,0,0,0,0}.
        radii = new float[]{radiusLT, radiusLT, radiusRT, radiusRT, radiusRB, radiusRB, radiusLB, radiusLB};
    }

    private int defaultRadius;
    private Path cornerPath = new Path();//圆角遮罩的路径
    private Paint paint;
    private float[] radii;//定义的圆角半径数组
    private int roundWidth;
    private int drawColor;
    private boolean drawLeftBottom;
    private boolean drawLeftTop;
    private boolean drawRightBottom;
    private boolean drawRightTop;

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the corner mask lands on top of it.
        super.onDraw(canvas);
        if (roundWidth != 0) {
            if (paint != null) {
                paint.setColor(SkinManager.getInstance().getColor(drawColor));
            }
            canvas.drawPath(cornerPath, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is rebuilt from the current radii on every size change. Radius changes made
        // through the setters below therefore take shape only at the next size change.
        cornerPath.reset();
        if (roundWidth != 0) { // 设置了圆角之后才有效果
            // 正向绘制一个和原View大小相同的圆角矩形
            cornerPath.addRoundRect(new RectF(0, 0, w, h),
                    radii, Path.Direction.CW);
        }
        paint.setColor(SkinManager.getInstance().getColor(drawColor));
    }

    /**
     * 设置左下角圆弧是否显示
     */
    public void setDrawRadiusLeftBottom(boolean drawLeftBottom) {
        // Passing false only stores the flag; a radius already in radii stays. None of these
        // setters rebuilds cornerPath or redraws.
        this.drawLeftBottom = drawLeftBottom;
        if (drawLeftBottom) {
            this.radii[6] = this.roundWidth;
            this.radii[7] = this.roundWidth;
        }
    }

    /**
     * 设置左上角圆弧是否显示
     */
    public void setDrawRadiusLeftTop(boolean drawLeftTop) {
        this.drawLeftTop = drawLeftTop;
        if (drawLeftTop) {
            this.radii[0] = this.roundWidth;
            this.radii[1] = this.roundWidth;
        }
    }

    /**
     * 设置右下角圆弧是否显示
     */
    public void setDrawRadiusRightBottom(boolean drawRightBottom) {
        this.drawRightBottom = drawRightBottom;
        if (drawRightBottom) {
            this.radii[4] = this.roundWidth;
            this.radii[5] = this.roundWidth;
        }
    }

    /**
     * 设置右上角圆弧是否显示
     */
    public void setDrawRadiusRightTop(boolean drawRightTop) {
        this.drawRightTop = drawRightTop;
        if (drawRightTop) {
            this.radii[2] = this.roundWidth;
            this.radii[3] = this.roundWidth;
        }
    }
}
