/*
 * Ad video player view that turns playback callbacks into ad statistics posted through
 * CRController: play or resume, pause, completion, and the 25, 50 and 75 percent milestones.
 * playVideo must be given a CRModel before playback, because every report sends the mCRModel
 * stored there. reportStatus is the shared milestone counter: onProgress raises it, onComplete
 * resets it, and a ReportStatusEvent whose code matches the adapter position can overwrite it. The
 * view subscribes to EventBus only while it is attached to a window. When the player is prepared
 * it posts a VideoEvent and a VideoTabEvent.
 */
package com.quavolix.crsdk.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.event.ReportStatusEvent;
import com.quavolix.crsdk.event.VideoEvent;
import com.quavolix.crsdk.event.VideoTabEvent;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.util.AdSytemUtil;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.sdk.core.LogUtils;

import de.greenrobot.event.EventBus;

public class AdCommonVideoView extends BaseVideoView {
    private static final String TAG = "AdCommonVideoView";
    protected CRModel mCRModel;
    /**
     * Screen width and height in pixels, filled in findViews from AdSytemUtil.
     */
    public int mSceenWidth;
    public int mSceenHeight;
    private boolean isPause;// 暂停过
    protected boolean isCompelte;// 播放完成过
    protected boolean played;
    private int reportStatus;// 上报状态 0：未上报 1：1/4 2：1/2  3：3/4

    public AdCommonVideoView(Context context) {
        super(context);
    }

    public AdCommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdCommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The share control is hidden only when the inflated layout contains it; layouts without
        // it are left untouched.
        View viewShare = findViewById(R.id.layout_news_video_share_tv);
        if (viewShare != null) {
            viewShare.setVisibility(View.GONE);
        }
        mSceenWidth = AdSytemUtil.getScreenWidth();
        mSceenHeight = AdSytemUtil.getScreenHeight();
    }

    @Override
    public void onProgress(long progress, long max) {
        super.onProgress(progress, max);
        // Percent played as an int, with a max of 0 replaced by 1 to avoid dividing by zero; for
        // example, progress 30 of max 120 gives 25.
        int nCurProgress = (int) ((progress * 100) / (max == 0 ? 1 : max));
        // The else-if chain posts at most one milestone per call, and each milestone only once per
        // playback because reportStatus only rises here. If progress jumps from 10 to 80, this
        // call posts the quarter and the next two calls post the half and the three-quarter.
        if (nCurProgress >= 25 && reportStatus < 1) {
            reportStatus = 1;
            CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_ONEQUARTER);
        } else if (nCurProgress >= 50 && reportStatus < 2) {
            reportStatus = 2;
            CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_HALF);
        } else if (nCurProgress >= 75 && reportStatus < 3) {
            reportStatus = 3;
            CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_THREEQUARTER);
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        LogUtils.d(TAG, "onPrepared");
        EventBus.getDefault().post(new VideoEvent(0, 0));
        EventBus.getDefault().post(new VideoTabEvent(2, 0));
    }
    @Override
    public void onComplete() {
        super.onComplete();
        isCompelte = true;
        // Resetting to 0 lets a replay report all three milestones again.
        reportStatus = 0;
        LogUtils.d(TAG, "onComplete");
        CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_COMPLETE);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
        isPause = true;
        CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_PAUSE);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.d(TAG, "onStart");
        isCompelte = false;
        // isPause separates a resume after onPause, reported as continue, from a fresh start,
        // reported as play; it is cleared after the report so the next start counts as fresh.
        if (isPause) {
            CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_CONTINUE);
        } else {
            CRController.getInstance().postStatics(mCRModel, ACTION.VIDEO_PLAY);
        }
        isPause = false;
    }

    /**
     * A null model is ignored; otherwise images must hold at least one entry, since the first one
     * becomes the cover picture.
     */
    public void playVideo(CRModel baseItem) {
        if (baseItem == null) {
            return;
        }
        this.mCRModel = baseItem;
        setPlaySource(mCRModel.video);
        setVideoSize(android.text.format.Formatter.formatShortFileSize(getContext(), mCRModel.file_size));
        setVideoPic(mCRModel.images.get(0));
        // video_duration is multiplied by 1000 before being formatted.
        setVideoTime(JCUtils.formatTime(mCRModel.video_duration * 1000));

        setTitle(mCRModel.title);
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    private int mAdapterPosition;

    public int getAdapterPosition() {
        return mAdapterPosition;
    }

    /**
     * Only events that carry non-null data and are addressed to this view's adapter position
     * replace reportStatus, so milestones already counted for that item are not posted again.
     */
    public void onEventMainThread(ReportStatusEvent event) {
        if (event.data != null && event.code == mAdapterPosition) {
            reportStatus = event.data;
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Checked first because greenrobot EventBus rejects registering a subscriber that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setAdapterPosition(int adapterPosition) {
        this.mAdapterPosition = adapterPosition;
    }

    public int getReportStatus() {
        return reportStatus;
    }
}
