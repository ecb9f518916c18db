/*
 * Builds the ad rows in the community home list. The constructor works out every pixel size once.
 * createCustomCRView passes those sizes, the feeds adapter, the request config and a remove
 * callback to the data model, which returns the row view. That view then goes through the base
 * class's phone handling before it is returned to the adapter.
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
 * The ads mixed into the community home list. The sizes are the screen width less 30dp, three small images across it, a 32dp
 * icon, and the band (below the 50dp title bar, above the 67dp bottom bars) where videos play.
 */
public class CommunityHomeItemCRManager extends BaseViewManager {
    private final int mImageWidth;
    private final int mSmallImageWidth;
    private final int mSmallImageHeight;
    private final int mIconWH;
    private final int mRangStart;
    private final int mRangEnd;
    private final int mBottomMargin;

    public CommunityHomeItemCRManager(Context context, CRRequestConfig crRequestConfig, FeedsAdapter feedsAdapter) {
        super(context, crRequestConfig, feedsAdapter);
        // Sizes are read from the application context and stored in final fields, so they stay as
        // measured at construction.
        Context app = mContext.getApplicationContext();
        mImageWidth = DeviceUtils.getDisplayWidth(app) - DeviceUtils.dpToPx(app, 30);
        ImageSize three = AdImageSizeManager.getThreeImageSize(false);
        // Takes 6dp of gaps off the content width, then divides by three with integer truncation;
        // at density 3 on a 1080px-wide screen the content width is 1080 - 90 = 990px and each
        // small image is (990 - 18) / 3 = 324px.
        mSmallImageWidth = (mImageWidth - DeviceUtils.dpToPx(app, 6)) / 3;
        // Keeps the three-image aspect ratio; multiplying before dividing limits rounding loss,
        // and the size's width must not be zero.
        mSmallImageHeight = mSmallImageWidth * three.getHeight() / three.getWidth();
        mIconWH = DeviceUtils.dpToPx(app, 32);
        // The video band starts 50dp from the top (150px at density 3) and ends at the screen
        // height, with mBottomMargin of 22dp + 45dp = 67dp (201px at density 3) kept clear at the
        // bottom.
        mRangStart = DeviceUtils.dpToPx(app, 50);
        mRangEnd = DeviceUtils.getScreenHeight(app);
        mBottomMargin = DeviceUtils.dpToPx(app, 22) + DeviceUtils.dpToPx(app, 45);
    }

    @Override
    public View createCustomCRView(int key, CRDataModel crDataModel, View convertView) {
        // Lets the built row remove its own ad from the list by position; it does nothing when no
        // adapter was given.
        OnCRRemoveListener remove = new OnCRRemoveListener() {
            @Override
            public void onRemoveAD(int position) {
                if (mFeedsAdapter != null) {
                    mFeedsAdapter.removeAD(position);
                }
            }
        };
        View itemView = crDataModel.handleCommunityHomeItemView(getContext(), convertView, mFeedsAdapter, mCRRequestConfig, remove, mImageWidth, mSmallImageWidth, mSmallImageHeight, mIconWH, mRangStart, mRangEnd, mBottomMargin);
        // Runs the base class's phone handling on the finished view and its ad model before
        // handing the view back.
        callPhoneHandler(getContext(), itemView, crDataModel.getCRModel());
        return itemView;
    }
}
