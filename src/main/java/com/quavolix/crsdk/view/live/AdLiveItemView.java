/*
 * Runs a repeating bubble animation on a live-stream ad card while the card is on screen, and
 * stops it when the card, its window, its page or its activity leaves view. initView and initData
 * size the animation from the ad image and set the repeat interval from the live parameters. Every
 * lifecycle, scroll, page and EventBus callback ends in sendMessage to start or removeMeesage to
 * stop. Both act on one BubblingHandler held through a SoftReference, which checkData rebuilds if
 * it was cleared; the handler re-posts itself after each bubble until its BubbleView reference is
 * cleared.
 */
package com.quavolix.crsdk.view.live;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavolix.crsdk.R;
import com.quavolix.crsdk.model.LiveInfo;
import com.quavolix.crsdk.util.AdSytemUtil;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.event.NewsHomeSelectedEvent;
import com.quavolix.crsdk.video.event.VideoPageSelectedOverEvent;
import com.quavolix.crsdk.view.base.AdItemReleaseView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;

/**
 * Subclasses supply the layout, which must contain bvLive, tvWatch and tvLike, because those views
 * are used without null checks.
 */
public abstract class AdLiveItemView extends AdItemReleaseView implements BubbleView.CallBack {
    /**
     * Only a soft reference holds the handler, so the collector may clear it; every use checks
     * get() for null, and checkData, run from sendMessage, builds a fresh one from the current
     * animHight and offsetPraiseCount.
     */
    private SoftReference<BubblingHandler> mSoftBubblingHandler;
    public LoaderImageView ivLive;
    public TextView tvWatch;
    public BubbleView bvLive;
    public TextView tvLike;
    /**
     * HANDLE_TIME_COUNT starts the loop after the first delay, and HANDLE_BUBBLING_MSG is the
     * message re-posted for each later bubble; removeMeesage cancels only the latter, because a
     * queued start message finds the view reference cleared and ends the loop by itself.
     */
    private static final int HANDLE_BUBBLING_MSG = 2;
    private static final int HANDLE_TIME_COUNT = 3;
    /**
     * Milliseconds between bubbles, 200 by default; initData sets it to 1000 × rate when the live
     * rate lies in 0.1–0.5, so rate 0.3 gives 300 ms.
     */
    private int offsetPraiseCount = 200;
    /**
     * True from sendMessage until removeMeesage; checkIsScrollOut reads it so that scrolling while
     * visible doesn't call sendMessage again.
     */
    private boolean animationIng;
    /**
     * Pixel height passed to each startAnimation call; it stays 0 until initData derives it from
     * the ad image.
     */
    private int animHight;

    public AdLiveItemView(Context context, int resId) {
        super(context, resId);
    }

    public AdLiveItemView(Context context, View contentView) {
        super(context, contentView);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        ivLive = (LoaderImageView) findView(R.id.ivLive);
        tvWatch = (TextView) findView(R.id.tvWatch);
        bvLive = (BubbleView) findView(R.id.bvLive);
        tvLike = (TextView) findView(R.id.tvLike);
        bvLive.setCallBack(this);
        bvLive.setDefaultDrawableList();
        String manufacturer = android.os.Build.MODEL;
        if (!TextUtils.isEmpty(manufacturer) && "Nexus 6P".equalsIgnoreCase(manufacturer)) {
            bvLive.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Built before initData has run, so it starts with animHight 0 and the default interval,
        // and initData pushes the real values in afterwards; the no-argument Handler constructor
        // binds it to the looper of the thread running initView.
        mSoftBubblingHandler = new SoftReference<BubblingHandler>(new BubblingHandler(bvLive, animHight, offsetPraiseCount));
    }


    @Override
    public void initData(Params params) {
        super.initData(params);
        // Without live parameters the method stops here, and the texts, height and interval keep
        // whatever an earlier binding set.
        if (params.data == null || params.data.getCRModel() == null || params.data.getCRModel().live_params == null) {
            return;
        }
        // Reads the first image URL, so a live ad is expected to have at least one image.
        ImageSize imageWHByUrl = UrlUtil.getImageWHByUrl(params.data.getCRModel().getImages().get(0));
        // Scales the image height to the shown width and subtracts 40dp: a 600×400 image shown
        // 1080 px wide gives 1080 × 400 / 600 = 720 px, minus 40dp.
        animHight = imageWHByUrl == null ? 0
                : (params.imageWidth * imageWHByUrl.getHeight()) / imageWHByUrl.getWidth() - AdSytemUtil.dp2pix(40);
        // Zero or negative height, from a very wide image, a small imageWidth or a URL that names
        // no size, falls back to 150dp.
        if (animHight <= 0) {
            animHight = AdSytemUtil.dp2pix(150);
        }
        bvLive.setMinimumHeight(animHight);
        LiveInfo liveInfo = params.data.getCRModel().live_params;
        // Rates outside 0.1–0.5 keep the interval the field already holds, which is 200 ms unless
        // an earlier binding changed it.
        if (liveInfo.rate != 0 && liveInfo.rate >= 0.1 && liveInfo.rate <= 0.5) {
            offsetPraiseCount = (int) (1000 * liveInfo.rate);
        }
        // A blank view count hides tvWatch, while a blank like count only empties tvLike, so
        // tvLike keeps its space.
        if (StringUtils.isBlank(liveInfo.view)) {
            tvWatch.setVisibility(View.GONE);
        } else {
            tvWatch.setText(liveInfo.view);
        }
        if (StringUtils.isBlank(liveInfo.like)) {
            tvLike.setText("");
        } else {
            tvLike.setText(liveInfo.like);
        }
        // The handler copied the old values when it was built, so the new height and interval must
        // be pushed into it; if it was cleared, checkData later rebuilds it from these fields.
        if (mSoftBubblingHandler != null && mSoftBubblingHandler.get() != null) {
            mSoftBubblingHandler.get().setAnimHight(animHight);
            mSoftBubblingHandler.get().setOffsetPraiseCount(offsetPraiseCount);
        }
    }

    @Override
    public void checkData() {
        if (mSoftBubblingHandler == null || mSoftBubblingHandler.get() == null) {
            mSoftBubblingHandler = new SoftReference<BubblingHandler>(new BubblingHandler(bvLive, animHight, offsetPraiseCount));
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        removeMeesage();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Restarts only when ViewUtil reports bvLive as visible in that activity, so a resumed
        // screen with the card scrolled away stays idle.
        if (ViewUtil.checkIsVisible2(activity, bvLive))
            sendMessage();
    }

    /**
     * EventBus delivers this on the main thread once the view has registered in the BubbleView
     * window callback, and it stops the loop.
     */
    public void onEventMainThread(NewsHomeSelectedEvent event) {
        removeMeesage();
    }

    public void onEventMainThread(VideoPageSelectedOverEvent event) {

    }

    /**
     * Cancels queued bubble messages and clears the handler's view reference, so a start message
     * still queued, or one being handled, finds no view and ends the loop instead of re-posting.
     */
    private void removeMeesage() {
        if (mSoftBubblingHandler != null && mSoftBubblingHandler.get() != null) {
            LogUtils.d(TAG, "...onRelease.........>" + bvLive.hashCode());
            mSoftBubblingHandler.get().removeMessages(HANDLE_BUBBLING_MSG);
            if (mSoftBubblingHandler.get().hasMessages(HANDLE_BUBBLING_MSG))
                mSoftBubblingHandler.get().removeMessages(HANDLE_BUBBLING_MSG);
            mSoftBubblingHandler.get().setSoftBubbleView(null);
            animationIng = false;
        }
    }

    /**
     * Ensures a handler exists, reattaches bvLive if removeMeesage cleared it, and queues a start
     * message only if none is pending, so the many callbacks that call it never leave two start
     * messages queued.
     */
    private void sendMessage() {
        checkData();
        if (mSoftBubblingHandler != null && mSoftBubblingHandler.get() != null) {
            LogUtils.d(TAG, "...sendMessage....1.....>" + bvLive.hashCode());
            if (mSoftBubblingHandler.get().getSoftBubbleView() == null) {
                mSoftBubblingHandler.get().setSoftBubbleView(new SoftReference<BubbleView>(bvLive));
            }
            if (!mSoftBubblingHandler.get().hasMessages(HANDLE_TIME_COUNT))
                mSoftBubblingHandler.get().sendEmptyMessageDelayed(HANDLE_TIME_COUNT, offsetPraiseCount);
            animationIng = true;
        } else {
            LogUtils.d(TAG, "...sendMessage....2.....>");
        }
    }


    /**
     * Waits 300 ms, then acts on the visibility captured when the change happened, not on a fresh
     * reading, so a quick hide then show runs a stop and then a start, in that order.
     */
    @Override
    public void onVisibilityChanged(BubbleView bubbleView, View changedView, final int visibility) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (visibility == View.VISIBLE)
                    sendMessage();
                else
                    removeMeesage();
            }
        }, 300);
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {
        super.onWindowVisibilityChanged(visibility);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (visibility == View.VISIBLE)
                    sendMessage();
                else
                    removeMeesage();
            }
        }, 300);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        LogUtils.d(TAG, "...onPageSelected......1...>" + position);
        // mCurrentItem comes from the base class; only the matching page can start the loop, and
        // only if bvLive is still visible 500 ms later, checked against bvLive's own context.
        if (position == mCurrentItem) {
            if (mSoftBubblingHandler != null && mSoftBubblingHandler.get() != null) {
                mSoftBubblingHandler.get().setPosition(position);
            }

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ViewUtil.checkIsVisible2(bvLive.getContext(), bvLive)) {
                        LogUtils.d(TAG, "...onPageSelected......2...>");
                        sendMessage();
                    } else {
                        LogUtils.d(TAG, "...onPageSelected......3...>");
                        removeMeesage();
                    }

                }
            }, 500);
        } else {
            LogUtils.d(TAG, "...onPageSelected......2...>");
            removeMeesage();
        }
    }

    @Override
    public void checkIsScrollOut(int x, int y, boolean visibleHeight) {
        super.checkIsScrollOut(x, y, visibleHeight);
        // A visible report starts the loop only when animationIng is false; a report of not
        // visible always stops it.
        if (visibleHeight) {
            LogUtils.d(TAG, "...checkIsScrollOut......1...>" + visibleHeight);
            if (!animationIng)
                sendMessage();
        } else {
            LogUtils.d(TAG, "...checkIsScrollOut......2...>" + visibleHeight);
            removeMeesage();
        }
    }

    @Override
    public void onWindowVisibilityChanged(BubbleView bubbleView, int visibility) {
        if (visibility == View.VISIBLE)
            sendMessage();
        else
            removeMeesage();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDetachedFromWindow1(BubbleView bubbleView) {
        removeMeesage();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeMeesage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sendMessage();
    }

    /**
     * Static, so it holds no reference to the outer view; it reaches the BubbleView only through
     * its own SoftReference, which removeMeesage sets to null to stop the loop.
     */
    private static class BubblingHandler extends Handler {

        private SoftReference<BubbleView> mSoftBubbleView;
        private int mPosition;
        private int animHight;
        private int offsetPraiseCount;

        public BubblingHandler(BubbleView bubbleView, int animHight, int offsetPraiseCount) {
            mSoftBubbleView = new SoftReference<BubbleView>(bubbleView);
            this.animHight = animHight;
            this.offsetPraiseCount = offsetPraiseCount;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        public void setSoftBubbleView(SoftReference<BubbleView> mSoftBubbleView) {
            this.mSoftBubbleView = mSoftBubbleView;
        }

        public SoftReference<BubbleView> getSoftBubbleView() {
            return mSoftBubbleView;
        }

        public void setAnimHight(int animHight) {
            this.animHight = animHight;
        }

        public void setOffsetPraiseCount(int offsetPraiseCount) {
            this.offsetPraiseCount = offsetPraiseCount;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            msg = obtainMessage();
            if (mSoftBubbleView != null && mSoftBubbleView.get() != null) {
                mSoftBubbleView.get().startAnimation(mSoftBubbleView.get().getWidth(), animHight);
                removeMessages(HANDLE_BUBBLING_MSG);
                sendEmptyMessageDelayed(HANDLE_BUBBLING_MSG, offsetPraiseCount);
            } else {
                removeMessages(HANDLE_BUBBLING_MSG);
            }
        }
    }

}
