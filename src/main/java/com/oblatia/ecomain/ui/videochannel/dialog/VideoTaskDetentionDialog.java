/*
 * Shows a popup where the user can close it, stay, or go on, which finishes the given activity,
 * along with a remaining red packet amount fetched from the server. initView binds the buttons and
 * starts the red packet request, and a successful result fills the two amount texts. Each show and
 * each button press is sent as a popup analytics event with a numeric type: 1 on show, 2 when
 * going on, 3 on close or stay.
 */
package com.oblatia.ecomain.ui.videochannel.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.VideoChannelRedPacketModel;
import com.oblatia.ecomain.ui.videochannel.mvp.FeedsVideoDataManger;

import java.util.HashMap;

public class VideoTaskDetentionDialog extends EcoBaseDialog implements View.OnClickListener {

    private ImageView closeButton;
    private TextView goNextText;
    private TextView stayText;
    private TextView redMoneyText;
    private TextView redMoneyAmountText;
    /**
     * Activity finished by the go-next button, held apart from the dialog's own context.
     */
    private FragmentActivity activity;

    public VideoTaskDetentionDialog(Context context, FragmentActivity activity) {
        super(context);
        this.activity = activity;
    }

    /**
     * Every event carries the same type parameter, so only eventType separates show, go-next and
     * close.
     */
    private void reportPopupEvent(int eventType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "挽留弹窗");
        EcoGaManager.getInstance().sendActionEvent(eventType,"popup",params);
    }

    private void loadRedPacket() {
        // A new request is made each time initView runs; on failure nothing changes, so the amount
        // views keep their layout text.
        new FeedsVideoDataManger().loadRedPacket(new ReLoadCallBack<VideoChannelRedPacketModel>() {
            @Override
            public void loadSuccess(String tag, VideoChannelRedPacketModel data) {
                if (data != null) {
                    showRedPacket(data);
                }
            }

            @Override
            public void loadFail(int code, String message) {

            }

            @Override
            public Class<VideoChannelRedPacketModel> getDataClass() {
                return VideoChannelRedPacketModel.class;
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_video_task_detention;
    }

    @Override
    protected void initLogic() {

    }

    @Override
    protected void initView() {
        setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        closeButton = findViewById(R.id.img_close);
        goNextText = findViewById(R.id.tv_go_next);
        stayText = findViewById(R.id.tv_stay);
        redMoneyAmountText = findViewById(R.id.tv_red_money_amount);
        redMoneyText = findViewById(R.id.tv_red_money);

        stayText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        goNextText.setOnClickListener(this);
        loadRedPacket();
    }

    public boolean shouldDismissOnBack() {
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_close) {
            // Closing and staying report the same type 3, so the events cannot tell them apart.
            reportPopupEvent(3);
            this.dismiss();
        } else if (view.getId() == R.id.tv_go_next) {
            // This is the only path that ends the activity, and it does so after the dialog
            // closes.
            reportPopupEvent(2);
            this.dismiss();
            activity.finish();
        } else if (view.getId() == R.id.tv_stay) {
            reportPopupEvent(3);
            this.dismiss();
        }
    }

    @Override
    protected float bgAlpha() {
        return 0.3f;
    }

    @Override
    public void show() {
        super.show();
        // Sent after super.show, once per showing, including repeated shows of the same instance.
        reportPopupEvent(1);
    }

    /**
     * 展示红包信息
     */
    private void showRedPacket(VideoChannelRedPacketModel model) {
        // Both texts come from remain_amount: the first shows it alone and the second appends a
        // fixed suffix, so an amount of 5 shows as 5 and as 5 followed by that suffix.
        if (model != null) {
            redMoneyAmountText.setText(model.remain_amount);
            redMoneyText.setText(model.remain_amount + "元红包");
        }
    }
}
