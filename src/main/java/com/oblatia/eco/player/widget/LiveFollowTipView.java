/*
 * Shows a bottom overlay that invites the viewer to follow the host. updateData fills the
 * background, avatar and texts from a LiveFocusTipDo, slides the view up from focusTipHeight to 0
 * in 150 ms and starts a countdown. The overlay closes in three ways: a tap outside, the countdown
 * reaching zero, or the follow button. The first two slide it down and report operate 2, while the
 * button hides it at once, opens the data's redirect_url and sends the status event. Every path
 * notifies the OnDismissListener, and the shared countdown helper is stopped before each hide and
 * each restart.
 */
package com.oblatia.eco.player.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.manager.LiveDataHelper;
import com.oblatia.eco.tim.entity.LiveFocusTipDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnDismissListener;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.TimeCountDownUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * 直播间关注主播提示蒙层
 */
public class LiveFollowTipView extends RelativeLayout   {
    /**
     * Created lazily by startCountDown and reused on later shows; animateHide and clearCache stop
     * it.
     */
    private TimeCountDownUtils mTimeCountDownUtils;

    private View mFocusTipOutside;
    /**
     * 背景图
     */
    private LoaderImageView mIvBgFollowTip;
    /**
     * 提示关注消息
     */
    private LinearLayout mLinaerHostFocusTip;
    private LoaderImageView mIvHostFocusTip;
    /**
     * 主播昵称
     */
    private TextView mTvHostName;
    private TextView mTvFocuZip;
    /**
     * 关注主播
     */
    private Button mBtnFocusHost;
    private long startTime;
    private LiveFocusTipDo focusTipData;
    private OnDismissListener onDismissListener;

    /**
     * Pixel edge of the square avatar decode in loadHostAvatar.
     */
    private int avatarSize;
    /**
     * Slide distance for both the show and hide animations, and also the decode height of the
     * background image.
     */
    private int focusTipHeight;


    public LiveFollowTipView(Context context) {
        this(context, null);
    }

    public LiveFollowTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveFollowTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Resolved before inflating because loadBackground and both animations read
        // focusTipHeight.
        avatarSize = (int) context.getResources().getDimension(R.dimen.dp_value_66);
        focusTipHeight = (int) context.getResources().getDimension(R.dimen.dp_value_225);
        // Children are inflated into this view, so initView can find them; initLogic then attaches
        // listeners to those same children.
        ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_host_focus_tip, this);
        initView();
        initLogic();
    }

    /**
     * Sends follow_layer with status 1, only from the follow button; any exception is logged so a
     * statistics failure does not break the click.
     */
    private void reportFollowExposure() {
        try {
            NodeEvent.getInstance().addParam("status", 1);
            NodeEvent.sendAction("follow_layer");
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * The countdown is stopped first so it does not fire another hide while the view slides down
     * by focusTipHeight over 150 ms.
     */
    private void animateHide() {
        // 停止倒计时
        if (mTimeCountDownUtils != null) {
            mTimeCountDownUtils.stopCountDown();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, focusTipHeight);
        animator.setDuration(150);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                hideView();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // A cancelled slide still hides the view, so it is never left visible at a partial
                // offset.
                hideView();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * translationY stays at focusTipHeight after a slide; the next updateData animates from that
     * same offset back to 0.
     */
    private void hideView(){
        ViewUtil.setVisible(this, false);
    }

    private void bindClickListeners() {
        mFocusTipOutside.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last one, tracked through the btn_click_tag tag, are
                // ignored.
                if (ViewUtil.isTagThrottled(v, R.id.btn_click_tag, 1000L)){
                    return;
                }
                animateHide();
                if (getOnDismissListener() != null) {
                    getOnDismissListener().onDismiss(LiveFollowTipView.this);
                }
                // false maps to operate 2, the same code the timeout path sends.
                reportOperate(false);
            }
        });

        // The empty listener makes the card clickable, so taps on it are consumed there instead of
        // falling through to the views beneath it.
        mLinaerHostFocusTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mBtnFocusHost.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the long throttle variant rather than the 1000 ms window of the outside
                // tap.
                if (ViewUtil.isThrottledLong(v, R.id.btn_click_tag)){
                    return;
                }
                // Stops the timer and hides immediately, with no slide, before navigating away.
                clearCache();
                if (getOnDismissListener() != null) {
                    getOnDismissListener().onDismiss(LiveFollowTipView.this);
                }
                if (focusTipData != null) {
                    EcoUriHelper.openUri(QuavolixFramework.getContext(), focusTipData.redirect_url);
                }
                reportFollowExposure();
            }
        });

    }

    /**
     * The image is decoded at display width by focusTipHeight with FIT_XY, with bg_follow_tip as
     * the placeholder; an empty URL leaves the current image.
     */
    private void loadBackground(String url) {
        if (mIvBgFollowTip == null || TextUtils.isEmpty(url)) {
            return;
        }
        int width = DeviceUtils.getDisplayWidth(QuavolixFramework.getContext());
        EcoImageLoaderUtils.loadImageWithPlaceholder(getContext(), mIvBgFollowTip, url, ImageView.ScaleType.FIT_XY, width, focusTipHeight, R.drawable.bg_follow_tip);
    }

    private void loadHostAvatar(String url){
        if (this.mIvHostFocusTip == null || TextUtils.isEmpty(url)) {
            return;
        }
        EcoImageLoaderUtils.loadImageWithHolder(getContext(), mIvHostFocusTip, url, EcoImageLoaderUtils.getScaleTypeForUrl(url), avatarSize, avatarSize, 66);
    }

    /**
     * true sends operate 1 when the overlay is shown; false sends operate 2 for an outside tap or
     * a timeout.
     */
    private void reportOperate(boolean isOpen) {
        try {
            NodeEvent.getInstance().addParam("operate", isOpen ? 1 : 2);
            NodeEvent.sendAction("follow_layer");
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * A non-positive duration falls back to 5, so disappear_seconds of 0 hides the overlay after 5
     * seconds.
     */
    private void startCountDown(int seconds) {
        if (mTimeCountDownUtils == null) {
            mTimeCountDownUtils = new TimeCountDownUtils();
        }
        mTimeCountDownUtils.stopCountDown();
        mTimeCountDownUtils.setCount(1);
        if (seconds <= 0) {
            seconds = 5;
        }
        mTimeCountDownUtils.setIntervalSeconds(seconds);
        mTimeCountDownUtils.setCallBack(new TimeCountDownUtils.HandlerCallBack() {
            @Override
            public void countDownDoAction(int time) {
                // Only the tick with time 0 acts; it follows the same hide, notify and report
                // steps as an outside tap.
                if (time == 0) {
                    //倒计时结束后隐藏弹窗
                    LiveFollowTipView.this.animateHide();
                    if (getOnDismissListener() != null) {
                        getOnDismissListener().onDismiss(LiveFollowTipView.this);
                    }
                    reportOperate(false);
                }
            }
        });
        mTimeCountDownUtils.startCountDownFrom("view show");
    }

    /**
     * Public so the host can stop the timer and hide the overlay without animation.
     */
    public void clearCache() {
        if (mTimeCountDownUtils != null) {
            mTimeCountDownUtils.stopCountDown();
        }
        hideView();
    }


    public OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    protected void initLogic() {
        bindClickListeners();
    }


    protected void initView() {
        this.mFocusTipOutside = findViewById(R.id.focus_tip_outside);
        this.mIvBgFollowTip = findViewById(R.id.iv_bg_follow_tip);
        this.mLinaerHostFocusTip = findViewById(R.id.linaer_host_focus_tip);
        this.mIvHostFocusTip = findViewById(R.id.iv_host_focu_tip);
        this.mTvHostName = findViewById(R.id.tv_host_name);
        this.mTvFocuZip = findViewById(R.id.tv_focu_tip);
        this.mBtnFocusHost = findViewById(R.id.btn_focu_host);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    /**
     * Returns early when there is no data or the card was not found. Otherwise it reports the
     * show, records it against liveId, binds images and texts, then animates and starts the
     * countdown.
     */
    public void updateData(LiveFocusTipDo data, String liveId) {
        if (data == null || mLinaerHostFocusTip == null) {
            return;
        }
        reportOperate(true);
        focusTipData = data;
        LiveDataHelper.getInstance().saveShowFollowTipTimes(liveId);
        loadBackground(data.background_url);
        loadHostAvatar(data.host_avatar);

        mTvHostName.setText(EcoStringUtils.orEmptyString(data.host_name));
        mTvFocuZip.setText(EcoStringUtils.orEmptyString(data.subtitle));
        mBtnFocusHost.setText(EcoStringUtils.orEmptyString(data.follow_str));

        // Made visible before the slide starts so the animation can be seen.
        ViewUtil.setVisible(this, true);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", focusTipHeight, 0);
        animator.setDuration(150);
        animator.start();

        startCountDown(data.disappear_seconds);

    }

}
