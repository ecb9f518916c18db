/*
 * A SimpleDraweeView that keeps an image request, a low image request, a controller listener and a
 * FrescoPainterPen for the code that paints into it, and draws an optional RichDrawable over its
 * content. The getters and setters only store and return these fields. Setting one neither loads
 * an image nor changes the controller, so whatever builds the controller has to read them back.
 * onDraw lets the drawee draw first and then the overlay, so the overlay lies on top of the image.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.RichDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

/** The drawee view FrescoPainter paints into: it keeps the requests, listener and pen of its paint. */
public class FrescoImageView extends SimpleDraweeView implements IFrescoImageView {
    private ImageRequest imageRequest;
    private ImageRequest lowImageRequest;
    private ControllerListener controllerListener;
    private FrescoPainterPen frescoPainterPen;
    private RichDrawable richDrawable;

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    @Override
    public void setImageRequest(ImageRequest request) {
        imageRequest = request;
    }

    @Override
    public ImageRequest getLowImageRequest() {
        return lowImageRequest;
    }

    @Override
    public void setLowImageRequest(ImageRequest request) {
        lowImageRequest = request;
    }

    @Override
    public ControllerListener getControllerListener() {
        return controllerListener;
    }

    @Override
    public void setControllerListener(ControllerListener listener) {
        controllerListener = listener;
    }

    @Override
    public FrescoPainterPen getFrescoPainterPen() {
        return frescoPainterPen;
    }

    @Override
    public void setFrescoPainterPen(FrescoPainterPen pen) {
        frescoPainterPen = pen;
    }

    /** A badge drawn over the image (the Fresco fork's DraweeView hook); null takes it away. */
    public void setRichDrawable(RichDrawable drawable) {
        richDrawable = drawable;
        // Without this redraw request, a new or removed overlay would only show up at the next
        // unrelated redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (richDrawable != null) {
            // Bounds are set on every draw from the current size and padding, so the overlay
            // follows layout changes: a 200x100 view with 10 padding on each side gets bounds
            // 10,10,190,90.
            richDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            richDrawable.draw(canvas);
        }
    }
}
