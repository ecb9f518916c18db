// Stand-in for LargeImageView (com.shizhefei.view.largeimage): shows a tall image at the view's width,
// decoded at no more detail than that width needs, and scrolls it vertically by dragging.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.shizhefei.view.largeimage.factory.BitmapDecoderFactory;
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory;

public class LargeImageView extends View {
    private BitmapDecoderFactory factory;
    private Bitmap bitmap;
    private int imageWidth;
    private int imageHeight;
    private int scrollOffset;
    private final GestureDetector gestureDetector;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only vertical drag scrolling is handled in this stub, and distanceX is ignored; the
        // library's LargeImageView also zooms by gesture and can scroll sideways when zoomed in.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollContentBy((int) distanceY);
                return true;
            }
        });
    }

    public void setImage(BitmapDecoderFactory factory) {
        this.factory = factory;
        int[] info = factory.getImageInfo();
        imageWidth = info[0];
        imageHeight = info[1];
        scrollOffset = 0;
        bitmap = null;
        requestLayout();
        invalidate();
    }

    /** A local path is decoded from disk; a web address is downloaded to the cache first. */
    public void setImageUri(final String uri) {
        if (uri == null || !(uri.startsWith("http://") || uri.startsWith("https://"))) {
            setImage(new FileBitmapDecoderFactory(uri == null ? "" : uri.replaceFirst("^file://", "")));
            return;
        }
        final java.io.File file = new java.io.File(getContext().getCacheDir(), "large_image_" + uri.hashCode());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (java.io.InputStream in = new java.net.URL(uri).openStream();
                     java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } catch (java.io.IOException e) {
                    file.delete();
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        setImage(new FileBitmapDecoderFactory(file));
                    }
                });
            }
        }, "LargeImageView").start();
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public boolean hasLoad() {
        return bitmap != null;
    }

    private int contentHeight() {
        if (imageWidth <= 0 || getWidth() <= 0) {
            return 0;
        }
        return (int) ((long) imageHeight * getWidth() / imageWidth);
    }

    private void scrollContentBy(int dy) {
        int max = Math.max(0, contentHeight() - getHeight());
        scrollOffset = Math.max(0, Math.min(scrollOffset + dy, max));
        invalidate();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return scrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange() {
        return Math.max(contentHeight(), getHeight());
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? scrollOffset > 0 : scrollOffset < contentHeight() - getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (factory == null || getWidth() == 0 || imageWidth <= 0) {
            return;
        }
        // This stub decodes the whole image once, subsampled by powers of two to about the view's
        // width, and keeps that one bitmap; the library instead decodes only the visible area in
        // blocks with BitmapRegionDecoder.
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (imageWidth / (options.inSampleSize * 2) >= getWidth()) {
                options.inSampleSize *= 2;
            }
            bitmap = factory.decode(options);
            if (bitmap == null) {
                return;
            }
        }
        int dstHeight = contentHeight();
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, -scrollOffset, getWidth(), dstHeight - scrollOffset), null);
    }
}
