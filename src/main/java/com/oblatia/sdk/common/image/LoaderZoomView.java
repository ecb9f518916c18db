/*
 * Fresco zoom view that also carries a source string; the three constructors pass straight to the
 * parent's matching constructors for code and layout inflation.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;
import android.util.AttributeSet;

import com.quavolix.frescopainter.FrescoZoomView;

public class LoaderZoomView extends FrescoZoomView {
    public LoaderZoomView(Context context) {
        super(context);
    }

    public LoaderZoomView(Context context,AttributeSet attrs ) {
        super(context,attrs);
    }
    /**
     * Only stored and returned here; nothing in this class reads it, and it starts as null.
     */
    private String source;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public LoaderZoomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
