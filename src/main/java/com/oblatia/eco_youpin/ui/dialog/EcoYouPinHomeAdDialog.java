/*
 * Shows a full-screen home advertisement dialog with a dimmed background, an ad image and a close
 * button. The ad model is given through setAdModel or updateContent, and updateContent also sizes
 * the image from the picture's dimensions. Showing the dialog with both a model and a link record
 * listener sends an exposure event. Tapping the image requests a coupon, records a click and hands
 * the redirect URL to the link record listener, or opens the URL directly, then dismisses. Tapping
 * the close button or the background only dismisses.
 */
package com.oblatia.eco_youpin.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.HomeAdDialogModel;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseDialog;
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

public class EcoYouPinHomeAdDialog extends EcoYouPinBaseDialog {

    private LoaderImageView adImageView;
    private ImageView closeButton;
    private ConstraintLayout contentLayout;
    private OnGetCouponListener couponListener;
    private OnLinkRecordListener linkRecordListener;
    private HomeAdDialogModel adModel;

    public EcoYouPinHomeAdDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_youpin_home_ad;
    }

    @Override
    protected void initView() {
        // Touching outside the dialog window cancels it.
        setCanceledOnTouchOutside(true);
        adImageView = findViewById(R.id.img_ad_main);
        closeButton = findViewById(R.id.img_ad_close);
        contentLayout = findViewById(R.id.bg_content);
    }

    @Override
    protected void initListener() {
        super.initListener();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 该点击操作不做点击回调，点击背景效果为关闭
                dismiss();
            }
        });

        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != adModel) {
                    // Type 2 goes to the coupon listener with module_resource_id as the coupon id.
                    // Without a coupon listener, type 2 falls through to the link or direct URI
                    // handling like any other type.
                    if (adModel.type == 2 && null != getCouponListener()) {
                        getCouponListener().getCoupon(adModel.module_resource_id);
                    } else if (null != getLinkRecordListener()) {
                        // The same module and material ids are sent with the click event and
                        // passed along with the redirect URL.
                        HashMap<String,Object> map = new HashMap<>();
                        map.put("yp_page_module_id",adModel.module_id);
                        map.put("yp_page_material_id",adModel.module_resource_id);
                        getLinkRecordListener().sendYpClickEvent("yp_page_material",map);
                        getLinkRecordListener().parserUri(adModel.redirect_url,map);
                    } else {
                        YpUriHelper.openUri(getContext(),adModel.redirect_url);
                    }
                    // The dialog closes after any image tap that has a model, whichever branch
                    // ran; a tap with no model does nothing.
                    dismiss();
                }
            }
        });

    }

    @Override
    public void show() {
        // adModel must be set before show for the exposure event to go out; it is not sent later
        // when a model arrives.
        super.show();
        if (null != getLinkRecordListener() && null != adModel) {
            HashMap<String,Object> map = new HashMap<>();
            map.put("yp_page_module_id",adModel.module_id);
            map.put("yp_page_material_id",adModel.module_resource_id);
            getLinkRecordListener().sendYpBiEvent("yp_page_material",map);
        }
    }

    @Override
    protected float bgAlpha() {
        return 0.4F;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Keeps the ad for the click and exposure events and shows its picture (a GIF plays as one).
     */
    public void setAdModel(HomeAdDialogModel model) {
        this.adModel = model;
        // The model is stored even when the image view has not been found yet, so clicks and
        // exposure still use it; only the image load is skipped.
        if (model == null || adImageView == null) {
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        // The image type is derived from the URL by UrlUtil.
        params.imageType = UrlUtil.getImageType(model.pict_url);
        ImageLoader.getInstance().displayImage(getContext(), adImageView, model.pict_url, params, null);
    }

    public void setCouponListener(OnGetCouponListener couponListener) {
        this.couponListener = couponListener;
    }

    public void setLinkRecordListener(OnLinkRecordListener linkRecordListener) {
        this.linkRecordListener = linkRecordListener;
    }

    public OnGetCouponListener getCouponListener() {
        return couponListener;
    }

    public OnLinkRecordListener getLinkRecordListener() {
        return linkRecordListener;
    }

    public interface OnGetCouponListener {
        void getCoupon(int couponId);
    }



    public void updateContent(HomeAdDialogModel model) {
        // A null model leaves the current model and image untouched.
        if(null == model) return;
        adModel = model;
        // The default box is 270 by 360 dp, used unchanged when the URL gives no size.
        int targetWith = DeviceUtils.dp2px(getContext(),270);
        int targetHeight = DeviceUtils.dp2px(getContext(),360);
        int [] imageSize = UrlUtil.getImageWidthHeight(model.pict_url);
        if (null != imageSize && imageSize.length == 2) {
            int width = imageSize[0];
            int height = imageSize[1];
            // Width is capped at the 270 dp box, and height follows the picture's aspect ratio
            // using integer division, without the 360 dp limit. Example at 3x density (810 px
            // box): a 1080 by 540 picture gives 810 by 405. A 600 by 1200 picture gives 600 by
            // 1200, and on a 1000 px tall screen that is cut to 1000 high and 500 wide.
            targetWith = width < targetWith ? width : targetWith;
            targetHeight = targetWith * height / width;
            if (targetHeight > DeviceUtils.getScreenHeight(getContext())) {
                targetHeight = DeviceUtils.getScreenHeight(getContext());
                targetWith = targetHeight * width / height;
            }
        }
        LogUtils.i("upDateContent","缩放后的高度-->targetWith-"+targetWith+"-targetHeight-"+targetHeight);
        if (null != imageSize && imageSize.length == 2) {
            LogUtils.i("upDateContent","下发的高度-->targetWith-"+imageSize[0]+"-targetHeight-"+imageSize[1]);
        }
        // The image view's parent must be a ConstraintLayout, as the cast requires.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) adImageView.getLayoutParams();
        params.width = targetWith;
        params.height = targetHeight;
        adImageView.setLayoutParams(params);

        ImageLoadParams loadParams = new ImageLoadParams();
        // Transparent holders mean nothing shows in the image area while loading or on failure;
        // fade-in is off and the load is requested at the computed size.
        loadParams.defaultHolder = R.color.bg_transparent;
        loadParams.failHolder = R.color.bg_transparent;
        loadParams.retryHolder = R.color.bg_transparent;
        loadParams.loadingHolder = R.color.bg_transparent;
        loadParams.fadeIn = false;
        loadParams.width = targetWith;
        loadParams.height = targetHeight;
        // GIF URLs are loaded with animation on.
        if (GifUtil.isGif(model.pict_url)) {
            loadParams.anim = true;
        }
        ImageLoader.getInstance().displayImage(QuavolixFramework.getContext() , adImageView, model.pict_url,loadParams,null);
    }
}
