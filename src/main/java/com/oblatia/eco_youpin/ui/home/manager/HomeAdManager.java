/*
 * Drives a closable image ad panel on the home screen. bindView must run first: it stores the
 * activity and the views and wires the clicks, and the other view methods read those fields.
 * updateContent stores the ad model, then sizes and loads its picture. A click on the picture
 * either claims a coupon or opens the ad link, and both a click and the close button hide the
 * panel. reportExposure sends one exposure event per manager, once both the listener and the model
 * are set.
 */
package com.oblatia.eco_youpin.ui.home.manager;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.HomeAdDialogModel;
import com.oblatia.eco_youpin.ui.dialog.EcoYouPinHomeAdDialog;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.eco_youpin_base.listener.OnLinkRecordListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * 首页广告显示类
 *
 */
public class HomeAdManager {

    private Activity activity;
    // 广告主界面
    private LoaderImageView adImageView;
    // 广告关闭按钮
    private ImageView closeButton;
    // 广告区域
    private ConstraintLayout contentLayout;

    // 广告位是否启用
    private static boolean adEnabled = true;
    // 领取优惠券回调
    private EcoYouPinHomeAdDialog.OnGetCouponListener couponListener;

    // 曝光事件是否被上报
    private boolean exposureReported = false;
    // 原始数据
    private HomeAdDialogModel adModel;

    private OnLinkRecordListener linkRecordListener;

    /**
     * 隐藏广告位
     */
    public void hideAd() {
        contentLayout.setVisibility(View.GONE);
    }

    /**
     * 绑定广告控件
     * @param root
     * @param activity
     */
    public void bindView(View root, Activity activity) {
        this.activity = activity;
        adImageView = root.findViewById(R.id.iv_tab_ad_main);
        closeButton = root.findViewById(R.id.iv_tab_ad_close);
        contentLayout = root.findViewById(R.id.bg_tab_ad_content);
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before updateContent has supplied a model do nothing and leave the panel
                // shown.
                if (adModel != null) {
                    // A type 2 ad claims a coupon by its resource id, but only when a coupon
                    // listener is set; without one it falls through to the link branch like any
                    // other type.
                    if (adModel.type == 2 && couponListener != null) {
                        // 领劵
                        couponListener.getCoupon(adModel.module_resource_id);
                    } else {
                        // With a link listener the click is reported and the url is parsed with
                        // the same params; without one the url is opened directly.
                        if (linkRecordListener != null) {
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("yp_page_module_id", adModel.module_id);
                            params.put("yp_page_material_id", adModel.module_resource_id);
                            linkRecordListener.sendYpClickEvent("yp_page_material", params);
                            linkRecordListener.parserUri(adModel.redirect_url, params);
                        } else {
                            // 跳转 uri
                            YpUriHelper.openUri(activity, adModel.redirect_url);
                        }
                    }
                    // 隐藏广告框
                    hideAd();
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAd();
            }
        });
    }

    /**
     * 获取本地开关配置状态
     *
     * @return
     */
    public boolean isAdEnabled() {
        return adEnabled;
    }

    /**
     * 判断广告位是否显示
     *
     * @return
     */
    public boolean isAdVisible() {
        return contentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 停用广告显示
     */
    public void disableAd() {
        // adEnabled is static, so disabling it affects every HomeAdManager in the process, and
        // since only disableAd writes it in this class, it stays off once set.
        adEnabled = false;
    }

    /**
     * 上报资源位曝光
     */
    public void reportExposure() {
        // The flag is set only after an event is actually sent, so calls made before the listener
        // or model exist still let a later call report.
        if (exposureReported) {
            return;
        }

        if (linkRecordListener != null && adModel != null) {
            // 曝光事件
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("yp_page_module_id", adModel.module_id);
            params.put("yp_page_material_id", adModel.module_resource_id);
            linkRecordListener.sendYpBiEvent("yp_page_material", params);
            exposureReported = true;
        }
    }

    public void setCouponListener(EcoYouPinHomeAdDialog.OnGetCouponListener couponListener) {
        this.couponListener = couponListener;
    }

    public void setLinkRecordListener(OnLinkRecordListener linkRecordListener) {
        this.linkRecordListener = linkRecordListener;
    }

    /**
     * 显示广告位
     */
    public void showAd() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 更新广告位内容
     *
     * @param model
     */
    public void updateContent(HomeAdDialogModel model) {
        // A null model leaves the previous model and picture in place.
        if (model == null) {
            return;
        }

        // Starts from a 270x360 dp box, which is kept as is when the picture size cannot be read
        // from its url.
        int targetHeight = DeviceUtils.dpToPx(activity, 360);
        int targetWith = DeviceUtils.dpToPx(activity, 270);
        adModel = model;
        // 获取图片长宽
        int[] imgArr = UrlUtil.getImageSize(model.pict_url);
        // Shrinks to at most the box width, then caps at the screen height. At density 3 the box
        // is 810x1080 px. A 600x900 image keeps width 600 and gets height 900. A 1000x3000 image
        // on a 2000 px screen first scales to 810x2430, then is capped to height 2000 and width
        // 2000 * 1000 / 3000 = 666.
        if (imgArr != null && imgArr.length == 2) {
            int currentWith = imgArr[0];
            if (currentWith < targetWith) {
                targetWith = currentWith;
            }
            // 整体进行缩放
            int currentHeight = imgArr[1] * targetWith / currentWith;

            if (currentHeight > DeviceUtils.getScreenHeightPixels(activity)) {
                targetHeight = DeviceUtils.getScreenHeightPixels(activity);
                targetWith = targetHeight * imgArr[0] / imgArr[1];
            } else {
                targetHeight = currentHeight;
            }

        }
        LogUtils.i("upDateContent", "缩放后的高度-->targetWith-" + targetWith + "-targetHeight-" + targetHeight);
        if (imgArr != null && imgArr.length >= 2) {
            LogUtils.i("upDateContent", "下发的高度-->targetWith-" + imgArr[0] + "-targetHeight-" + imgArr[1]);
        }

        // The cast requires the ad image to sit directly inside a ConstraintLayout.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) adImageView.getLayoutParams();
        layoutParams.width = targetWith;
        layoutParams.height = targetHeight;
        adImageView.setLayoutParams(layoutParams);

        // All placeholders are transparent and animation is off, so the panel shows nothing where
        // the picture goes until the picture arrives.
        ImageLoadParams params = new ImageLoadParams();
        params.defaultholder = R.color.bg_transparent;
        params.loadingholder = R.color.bg_transparent;
        params.failholder = R.color.bg_transparent;
        params.retryholder = R.color.bg_transparent;
        params.anim = false;
        params.width = targetWith;
        params.height = targetHeight;
        if (GifUtil.isGif(model.pict_url)) {
            params.isGif = true;
        }
        ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), adImageView, model.pict_url, params, null);
    }
}
