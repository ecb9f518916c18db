/*
 * Displays a full-screen popup for a TaoMsgDo offer with red-paper and button images, a ¥ price, a
 * subtitle, and a per-second countdown whose text comes from a format string, and it dismisses
 * itself when the countdown reaches zero. The constructor calls initLogic() directly, and
 * initLogic() uses the views that initView() looks up, so it depends on initView() having already
 * run. A tap on the close button, a tap on the dialog container and the countdown's end each
 * dismiss the popup and report a "tlj_popup" node event with operate 3, 2 or 4, while show()
 * reports operate 1. reportEvent keeps lastShowTime so it can turn a manual close into a measured
 * display duration.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.listener.OnLiveClickListener;
import com.oblatia.eco.tim.entity.msg.TaoMsgDo;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.TimeCountDownUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

public class TaoBabyDialog extends EcoBaseDialog implements View.OnClickListener {

    RelativeLayout container;
    private ImageButton closeButton;
    private RelativeLayout dialogContainer;
    private LoaderImageView redPaperImage;
    private TextView priceView;
    private TextView subTitleView;
    private TextView countDownView;
    private LoaderImageView receiveButtonImage;

    private OnLiveClickListener clickListener;
    private TimeCountDownUtils countDownUtils;

    /**
     * Epoch milliseconds of the last show; 0 means no recorded show. Operate 1 sets it, and
     * operates 2, 3 and 4 reset it to 0 when taoMsg is present.
     */
    private long lastShowTime = 0;
    private TaoMsgDo taoMsg;

    public TaoBabyDialog(@NonNull Context context, TaoMsgDo msg) {
        super(context, R.style.InputDialog);
        taoMsg = msg;
        initLogic();
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_live_red_paper;
    }


    @Override
    protected void initLogic() {
        // This starting instance is stopped and replaced by startCountDown whenever the count is
        // positive; onDetachedFromWindow stops whichever instance is current.
        countDownUtils = new TimeCountDownUtils();

        // A tap on the outer container reaches onClick but matches neither handled id, so it does
        // nothing.
        container.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        dialogContainer.setOnClickListener(this);

        if (taoMsg != null) {
            bindData(taoMsg);
        }
    }

    @Override
    protected void initView() {
        container = findViewById(R.id.relative_container);
        closeButton = findViewById(R.id.ibtn_close);
        dialogContainer = findViewById(R.id.dialog_container);
        redPaperImage = findViewById(R.id.iv_red_paper);
        priceView = findViewById(R.id.tv_tao_price);
        subTitleView = findViewById(R.id.tv_sub_title);
        countDownView = findViewById(R.id.tv_count_down);
        receiveButtonImage = findViewById(R.id.btn_receive_red_paper);

        dialogContainer.setBackgroundResource(R.drawable.bg_live_red_paper);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 关闭按钮
        if (R.id.ibtn_close == id) {
            // The listener is optional; a close notifies it through onCloseClick, then reports
            // operate 3 while lastShowTime is still set, and only then dismisses.
            if (getClickListener() != null) {
                getClickListener().onCloseClick(v);
            }
            reportEvent(3);
            dismiss();
        }

        // 其他区域
        else if (R.id.dialog_container == id) {
            if (getClickListener() != null) {
                getClickListener().onClick(v);
            }
            reportEvent(2);
            dismiss();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping prevents further callbacks from setting text or dismissing after detach, and
        // the null check makes a repeated detach harmless.
        if (countDownUtils != null) {
            countDownUtils.stopCountDown();
            countDownUtils = null;
        }
    }

    @Override
    protected float bgAlpha() {
        return 0.12f;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void show() {
        // The event is reported after super.show(), so operate 1 stamps lastShowTime once the
        // dialog is actually showing.
        super.show();
        reportEvent(1);

        // 执行弹起动画
        playShowAnimation();
    }

    /**
     * 倒计时结束后，自动消失
     */
    public void onCountDownFinished() {
        // 上报结束
        reportEvent(4);
        // The countdown's end reports operate 4, whose duration is the full countdown_seconds in
        // milliseconds rather than a measured time.
        dismiss();
    }

    // -------------- 数据绑定相关 --------------

    /**
     * 绑定数据
     */
    public void bindData(TaoMsgDo msg) {
        if (msg == null) {
            return;
        }

        // 加载图片
        loadImages(msg);

        applyBackground(msg.bg_pict_url);

        // 价格
        setPrice(msg.tlj_amount);

        // 显示文案
        setSubTitle(msg.sub_title);

        // 更新倒计时
        startCountDown(msg.countdown_str, msg.countdown_seconds);

        // 显示子标题
        setSubTitle(msg.sub_title);
    }

    /**
     * 加载图片
     */
    private void loadImages(TaoMsgDo msg) {
        // Each image is loaded only when its URL is non-empty; otherwise the view is left as the
        // layout set it.
        if (!TextUtils.isEmpty(msg.icon_url)) {
            // 加载红纸
            int width = (int) getContext().getResources().getDimension(R.dimen.dp_value_38);
            int height = (int) getContext().getResources().getDimension(R.dimen.dp_value_46);
            EcoImageLoaderUtils.loadImageWithPlaceholder(getContext(), redPaperImage, msg.icon_url, ImageView.ScaleType.FIT_XY, width, height, R.drawable.ic_live_red_paper);
        }

        if (!TextUtils.isEmpty(msg.btn_pict_url)) {
            // 领取按钮图片
            int width1 = (int) getContext().getResources().getDimension(R.dimen.dp_value_140);
            int height1 = (int) getContext().getResources().getDimension(R.dimen.dp_value_46);
            EcoImageLoaderUtils.loadImageWithPlaceholder(getContext(), receiveButtonImage, msg.btn_pict_url, ImageView.ScaleType.FIT_XY, width1, height1, R.drawable.ic_live_red_paper_btn);
        }
    }

    private void applyBackground(String bgUrl) {

        // 背景图地址目前不做处理
        if (TextUtils.isEmpty(bgUrl)) {
            return;
        }
    }


    private void startCountDown(final String format, int count) {
        // An empty format means no countdown text and no timer, so the popup then never closes by
        // itself.
        if (TextUtils.isEmpty(format)) {
            return;
        }

        // For example, the format "%ds left" with count 10 gives "10s left".
        String countText = String.format(format, count);
        if (countDownView != null) {
            countDownView.setText(buildCountText(countText, count));
        }

        // 时间段内开启倒计时
        if (count > 0) {

            // The previous helper is stopped first, so calling bindData again does not leave two
            // helpers ticking.
            if (countDownUtils != null) {
                countDownUtils.stopCountDown();
            }
            countDownUtils = new TimeCountDownUtils();
            countDownUtils.setCount(count);
            countDownUtils.setIntervalSeconds(1);
            countDownUtils.setCallBack(new TimeCountDownUtils.HandlerCallBack() {
                @Override
                public void countDownDoAction(int secondsTillFinish) {
                    LogUtils.logDebug(TaoBabyDialog.class.getSimpleName(), "countDownDoAction: count = " + secondsTillFinish);

                    // A callback value of 0 is treated as the end, so the final text update is
                    // skipped and the popup is dismissed with operate 4.
                    if (secondsTillFinish == 0) {
                        onCountDownFinished();
                        return;
                    }

                    String count = String.format(format, secondsTillFinish);
                    if (countDownView != null) {
                        countDownView.setText(buildCountText(count, secondsTillFinish));
                    }
                }
            });

            countDownUtils.startCountDownFrom("taobaby");
        }

    }

    /**
     * Colors the first digits-of-count characters #FF5500 and the rest #323232, assuming the text
     * starts with the number. For "10s left" with count 10, characters 0–2 turn orange and
     * characters 2–8 turn gray. If the text is shorter than the number, setSpan throws, the error
     * is logged and the text stays unstyled.
     */
    private SpannableStringBuilder buildCountText(String text, int count) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        try {
            ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF5500"));
            ForegroundColorSpan hexForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#323232"));
            stringBuilder.setSpan(redForegroundColorSpan, 0, String.valueOf(count).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(hexForegroundColorSpan, String.valueOf(count).length(), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            LogUtils.logError("TaoBabyDialog =test=", e.getMessage());
        }
        return stringBuilder;
    }

    private void setSubTitle(String subTitle) {
        // A null or empty subtitle clears the view instead of leaving older text.
        if (TextUtils.isEmpty(subTitle)) {
            subTitle = "";
        }
        if (subTitleView != null) {
            subTitleView.setText(subTitle);
        }
    }


    /**
     * 设置价格
     */
    private void setPrice(String price) {
        // An empty price is shown as a formatted "0", and the ¥ prefix and formatting are applied
        // only when priceView exists.
        if (TextUtils.isEmpty(price)) {
            price = "0";
        }
        if (priceView != null) {
            price = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + price));
            priceView.setText(price);
        }
    }

    /**
     * 开启入场动画，结束后显示关闭按钮
     */
    private void playShowAnimation() {
        // The entry animation runs on the outer container, and the close button is made visible
        // 100 ms after the animation ends.
        if (container != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_tao_dialog_show);
            container.setAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 显示关闭按钮
                    if (closeButton != null) {
                        closeButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ViewUtil.setVisible(closeButton, true);
                            }
                        }, 100);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animation.start();
        }
    }


    public OnLiveClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(OnLiveClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /*-----------------------------数据相关上报-----------------------------*/

    public void reportEvent(int operate) {
        try {
            NodeEvent.getInstance().addParam("operate", operate);
            if (taoMsg != null) {
                if (operate == 4) {
                    int duration = taoMsg.countdown_seconds * 1000;
                    NodeEvent.getInstance().addParam("duration", duration);
                    lastShowTime = 0;

                } else if (operate == 3) {
                    if (lastShowTime != 0) {
                        long duration = System.currentTimeMillis() - lastShowTime;
                        NodeEvent.getInstance().addParam("duration", duration);
                        lastShowTime = 0;
                    } else {
                        // 用户手动关闭，且无显示记录，按倒计时时长上报
                        int duration = taoMsg.countdown_seconds * 1000;
                        NodeEvent.getInstance().addParam("duration", duration);
                    }
                } else if (operate == 1) {
                    lastShowTime = System.currentTimeMillis();
                } else {
                    lastShowTime = 0;
                }
                NodeEvent.getInstance().addParam("goods_id", taoMsg.num_iid);
            }
            // The event is sent even when taoMsg is null, but then it carries only the operate
            // parameter.
            NodeEvent.sendAction("tlj_popup");
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

}
