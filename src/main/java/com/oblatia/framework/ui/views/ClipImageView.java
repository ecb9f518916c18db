/*
 * Shows one image that the user drags and pinch-zooms beneath the crop frame of a ClipView,
 * positioning it with its own Matrix. The image arrives in one of three ways: a local file decoded
 * into a Bitmap by load, a Fresco request, or a HEIC decode on a background HandlerThread. Each
 * way records the image size and calls scheduleFit, which scales and places imageMatrix once per
 * image. onTouch rebuilds imageMatrix from savedMatrix plus the gesture, and on release animates
 * back through messages handled by messageHandler. The fit and the touch code both read clipView
 * without a null check, so setClipView has to run before either.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.controller.PhotoController;
import com.oblatia.framework.ui.widgets.switchbutton.ui.Util;
import com.oblatia.sdk.common.image.ImageHeicLoader;
import com.oblatia.sdk.core.DeviceUtils;

import java.io.File;
import java.io.FileInputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 可拖动、缩放的图片视图，配合 {@link ClipView} 的裁剪框使用。
 */
public class ClipImageView extends SimpleDraweeView implements View.OnTouchListener {

    /**
     * 移动靠上
     */
    private static final int LOCATION_TOP = 0;
    /**
     * 移动居中
     */
    private static final int LOCATION_CENTER = 1;
    /**
     * 移动靠下
     */
    private static final int LOCATION_BOTTOM = 2;
    /**
     * 必须包住窗口
     */
    private static final int LOCATION_CLAMP_TOP = 3;

    /**
     * typeForScale value: initScale scales a decoded bitmap by the smaller of the view/bitmap
     * ratios, so the whole image fits inside the view.
     */
    private static final int SCALE_FIT = 0;

    /**
     * typeForScale value: the larger ratio is used instead, so the image covers the whole view and
     * overflows on one axis.
     */
    private static final int SCALE_FILL = 1;

    /**
     * Touch state. It returns to NONE on any pointer-up or up event, and when the final frame of
     * an animation (arg1 == 1) is handled.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;

    /**
     * Live matrix: passed to setImageMatrix, concatenated in onDraw and changed by every gesture
     * and animation frame.
     */
    private Matrix imageMatrix = new Matrix();
    /**
     * Snapshot taken when a gesture starts. Moves are applied to a fresh copy of it, so offsets
     * are measured from the start and never pile up event by event.
     */
    private Matrix savedMatrix = new Matrix();
    /**
     * Last matrix whose image rect still contained the clip rect. It is set on ACTION_DOWN and
     * after each valid zoom step, and it is the snap-back target.
     */
    private Matrix boundMatrix = new Matrix();
    /**
     * Copy of imageMatrix taken right after the first fit of the current image.
     */
    private Matrix initialMatrix = new Matrix();

    private int touchMode = MODE_NONE;

    private ClipView clipView;

    private boolean outOfBounds = false;
    /**
     * Finger position at ACTION_DOWN; drag offsets are measured from here.
     */
    private PointF startPoint = new PointF();
    /**
     * Pinch pivot. It is also the pivot of the scale steps in animateMatrix.
     */
    private PointF midPoint = new PointF();
    private float oldDistance = 1f;

    /**
     * Shared scratch rect. getDisplayRect returns it directly, and getMatrixRect and setLocation
     * also use it, so a caller must not keep it across those calls.
     */
    private RectF tempRect = new RectF();

    private int typeForScale;
    /**
     * Read from attributes with a default of 3 (LOCATION_CLAMP_TOP). It stays 0 (LOCATION_TOP) in
     * the one-argument constructor.
     */
    private int verticalLocation;
    /**
     * Set only by the load methods and onImageLoaded. It stays null for images shown through
     * Fresco, which makes the rect methods fall back to the hierarchy's image bounds.
     */
    private Bitmap bitmap;
    /**
     * Taken from the bitmap or from Fresco's ImageInfo. scheduleFit does nothing while either one
     * is 0.
     */
    private int bitmapWidth, bitmapHeight;

    /**
     * A second finger closer than this does not start a zoom, which keeps oldDistance away from
     * tiny divisors.
     */
    private static final float ZOOM_DISTANCE_THRESHOLD = 10F;

    /**
     * The hierarchy fits the image with FIT_CENTER, and the MATRIX scale type lets setImageMatrix
     * position the drawable.
     */
    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        this.setScaleType(ScaleType.MATRIX); // IMPOERTANT for scaling!!!
        readAttributes(attrs);
        this.setOnTouchListener(this);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        this.setScaleType(ScaleType.MATRIX); // IMPOERTANT for scaling!!!
        readAttributes(attrs);
        this.setOnTouchListener(this);
    }

    /**
     * Skips readAttributes, so typeForScale and verticalLocation keep 0, meaning SCALE_FIT and
     * LOCATION_TOP.
     */
    public ClipImageView(Context context) {
        super(context);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        this.setScaleType(ScaleType.MATRIX); // IMPOERTANT for scaling!!!
        this.setOnTouchListener(this);
    }

    /***
     *
     * 动态移动图片，根据参数距离分n步移动，每步15ms，结束时补回正确位置
     *
     * @param from
     * @param to
     */
    private void animateMatrix(Matrix from, Matrix to) {
        // Works on a copy of from. adjustToClip rewrites the translation of to in place, so the
        // caller's boundMatrix or savedMatrix is changed as well.
        Matrix from_ = new Matrix(from);
        final RectF fromRect = getMatrixRect(from_), toRect = getMatrixRect(to);
        final int everyTime = 15;
        final int steps = 10;
        // Equal widths mean only the position differs, so a straight translation is animated.
        // Otherwise the scale path is used.
        boolean isTranslate = fromRect.width() == toRect.width();
        if (isLargerThanView(from_)) {
            adjustToClip(from_, to);
        }

        final float[] fromMatrixValues = new float[9];
        from_.getValues(fromMatrixValues);
        // Translations are cut to ints. The final message sets the exact target, which undoes any
        // rounding error.
        final int translateX = (int) fromMatrixValues[2];
        final int translateY = (int) fromMatrixValues[5];
        float[] toMatrixValues = new float[9];
        to.getValues(toMatrixValues);
        int toX = (int) toMatrixValues[2];
        int toY = (int) toMatrixValues[5];
        if (isTranslate) {
            for (int i = 0; i < steps; ++i) {
                // 动态移动图片，根据参数距离分steps步移动，每步everyTime毫秒，结束时补回正确位置
                int tempX = (toX - translateX) * (i + 1) / steps;
                int tempY = (toY - translateY) * (i + 1) / steps;
                Matrix mMatrix = new Matrix(from_);
                mMatrix.postTranslate(tempX, tempY);
                Message msg = messageHandler.obtainMessage();
                msg.what = 0;
                msg.obj = mMatrix;
                msg.arg1 = 0;
                messageHandler.sendMessageDelayed(msg, everyTime * i);
            }
            // The last frame goes out at 150 ms with arg1 = 1, so the handler also copies it into
            // savedMatrix and resets touchMode.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = new Matrix(to);
            msg.arg1 = 1;
            messageHandler.sendMessageDelayed(msg, everyTime * 10);
        } else {
            float scale = toRect.width() / fromRect.width();
            // Tenth root of the total scale, so ten multiplications reach it. For example, a scale
            // of 0.5 gives a step of about 0.933.
            float scale_step = (float) Math.pow(scale, 1 / (float) steps);
            if (scale_step < 1) {
                final RectF initialRect = getMatrixRect(initialMatrix);
                float ratio = toRect.width() / initialRect.width();
            }
            // mMatrix keeps changing as the loop runs, so each message gets its own copy; messages
            // are handled later.
            Matrix mMatrix = new Matrix(from_);
            for (int i = 0; i < steps; ++i) {
                mMatrix.postScale(scale_step, scale_step, midPoint.x, midPoint.y);
                Matrix n = new Matrix(mMatrix);
                Message nMessage = messageHandler.obtainMessage();
                nMessage.what = 0;
                nMessage.obj = n;
                nMessage.arg1 = 0;
                messageHandler.sendMessageDelayed(nMessage, everyTime * i);
            }
            // 结束时补回正确位置
            Message nMessage = messageHandler.obtainMessage();
            nMessage.what = 0;
            nMessage.obj = new Matrix(to);
            nMessage.arg1 = 1;
            messageHandler.sendMessageDelayed(nMessage, everyTime * 10);
        }
    }

    /**
     * 平移matrix并使其在显示范围内
     */
    private boolean keepInBounds() {
        // Centers the image on any axis where it is smaller than the view. On a larger axis it
        // closes the gap at the near edge. For example, with a view height of 1000, an image
        // height of 800 and a top of 50, deltaY is 100 - 50 = 50. The method returns false only
        // when getDisplayRect gives null.
        RectF rect = getDisplayRect();
        if (rect == null) {
            return false;
        }

        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;

        //调整纵向
        if (height <= getHeight()) {
            deltaY = (getHeight() - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < getHeight()) {
            deltaY = getHeight() - rect.bottom;
        }

        //调整横向
        if (width <= getWidth()) {
            deltaX = (getWidth() - width) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < getWidth()) {
            deltaX = getWidth() - rect.right;
        }
        imageMatrix.postTranslate(deltaX, deltaY);

        return true;
    }

    private void readMatrixValues() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
    }

    /***
     *  调整位置，防止图片大小小于框内区域导致裁切不足
     * @param from
     * @param to
     */
    private void adjustToClip(Matrix from, Matrix to) {
        // Keeps the scale of to but builds its translation from that of from. It shifts the
        // overlap of the image and the clip so that a corner or edge of the overlap meets the
        // matching corner or edge of the clip frame.
        boolean isSaveIntersect = true;
        RectF tempRect = getClippedDisplayRect(from);
        RectF savedRect = clipView.getClipRect();
        float[] savedArray = new float[9];
        from.getValues(savedArray);
        float[] toArray = new float[9];
        to.getValues(toArray);
        int addX = (int) savedArray[2];
        int addY = (int) savedArray[5];
        // 与裁剪框的相交区域是否非空
        if (tempRect.width() * tempRect.height() > 0) {
            isSaveIntersect = true;
        } else {
            isSaveIntersect = false;
        }
        // 目标矩形左上角在裁剪框中
        if (isPointInRect(savedRect, new PointF(tempRect.left, tempRect.top))) {
            addX += savedRect.left - tempRect.left;
            addY += savedRect.top - tempRect.top;
        }
        // 目标矩形右上角在裁剪框中
        else if (isPointInRect(savedRect, new PointF(tempRect.right, tempRect.top))) {
            addX += savedRect.right - tempRect.right;
            addY += savedRect.top - tempRect.top;
        }
        // 目标矩形左下角在裁剪框中
        else if (isPointInRect(savedRect, new PointF(tempRect.left, tempRect.bottom))) {
            addX += savedRect.left - tempRect.left;
            addY += savedRect.bottom - tempRect.bottom;
        }
        // 目标矩形右下角在裁剪框中
        else if (isPointInRect(savedRect, new PointF(tempRect.right, tempRect.bottom))) {
            addX += savedRect.right - tempRect.right;
            addY += savedRect.bottom - tempRect.bottom;
        }
        // 宽度调整，保持高度合适显示区域合适
        else if (tempRect.left > savedRect.left && tempRect.left <= savedRect.right && tempRect.top <= savedRect.top && tempRect.bottom >= savedRect.bottom) {
            addX += savedRect.left - tempRect.left;
        }
        // 宽度调整，保持高度合适显示区域合适
        else if (isSaveIntersect && tempRect.right < savedRect.right && tempRect.right >= savedRect.left && tempRect.top <= savedRect.top && tempRect.bottom >= savedRect.bottom) {
            addX += savedRect.right - tempRect.right;
        }
        // 高度调整，保持宽度合适显示区域合适
        else if (isSaveIntersect && tempRect.top > savedRect.top && tempRect.top <= savedRect.bottom && tempRect.left <= savedRect.left && tempRect.right >= savedRect.right) {
            addY += savedRect.top - tempRect.top;
        }
        // 高度调整，保持宽度合适显示区域合适
        else if (isSaveIntersect && tempRect.bottom < savedRect.bottom && tempRect.bottom >= savedRect.top && tempRect.left <= savedRect.left && tempRect.right >= savedRect.right) {
            addY += savedRect.bottom - tempRect.bottom;
        }
        // 其余情况沿用目标矩阵的位置
        else {
            // No corner or edge matched, so the translation of to is kept unchanged.
            addX = (int) toArray[2];
            addY = (int) toArray[5];
        }
        toArray[2] = addX;
        toArray[5] = addY;
        to.setValues(toArray);
    }

    private RectF getClippedDisplayRect(Matrix matrix) {
        // Under the RectF contract, intersect leaves the rect unchanged when there is no overlap,
        // so the full image rect is returned in that case.
        RectF rect = getMatrixRect(matrix);
        rect.intersect(clipView.getClipRect());
        return rect;
    }

    private RectF getMatrixRect(Matrix matrix) {
        if (bitmap != null) {
            Drawable drawable = getDrawable();
            if (null == drawable) {
                // With no drawable the rect is empty. An empty rect never contains the clip rect,
                // so isOutsideClip reports true.
                return new RectF(0, 0, 0, 0);
            }
            Rect rect = drawable.getBounds();
            int drawableWidth = rect.width();
            int drawableHeight = rect.height();
            // 给定一个矩形，在矩阵变化的时候返回新的矩形
            float[] m = new float[9];
            matrix.getValues(m);
            // For an affine matrix MPERSP_2 is 1, so left and top hold the drawable's width and
            // height. The far corner then uses MSCALE_X for both axes, which matches the uniform
            // postScale calls this view makes.
            int left = (int) (drawableWidth * m[Matrix.MPERSP_2]);
            int top = (int) (drawableHeight * m[Matrix.MPERSP_2]);
            Rect mRect = new Rect();
            mRect.left = (int) m[Matrix.MTRANS_X];
            mRect.top = (int) m[Matrix.MTRANS_Y];
            mRect.right = (int) (mRect.left + left * m[Matrix.MSCALE_X] + top * m[Matrix.MSKEW_X]);
            mRect.bottom = (int) (mRect.top + top * m[Matrix.MSCALE_X] - left * m[Matrix.MSKEW_X]);
            RectF rectF = new RectF();
            // Min/max puts the edges in order in case a corner lands above or left of the origin.
            rectF.left = Math.min(mRect.left, mRect.right);
            rectF.top = Math.min(mRect.top, mRect.bottom);
            rectF.right = Math.max(mRect.left, mRect.right);
            rectF.bottom = Math.max(mRect.top, mRect.bottom);
            return rectF;
        } else {
            // Fresco path: the hierarchy's image bounds are mapped through the matrix inside the
            // shared tempRect.
            getHierarchy().getActualImageBounds(tempRect);
            matrix.mapRect(tempRect);
            RectF rectF = new RectF();
            rectF.left = Math.min(tempRect.left, tempRect.right);
            rectF.top = Math.min(tempRect.top, tempRect.bottom);
            rectF.right = Math.max(tempRect.left, tempRect.right);
            rectF.bottom = Math.max(tempRect.top, tempRect.bottom);
            return rectF;
        }

    }

    private void readAttributes(AttributeSet attrs) {
        // Both values are read with getColor, which returns the raw integer of the attribute.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BizcardImageView);
        typeForScale = a.getColor(R.styleable.BizcardImageView_typeForScale, 0);
        verticalLocation = a.getColor(R.styleable.BizcardImageView_verticalLocation, 3);
        a.recycle();
    }

    /**
     * Returns the largest EGL_MAX_PBUFFER_WIDTH over all configs of the default display, and never
     * less than 2048. For example, if every config reports 0, the result is 2048. The display is
     * initialized and terminated on every call.
     */
    public static int getMaxTextureSize() {
        // 调用系统的EGL相关方法获取最大图片
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(egl.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] totalConfigurations = new int[1];
        // The first call passes a null array only to learn the config count, which sizes the array
        // for the second call.
        egl.eglGetConfigs(display, null, 0, totalConfigurations);
        EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
        egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);
        int[] textureSize = new int[1];
        int maximumTextureSize = 0;
        for (int i = 0; i < totalConfigurations[0]; i++) {
            egl.eglGetConfigAttrib(display,
                    configurationsList[i], egl.EGL_MAX_PBUFFER_WIDTH, textureSize);
            if (maximumTextureSize < textureSize[0]) {
                maximumTextureSize = textureSize[0];
            }
        }
        egl.eglTerminate(display);
        return Math.max(maximumTextureSize, 2048);

    }

    private void updateBitmapSize() {
        // Requires a non-null bitmap.
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    /**
     * Drawable 解码线程
     */
    private HandlerThread heicThread;
    /**
     * heicHandler runs decodes on heicThread. mainHandler sends results back to the UI thread.
     */
    private Handler heicHandler;
    private Handler mainHandler;

    /**
     * Synchronized with the block in onDetachedFromWindow. The thread is rebuilt after a detach
     * has cleared it, so setImageUrl works again after reattaching.
     */
    private synchronized void initHeicThreads() {
        try {
            if (null == heicThread) {
                mainHandler = new Handler(Looper.getMainLooper());
                heicThread = new HandlerThread("photo-heic-thread");
                heicThread.start();
                heicHandler = new Handler(heicThread.getLooper());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            // Quits the decode thread and drops its handler. mainHandler is kept.
            if (null != heicThread) {
                heicThread.quit();
                heicThread = null;
                heicHandler = null;
            }
        }
    }

    private boolean isPointInRect(RectF switchRect, PointF touchPoint) {
        // Strict comparisons, so a point on an edge counts as outside.
        return touchPoint.x < switchRect.right && touchPoint.x > switchRect.left && touchPoint.y < switchRect.bottom && touchPoint.y > switchRect.top;
    }

    private boolean isOutsideClip(Matrix mMatrix) {
        // False only when the image rect fully covers the clip rect. An equal rect counts as
        // covering, because RectF.contains is inclusive.
        RectF rect = getMatrixRect(mMatrix);
        return !rect.contains(clipView.getClipRect());
    }

    /**
     * 特殊界限，当图片很大时提早终止内容窗口的移动
     *
     * @param mMatrix
     * @return
     */
    private boolean isLargerThanView(Matrix mMatrix) {
        float[] mValues = new float[9];
        mMatrix.getValues(mValues);
        // 缩放
        float scale = Math.min(getMatrixRect(mMatrix).width(), getMatrixRect(mMatrix).height());
        // Uses the shorter side of the image. For example, in a 1080 px wide view it is true once
        // both sides exceed 10800 px.
        return scale > this.getWidth() * 10;
    }

    /**
     * 处理图片移动
     */
    private Handler messageHandler = new Handler(message -> {
        Matrix mMatrix = (Matrix) message.obj;
        imageMatrix.set(mMatrix);
        setImageMatrix(mMatrix);
        if (message.arg1 == 1) {
            savedMatrix.set(mMatrix);
            touchMode = MODE_NONE;
        }
        return true;
    });

    public Bitmap getBitmap() {
        return bitmap;
    }

    public RectF getDisplayRect() {
        // Both sizes start at 0, so null comes back only if a size has been set negative. The
        // result is the shared tempRect, which callers must not keep.
        if (bitmapWidth >= 0 || bitmapHeight >= 0) {
            tempRect.set(0, 0, bitmapWidth, bitmapHeight);
            if (null == bitmap) {
                // With no bitmap, the rect is replaced by Fresco's actual image bounds before
                // mapping.
                getHierarchy().getActualImageBounds(tempRect);
            }
            imageMatrix.mapRect(tempRect);
            return tempRect;
        } else {
            return null;
        }
    }

    /**
     * Decodes a local file. A path that does not exist leaves the current image untouched, and any
     * exception is printed and swallowed.
     */
    public void load(String path, int rotate) {
        FileInputStream fis = null;
        try {
            if (new File(path).exists()) {
                // Recycles the old bitmap and clears fitScheduled, so the new image gets its own
                // fit.
                release();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // Images wider than 1000 or taller than 2500 are decoded at half size. For
                // example, 4000x3000 becomes 2000x1500.
                if (options.outWidth > 1000 || options.outHeight > 2500) {
                    options.inSampleSize = 2;
                }
                options.inJustDecodeBounds = false;

                fis = new FileInputStream(path);
                // Decodes through the file descriptor first; if that yields null, it decodes by
                // path.
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
                if (rotate != 0) {
                    Matrix mMatrix = new Matrix();
                    mMatrix.setRotate(rotate);
                    // A 90 or 270 degree rotation swaps width and height. updateBitmapSize runs
                    // afterwards, so it reads the rotated size.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mMatrix, true);
                }
                setImageBitmap(bitmap);
                updateBitmapSize();
                scheduleFit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void release() {
        // Recycles only a bitmap that is set and not yet recycled, then clears fitScheduled and
        // resets imageMatrix to identity so the next fit starts fresh.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        fitScheduled = false;
        imageMatrix.reset();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // imageMatrix is applied to the canvas only when imageReady is set, and only the Fresco
        // listener sets it. Decoded bitmaps are placed through setImageMatrix instead.
        // save/restore keeps the concat from reaching later drawing.
        int saveCount = canvas.save();
        if (imageReady) {
            canvas.concat(imageMatrix);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    private void onImageLoaded(Drawable drawable) {
        // Runs on the main thread through mainHandler. A drawable that is not a BitmapDrawable
        // makes the cast throw; the exception is printed and no fit is scheduled.
        try {
            if (drawable != null) {
                setImageDrawable(drawable);
            }
            bitmap = ((BitmapDrawable) drawable).getBitmap();
            updateBitmapSize();
            scheduleFit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHeicImage(String path) {
        // Runs on heicThread and decodes at screen size. A null result posts nothing.
        try {
            final Drawable drawable = ImageHeicLoader.getInstance().decodeDrawable(path, DeviceUtils.getDisplayWidth(getContext()), DeviceUtils.getScreenHeightPixels(getContext()));
            if (null != drawable) {
                mainHandler.post(() -> onImageLoaded(drawable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // 记录矩阵变化时候的矩阵
                    savedMatrix.set(imageMatrix);
                    boundMatrix.set(imageMatrix);
                    startPoint.set(event.getX(), event.getY());
                    touchMode = MODE_DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The zoom base is taken only when the fingers are far enough apart. Otherwise
                    // the mode stays DRAG.
                    oldDistance = spacing(event);
                    if (spacing(event) > ZOOM_DISTANCE_THRESHOLD) {
                        savedMatrix.set(imageMatrix);
                        setMidPoint(midPoint, event);
                        touchMode = MODE_ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    touchMode = MODE_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchMode == MODE_DRAG) {
                        imageMatrix.set(savedMatrix);
                        // The offset is measured from startPoint and applied to the snapshot, so
                        // the total drag is what counts.
                        imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (touchMode == MODE_ZOOM) {
                        float newDistance = spacing(event);
                        if (newDistance > 10f) {
                            imageMatrix.set(savedMatrix);
                            // Scale relative to the snapshot. For example, fingers 200 px apart at
                            // the start and 300 px now give 1.5 about midPoint.
                            float scale = newDistance / oldDistance;
                            imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            // Only a zoom that still covers the clip becomes the new bound. A drag
                            // never updates boundMatrix, so after a drag the image snaps back to
                            // where it was at ACTION_DOWN.
                            if (!isOutsideClip(imageMatrix)) {
                                // 如果没有大于裁切框架，则保存为边界
                                boundMatrix.set(imageMatrix);
                            }
                        }
                    }
                    break;
            }
            // Checked after every event, including down and up events.
            if (isOutsideClip(imageMatrix)) {
                // 如果移动后超出了裁剪边界
                outOfBounds = true;
            } else {
                outOfBounds = false;
            }
            // Compared without masking, so a pointer-up matches only when the pointer at index 0
            // lifts. Other pointer-up events take the else branch and get no snap-back.
            if (event.getAction() == MotionEvent.ACTION_POINTER_UP || event.getAction() == MotionEvent.ACTION_UP) {
                if (outOfBounds) {
                    // 如果超出了裁剪边界，缓慢动画移动到边界位置
                    outOfBounds = false;
                    // Out of the frame: animate back to the last covering matrix.
                    animateMatrix(imageMatrix, boundMatrix);
                }
                // 图片过大，缓慢缩小到可移动的位置
                else if (isLargerThanView(imageMatrix)) {
                    // Still covering, but the image is too large: animate back to the gesture's
                    // start matrix.
                    animateMatrix(imageMatrix, savedMatrix);
                }
            } else {
                // 移动图片
                setImageMatrix(imageMatrix);
            }

            // Every event is consumed; false comes back only after an exception.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private float spacing(MotionEvent event) {
        try {
            // With fewer than two pointers, getX(1) throws. The exception is printed and 0 is
            // returned, which is below the zoom threshold.
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }

    private void setMidPoint(PointF point, MotionEvent event) {
        try {
            // Average of the first two pointers. If this throws, point keeps its old value.
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set when a fit is posted and cleared only by release.
     */
    private boolean fitScheduled;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Another trigger for the fit: focus usually comes after layout, when the view size is
        // known even if the image arrived earlier.
        scheduleFit();
    }

    private void scheduleFit() {
        // Needs a laid-out view and known image size. fitScheduled is cleared only by release, so
        // the fit runs at most once per image.
        if (getWidth() != 0 && getHeight() != 0 && bitmapHeight > 0 && bitmapWidth > 0) {
            if (!fitScheduled) {
                fitScheduled = true;
                // 延时初始化位置
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fresco images start from identity, centered by keepInBounds. Decoded
                        // bitmaps already have identity from release.
                        if (bitmap == null) {
                            resetMatrix();
                        }
                        // 设置位置和初始放大尺寸
                        initScale();
                        applyLocation();
                        setImageMatrix(imageMatrix);
                        initialMatrix.set(imageMatrix);
                        invalidate();
                    }
                }, 20);
            }
        }
    }

    private void resetMatrix() {
        imageMatrix.reset();
        keepInBounds();
        invalidate();
    }

    private void initScale() {
        // Decoded bitmaps are first scaled to fit or fill the view. Under FIT_CENTER, Fresco
        // images are already fitted by the hierarchy.
        if (bitmap != null) {
            float scaleX = (float) getWidth() / bitmapWidth;
            float scaleY = (float) getHeight() / bitmapHeight;
            float scale = 1;
            if (typeForScale == SCALE_FIT) {
                scale = Math.min(scaleX, scaleY);
            } else if (typeForScale == SCALE_FILL) {
                scale = Math.max(scaleX, scaleY);
            }
            imageMatrix.postScale(scale, scale, 0, 0);
        }

        float scale;
        int[] clipSize = clipView.getClipSize();
        float viewRatio = (float) getWidth() / getHeight();
        // The image is wider than the view in aspect, so its fitted height is what must cover the
        // clip. For example: view 1080x1920, image 4000x3000, clip 800x800 gives realHeight 810
        // and scale about 0.988, and max(0.988, 0.741) keeps 0.988.
        if (viewRatio < (float) bitmapWidth / bitmapHeight) {// 以宽度
            float realHeight = (float) (getWidth() * bitmapHeight) / bitmapWidth;
            scale = clipSize[1] / realHeight;// 需要缩放的参数
            // A scale above 1 enlarges an image too small to cover the clip. At or below 1, it
            // shrinks only as far as the other clip side allows.
            if (scale <= 1) {
                scale = Math.max(scale, (float) clipSize[0] / getWidth());
            }
        } else {// 以高度
            float realWidth = (float) (getHeight() * bitmapWidth) / bitmapHeight;
            // The image is taller in aspect, so its fitted width is matched against clipSize[0].
            scale = clipSize[0] / realWidth;// 需要缩放的参数
            if (scale <= 1) {
                scale = Math.max(scale, (float) clipSize[1] / getHeight());
            }
        }

        imageMatrix.postScale(scale, scale, 0, 0);
    }

    private void applyLocation() {
        // Always centers or clamps horizontally, along with the vertical rule set by the
        // attribute.
        setLocation(true, verticalLocation);
    }

    /**
     * @param translateHorizontal
     * @param verticalLocation
     * @see #LOCATION_BOTTOM
     * @see #LOCATION_TOP
     * @see #LOCATION_CENTER
     * @see #LOCATION_CLAMP_TOP
     */
    protected void setLocation(boolean translateHorizontal, int verticalLocation) {
        Matrix m = new Matrix();
        m.set(imageMatrix);

        RectF rect;
        // With no bitmap, the shared tempRect is mapped. Its content is whatever getDisplayRect or
        // getMatrixRect last wrote into it.
        if (bitmap == null) {
            rect = tempRect;
        } else {
            rect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        }
        m.mapRect(rect);

        float height = rect.height();
        float width = rect.width();

        float deltaX = 0, deltaY = 0;

        switch (verticalLocation) {
            case LOCATION_TOP:
                if (rect.top > 0) {
                    deltaY = -(rect.top);
                }
                break;
            case LOCATION_BOTTOM:
                if (rect.bottom < getHeight()) {
                    deltaY = getHeight() - rect.bottom;
                }
                break;
            case LOCATION_CENTER:
                deltaY = (getHeight() - height) / 2 - rect.top;
                break;
            case LOCATION_CLAMP_TOP:
                // Same rule as keepInBounds: center when shorter than the view, otherwise close
                // the gap at the top or bottom edge.
                if (height < getHeight()) {
                    deltaY = (getHeight() - height) / 2 - rect.top;
                } else if (rect.top > 0) {
                    deltaY = -rect.top;
                } else if (rect.bottom < getHeight()) {
                    deltaY = getHeight() - rect.bottom;
                }
                break;
        }

        if (translateHorizontal) {
            if (width < getWidth()) {
                deltaX = (getWidth() - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < getWidth()) {
                deltaX = getWidth() - rect.right;
            } else if (rect.left == 0 && rect.right > getWidth()) {
                deltaX = (rect.right - getWidth()) / 2 - (rect.right - getWidth());
            }
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * True from the first intermediate or final image set by Fresco. It is cleared when a new
     * Fresco request starts or one fails.
     */
    private boolean imageReady;

    public void setImageUrl(String url) {
        // Threads are started before release and before the HEIC check, since the HEIC branch
        // posts to heicHandler.
        initHeicThreads();
        if (null != bitmap) {
            setImageDrawable(null);
        }
        release();
        // HEIC URLs are decoded off the Fresco pipeline, but only on a hardware layer. Everything
        // else goes through Fresco.
        if (ImageHeicLoader.getInstance().isHeicUrl(url) && getLayerType() == LAYER_TYPE_HARDWARE) {
            heicHandler.post(() -> loadHeicImage(url));
        } else {
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Util.toUri(getContext(), url))
                    .setPostprocessor(new BasePostprocessor() {
                        @Override
                        public String getName() {
                            return super.getName();
                        }

                        @Override
                        public void process(Bitmap bitmap) {
                            super.process(bitmap);
                        }
                    }).setResizeOptions(null).build();
            imageReady = false;
            boolean autoPlay = true;
            // Animation autoplay is turned off for URLs containing .jpg, .png or .jpeg.
            if (url != null && (url.contains(".jpg") || url.contains(".png") || url.contains(".jpeg"))) {
                autoPlay = false;
            }
            PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setUri(Util.toUri(getContext(), url))
                    .setAutoPlayAnimations(autoPlay)
                    .setOldController(getController()).setImageRequest(imageRequest);

            DraweeController controller = controllerBuilder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    imageReady = false;
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);
                    imageReady = false;
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    imageReady = true;
                    if (imageInfo != null) {
                        int width = imageInfo.getWidth();
                        int height = imageInfo.getHeight();
                        // Longer side of the image. For example, 5000x3000 against a 4096 limit
                        // switches to a software layer.
                        int maskWidth = height > width ? height : width;
                        bitmapHeight = height;
                        bitmapWidth = width;
                        if (maskWidth > getMaxTextureSize()) {
                            setLayerType(LAYER_TYPE_SOFTWARE, null);
                        }
                        scheduleFit();
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    super.onIntermediateImageSet(id, imageInfo);
                    imageReady = true;
                    // Sizes come from the intermediate image, and the final image may later
                    // overwrite them. fitScheduled keeps the fit from running twice.
                    bitmapHeight = imageInfo.getHeight();
                    bitmapWidth = imageInfo.getWidth();
                    scheduleFit();
                }
            }).build();
            setController(controller);
        }

    }

    @Override
    public void setLayerType(int layerType, @Nullable Paint paint) {
        // When PhotoController forces hardware, every request, including the software switch
        // above, ends as LAYER_TYPE_HARDWARE.
        super.setLayerType(PhotoController.getInstance().isHardwareLayerForced() ? LAYER_TYPE_HARDWARE : layerType, paint);
    }

    public void setClipView(ClipView clipView) {
        this.clipView = clipView;
    }

    /**
     * Same decode as load(path, rotate). Here the rotation passes the stored bitmapWidth and
     * bitmapHeight to createBitmap.
     */
    public void load(String path, int rotate, int pictureWidth, int pictureHeight) {
        FileInputStream fis = null;
        try {
            if (new File(path).exists()) {
                release();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth > 1000 || options.outHeight > 2500) {
                    options.inSampleSize = 2;
                }
                options.inJustDecodeBounds = false;

                fis = new FileInputStream(path);
                bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
                // Measured before rotation for the source size, and measured again after any
                // rotation.
                updateBitmapSize();
                if (rotate != 0) {
                    Matrix mMatrix = new Matrix();
                    mMatrix.setRotate(rotate);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, mMatrix, true);
                    updateBitmapSize();
                }
                setImageBitmap(bitmap);
                scheduleFit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
