/*
 * Drives a live-room player overlay: views are bound in initView, chat, notice, reply and tag
 * messages are forwarded to the message list, and heart-layout taps feed two flows. Each tap adds
 * to clickLikeCount, which a one-second TimerUtil task sends through the presenter on its third
 * tick. When praise_switch is on and the page state is 1 or 2, a background lookup may return a
 * praise model that fills and slides in the quick-praise float, and CountDownRunnable on an
 * executor thread posts its slide-out after the model's interval. onPageQuit flushes unsent likes,
 * hides the float and stops both timers.
 */
package com.oblatia.eco.player.widget.liveroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LivePraiseConfigModel;
import com.oblatia.eco.player.presenter.LivePlayerPresenter;
import com.oblatia.eco.player.utils.LivePraiseUtil;
import com.oblatia.eco.player.utils.TimerUtil;
import com.oblatia.eco.tim.entity.msg.AnchorReplyMsgDo;
import com.oblatia.eco.tim.entity.msg.ChatMsgDo;
import com.oblatia.eco.tim.entity.msg.FansTogetherDo;
import com.oblatia.eco.tim.entity.msg.PraiseMsgDo;
import com.oblatia.eco.tim.entity.msg.TagMsgDo;
import com.oblatia.eco.tim.http.EcoLiveConfigHelper;
import com.oblatia.eco.tim.listener.OnUserLikeListener;
import com.oblatia.eco.tim.widget.LiveMsgList;
import com.oblatia.eco.tim.widget.like.TCHeartLayout;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.monitor.utils.ThreadUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * 播放器视图
 */
public class StatePlayerView extends StateBaseView {

    /**
     * Counted in timer ticks, not seconds: UploadZanRunnable reports likes when its tick counter
     * reaches this value, then sets the counter back to 0.
     */
    private static final int zanUploadThreshold = 3;//点赞周期为3秒，若循环进入3次，则认为3秒已经过去

    //播放器的部件
    public ImageButton ibtn_baby_lib;//宝典
    private TextView babyLibText;
    public ImageView iv_share;
    public LoaderImageView iv_share_top;
    protected TCHeartLayout mHeartLayout;//点赞View
    protected LiveMsgList mLiveMsgList;//消息view
    protected TextView tv_message_input;//输入框
    private RelativeLayout backPlayerLayout;//回到讲解布局


    /**
     * Likes tapped since the last report; it grows in the heart layout listener and is zeroed
     * after each report in UploadZanRunnable or onPageQuit.
     */
    public int clickLikeCount = 0;
    /**
     * Returned as a string by getLiveMarketType, so the default 1 yields "1"; only liveMarketType
     * changes it.
     */
    private int marketType = 1;//营销活动类型
    /**
     * One listener shared by the baby-lib button, message input, share icon and back-to-explain
     * layout once setOnClickListener runs.
     */
    private View.OnClickListener clickListener;
    private OnUserLikeListener userLikeListener;


    //点赞相关
    private RelativeLayout quickPraiseRoot;
    private LoaderImageView quickPraiseBg;
    private TextView quickPraiseMsg;
    private TextView quickPraiseCount;

    /**
     * Built once on the first showQuickPraise, so it keeps the float width measured at that
     * moment.
     */
    private TranslateAnimation slideInAnimation;

    protected LivePlayerPresenter mPresenter;
    /**
     * Created lazily by onPageEnter or applyPraiseModel and reused for every show; its running
     * flag decides whether a new executor task is started.
     */
    private CountDownRunnable countDownRunnable;

    /**
     * Created on the first like and reused for every later TimerUtil schedule.
     */
    private Runnable uploadZanTask;
    /**
     * Ticks seen since the last reset; compared with zanUploadThreshold and also cleared on page
     * quit.
     */
    private int zanUploadCount;


    public StatePlayerView(Context context) {
        this(context, null);
    }

    public StatePlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatePlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 更新回到讲解开关
     *
     * @param value
     * @param backExplainUrl
     */
    public void updateBackExplainToggle(int value, String backExplainUrl) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_state_player;
    }

    @Override
    public void onPageEnter(boolean isRequestFeed) {
        super.onPageEnter(isRequestFeed);
        // Recomputed on each entry, so a changed live_zan_switch value moves the float on the next
        // page.
        updateBottomMargin();
        if (countDownRunnable == null) {
            countDownRunnable = new CountDownRunnable();
        }
    }


    @Override
    protected void initView() {
        super.initView();
        // Every view field the other methods use is bound here; setOnClickListener and the praise
        // methods dereference several of them without null checks, so this must run first.
        mLiveMsgList = (LiveMsgList) findViewById(R.id.live_msg_list);
        ibtn_baby_lib = (ImageButton) findViewById(R.id.ibtn_baby_lib);
        babyLibText = (TextView) findViewById(R.id.tv_baby_lib);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share_top = (LoaderImageView) findViewById(R.id.iv_share_top);
        tv_message_input = (TextView) findViewById(R.id.tv_message_input);
        mHeartLayout = (TCHeartLayout) findViewById(R.id.heart_view);

        quickPraiseRoot = (RelativeLayout) findViewById(R.id.live_quick_praise_root);
        quickPraiseBg = (LoaderImageView) findViewById(R.id.liv_quick_praise_bg);
        quickPraiseMsg = (TextView) findViewById(R.id.tv_quick_praise_msg);
        quickPraiseCount = (TextView) findViewById(R.id.tv_quick_praise_count);
        backPlayerLayout = (RelativeLayout) findViewById(R.id.relative_back_player);

    }

    protected void buildShareParam(Map<String, Object> mapParams) {

    }

    /**
     * 绑定点击事件
     *
     * @param clickListener
     */
    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        // The superclass is not called, so the root view itself gets no listener; the stored
        // listener is handed to four children that initView must already have bound.
        this.clickListener = clickListener;
        ibtn_baby_lib.setOnClickListener(getOnClickListener());
        tv_message_input.setOnClickListener(getOnClickListener());
        iv_share.setOnClickListener(getOnClickListener());
        backPlayerLayout.setOnClickListener(getOnClickListener());
    }

    /**
     * 赞和点赞监听事件
     */
    @Override
    public void initListener(){
        super.initListener();
        mLiveMsgList.initLogic();
        // Read once when the listener is installed and captured by it, so later changes to
        // praise_switch are not seen until initListener runs again.
        final boolean praiseSwitch = EcoLiveConfigHelper.getInstance().getBoolean("praise_switch",false);
        mHeartLayout.setOnUserLikeListener(new OnUserLikeListener() {
            @Override
            public void onUserLike(long startTs, int count) {
                // Accumulated before any check, so taps count toward the report even when the
                // float is not shown.
                clickLikeCount += count;
                if ((getPageState() == 1
                                || getPageState() == 2)
                        && praiseSwitch) {//只有在播放器状态才显示数量
                    // The praise lookup runs in the task's execute step and its result is applied
                    // in the finish step; a result that is not a praise model, including null,
                    // leaves the float untouched.
                    ThreadUtil.addTask(getContext(), new ThreadUtil.ITasker() {
                        @Override
                        public LivePraiseConfigModel.LivePraiseModel onExcute() {
                            return LivePraiseUtil.onPraiseClick();
                        }

                        @Override
                        public void onFinish(Object o) {
                            if (o instanceof LivePraiseConfigModel.LivePraiseModel) {
                                LivePraiseConfigModel.LivePraiseModel praiseModel = (LivePraiseConfigModel.LivePraiseModel) o;
                                applyPraiseModel(praiseModel);
                            }
                        }
                    });

                }

                if (uploadZanTask == null) {
                    uploadZanTask = new UploadZanRunnable();
                }
                // Schedules the one-second upload timer only when none is running, so a burst of
                // taps shares one three-tick window instead of restarting it.
                if (!TimerUtil.isRunning()) {
                    TimerUtil.schedule(uploadZanTask, 0, 1000);
                }
            }
        });
    }

    @Override
    public void onPageQuit() {
        super.onPageQuit();
        // Sends likes the timer has not reported yet, so taps from the last partial window are not
        // lost when leaving the page.
        if (mPresenter != null && clickLikeCount > 0) {
            mPresenter.likeLive(getLivePageDo().live_id, clickLikeCount);
            clickLikeCount = 0;
        }

        if (quickPraiseRoot != null) {
            // Stops any slide animation and hides the float at once instead of sliding it out,
            // then resets LivePraiseUtil's state.
            quickPraiseRoot.clearAnimation();
            ViewUtil.setVisible(quickPraiseRoot, false);
            LivePraiseUtil.reset();
        }
        if (countDownRunnable != null && countDownRunnable.isRunning()) {
            // stop only clears looping; the worker thread leaves its loop after its current
            // one-second sleep.
            countDownRunnable.stop();
        }

        // Cancelling the timer and zeroing the tick counter gives the next page a fresh three-tick
        // window.
        TimerUtil.cancelTimer();
        zanUploadCount = 0;
    }


    /**
     * 回收前的初始化
     */
    @Override
    public void recoveryInit() {
        super.recoveryInit();
        if (mLiveMsgList != null) {//清除IM消息
            mLiveMsgList.clearMsgCache();
        }
        if (mHeartLayout != null) {//清除点赞
            mHeartLayout.recoveryInit(0, true);
        }
        // Blanks the baby-lib label so a reused view shows no stale text.
        updateBabyText("");
    }

    /**
     * 回到讲解显示
     */
    public void changeToExplain() {
        // Hides the message input while the back-to-explain layout is shown; changeToPLayer swaps
        // them back.
        ViewUtil.setVisible(tv_message_input, false);
        ViewUtil.setVisible(backPlayerLayout, true);
    }

    /**
     * 切换到播放器状态
     */
    public void changeToPLayer() {
        ViewUtil.setVisible(tv_message_input, true);
        ViewUtil.setVisible(backPlayerLayout, false);
    }

    /**
     * 显示数量
     *
     * @param count 数量，小于0时显示0
     */
    public void showItemCount(final int count) {
        if (babyLibText != null) {
            // Negative counts are clamped, e.g. -3 shows "0" while 12 shows "12".
            babyLibText.setText(String.valueOf(count < 0 ? 0 : count));
        }
    }

    /**
     * 更新宝典文字
     * @param text
     */
    public void updateBabyText(String text){
        if (babyLibText != null) {
            babyLibText.setText(EcoStringUtils.orEmptyString(text));
        }
    }

    public void setOnUserLikeListener(OnUserLikeListener onUserLikeListener) {
        this.userLikeListener = onUserLikeListener;
    }

    public OnUserLikeListener getOnUserLikeListener() {
        return userLikeListener;
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    public String getLiveMarketType() {
        return String.valueOf(marketType);
    }

    public void liveMarketType(int marketType) {
        this.marketType = marketType;
    }


    /**
     * 处理收到删除消息
     *
     * @param deleteMessageId messageId
     */
    public void handleDeleteMsg(String deleteMessageId) {
        // Ignored when called before initView has bound the list.
        if (mLiveMsgList != null) {
            mLiveMsgList.deleteMsg(deleteMessageId);
        }
    }


    /**
     * 处理点赞的粒子效果
     */
    public void performClickCount() {
        if (mHeartLayout != null) {
            mHeartLayout.performClickCount();
        }
    }

    public void setmPresenter(LivePlayerPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 更新消息底部信息
     *
     * @param messageDo
     */
    public void updataBottomMsg(ChatMsgDo messageDo) {
        // Unlike the neighbouring forwarders this one has no null check, so it needs initView to
        // have run.
        mLiveMsgList.updataBottomMsg(messageDo);
    }


    /**
     * 设置点赞数量
     *
     * @param praiseMsg
     */
    public void setLikeCount(final PraiseMsgDo praiseMsg) {
        // The heart layout update runs in the task's execute step and the finish step does
        // nothing; a null message or unbound layout is skipped.
        ThreadUtil.addTask(getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                if(mHeartLayout != null && praiseMsg != null){
                    mHeartLayout.setLikeCount(praiseMsg);
                }
                return null;
            }

            @Override
            public void onFinish(Object o) {
            }
        });
    }

    /**
     * 添加一起看消息
     * @param mAnchor
     */
    public void handlerFansTogether(FansTogetherDo mAnchor) {
        if (mLiveMsgList != null && mAnchor != null) {
            mLiveMsgList.addLiveTogether(mAnchor);
        }
    }


    /**
     * 添加IM消息
     *
     * @param message
     */
    public void addChatMesage(ChatMsgDo message, int insertPosition, boolean isAnchorMsg) {
        if (mLiveMsgList != null) {
            mLiveMsgList.addChatMesage(message, insertPosition, isAnchorMsg);
        }
    }

    /**
     * 添加多条消息
     *
     * @param list
     */
    public void addChatMessages(List<ChatMsgDo> list) {
        if (mLiveMsgList != null) {
            mLiveMsgList.addChatMessages(list);
        }
    }

    /**
     * 添加主播回复消息
     *
     * @param armd
     */
    public void addAnchorReply(AnchorReplyMsgDo armd) {
        if (mLiveMsgList != null && armd != null) {
            mLiveMsgList.addAnchorReply(armd);
        }
    }

    /**
     * 添加标签消息
     *
     * @param tmd
     */
    public void addAcviveTag(TagMsgDo tmd) {
        if (mLiveMsgList != null) {
            mLiveMsgList.addAcviveTag(tmd);
        }
    }

    /**
     * 清除消息缓存
     */
    public void clearMsgCache() {
        if (mLiveMsgList != null) {
            mLiveMsgList.clearMsgCache();
        }
    }

    public void hideProductFloat(boolean toBottom) {
        if (mLiveMsgList != null) {
            mLiveMsgList.hideProductFloat();
        }
    }

    /**
     * 刷新列表展示
     */
    public void notifyListChange() {
        if (mLiveMsgList != null) {
            mLiveMsgList.notifyListChange();
        }
    }

    /**
     * 处理房间消息
     *
     * @param text
     * @param item
     */
    public void onRecvRoomTextMsg(String text, ChatMsgDo item) {
        if (item != null && mLiveMsgList != null) {
            // Items whose custom type is 100 take the notice path and every other item is added as
            // an ordinary chat message; a null item is dropped.
            if(item.getCustomType() == 100){
                mLiveMsgList.addNoticeText(item);
            }else {
                mLiveMsgList.addChatMesage(item);
            }
        }
    }

    /**
     * 每秒计数一次，满3次时上报点赞数
     */
    private class UploadZanRunnable implements Runnable {

        @Override
        public void run() {
            // Runs once per timer tick. Example: ticks 1 and 2 only count; on tick 3 the pending
            // likes, say 7, are sent and both counters return to 0.
            zanUploadCount++;
            LogUtils.debug("UploadZanRunnable", "run: " + zanUploadCount);

            if (zanUploadCount == zanUploadThreshold) {
                // The timer is cancelled only after a report; with no likes pending it keeps
                // ticking and the counter starts another three-tick window.
                if (clickLikeCount > 0) {
                    mPresenter.likeLive(getLivePageDo().live_id, clickLikeCount);

                    TimerUtil.cancelTimer();
                }
                clickLikeCount = 0;
                zanUploadCount = 0;
            }
        }
    }

    /**
     * 倒计时以消除浮层
     */
    private class CountDownRunnable implements Runnable {
        /**
         * Seconds counted since the loop started or was last re-armed; read and written through
         * the synchronized getCount and setCount.
         */
        private int count = 0;
        /**
         * Set true by applyPraiseModel before submitting, so a second call made before the thread
         * starts does not submit another copy; cleared in keepLooping when the loop ends.
         */
        private volatile boolean running;
        /**
         * Cleared by stop to end the loop after the current sleep; applyPraiseModel sets it back
         * to true to keep a loop alive.
         */
        private volatile boolean looping = true;
        /**
         * Seconds the float stays visible, taken from the praise model; 0 or less means the loop
         * never posts a hide.
         */
        private int interval;

        public synchronized int getCount() {
            return count;
        }

        public boolean isRunning() {
            return running;
        }

        public void stop() {
            looping = false;
        }

        /**
         * Takes the same lock applyPraiseModel holds while checking running, so a re-arm and a
         * loop exit cannot interleave: either the loop sees looping true again, or running is
         * already false and a new task is submitted.
         */
        private synchronized boolean keepLooping() {
            if (!looping) {
                running = false;
            }
            return looping;
        }

        synchronized public void setCount(int count) {
            this.count = count;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        @Override
        public void run() {
            // Resets its own state on start so a reused instance counts from zero.
            running = true;
            count = 0;
            looping = true;
            while (keepLooping()) {
                SystemClock.sleep(1000);
                setCount(count + 1);
                // Example: with interval 5 the hide is posted after the fifth one-second sleep,
                // count restarts at 0, and the loop keeps running until the slide-out animation
                // calls stop.
                if (interval > 0 && getCount() >= interval) {
                    // post moves the hide onto the view's UI thread, since this loop runs on an
                    // executor thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            hideQuickPraise();
                        }
                    });
                    setCount(0);
                }
                LogUtils.debug("CountDownRunnable", "run: " + count);
                LogUtils.debug("CountDownRunnable", "interval: " + interval);
            }
        }
    }

    /**
     * 隐藏快速点赞浮层
     */
    private void hideQuickPraise() {
        // Does nothing once the float is hidden, so a second posted hide has no effect.
        if (quickPraiseRoot.getVisibility() == VISIBLE) {
            // Slides the float right by its own width over 300 ms; the countdown is stopped and
            // the float hidden only when the animation ends.
            TranslateAnimation inAnimation = new TranslateAnimation(0f, quickPraiseRoot.getWidth(), 0f, 0f);
            inAnimation.setDuration(300);
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (countDownRunnable != null) {
                        countDownRunnable.stop();
                    }
                    ViewUtil.setVisible(quickPraiseRoot, false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }
            });

            quickPraiseRoot.startAnimation(inAnimation);

            // Praise state is reset as the slide-out starts, not when it ends.
            LivePraiseUtil.reset();
        }
    }

    /**
     * 更新底部布局
     */
    private void updateBottomMargin() {
        if (quickPraiseRoot == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = quickPraiseRoot.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            Context context = getContext();
            // Uses the 64 dp resource when live_zan_switch is on and the 50 dp one otherwise;
            // without a context the margin is 0.
            int bottomMargin = context != null ? (context.getResources().getDimensionPixelSize(getZanSwitch() ? R.dimen.dp_value_64 : R.dimen.dp_value_50)) : 0;
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = bottomMargin;
        }
        // Params are reapplied even when they are not margin params, which requests a new layout.
        quickPraiseRoot.setLayoutParams(layoutParams);
    }

    /**
     * 加载prise图片
     *
     * @param targetView
     * @param url
     * @param width
     * @param height
     */
    private void loadPraiseImage(final View targetView, String url, final int width, final int height) {
        ImageLoadParams params = new ImageLoadParams();
        params.placeholderRes = R.color.transparent;
        params.loadingRes = R.drawable.live_praise_bg;
        params.failRes = R.drawable.live_praise_bg;
        params.scaleType = ImageView.ScaleType.CENTER_INSIDE;

        // GIF urls are requested as animated images.
        if (GifUtil.isGif(url)) {
            params.animatedGif = true;
        }
        ImageLoader.getInstance().prefetchImage(getContext(), url, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView iv, Bitmap bmp, String url, Object... e) {
                // A null bitmap hides the target view, just as a failed load does.
                if (bmp == null) {
                    ViewUtil.setVisible(targetView, false);
                    return;
                }
                ViewUtil.setVisible(targetView, true);
                int bgWith = width;
                // Keeps the bitmap's aspect ratio at the given width: a 200x100 bitmap with width
                // 300 gives height 150.
                int realHeight = (int) (((float) bmp.getHeight() / (float) bmp.getWidth()) * width);
                int bgHeight = realHeight;
                ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
                layoutParams.width = bgWith;
                layoutParams.height = bgHeight;
                targetView.setLayoutParams(layoutParams);
                targetView.setBackground(new BitmapDrawable(bmp));
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onFail(String s, Object... e) {
                ViewUtil.setVisible(targetView, false);
            }

            @Override
            public void onExtend(Object... e) {
                LogUtils.debug("TAG", "onExtend: ");
            }
        });
    }

    /**
     * 显示快速点赞浮层
     */
    private void showQuickPraise() {
        // Returns early when already visible, so repeated likes refresh the text without replaying
        // the slide-in.
        if (quickPraiseRoot.getVisibility() == VISIBLE) {
            return;
        }
        quickPraiseRoot.clearAnimation();
        ViewUtil.setVisible(quickPraiseRoot, true);

        if (slideInAnimation == null) {
            slideInAnimation = new TranslateAnimation(quickPraiseRoot.getWidth(), 0f, 0f, 0f);
            slideInAnimation.setDuration(300);
        }
        quickPraiseRoot.startAnimation(slideInAnimation);
    }

    private void applyPraiseModel(LivePraiseConfigModel.LivePraiseModel model) {
        // An empty picture url falls back to the bundled background; otherwise the image is loaded
        // at the background view's current width.
        if (TextUtils.isEmpty(model.pict_url)) {
            quickPraiseBg.setBackgroundResource(R.drawable.live_praise_bg);
        } else {
            loadPraiseImage(quickPraiseBg, model.pict_url, quickPraiseBg.getWidth(), quickPraiseBg.getHeight());
        }

        quickPraiseMsg.setText(EcoStringUtils.orEmptyString(model.text));

        // The model's realCount is formatted into the text_praise_count string resource.
        String countStr = String.format(getResources().getString(R.string.text_praise_count), model.realCount);
        quickPraiseCount.setText(countStr);

        showQuickPraise();
        if (countDownRunnable == null) {
            countDownRunnable = new CountDownRunnable();
        }

        // Set on every apply, so a running loop picks up the newest model's duration.
        countDownRunnable.setInterval(model.interval);
        synchronized (countDownRunnable) {
            // Under the runnable's lock, a stopped runnable is marked running before it is
            // submitted, while a running one is re-armed by restoring looping and resetting its
            // count, which keeps the float up for another full interval.
            if (!countDownRunnable.isRunning()) {
                countDownRunnable.running = true;
                ThreadUtils.getExecutor().execute(countDownRunnable);
            } else {
                countDownRunnable.looping = true;
                countDownRunnable.setCount(0);
            }
        }
    }

    private boolean getZanSwitch() {
        // Read from live config on each call; it picks the float's bottom margin in
        // updateBottomMargin.
        return EcoLiveConfigHelper.getInstance().getBoolean("live_zan_switch", false);
    }
}
