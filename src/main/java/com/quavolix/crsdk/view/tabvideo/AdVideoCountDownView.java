package com.quavolix.crsdk.view.tabvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CR_ID;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad line shown under a video-tab video while it counts down to its end. It belongs to one
 * news video (newsId) and its ad page/position; it remembers per video whether its ad was asked
 * for, got, shown and counted in stock, so scrolling back to a video does not ask again.
 */
public class AdVideoCountDownView extends TextView {
    private static final Map<Integer, State> sCache = new HashMap<>();

    public CRModel mCRModel;
    private int mNewsId;
    private CR_ID mCrId = CR_ID.NEWS_DETAIL_VIDEO_COUNT_DOWN;
    private CR_ID mAdPos = CR_ID.NEWS_DETAIL_VIDEO_COUNT_DOWN;
    private State mState = new State();

    private static class State {
        boolean requested;
        boolean showed;
        boolean canShowAd = true;
        boolean uploadKuCun;
        CRModel model;
    }

    public AdVideoCountDownView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public AdVideoCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /** The video this view is under and the ad page and position it asks for. */
    public void setData(int newsId, CR_ID crId, CR_ID adPos) {
        mNewsId = newsId;
        mCrId = crId;
        mAdPos = adPos;
        State cached = sCache.get(newsId);
        mState = cached != null ? cached : new State();
        mCRModel = mState.model;
        show();
    }

    public int getNewsId() {
        return mNewsId;
    }

    public CR_ID getCr_id() {
        return mCrId;
    }

    public CR_ID getAd_pos() {
        return mAdPos;
    }

    /** Keeps this video's ad state for when the view comes back to it. */
    public void putCache() {
        sCache.put(mNewsId, mState);
    }

    public boolean isShowed() {
        return mState.showed;
    }

    public boolean isRequested() {
        return mState.requested;
    }

    public void setRequested(boolean requested) {
        mState.requested = requested;
    }

    /** Whether an ad may still be shown under this video. */
    public boolean isGetAd() {
        return mState.canShowAd;
    }

    public void setCanShowAd(boolean canShowAd) {
        mState.canShowAd = canShowAd;
        if (!canShowAd) {
            setVisibility(GONE);
        }
    }

    public boolean isUploadKuCun() {
        return mState.uploadKuCun;
    }

    public void setUploadKuCun(boolean uploadKuCun) {
        mState.uploadKuCun = uploadKuCun;
    }

    public void initData(CRModel crModel) {
        mCRModel = crModel;
        mState.model = crModel;
        show();
    }

    private void show() {
        if (mCRModel != null && mState.canShowAd) {
            setText(mCRModel.getTitle());
            setVisibility(View.VISIBLE);
            mState.showed = true;
        } else {
            setVisibility(GONE);
        }
    }
}
