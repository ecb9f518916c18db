/*
 * Builds a gallery ad view by inflating one layout, using the config's inflater when it has one
 * and otherwise an inflater from the context. The gallery's height is then set to a quarter of the
 * screen width and the gallery is hidden; getView returns the inflated root.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavolix.adsdk.R;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.oblatia.framework.ui.views.IndicatorScrollGallery;
import com.oblatia.sdk.core.DeviceUtils;

public class GalleryView {

    private Context context;
    private IndicatorScrollGallery gallery;
    private View view;
    private ADRequestConfig config;

    public GalleryView(Context context,ADRequestConfig config){
        this.context = context;
        this.config = config;
        if (config.getLayoutInflater() == null){
            view = LayoutInflater.from(this.context).inflate(R.layout.ad_gallery, null);
        }else{
            view = config.getLayoutInflater().inflate(R.layout.ad_gallery, null);
        }
        gallery =  (IndicatorScrollGallery)view.findViewById(R.id.galleryHeader);
        // Integer division truncates, so a 1080-pixel-wide screen gives a 270-pixel height.
        // requestLayout makes the changed height take effect.
        int height = DeviceUtils.getScreenWidth(this.context)/4;
        gallery.getLayoutParams().height = height;
        gallery.requestLayout();
        // With GONE, the gallery takes no space in the root view.
        gallery.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

}
