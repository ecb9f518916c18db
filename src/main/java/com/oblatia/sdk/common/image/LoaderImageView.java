package com.oblatia.sdk.common.image;

import android.content.Context;
import android.util.AttributeSet;

import com.quavolix.frescopainter.FrescoImageView;

/**
 * The app's image view: the Fresco drawee that {@link ImageLoader} fills with the image its
 * {@link ImageLoadParams} name; it remembers the source of the last image shown.
 */
public class LoaderImageView extends FrescoImageView {

    private String source;

    public LoaderImageView(Context context) {
        super(context);
    }

    public LoaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoaderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The uri of the last image loaded into this view. */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
