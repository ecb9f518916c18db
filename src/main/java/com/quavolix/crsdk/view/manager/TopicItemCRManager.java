/*
 * Builds ad views for the topic list through CRDataModel.handleTopicItemView, then wires the phone
 * button. Image and icon sizes are static and shared by every instance. initSize computes them
 * once per process, from whichever context first reaches it through a constructor or one of the
 * static getters. The visible range and bottom margin are computed per instance.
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

public class TopicItemCRManager extends BaseViewManager {

    private static int sImageWidth;
    private static int sSmallImageWidth;
    private static int sSmallImageHeight;
    private static int sIconWH;
    private int mRangStart;
    private int mRangEnd;
    private int mBottomMargin;

    private static boolean sHasInit = false;

    public TopicItemCRManager(Context context, CRRequestConfig crRequestConfig, FeedsAdapter feedsAdapter) {
        super(context, crRequestConfig, feedsAdapter);
        initSize(mContext);

        // The range starts 50dp from the top and ends at the full screen height; the bottom margin
        // is 22dp + 45dp = 67dp.
        mRangStart = DeviceUtils.dpToPx(mContext, 50);
        mRangEnd = DeviceUtils.getScreenHeight(mContext);
        mBottomMargin = DeviceUtils.dpToPx(mContext, 22)
                + DeviceUtils.dpToPx(mContext, 45);
    }

    private static void initSize(Context context) {
        // Once set, later calls keep the first values even if the display width changes.
        if (sHasInit) return;
        // At 1080px and density 3 this gives 990px, small images of (990 - 18) / 3 = 324px and an
        // icon of 32dp = 96px.
        sImageWidth = DeviceUtils.getDisplayWidth(context.getApplicationContext());
        sImageWidth -= DeviceUtils.dpToPx(context.getApplicationContext(), 30);
        ImageSize threeImgSD = AdImageSizeManager.getThreeImageSize(false);
        sSmallImageWidth = (sImageWidth - DeviceUtils.dpToPx(context.getApplicationContext(), 6)) / 3;
        sSmallImageHeight = sSmallImageWidth * threeImgSD.getHeight() / threeImgSD.getWidth();
        sIconWH = DeviceUtils.dpToPx(context.getApplicationContext(), 32);

        sHasInit = true;
    }

    @Override
    public View createCustomCRView(int key, CRDataModel crDataModel, View convertView) {
        View itemView = crDataModel.handleTopicItemView(getContext(), convertView, mFeedsAdapter, mCRRequestConfig, new OnCRRemoveListener() {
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

    /**
     * The static getters run initSize first, so they return computed sizes even before any manager
     * is built.
     */
    public static int getImageWidth(Context context) {
        initSize(context);
        return sImageWidth;
    }

    public static int getSmallImageWidth(Context context) {
        initSize(context);
        return sSmallImageWidth;
    }

    public static int getSmallImageHeigh(Context context) {
        initSize(context);
        return sSmallImageHeight;
    }

    public static int getIconWH(Context context) {
        initSize(context);
        return sIconWH;
    }
}
