/*
 * Builds and fills a banner that shows one AdMob NativeContentAd. The constructor inflates
 * ad_admob_block_banner, sizes the ad container to a 640:200 ratio of the screen width, caches the
 * image and close views, and applies the skin now and on each skin update signalled through the
 * request config. showAd then fills the views from a CRModel and the ad, registers them with the
 * NativeContentAdView, and wires the close button. A close click reports the close, detaches the
 * banner and sets the flag that isDismissed returns. Callers add getView() to a parent before a
 * close click can detach it.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.MinibannerShowListener;
import com.quavolix.adsdk.listener.OnSkinUpdateListener;
import com.quavolix.crsdk.manager.AdmobManager;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.Fglass;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class GMobBannerView extends BaseView {
    private static final String TAG = "BannerView";
    View rootView;
    private Context context;
    private NativeContentAdView contentAdView;
    private ImageView mainImage;
    private ImageView closeButton;
    private RoundedImageView smallImage;
    private int screenWidth;
    /**
     * Set only by a close click after the report and the removal both succeed; nothing resets it.
     */
    boolean dismissed = false;
    CRRequestConfig requestConfig;

    public GMobBannerView(Context context , CRRequestConfig builder) {
        this.context = context;
        this.requestConfig = builder;
        // The builder's inflater is used when set, otherwise one is taken from the context; either
        // way the layout is inflated with no parent.
        screenWidth = DeviceUtils.getScreenWidth(this.context);
        // 大图的正确尺寸640×200
        if (builder.getLayoutInflater() == null) {
            rootView = LayoutInflater.from(this.context).inflate(R.layout.ad_admob_block_banner, null);
        } else {
            rootView = builder.getLayoutInflater().inflate(R.layout.ad_admob_block_banner, null);
        }

        contentAdView = rootView.findViewById(R.id.v_native_content_ad);
        ViewGroup.LayoutParams params = contentAdView.getLayoutParams();
        // Height is 200/640 of the screen width in integer math, so a 1080px screen gives
        // 216000/640 = 337px; when the layout supplied no params, new ones also take the full
        // screen width.
        if (params != null) {
            params.height = 200 * screenWidth / 640;
        } else {
            params = new ViewGroup.LayoutParams(screenWidth, 200 * screenWidth / 640);
        }
        contentAdView.setLayoutParams(params);

        mainImage = rootView.findViewById(R.id.iv_image);
        closeButton = rootView.findViewById(R.id.iv_close);
        smallImage = rootView.findViewById(R.id.iv_image_small);

        // The skin is applied once here and again whenever the config signals a skin change.
        applySkin();
        builder.setOnSkinUpdateListener(new OnSkinUpdateListener() {
            @Override
            public void onSkinUpdate() {
                applySkin();
            }
        });
    }

    @Override
    protected void applySkin() {
        // A failure while skinning the close button is printed and swallowed so the base class's
        // skin step still runs.
        try {
            SkinEngine.getInstance().setBackground(context, closeButton, R.drawable.btn_close_selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.applySkin();
    }

    public View getView() {
        return rootView;
    }

    public void showAd(final CRModel model, final NativeContentAd unifiedNativeAd, MinibannerShowListener minibannerShowListener) {
        // The steps run in order inside one try, so an exception in any step, such as from a null
        // headline, skips the rest, including attaching the close listener.
        try {
            // 点击关闭
            if (model != null && model.has_shut_action == 1) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }

            loadImage(model, unifiedNativeAd, minibannerShowListener);

            bindAdViews(unifiedNativeAd);

            // Headline and body each show only when non-empty; these same views are registered as
            // the headline and body assets in bindAdViews.
            if (!StringUtils.isEmpty(unifiedNativeAd.getHeadline().toString())) {
                rootView.findViewById(R.id.tv_content).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_content)).setText(unifiedNativeAd.getHeadline().toString());
            } else {
                rootView.findViewById(R.id.tv_content).setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(unifiedNativeAd.getBody().toString())) {
                rootView.findViewById(R.id.tv_des).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_des)).setText(unifiedNativeAd.getBody().toString());
            } else {
                rootView.findViewById(R.id.tv_des).setVisibility(View.GONE);
            }

            List<NativeAd.Image> images = unifiedNativeAd.getImages();
            // The first image, when it has a drawable, is shown with 15dp rounded corners
            // stretched to fit; with no images or no drawable the bundled fallback is set and
            // visibility is left as the layout had it.
            if(images.size() > 0){
                if(images.get(0).getDrawable() != null) {
                    smallImage.setVisibility(View.VISIBLE);
                    smallImage.setCornerRadius(DeviceUtils.dip2px(context, 15.0f));
                    smallImage.setOval(false);
                    smallImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    smallImage.setImageDrawable(images.get(0).getDrawable());
                }else {
                    smallImage.setImageResource(R.drawable.apk_quavolix_two);
                }
            }else {
                smallImage.setImageResource(R.drawable.apk_quavolix_two);
            }

            // CloseButton
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // content_type is cleared on the model passed to showAd before the close
                        // is reported.
                        model.content_type = 0;
                        AdmobManager.reportClose(model , requestConfig);
                        ((ViewGroup)rootView.getParent()).removeAllViews();
                        dismissed =true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void bindAdViews(NativeContentAd unifiedNativeAd) {

        // Each asset view is registered before setNativeAd attaches the ad; the small image
        // doubles as the logo view and rl_container serves as the call-to-action area.
        contentAdView.setHeadlineView(rootView.findViewById(R.id.tv_content));
        contentAdView.setImageView(mainImage);
        contentAdView.setBodyView(rootView.findViewById(R.id.tv_des));
        contentAdView.setCallToActionView(rootView.findViewById(R.id.rl_container));
        contentAdView.setLogoView(rootView.findViewById(R.id.iv_image_small));

        contentAdView.setNativeAd(unifiedNativeAd);
    }
    /**
     * 加载NativeContentAd的大图，优先显示Fglass处理后的位图
     *
     * @param nativeContentAd
     */
    public void loadImage(CRModel model, final NativeContentAd nativeContentAd, MinibannerShowListener minibannerShowListener) {
        // With at least one image, the main image is made visible and shows the bitmap from
        // Fglass.blur, or the raw first drawable when that returns null; with no images the main
        // image keeps its layout state.
        try {
            List<NativeAd.Image> images = nativeContentAd.getImages();
            if (images.size() > 0) {
                mainImage.setVisibility(View.VISIBLE);
                Bitmap bitmap = Fglass.blur(context, images.get(0).getDrawable());
                if (bitmap != null) {
                    mainImage.setImageBitmap(bitmap);
                } else {
                    mainImage.setImageDrawable(images.get(0).getDrawable());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }
}
