/*
 * View manager for home-feed ads that carry a bottom comment and like bar. It computes pixel sizes
 * once into static fields shared by every instance. It also picks a per-instance image width and
 * bottom margin depending on whether the config is a video tab. createCustomCRView passes all of
 * these to CRDataModel.handleHomeItemView, with a removal callback that forwards to the adapter.
 * It then wires the call or download button and the news style hook.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.view.View;

import com.quavolix.crsdk.adapter.FeedsAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.manager.AdImageSizeManager;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 支持有底部 评论赞工具条的广告view 处理器
 */
public class HomeItemCRManager extends BaseViewManager {
    /**
     * Set after the first size computation. Later calls, even with another context, reuse the
     * stored values.
     */
    private static boolean sHasInit = false;//是否初始化过,只初始化一次
    private static int sImageWidth;
    private static int sIconWH;
    private static int sRangStart;
    private static int sRangEnd;
    private static int sSmallImageWidth;
    private static int sSmallImageHeight;
    private int mBottomMargin;
    private int mImageWidth;

    private static void intiSize(Context context) {
        if (sHasInit) {
            return;
        }
        // A scale of 1 leaves the three-image aspect ratio unchanged.
        int scale = 1;
        ImageSize imageSize = AdImageSizeManager.getThreeImageSize(false);
        // Example: a 1080 px display at density 3 gives an image width of 1080 − 90 = 990.
        // Subtracting the 18 px gap leaves 972, or 324 per small image.
        sSmallImageWidth = (getImageWidth(context) - DeviceUtils.dpToPx(context.getApplicationContext(), 6)) / 3;
        // Multiplying before dividing keeps precision; a 3-wide by 2-high size would turn 324 into
        // 216.
        sSmallImageHeight = sSmallImageWidth * imageSize.getHeight() / (scale * imageSize.getWidth());
        sIconWH = DeviceUtils.dpToPx(context.getApplicationContext(), 31 + 1);
        sRangStart = DeviceUtils.dpToPx(context.getApplicationContext(), 75);
        // The visible range ends 50 dp above the screen bottom and starts 75 dp from the top.
        sRangEnd = DeviceUtils.getScreenHeight(context.getApplicationContext()) - DeviceUtils.dpToPx(context.getApplicationContext(), 50);
        sHasInit = true;
    }

    public static int getImageWidth(Context context) {
        // Display width less 15 dp on each side; video tabs use the full width instead.
        return DeviceUtils.getDisplayWidth(context.getApplicationContext()) - DeviceUtils.dpToPx(context.getApplicationContext(), 30);
    }

    public static int getSmallImageWidth(Context context) {
        intiSize(context);
        return sSmallImageWidth;
    }

    public static int getSmallImageHeight(Context context) {
        intiSize(context);
        return sSmallImageHeight;
    }

    public static int getIconWH(Context context) {
        intiSize(context);
        return sIconWH;
    }

    public static int getRangStart(Context context) {
        intiSize(context);
        return sRangStart;
    }

    public static int getRangEnd(Context context) {
        intiSize(context);
        return sRangEnd;
    }

    public static int getBottomMargin(Context context){
        return DeviceUtils.dpToPx(context.getApplicationContext(), 40);
    }

    public HomeItemCRManager(Context ctx, CRRequestConfig requestConfig, FeedsAdapter feedsAdapter) {
        super(ctx, requestConfig, feedsAdapter);
        // sImageWidth is static and holds the width of the manager built last; each manager uses
        // its own mImageWidth for its ads.
        if(mCRRequestConfig.isVideoTab()){
            // Video tabs use the full display width and a 36 dp margin. Other tabs use the padded
            // width and 40 dp, the same as getBottomMargin.
            sImageWidth = mImageWidth = DeviceUtils.getDisplayWidth(mContext.getApplicationContext());
            mBottomMargin = DeviceUtils.dpToPx(mContext.getApplicationContext(), 36);
        }else{
            sImageWidth = mImageWidth = getImageWidth(mContext);
            mBottomMargin = DeviceUtils.dpToPx(mContext.getApplicationContext(), 40);
        }
        // intiSize does not read the width fields set above; it only fills the shared statics if
        // they are not yet set.
        intiSize(mContext);
    }

    @Override
    public void onSkinUpdate() {
        super.onSkinUpdate();
    }

    @Override
    public View createCustomCRView(int position, CRDataModel item, View view) {
        // getContext hands the row builder the config's Activity when one is available.
        View adView =  item.handleHomeItemView(getContext(),view, mFeedsAdapter, mCRRequestConfig, new OnCRRemoveListener() {
            @Override
            public void onRemoveAD(int position) {
                // The callback can fire after releaseAll has nulled the adapter, so it checks
                // first.
                if(mFeedsAdapter != null){
                    mFeedsAdapter.removeAD(position);
                }
            }
        }, mImageWidth,sSmallImageWidth, sSmallImageHeight, sIconWH, sRangStart, sRangEnd, mBottomMargin);
        callPhoneHandler(getContext(), adView, item.getCRModel());
        newsCallDownSytle(getContext(), adView, item.getCRModel());
        return adView;
    }
}
