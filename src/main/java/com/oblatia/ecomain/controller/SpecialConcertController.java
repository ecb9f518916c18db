/*
 * Binds a brand header picture and a stack of banner images from a TaeItemModel into views the
 * caller supplies, and wires each of them to a click handler. bindBrandPicture sizes the given
 * image view to the full display width, with a height scaled from the picture's parsed size. It
 * then loads the picture, or hides the view when the model has none. bindBanners clears a
 * container and rebuilds one ratio-kept image per usable banner. Every click handler records
 * statistics first and then passes the model's or banner's link fields to EcoController, using the
 * Context given at construction cast to Activity.
 */
package com.oblatia.ecomain.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.view.ImageViewRatio;
import com.oblatia.ecomain.R;
import com.quavolix.eco.model.TaeItemHeadModel;
import com.oblatia.ecomain.model.TaeItemModel;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * Holds the Context that supplies display width, image loading and the Activity handed to
 * EcoController when an image is clicked.
 */
public class SpecialConcertController extends VelmefenController {
    /**
     * Static hook passed to each PatchProxy.proxy call in this class; its value decides whether a
     * call is reported as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean visible;
    private boolean enabled;
    private Context context;
    private String title;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * The Context must be an Activity for clicks to work, because both click handlers cast it to
     * Activity.
     */
    public SpecialConcertController(Context context) {
        this.context = context;
    }

    public void bindBrandPicture(LoaderImageView imageView, TaeItemModel model, long brandId, long curBrandAreaId, final long extraId) {
        // When PatchProxy reports the call as supported, the method returns without touching the
        // view; the same guard opens each method and listener in this class.
        if (PatchProxy.proxy(new Object[]{imageView, model, new Long(brandId), new Long(curBrandAreaId), new Long(extraId)}, this, changeQuickRedirect, false, 2619, new Class[]{LoaderImageView.class, TaeItemModel.class, Long.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The cast requires the image view to sit inside a LinearLayout, since its layout params
        // must be LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)imageView.getLayoutParams();
        int width = DeviceUtils.getDisplayWidth(this.context);
        // pictureSize[0] is used as the width and pictureSize[1] as the height. With a display
        // 1080 px wide and a parsed size of 750 by 300, the height is 1080 * 300 / 750 = 432.
        // Multiplying before dividing keeps integer division from truncating the ratio to zero.
        int[] pictureSize = UrlUtil.parseImageSize(model.brand_picture);
        if (pictureSize != null && pictureSize.length == 2) {
            layoutParams.height = width * pictureSize[1] / pictureSize[0];
        } else {
            // Without a two-element size the view gets a zero-dp height, so it takes no vertical
            // space even if an image is later loaded into it.
            layoutParams.height = DeviceUtils.dpToPx(this.context, 0.0F);
        }

        layoutParams.width = width;
        // requestLayout makes the changed width and height on the existing params take effect.
        imageView.requestLayout();
        // Visibility depends only on whether brand_picture is empty, not on whether its size could
        // be parsed above.
        if (!StringUtils.isEmpty(model.brand_picture)) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoadParams params = new ImageLoadParams();
            params.a = R.drawable.apk_quavolix_two;
            params.b = R.drawable.apk_remind_noimage;
            params.c = R.drawable.apk_quavolix_two;
            params.d = R.color.black_f;
            // The width and height computed above are handed to the loader through fields f and g.
            params.f = width;
            params.g = layoutParams.height;
            // The application context is given to the loader, while this.context is still used for
            // display metrics and navigation.
            ImageLoader.getInstance().displayImage(this.context.getApplicationContext(), imageView, model.brand_picture, params, null);
        } else {
            imageView.setVisibility(View.GONE);
        }

        // The listener is set even when the view was hidden above, and it reads model, brandId and
        // curBrandAreaId as they were at bind time.
        imageView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                // If AnnaReceiver.onMethodEnter returns true, onIntercept is called and the click
                // does nothing else. Both other exit paths call onMethodExit before returning.
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.controller.SpecialConcertController$1", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecomain.controller.SpecialConcertController$1", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2621, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecomain.controller.SpecialConcertController$1", this, "onClick", null, "V");
                    return;
                }
                // Logs the event with MobclickAgent, then starts from the map returned for brandId
                // and adds next_brand_area_id and curBrandAreaId as strings before passing it with
                // key 001000.
                MobclickAgent.onEvent(SpecialConcertController.this.context, "ppzc-zcsm");
                EcoStatisticsManager.a().d();
                Map map = EcoStatisticsManager.a().n("" + brandId);
                map.put("brand_area_id", "" + model.next_brand_area_id);
                map.put("cur_brand_area_id", "" + curBrandAreaId);
                EcoStatisticsManager.a().b("001000", 0, map);
                // Only the first banner's redirect_url is forwarded; with a null or empty banner
                // list an empty string is passed instead.
                List banners = model.banner_picture_array;
                String redirectUrl = "";
                if (banners != null && banners.size() > 0) {
                    redirectUrl = ((TaeItemHeadModel)model.banner_picture_array.get(0)).redirect_url;
                }

                // bp_link_type and bp_redirect_type are converted with StringUtils.toInt, while
                // the banner click handler below passes its link fields unconverted.
                EcoController.b().a((Activity)SpecialConcertController.this.context, StringUtils.toInt(model.bp_link_type), model.bp_link_value, "", StringUtils.toInt(model.bp_redirect_type), redirectUrl, model.shop_type);
                AnnaReceiver.onMethodExit("com.oblatia.ecomain.controller.SpecialConcertController$1", this, "onClick", null, "V");
            }
        });
    }

    public void bindBanners(LinearLayout container, TaeItemModel model, long brandId, long curBrandAreaId, final long extraId) {
        if (PatchProxy.proxy(new Object[]{container, model, new Long(brandId), new Long(curBrandAreaId), new Long(extraId)}, this, changeQuickRedirect, false, 2620, new Class[]{LinearLayout.class, TaeItemModel.class, Long.TYPE, Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Clearing first makes a repeated bind on the same container replace its banners instead
        // of appending to them.
        container.removeAllViews();
        List banners = model.banner_picture_array;
        // As in bindBrandPicture, a null banner list is treated like an empty one.
        if (banners == null || banners.size() == 0) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);

            // Banners are laid out top to bottom in list order, and loop index i is what the click
            // handler later reports as the position.
            for(int i = 0; i < banners.size(); ++i) {
                final TaeItemHeadModel banner = (TaeItemHeadModel)banners.get(i);
                ImageViewRatio ratioView = new ImageViewRatio(this.context);
                LoaderImageView imageView = new LoaderImageView(this.context);
                // Only banners whose width and height are both non-empty digit strings get a view
                // added and an image loaded; isDigitsOnly rejects signs and decimal points. For
                // width "750" and height "250", the ratio is 750 / 250 = 3.0.
                if (!StringUtils.isEmpty(banner.width) && !StringUtils.isEmpty(banner.height) && TextUtils.isDigitsOnly(banner.width) && TextUtils.isDigitsOnly(banner.height)) {
                    float ratio = Float.parseFloat(banner.width) / Float.parseFloat(banner.height);
                    ratioView.setRelative(0);
                    ratioView.setRatio(ratio);
                    ratioView.addView(imageView);
                    container.addView(ratioView);
                    ImageLoadParams params = new ImageLoadParams();
                    ImageLoader.getInstance().displayImage(this.context, imageView, banner.picture, params, null);
                }

                // clickedBanner is the same element as banner; keeping it final lets the anonymous
                // listener capture it.
                final TaeItemHeadModel clickedBanner = (TaeItemHeadModel)banners.get(i);
                // The tag stores position i and is read back in onClick as the index passed to
                // statistics.
                imageView.setTag(Integer.valueOf(i));
                imageView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (AnnaReceiver.onMethodEnter("com.oblatia.ecomain.controller.SpecialConcertController$2", this, "onClick", new Object[]{v}, "V")) {
                            AnnaReceiver.onIntercept("com.oblatia.ecomain.controller.SpecialConcertController$2", this, "onClick", new Object[]{v}, "V");
                            return;
                        }
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2622, new Class[]{View.class}, Void.TYPE).isSupported) {
                            AnnaReceiver.onMethodExit("com.oblatia.ecomain.controller.SpecialConcertController$2", this, "onClick", null, "V");
                            return;
                        }
                        EcoStatisticsManager.a().d();
                        // Starts from the map returned for the banner's redirect_url and adds
                        // curBrandAreaId, then passes it with the tagged index and brandId as a
                        // string.
                        Map map = EcoStringUtils.f(clickedBanner.redirect_url);
                        map.put("cur_brand_area_id", "" + curBrandAreaId);
                        EcoStatisticsManager.a().a("001000", (Integer)v.getTag(), "" + brandId, map);
                        // This banner's own link, redirect and shop fields are forwarded, not the
                        // model's bp_* fields.
                        EcoController.b().a((Activity)SpecialConcertController.this.context, clickedBanner.link_type, clickedBanner.link_value, "", clickedBanner.redirect_type, clickedBanner.redirect_url, clickedBanner.shop_type);
                        AnnaReceiver.onMethodExit("com.oblatia.ecomain.controller.SpecialConcertController$2", this, "onClick", null, "V");
                    }
                });
            }
        }

    }
}
