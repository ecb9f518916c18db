/*
 * A floating ad image with a close button, inflated from its own layout. showAdView stores the ad
 * model and loads its picture at 90dp by 90dp with FIT_XY scaling, but does not change visibility,
 * which show() and dismiss() control. Tapping the image sends a click event and then opens the
 * ad's redirect URL, both through the link-record listener and with the same module and material
 * ids; the close button only hides the view.
 */
package com.oblatia.eco_youpin.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.SideMarketModel;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListener;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;

public class YouPinFloatAdView extends LinearLayout implements View.OnClickListener {

    private SideMarketModel adModel;
    private LoaderImageView imageView;
    private OnLinkRecordListener linkRecordListener;

    public YouPinFloatAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YouPinFloatAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_youpin_ad_float_view, this);
        imageView = (LoaderImageView) findViewById(R.id.img_side);
        imageView.setOnClickListener(this);
        findViewById(R.id.img_side_close).setOnClickListener(this);
    }

    /**
     * Fills the load parameters with a transparent color resource, a 90dp size and FIT_XY scaling,
     * and sets one more flag only when GifUtil reports the URL as a GIF.
     */
    private void loadAdImage(String imageUrl) {
        ImageLoadParams params = new ImageLoadParams();
        params.a = R.color.bg_transparent;
        params.b = R.color.bg_transparent;
        params.c = R.color.bg_transparent;
        params.d = R.color.bg_transparent;
        params.o = false;
        params.f = DeviceUtils.dpToPx(getContext(), 90.0F);
        params.g = DeviceUtils.dpToPx(getContext(), 90.0F);
        params.m = ImageView.ScaleType.FIT_XY;
        if (GifUtil.isGif(imageUrl)) {
            params.r = true;
        }
        ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), imageView, imageUrl, params, null);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    public OnLinkRecordListener getOnLinkRecordListener() {
        return linkRecordListener;
    }

    /**
     * An image tap does nothing without a listener and reads adModel, so showAdView must have run
     * first.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_side_close) {
            dismiss();
        } else if (v.getId() == R.id.img_side) {
            if (getOnLinkRecordListener() != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("yp_page_module_id", adModel.module_id);
                params.put("yp_page_material_id", adModel.module_resource_id);
                getOnLinkRecordListener().sendYpClickEvent("yp_page_material", params);
                getOnLinkRecordListener().parserUri(adModel.getRedirect_url(), params);
            }
        }
    }

    public void setOnLinkRecordListener(OnLinkRecordListener linkRecordListener) {
        this.linkRecordListener = linkRecordListener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * A null model is ignored and the previous ad and image stay in place.
     */
    public void showAdView(SideMarketModel adModel) {
        if (adModel == null) {
            return;
        }
        this.adModel = adModel;
        loadAdImage(adModel.getPict_url());
    }
}
