/*
 * Adapts recycler-view ad binding to the pregnancy home feed. When the config enables the home
 * topic and allows topic ads, keys at or beyond topicPosition switch to the topic position id.
 * They also switch to a second numbering in which topic ads carry a negative position and an
 * ordinal. getRealPosition, checkIsCurrentItem and the removal callback convert between that
 * numbering and adapter positions. Image, icon and visible-range sizes are computed once per
 * instance and passed to CRDataModel when binding.
 */
package com.quavolix.crsdk.view.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.quavolix.crsdk.adapter.FeedsRecyclerAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.manager.AdImageSizeManager;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.model.CRDataModel;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.List;

public class PregnancyHomeItemCRManager extends BaseRecyclerViewManager {

    private int mImageWidth;
    private int mTopicImageWidth;
    private int mSmallImageWidth;
    private int mSmallImageHeight;
    private int mIconWH;
    private int mRangStart;
    private int mRangEnd;
    private int mBottomMargin;


    public PregnancyHomeItemCRManager(Context context, CRRequestConfig crRequestConfig, FeedsRecyclerAdapter feedsAdapter) {
        super(context, crRequestConfig, feedsAdapter);
        // Full-width images leave 30dp of side spacing; the topic width uses the same formula.
        mImageWidth = DeviceUtils.getDisplayWidth(mContext.getApplicationContext()) - DeviceUtils.dpToPx(mContext.getApplicationContext(), 30);
        mTopicImageWidth = DeviceUtils.getDisplayWidth(mContext.getApplicationContext()) - DeviceUtils.dpToPx(mContext.getApplicationContext(), 30);
        ImageSize threeImgSD = AdImageSizeManager.getThreeImageSize(false);
        // Three small images share the width minus 6dp of gaps; at 1080px and density 3 that is
        // (990 - 18) / 3 = 324px.
        mSmallImageWidth = (mTopicImageWidth - DeviceUtils.dpToPx(mContext.getApplicationContext(), 6)) / 3;
        // Height follows the three-image aspect ratio; multiplying before dividing keeps integer
        // truncation to a single step.
        mSmallImageHeight = mSmallImageWidth * threeImgSD.getHeight() / threeImgSD.getWidth();
        mIconWH = DeviceUtils.dpToPx(mContext.getApplicationContext(), 40);
        // Sum of 22dp and 45dp, 67dp in total.
        mBottomMargin = DeviceUtils.dpToPx(mContext, 22)
                + DeviceUtils.dpToPx(mContext, 45);
        mRangStart = DeviceUtils.dpToPx(mContext, 75);
        // The visible range runs from 75dp below the top to 50dp above the screen bottom.
        mRangEnd = DeviceUtils.getScreenHeight(mContext) - DeviceUtils.dpToPx(mContext, 50);
    }

    @Override
    public int getCr_PageId(int key, int topicPosition) {
        return CR_ID.PREGNANCY_HOME.value();
    }

    @Override
    public int getCr_PosId(int key, int topicPosition) {
        // Topic mode requires both config flags and a key at or after topicPosition;
        // isNeedRealPositionKey uses the same test.
        if (mCRRequestConfig.isEnablePregnancyHomeTopic() && mCRRequestConfig.isShowPregnancyHomeTopicAD() && key >= topicPosition) {
            return CR_ID.PREGNANCY_HOME_TOPIC_ITEM.value();
        } else {
            return CR_ID.PREGNANCY_HOME.value();
        }
    }

    @Override
    public boolean isNeedRealPositionKey(int key, int topicPosition) {
        if (mCRRequestConfig.isEnablePregnancyHomeTopic() && mCRRequestConfig.isShowPregnancyHomeTopicAD() && key >= topicPosition) {
            return true;
        }
        return false;
    }

    @Override
    public int getRealPosition(CRDataModel model, int key, int topicPosition) {
        // A negative key marks a topic ad, whose adapter position is ordinal + topicPosition - 1,
        // so ordinal 2 with topicPosition 5 gives 6; other keys are already positions.
        if (mCRRequestConfig.isEnablePregnancyHomeTopic() && mCRRequestConfig.isShowPregnancyHomeTopicAD() && key < 0) {
            // topic广告
            return model.getCRModel().ordinal.intValue() + topicPosition - 1;
        }
        return key;
    }

    @Override
    public boolean checkIsCurrentItem(CRDataModel model, int key, int topicPosition) {
        if (mCRRequestConfig.isEnablePregnancyHomeTopic() && mCRRequestConfig.isShowPregnancyHomeTopicAD() && isNeedRealPositionKey(key, topicPosition)) {
            // In topic mode only topic ads, those with a negative position, can match, by
            // inverting getRealPosition: key 6 with topicPosition 5 expects ordinal 2.
            if (model.getPosition() < 0) {
                // topic广告
                if (model.getCRModel().ordinal.intValue() == key - topicPosition + 1) {
                    return true;
                }
            }
        } else {
            // Outside topic mode the model matches when its stored position equals the key.
            if (key == model.getPosition()){
                return true;
            }
        }
        return false;
    }

    @Override
    public int getPostKucunPosition(int position, int fixNum) {
        // In topic mode, positions are counted from fixNum, so position 7 with fixNum 3 becomes 4;
        // earlier positions pass through unchanged.
        if (mCRRequestConfig.isEnablePregnancyHomeTopic() && mCRRequestConfig.isShowPregnancyHomeTopicAD() && position >= fixNum) {
            // topic广告
            return position - fixNum;
        }
        return position;
    }

    @Override
    public void doCustomBindCRViewHolder(RecyclerView.ViewHolder viewHolder, List<CRDataModel> models, int key) {
        RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
        // Regular ads use only the first model; the icon style passes the whole list.
        CRDataModel model = models.get(0);
        // 样式7为功能icon
        if (model.getCRModel().image_style != 7) {
            // 普通feeds广告
            model.handlePregnancyHomeItemView(mFeedsAdapter, mContext, mCRRequestConfig, holder, new OnCRRemoveListener() {
                @Override
                public void onRemoveAD(int position) {
                    if (mFeedsAdapter != null) {
                        // A negative position encodes a topic ad: -position - 1 plus the non-topic
                        // fixed count, so -3 with 4 fixed items removes index 6.
                        if (position < 0) {
                            // topic广告
                            mFeedsAdapter.removeAD( 0 - position - 1 + mFeedsAdapter.getNotTopicFixNum());
                        } else {
                            mFeedsAdapter.removeAD(position);
                        }
                    }
                }
            }, mFeedsAdapter.getNotTopicFixNum() -  1, mImageWidth, mTopicImageWidth, mSmallImageWidth, mSmallImageHeight, mIconWH, mRangStart, mRangEnd, mBottomMargin);
            callPhoneHandler(mContext, holder.feedsItemContainer, model.getCRModel());
        } else {
            // 功能icon
            CRDataModel.handlePregnancyHomeIconItemView(mFeedsAdapter, mContext, mCRRequestConfig, holder, models, model.mPosition);
        }
    }

    @Override
    public int getHeaderCount() {
        // Always one, whatever the config.
        return 1;
    }
}
