/*
 * Draws a bitmap inside a rectangle with a small arrow on its left edge, inset from a skin shadow
 * background, at a fixed 140x98 dp. setImage starts an asynchronous load and ignores repeat calls
 * with the current path; the success callback keeps the bitmap, wraps it in a BitmapShader on the
 * shared paint and invalidates, and onDraw fills the outline path with that paint. Bitmaps are
 * recycled when a new path is set and when the view is detached, and hasBitmap keeps onDraw from
 * drawing a recycled one.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.velmefen.seeyou.p_community.R;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

public class PolygonImageView extends View {

    private String imageUrl;

    private Paint paint;

    private Path outline;

    // 箭头偏移的距离
    private int arrowOffset;

    // 箭头的高度
    private int arrowHalfHeight;

    // view的铺满背景和内容之间的padding
    private int bgPadding;

    private Bitmap bitmap;

    public PolygonImageView(Context context) {
        super(context);
        initView();
    }

    public PolygonImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PolygonImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        SkinManager.getInstance().setBackground(this, R.drawable.tata_img_post_photoshadow);
        // Clears the will-not-draw flag so onDraw is called for this View.
        setWillNotDraw(false);

        arrowOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getContext().getResources().getDisplayMetrics());
        arrowHalfHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());

        bgPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getContext().getResources().getDisplayMetrics());

        paint = new Paint();
        paint.setAntiAlias(true);
        outline = new Path();
    }

    public void setImage(String localPath, int width, int height) {
        // Only a non-null path equal to the current one is skipped; null always goes on to recycle
        // and reload.
        if (localPath != null && localPath.equals(imageUrl)) {
            return;
        }

        // The old bitmap is recycled before the new load, but the field and the paint's shader
        // still point at it until the next success, which is why onDraw checks hasBitmap.
        recycleBitmap();

        imageUrl = localPath;

        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.g = width;
        imageLoadParams.f = height;
        final String requestPath = localPath;
        ImageLoader.getInstance().loadImage(getContext().getApplicationContext(), localPath, imageLoadParams, new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... obj) {
                // Only the most recent request may set the bitmap.
                if (requestPath != imageUrl) {
                    return;
                }
                PolygonImageView.this.bitmap = bitmap;
                // CLAMP draws the bitmap at its own pixel size from the view's origin and
                // stretches its edge pixels over any area it does not cover, so the image is not
                // scaled to fit the outline.
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                paint.setShader(shader);

                invalidate();
            }

            @Override
            public void onFail(String url, Object... obj) {

            }

            @Override
            public void onExtend(Object... obj) {

            }

            @Override
            public void onProgress(int progress, int total) {

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = 0;
        int bottom = getHeight();
        int right = getWidth();

        outline.reset();
        // At density 1 on a 140x98 view: the left edge runs at x=13 from y=6 to y=44, the arrow
        // tip sits at (7,49), the edge resumes at y=54 down to y=92, and the right side is at
        // x=134, so the arrow's full height equals arrowHalfHeight.
        outline.moveTo(bgPadding + arrowOffset, top + bgPadding);
        outline.lineTo(bgPadding + arrowOffset, bottom / 2 - arrowHalfHeight / 2);
        outline.lineTo(bgPadding + DeviceUtils.dpToPx(getContext(), 1), bottom / 2);
        outline.lineTo(bgPadding + arrowOffset, bottom / 2 + arrowHalfHeight / 2);
        outline.lineTo(bgPadding + arrowOffset, bottom - bgPadding);
        outline.lineTo(right - bgPadding, bottom - bgPadding);
        outline.lineTo(right - bgPadding, top + bgPadding);
        outline.close();

        // Both checks are needed: the shader is only set after a successful load, and the bitmap
        // may have been recycled since then.
        if (paint.getShader() != null && hasBitmap()) {
            canvas.drawPath(outline, paint);
        }
    }

    /**
     * The bitmap is recycled on detach and imageUrl is cleared, so setImage with the same path
     * afterwards loads it again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        recycleBitmap();
        imageUrl = null;
    }

    private void recycleBitmap() {
        if (hasBitmap()) {
            bitmap.recycle();
        }
    }

    private boolean hasBitmap() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public int getBgPadding() {
        return bgPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the view always asks for 140 by 98 dp.
        int widthSize = DeviceUtils.dpToPx(getContext(), 140);
        int heightSize = DeviceUtils.dpToPx(getContext(), 98);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
