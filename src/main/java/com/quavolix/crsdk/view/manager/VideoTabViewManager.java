/*
 * Builds video-tab ad views through CRDataModel.handleTabVideoView, then wires the phone button.
 * Small-image and icon sizes are static and computed once by intiSize. The main image width is
 * also static, but each constructor assigns it again, so the latest manager's value is what every
 * instance passes. The visible range and bottom margin belong to each instance.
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
import com.oblatia.sdk.core.LogUtils;

public class VideoTabViewManager extends BaseViewManager {
    private static int sImageWidth;
    private static int sSmallImageWidth;
    private static int sSmallImageHeight;
    private static int sIconWH;
    private int mRangStart;
    private int mRangEnd;
    private int mBottomMargin;


    private static boolean sHasInit = false;

    public VideoTabViewManager(Context context, CRRequestConfig crRequestConfig, FeedsAdapter feedsAdapter) {
        super(context, crRequestConfig, feedsAdapter);
        // Both branches set the width to the full display width; only the bottom margin differs,
        // 36dp for the video tab and 40dp otherwise.
        if (mCRRequestConfig.isVideoTab()) {
            sImageWidth = DeviceUtils.getDisplayWidth(mContext.getApplicationContext());
            mBottomMargin = DeviceUtils.dpToPx(mContext.getApplicationContext(), 36);
        } else {
            sImageWidth = getImageWidth(mContext);
            mBottomMargin = DeviceUtils.dpToPx(mContext.getApplicationContext(), 40);
        }
        intiSize(mContext);
        LogUtils.d(getClass().getName(), ".............VideoTabViewManager.............>"+ sImageWidth);

        // The range runs from 75dp below the top to 50dp above the screen bottom.
        mRangStart = DeviceUtils.dpToPx(mContext.getApplicationContext(), 75);
        mRangEnd = DeviceUtils.getScreenHeight(mContext.getApplicationContext()) - DeviceUtils.dpToPx(mContext.getApplicationContext(), 50);
    }

    @Override
    public View createCustomCRView(int key, CRDataModel crDataModel, View convertView) {
        View itemView = crDataModel.handleTabVideoView(getContext(), convertView, mFeedsAdapter, mCRRequestConfig, new OnCRRemoveListener() {
            @Override
            public void onRemoveAD(int position) {
                if (mFeedsAdapter != null) {
                    mFeedsAdapter.removeAD(position);
                }
            }
        }, sImageWidth, sSmallImageWidth, sSmallImageHeight, sIconWH, mRangStart, mRangEnd, mBottomMargin);
        callPhoneHandler(getContext(), itemView, crDataModel.getCRModel());
        return itemView;
    }

    @Override
    public void onSkinUpdate() {
        super.onSkinUpdate();
    }

    private static void intiSize(Context context) {
        // Computed only on the first call; later display changes are not picked up.
        if (sHasInit) return;
        // 获得图片比例
        ImageSize threeImgSD = AdImageSizeManager.getThreeImageSize(false);

        // Small images divide the display width minus 6dp; at 1080px and density 3 that is (1080 -
        // 18) / 3 = 354px, with height scaled by the three-image ratio.
        sSmallImageWidth = (getImageWidth(context) - DeviceUtils.dpToPx(context.getApplicationContext(), 6)) / 3;
        sSmallImageHeight = sSmallImageWidth * threeImgSD.getHeight() / threeImgSD.getWidth();
        sIconWH = DeviceUtils.dpToPx(context.getApplicationContext(), 32);

        sHasInit = true;
    }

    /**
     * Read fresh on each call, without intiSize or caching.
     */
    public static int getImageWidth(Context context) {
        return DeviceUtils.getDisplayWidth(context.getApplicationContext());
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
}
