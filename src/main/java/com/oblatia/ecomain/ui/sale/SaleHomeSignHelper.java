/*
 * Keeps the home page sign-in icon in step with login and check-in state. showSignIcon chooses
 * between a signed and an unsigned remote icon URL; when the chosen URL is not an image it falls
 * back to refreshSignIcon, which picks an activity icon from the config center, a gold bean image,
 * a frame animation or a static drawable. The running AnimationDrawable is the one piece of shared
 * state, and each path that changes the icon stops it first so an old animation does not keep
 * cycling.
 */
package com.oblatia.ecomain.ui.sale;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatia.ecobase.manager.EcoUcoinSignManager;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.protocolshadow.IEcoCommonStub;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.view.EcoTabSignView;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.configcenter.ConfigCenterSDK;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class SaleHomeSignHelper {
    /**
     * Pixel size for remote sign icons, read from dp_value_24; it is assigned after initViews, so
     * it is still 0 while initViews runs.
     */
    public int signIconSize;
    // 签到图标
    private RelativeLayout signLayout;
    private LoaderImageView signImage;
    //签到icon动画
    private AnimationDrawable signAnimation;
    private final Context context;
    private final EcoTabSignView signView;

    public SaleHomeSignHelper(Context context, EcoTabSignView signView) {
        this.context = context;
        this.signView = signView;
        initViews();
        signIconSize = (int) context.getResources().getDimension(R.dimen.dp_value_24);
    }

    @Cost
    public void initViews() {
        signLayout = signView.getTitle_sale_rl_Qian();
        signImage = signView.getIv_qian();
        // When App.needsSignIconLayout holds, the icon gets WRAP_CONTENT params if it has none;
        // existing params are set again unchanged.
        if (App.needsSignIconLayout()) {
            RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) signImage.getLayoutParams();
            if (laParams == null) {
                laParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            }
            signImage.setLayoutParams(laParams);
        }
    }

    public void setSignVisibility(int visibility) {
        signLayout.setVisibility(visibility);
    }

    /**
     * needShowAnim selects the animated style; showSignIcon passes true when the user is not
     * logged in or has not checked in today.
     */
    public void refreshSignIcon(boolean needShowAnim, boolean isSeeyouActivity) { //是否显示播放动画
        stopSignAnimation();
        boolean showSignGoldBeansStyle = ProtocolInterpreter.getDefault().create(IEcoCommonStub.class).showSignGoldBeansStyle();
        LogUtils.i("SaleHomeSignHelper", "needShowAnim-->" + needShowAnim + "==showSignGoldBeansStyle-->" + showSignGoldBeansStyle + ",isSeeyouActivity=" + isSeeyouActivity);

        // The activity style overrides all others and returns early: an animated 28 dp image from
        // the config key home_top_bar_icon, or the bundled check-in drawable when no animation is
        // wanted or the key is empty.
        if (isSeeyouActivity) {  // 活动签到样式优先级高于金豆
            String signIconUrl = ConfigCenterSDK.getSharedInstance().getString(QuavolixFramework.getContext(), "quavolix_app_setting",
                    "home_top_bar_icon", "icon_sign");
            LogUtils.i("TAG", "signIconUrl=" + signIconUrl + ",needShowAnim=" + needShowAnim);
            if (needShowAnim && StringUtils.isNotEmpty(signIconUrl)) {
                ImageLoadParams imageLoadParams = new ImageLoadParams();
                imageLoadParams.width = DeviceUtils.dip2px(QuavolixFramework.getContext(), 28f);
                imageLoadParams.height = DeviceUtils.dip2px(QuavolixFramework.getContext(), 28f);
                imageLoadParams.animated = true;
                ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), signImage, signIconUrl, imageLoadParams, null);
            } else {
                signImage.setImageResource(R.drawable.eco_quavolix_navbar_checkin);
            }
            return;
        }

        try {
            if (needShowAnim) {
                if (showSignGoldBeansStyle) {
                    EcoImageLoaderUtils.loadResourceImage(context, signImage, DeviceUtils.dip2px(context, 24f), DeviceUtils.dip2px(context, 24f), R.drawable.bar_jindou, ImageView.ScaleType.FIT_XY);
                } else {
                    if (App.isQuavolix()) {
                        signImage.setImageResource(R.drawable.anim_sign_coin);
                    } else {
                        signImage.setImageResource(R.drawable.anim_yunqi_sign_coin);
                    }
                    // The cast fails if the resource is not a frame animation; that exception is
                    // caught below and only logged. Stopping a running animation first lets start
                    // begin again from its first frame.
                    signAnimation = (AnimationDrawable) signImage.getDrawable();
                    if (signAnimation.isRunning()) {
                        signAnimation.stop();
                    }
                    signAnimation.start();
                }
            } else {
                if (null != signAnimation) {
                    signAnimation.stop();
                    signAnimation = null;
                }
                if (showSignGoldBeansStyle) {
                    signImage.setImageResource(R.drawable.eco_sign_goldbean_static);
                    return;
                }
                if (App.isQuavolix()) {
                    signImage.setImageResource(R.drawable.quavolix_icon_nav_default_1);
                } else {
                    signImage.setImageResource(R.drawable.youzimiao_icon00);
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * 显示签到图标
     */
    public void showSignIcon(String signedIconUrl, String unsignedIconUrl, int iconSize, boolean isSeeyouActivity) {
        Log.i(getClass().getSimpleName(), "startTopUIAnimation: signedIconUrl = " + signedIconUrl + ",unsignedIconUrl = " + unsignedIconUrl + ",isSeeyouActivity=" + isSeeyouActivity);

        // 判断是否登录
        boolean isLogin = EcoUserManager.getInstance().isLogin2();
        // 判断今天是否签到
        boolean checkedToday = EcoUcoinSignManager.getInstance().isCheckedToday();
        //未登录或未签到时，展示未签到图标
        if (!checkedToday || !isLogin) {
            signedIconUrl = unsignedIconUrl;
        }
        // Example: a logged-in user who has not checked in today gets the unsigned URL; if that is
        // not an image URL, refreshSignIcon runs with needShowAnim true, otherwise the URL is
        // loaded as a signIconSize square.
        if (!UrlUtil.isImageUrl(signedIconUrl)) {
            refreshSignIcon(!checkedToday || !isLogin, isSeeyouActivity);
        } else {
            stopSignAnimation();
            EcoImageLoaderUtils.loadImageFitXYDefault(context, signImage, signedIconUrl, signIconSize, signIconSize);
        }
    }

    /**
     * 停止签到动画
     */
    public void stopSignAnimation() {
        // Repeated calls are harmless, since the field is null after the first one; errors from
        // stop are printed and not thrown.
        try {
            if (null != signAnimation) {
                signAnimation.stop();
                signAnimation = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
