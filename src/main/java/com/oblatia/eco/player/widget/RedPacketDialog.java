/*
 * Shows a full-screen, non-cancelable cash red-packet popup for a RedPacketMsgDo: it loads the
 * packet picture, runs a per-second countdown that closes the popup at zero, and passes a tap on
 * the root view to a listener supplied by the caller. show() refuses to display when the popup is
 * already showing, when the message is null, or when countdown_seconds is not positive, and
 * reports that refusal to the optional business chain. Otherwise it loads the picture and starts
 * the timer before super.show(). The close button, a root tap and the timer's end each send a
 * "cash_popup" node event with its own operate code. setBusinessChain must be called before show()
 * for the show results to be reported.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.tim.apm.business.RedPacketBusinessChain;
import com.oblatia.eco.tim.entity.msg.RedPacketMsgDo;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.DensityUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

public class RedPacketDialog extends EcoBaseDialog {

    /**
     * Message the popup renders; when it is null, show() refuses to display.
     */
    private RedPacketMsgDo redPacket;
    /**
     * Optional, and every use is null-checked, so skipping setBusinessChain only turns off
     * business-chain reporting.
     */
    private RedPacketBusinessChain businessChain;

    private LoaderImageView pictureView;
    private TextView countDownView;
    private ImageView closeButton;

    private View.OnClickListener clickListener;
    /**
     * A non-null value means a countdown has already been set up, which stops startCountDown from
     * starting a second one; onDetachedFromWindow clears it.
     */
    private CountDownTimer countDownTimer;

    public RedPacketDialog(@NonNull Context context, RedPacketMsgDo message, View.OnClickListener clickListener) {
        super(context);
        this.redPacket = message;
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_dialog_red_packet;
    }

    @Override
    protected void initView() {
        closeButton = findViewById(R.id.iv_close);
        pictureView = findViewById(R.id.liv_pic);
        countDownView = findViewById(R.id.tv_time_down);

        // Back press and outside taps are ignored, so the popup closes only through the close
        // button, a root tap or the timer's end.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // 点击关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops a late tap after dismissal from reporting a second close.
                if (isShowing()) {
                    NodeEvent.getInstance().addParam("operate", "3");
                    NodeEvent.sendAction("cash_popup");
                    if (redPacket != null) {
                        // A root tap reports GA action 3, the same as the close button; only the
                        // node-event operate value (2 versus 3) tells them apart.
                        reportGaEvent(3, redPacket.id);
                    }
                    dismiss();
                }
            }
        });

        // 点击其他区域，回调外部点击
        findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NodeEvent.getInstance().addParam("operate", "2");
                NodeEvent.sendAction("cash_popup");
                if (redPacket != null) {
                    reportGaEvent(3, redPacket.id);
                }

                // A tap counts as legal only when a listener was supplied: the chain then gets an
                // empty message, and otherwise it gets the localized error string with false.
                boolean isClickLegal = clickListener != null;

                String errorMsg = getContext().getResources().getString(R.string.text_red_packet_parse_error_listener_is_null);

                if (businessChain != null) {
                    businessChain.sendUserClick(isClickLegal ? "" : errorMsg, isClickLegal);
                }

                if (isClickLegal) {
                    clickListener.onClick(v);
                }
                // The popup is dismissed whether or not a listener ran.
                dismiss();
            }
        });
    }

    @Override
    protected void initLogic() {
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancelling stops later ticks from touching views after detach, and clearing the field
        // lets startCountDown build a fresh timer if the popup is shown again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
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

        // 非法情况不显示
        if (isShowing()
                || redPacket == null
                || redPacket.countdown_seconds <= 0) {
            // The same error string is reported for all three refusal reasons, including "already
            // showing".
            if (businessChain != null) {
                businessChain.sendShow(getContext().getResources().getString(R.string.text_red_packet_parse_error_show_time_is_null), false);
            }
            return;
        }

        // 加载图片
        loadPicture();

        // 开启定时器
        startCountDown();

        super.show();

        // 发送业务链
        reportGaEvent(1, redPacket.id);
        NodeEvent.getInstance().addParam("operate", "1");
        NodeEvent.sendAction("cash_popup");
        if (businessChain != null) {
            businessChain.sendShow("", true);
        }
    }

    private void loadPicture() {
        if (this.redPacket == null) {
            return;
        }

        int placeId;
        String pictureUrl;

        // When the stored preference flag is true, the generic picture and the focus placeholder
        // are always used; otherwise the focused or unfocused picture is chosen by userFoucs,
        // falling back to picture when that one is empty.
        if (EcoSPHepler.getShareInstance().getBoolean("live_redenvelope_without_follow", false)) {
            placeId = R.drawable.red_packet_placeimg_foucs;
            pictureUrl = this.redPacket.picture;
        } else {
            String temp = this.redPacket.userFoucs ? this.redPacket.focus_picture : this.redPacket.unfocus_picture;
            pictureUrl = TextUtils.isEmpty(temp) ? this.redPacket.picture : temp;
            placeId = this.redPacket.userFoucs ? R.drawable.red_packet_placeimg_foucs : R.drawable.red_packet_placeimg_unfoucs;
        }

        // Width is capped at 280 dp, and the 1.0 ratio requests a square image.
        int maxWidth = DensityUtil.dip2px(280.0F);

        EcoImageLoaderUtils.loadImageByWidthRatioWithCallBack(QuavolixFramework
                .getContext(), pictureView, pictureUrl, maxWidth, 1.0f, ImageView.ScaleType.FIT_XY, -1, placeId, R.drawable.live_red_packet_default);
    }

    private void startCountDown() {
        if (this.redPacket == null) {
            return;
        }
        // show() already rejects non-positive values before calling this, so this branch only
        // hides the text as a guard.
        if (this.redPacket.countdown_seconds <= 0) {
            ViewUtil.setVisible(countDownView, false);
            return;
        }

        // 已经开启计时后，不在重复开启计时
        if (countDownTimer != null) {
            return;
        }
        ViewUtil.setVisible(countDownView, true);

        // The total runs in milliseconds with a 1-second interval; for example, 5 seconds gives
        // 5000 ms with ticks about 1000 ms apart until onFinish.
        countDownTimer = new CountDownTimer(this.redPacket.countdown_seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                ViewUtil.setVisible(countDownView, false);

                // Auto-close reports operate 4, but only if the popup is still on screen.
                if (isShowing()) {
                    NodeEvent.getInstance().addParam("operate", "4");
                    NodeEvent.sendAction("cash_popup");
                    dismiss();
                }
            }
        };
        countDownTimer.start();
    }

    private void updateCountDownText(long time) {
        // 剩余毫秒向上取整为秒
        int second = (int) Math.ceil(time / 1000f);
        String time2Str = second + StringUtils.safeString(redPacket.countdown_str);
        SpannableString stringBuilder = new SpannableString(time2Str);
        // String.valueOf of an int always has at least one character, so the leading digits are
        // always colored #FF5500 and the suffix keeps the view's own color.
        if (String.valueOf(second).length() > 0) {
            ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF5500"));
            stringBuilder.setSpan(redForegroundColorSpan, 0, String.valueOf(second).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        countDownView.setText(stringBuilder);
    }

    /*-----------------------------提供给业务链接入端的接口-----------------------------*/
    public void setBusinessChain(RedPacketBusinessChain businessChain) {
        this.businessChain = businessChain;
    }

    /*-----------------------------埋点-----------------------------*/
    private void reportGaEvent(int action, String id) {
        try {
            HashMap<String, Object> eventData = new HashMap<>();
            eventData.put("resources_id", id);
            eventData.put("type", "现金红包弹窗");
            EcoGaManager.getInstance().sendActionEvent(action, "popup", eventData);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }
}
