// Stand-in for PhotoDraweeView (me.relex.photodraweeview), as this app extends it: an image view that
// shows a photo fitted to it and lets it be pinched, double-tapped and dragged when zoomed; taps go
// to the photo and view tap listeners. setPhotoUri loads a file, content or web image off the main
// thread and calls back a() on success or onFail().
package me.relex.photodraweeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * This is a plain ImageView that decodes and transforms images itself, whereas the library's
 * PhotoDraweeView is a Fresco SimpleDraweeView whose gestures an Attacher handles.
 */
public class PhotoDraweeView extends ImageView {
    public interface CallBack {
        void a(String filePath, Object... params);

        void onFail(String filePath, Object... params);
    }

    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;
    private boolean allowParentInterceptOnEdge = true;
    private final Attacher attacher = new Attacher();

    public PhotoDraweeView(Context context) {
        this(context, null);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = displayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoDraweeView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                    return true;
                }
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoDraweeView.this, e.getX(), e.getY());
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = currentScale();
                // Toggles only between scale 1 and 3, while the library steps through a middle
                // scale of 1.75 on its way to the maximum and then back to 1.
                float target = scale < MAX_SCALE - 0.01f ? MAX_SCALE / scale : 1f / scale;
                suppMatrix.postScale(target, target, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (currentScale() <= 1.01f) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                boolean atEdge = applyMatrix();
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(!(allowParentInterceptOnEdge && atEdge));
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float next = currentScale() * factor;
                if (next < 1f) {
                    factor = 1f / currentScale();
                } else if (next > MAX_SCALE) {
                    factor = MAX_SCALE / currentScale();
                }
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    public Attacher getAttacher() {
        return attacher;
    }

    public float getScale() {
        return currentScale();
    }

    /** Takes the size of the shown image and fits it to the view again. */
    public void update(int imageInfoWidth, int imageInfoHeight) {
        attacher.imageWidth = imageInfoWidth;
        attacher.imageHeight = imageInfoHeight;
        resetMatrix();
    }

    public void setPhotoUri(Uri uri) {
        setPhotoUri(uri, getContext(), null);
    }

    public void setPhotoUri(final Uri uri, Context context, final CallBack callBack) {
        final Context ctx = context != null ? context : getContext();
        final String path = uri == null ? null : uri.toString();
        // Decodes the whole image with BitmapFactory on a new thread, with no cache or
        // downsampling, whereas the library hands the uri to Fresco's image pipeline.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (uri != null) {
                        String scheme = uri.getScheme();
                        InputStream in = ("http".equals(scheme) || "https".equals(scheme))
                                ? new URL(path).openStream() : ctx.getContentResolver().openInputStream(uri);
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            update(result.getWidth(), result.getHeight());
                            setImageBitmap(result);
                            if (callBack != null) {
                                callBack.a(path);
                            }
                        } else if (callBack != null) {
                            callBack.onFail(path);
                        }
                    }
                });
            }
        }, "PhotoDraweeView").start();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            attacher.imageWidth = drawable.getIntrinsicWidth();
            attacher.imageHeight = drawable.getIntrinsicHeight();
        }
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        super.onTouchEvent(event);
        return true;
    }

    private void resetMatrix() {
        baseMatrix.reset();
        suppMatrix.reset();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (attacher.imageWidth > 0 && attacher.imageHeight > 0 && w > 0 && h > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, attacher.imageWidth, attacher.imageHeight), new RectF(0, 0, w, h),
                    Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float currentScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF displayRect() {
        if (attacher.imageWidth <= 0 || attacher.imageHeight <= 0) {
            return null;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, attacher.imageWidth, attacher.imageHeight);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /** Keeps the photo covering the view where it can; answers whether it now touches a side edge. */
    private boolean applyMatrix() {
        RectF rect = displayRect();
        boolean atEdge = true;
        if (rect != null) {
            float viewW = getWidth();
            float viewH = getHeight();
            float dx = 0;
            float dy = 0;
            if (rect.height() <= viewH) {
                dy = (viewH - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewH) {
                dy = viewH - rect.bottom;
            }
            if (rect.width() <= viewW) {
                dx = (viewW - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewW) {
                dx = viewW - rect.right;
            } else {
                atEdge = false;
            }
            suppMatrix.postTranslate(dx, dy);
            if (dx != 0) {
                atEdge = true;
            }
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
        return atEdge;
    }
}
