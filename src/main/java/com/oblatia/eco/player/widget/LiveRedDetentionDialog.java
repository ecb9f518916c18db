/*
 * Full-screen retention dialog for a countdown coin red packet. bindRedPacket takes the packet
 * model from a LiveSmallCountDownRedPacketView, which also supplies the packet status and the
 * countdown text. Binding loads the background image, and only its success callback loads the coin
 * image and fills the texts for the current status. Clicks on the close icon or the outer
 * container dismiss the dialog. The exit button dismisses it and asks for the live room to close.
 * The body either dismisses during the countdown or opens the claim URL, posting a follow request
 * first when the user does not follow. Showing the dialog and each click report node and GA
 * events.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.event.LiveTaskEvent;
import com.oblatia.eco.tim.entity.LiveCountDownPacketModel;
import com.oblatia.eco.tim.utils.UserFansStatusManager;
import com.oblatia.ecobase.event.CloseLiveRoomEvent;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LiveRedDetentionDialog extends EcoBaseDialog implements View.OnClickListener {
    private ImageView closeButton;
    private LoaderImageView picView; //背景图
    private RelativeLayout rootContainer; //点击整个layout
    private RelativeLayout rootView; //root view
    private TextView countTimerText; //倒计时文案
    private TextView coinTextPre; //柚子币前面标题
    private TextView coinTextSuffix; //柚子币后面标题
    private TextView coinSubtitle;
    private LoaderImageView redPacketCoinImage; //红包中的币
    private TextView coinHint; //提示币
    private TextView hintContent; //提示内容

    private TextView exitButton;

    /**
     * Current red packet of the bound countdown view; null until bindRedPacket succeeds.
     */
    private LiveCountDownPacketModel.RedPacketsModel redPacketModel;
    /**
     * Source of the packet status and of the countdown text.
     */
    private LiveSmallCountDownRedPacketView smallCountDownView;



    public LiveRedDetentionDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * 上报弹框的操作
     */
    private void reportOperate(int operate) {
        // Operate codes sent: 1 shown, 2 claimed while following, 3 closed, 4 exit room. Any
        // exception is logged.
        try {
            Map<String, Object> map = NodeEvent.getInstance().newParams();
            map.put("operate", operate);
            NodeEvent.sendActionWithParams("coin_red_packets_popup", map);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * GA op types used: 1 shown, 2 exit, 3 closed or claimed. Status 0, when no countdown view is
     * bound, adds no status entry. Any exception, for instance while redPacketModel is null, is
     * only logged.
     */
    private void reportPopupGa(int opType) {
        try {
            // 埋点
            HashMap<String, Object> paramsMap = new HashMap<>();
            if (getPacketStatus() == 1) {
                paramsMap.put("status", "倒计时");
            } else if (getPacketStatus() == 2) {
                paramsMap.put("status", "待领取");
            } else if (getPacketStatus() == 3) {
                paramsMap.put("status", "已领取");
            }
            paramsMap.put("resources_id", redPacketModel.id);
            paramsMap.put("type", "倒计时柚币红包提示弹窗");
            EcoGaManager.getInstance().sendActionEvent(opType, "popup", paramsMap);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }

    }


    /**
     * 获取当前倒计时红包状态
     *
     * @return 1:count; 2:receive; 3: completed
     */
    private int getPacketStatus() {
        // Returns 0 when no countdown view is bound.
        if (smallCountDownView != null) {
            return smallCountDownView.getRedPacketStatus();
        }
        return 0;
    }

    /**
     * 更新挽留弹窗的提示文案
     *
     * @param status
     */
    private void updateStayPopup(int status) {
        // Status 1 shows the countdown and the counting_data texts; status 2 hides the countdown
        // and uses receive_data. A missing data block leaves the texts as they are, and status 0
        // or 3 dismisses. In both shown states the hint text depends on whether the user follows
        // the anchor.
        if (redPacketModel.stay_popup == null) {
            return;
        }
        if (status == 1) { //倒计时
            if (redPacketModel.stay_popup.counting_data != null) {
                ViewUtil.setVisible(countTimerText, true);
                coinTextPre.setText(redPacketModel.stay_popup.counting_data.title_prefix);
                coinTextSuffix.setText(redPacketModel.stay_popup.counting_data.title_suffix);
                coinSubtitle.setText(redPacketModel.stay_popup.counting_data.subtitle);

                // The countdown text is copied once here; later updates come through setCountTime.
                countTimerText.setText(smallCountDownView.getCurrentCountTimeStr());
                if (UserFansStatusManager.getInstance().isFollowed()) { //已经关注了
                    hintContent.setText(redPacketModel.stay_popup.counting_data.follow_button_str);
                } else {
                    hintContent.setText(redPacketModel.stay_popup.counting_data.button_str);
                }
            }
        } else if (status == 2) { //待领取
            if (redPacketModel.stay_popup.receive_data != null) {
                ViewUtil.setVisible(countTimerText, false);
                coinTextPre.setText(redPacketModel.stay_popup.receive_data.title_prefix);
                coinTextSuffix.setText(redPacketModel.stay_popup.receive_data.title_suffix);
                coinSubtitle.setText(redPacketModel.stay_popup.receive_data.subtitle);

                if (UserFansStatusManager.getInstance().isFollowed()) { //已经关注了
                    hintContent.setText(redPacketModel.stay_popup.receive_data.follow_button_str);
                } else {
                    hintContent.setText(redPacketModel.stay_popup.receive_data.button_str);
                }
            }
        } else {
            dismiss();
        }
    }

    private void initListener() {
        closeButton.setOnClickListener(this);
        rootContainer.setOnClickListener(this);
        rootView.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    /**
     * 设置倒计时
     *
     * @param times
     */
    public void setCountTime(String times) {
        // Called from outside as the countdown ticks; it needs initView to have run.
        countTimerText.setText(times);
    }


    public void bindRedPacket(LiveSmallCountDownRedPacketView redPacketView) {
        // Binding is skipped when the view, its current packet or the stay popup is missing, and
        // any earlier binding is kept.
        if (redPacketView == null || redPacketView.getRedPacketsModel().current_red_packet == null || redPacketView.getRedPacketsModel().current_red_packet.stay_popup == null) {
            return;
        }
        smallCountDownView = redPacketView;
        redPacketModel = redPacketView.getRedPacketsModel().current_red_packet;
        final LiveCountDownPacketModel.StayPopModel stayPopup = redPacketModel.stay_popup;
        // Background is loaded at 233x295 dp with a fallback drawable. The texts and coin image
        // are filled only in onSuccess, so after a failed load the layout's own texts remain.
        EcoImageLoaderUtils.loadImageWithCallBack(getContext(), picView, stayPopup.bg_pict_url, ImageView.ScaleType.FIT_XY, DeviceUtils.dpToPx(getContext(), 233), DeviceUtils.dpToPx(getContext(), 295), R.color.transparent, R.drawable.live_red_detention_bg, new AbstractImageLoader.onCallBack() {
            @Override
            public void onExtend(Object... objects) {
            }

            @Override
            public void onFail(String s, Object... objects) {
            }

            @Override
            public void onProgress(int i, int i1) {

            }

            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String s, Object... objects) {
                EcoImageLoaderUtils.loadImageWithPlaceholderAndError(getContext(), redPacketCoinImage, stayPopup.amount_icon_pict_url, ImageView.ScaleType.FIT_XY, DeviceUtils.dpToPx(getContext(), 116), DeviceUtils.dpToPx(getContext(), 99), R.drawable.live_red_detention_coin, R.drawable.live_red_detention_coin);

                coinHint.setText(stayPopup.amount_title);
                exitButton.setText(stayPopup.leave_str);
                // The status is read when the image arrives, so the dialog dismisses itself here
                // if the packet is already claimed or unbound.
                updateStayPopup(getPacketStatus());

            }
        });


    }

    @Override
    protected int getLayout() {
        return R.layout.layout_count_down_detention_dialog;
    }


    public void resetState() {

    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected float bgAlpha() {
        return 0.3f;
    }

    @Override
    protected void initView() {
        // A back press and a touch outside the dialog both cancel it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        picView = (LoaderImageView) findViewById(R.id.liv_pic);
        countTimerText = (TextView) findViewById(R.id.live_count_timer);
        rootContainer = (RelativeLayout) findViewById(R.id.rl_root_view);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        coinTextPre = (TextView) findViewById(R.id.tv_coin_text_pre);
        coinTextSuffix = (TextView) findViewById(R.id.tv_coin_text_suff);
        coinSubtitle = (TextView) findViewById(R.id.tv_coin_sub);
        coinHint = (TextView) findViewById(R.id.tv_coin_hint);
        hintContent = (TextView) findViewById(R.id.tv_hint_content);
        exitButton = (TextView) findViewById(R.id.tv_exit);
        redPacketCoinImage = (LoaderImageView) findViewById(R.id.img_red_packet_coin);


        initListener();
    }

    @Override
    protected void initLogic() {

    }

    @Override
    public void onClick(View v) {
        // Closing by the icon or the outer container reports a close and dismisses.
        if (v.getId() == R.id.iv_close || (v.getId() == R.id.rl_root_view)) {
            reportPopupGa(3);
            reportOperate(3);

            dismiss();
        } else if (v.getId() == R.id.tv_exit) {
            reportPopupGa(2);
            reportOperate(4);

            dismiss();
            // Reports the exit, dismisses, then posts CloseLiveRoomEvent on the default EventBus.
            EventBus.getDefault().post(new CloseLiveRoomEvent());
        } else if (v.getId() == R.id.root_view) { //领取或者关闭
            // During the countdown the body only dismisses, with no report.
            if (getPacketStatus() == 1) {
                dismiss();
            } else {
                reportPopupGa(3);
                if (UserFansStatusManager.getInstance().isFollowed()) { // 已经关注了主播
                    reportOperate(2);
                    EcoUriHelper.openUri(mContext,redPacketModel.receive_redirect_url);
                    dismiss();
                } else { //发送通知，主播关注
                    // When the user does not follow, a FollowEvent with 8 is posted first; then
                    // the claim URL is opened the same way.
                    EventBus.getDefault().post(new LiveTaskEvent.FollowEvent(8));
                    EcoUriHelper.openUri(mContext,redPacketModel.receive_redirect_url);
                    dismiss();
                }
            }
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        // Reports after the base show. reportPopupGa reads the bound packet, so on an unbound
        // dialog it only logs an exception.
        super.show();
        reportPopupGa(1);
        reportOperate(1);
    }
}
