package com.quavolix.frescopainter;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * A Fresco drawee view that FrescoPainter draws into: it keeps the requests, the listener and the
 * pen of its last paint, so a controller can be built from them (PainterFactory.buildController).
 */
public interface IFrescoImageView {

    Context getContext();

    Object getTag();

    void setVisibility(int visibility);

    void setScaleType(ImageView.ScaleType scaleType);

    GenericDraweeHierarchy getHierarchy();

    DraweeController getController();

    void setController(DraweeController controller);

    ImageRequest getImageRequest();

    void setImageRequest(ImageRequest request);

    ImageRequest getLowImageRequest();

    void setLowImageRequest(ImageRequest request);

    ControllerListener getControllerListener();

    void setControllerListener(ControllerListener listener);

    FrescoPainterPen getFrescoPainterPen();

    void setFrescoPainterPen(FrescoPainterPen pen);
}
