/*
 * Shows a full-screen new-user red packet popup made of a single background image taken from the
 * model's pict_url. The constructor stores the model and calls bindData, which sizes and loads
 * that image. onClick routes taps by view id: the image opens the redirect URL or calls the shared
 * NewUserRedPacketDialog.OnClickListener, while the content layout only reports. Reports go to the
 * GA and node-event trackers with operate 1 on show, 2 for the image tap and 3 for the
 * content-layout tap, using id 0 when the model is null.
 */
package com.oblatia.eco.player.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LiveNewsUserRedPacketModel;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class NewUserRedPacketDialog_v2 extends EcoBaseDialog implements View.OnClickListener {

    private LiveNewsUserRedPacketModel redPacketModel;

    private RelativeLayout contentLayout;
    private LoaderImageView bgImage;

    private WeakReference<Activity> activityRef;
    /**
     * Uses the listener type declared in NewUserRedPacketDialog. It receives the model id only
     * when the image is tapped and no redirect URL is set.
     */
    private NewUserRedPacketDialog.OnClickListener clickListener;

    public NewUserRedPacketDialog_v2(@NonNull Activity context, LiveNewsUserRedPacketModel model) {
        super(context);
        activityRef = new WeakReference<>(context);
        redPacketModel = model;
        // Depends on initView having set bgImage before this call.
        bindData();
    }

    private void reportGaEvent(int operate, int id) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("resources_id", id);
            params.put("type", "新用户现金红包弹窗");
            EcoGaManager.getInstance().sendActionEvent(operate, "popup", params);
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * Fixes the width to the type_2 width dimension. When the URL carries a two-value size, the
     * height is derived from its aspect ratio; otherwise the type_2 height dimension is used.
     * Example: a 750x1000 image with a 600px width gives a height of 1000*600/750 = 800. Unlike
     * the subtitle image in NewUserRedPacketDialog, the width is not limited by the image's own
     * width.
     */
    private void loadBackgroundImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            int width = activityRef.get().getResources().getDimensionPixelSize(R.dimen.new_user_red_packet_type_2_width);
            int height = activityRef.get().getResources().getDimensionPixelSize(R.dimen.new_user_red_packet_type_2_height);

            int[] imageSize = UrlUtil.parseImageSize(url);
            if (imageSize != null && imageSize.length == 2) {
                height = imageSize[1] * width / imageSize[0];
            }
            ViewGroup.LayoutParams layoutParams = bgImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            bgImage.setLayoutParams(layoutParams);
            EcoImageLoaderUtils.loadImageWithPlaceholder(activityRef.get(),
                    bgImage,
                    url,
                    ImageView.ScaleType.CENTER_INSIDE, width, height, R.color.transparent);
        } else {
            // An empty URL loads nothing and only sets a local drawable as the background.
            bgImage.setBackgroundResource(R.drawable.bg_new_user_red_packet_subtitle_type_2);
        }
    }

    /**
     * Same event name and type 1 as NewUserRedPacketDialog, so the node tracker receives identical
     * fields for both popups.
     */
    private void reportNodeEvent(int operate, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("operate", operate);
        params.put("ID", id);
        params.put("page", "live_room");
        params.put("type", 1);
        NodeEvent.sendActionWithParams("new_user_cash_popup",params);
    }

    //绑定数据
    private void bindData() {
        // With a null model no image is loaded and no background is set.
        if (redPacketModel == null) {
            return;
        }
        loadBackgroundImage(redPacketModel.pict_url);
    }

    private void initListener() {
        contentLayout.setOnClickListener(this);
        // Both views report through the same onClick, which decides the branch by view id.
        bgImage.setOnClickListener(this);
    }

    public void setOnRedPacketClickListener(NewUserRedPacketDialog.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_new_user_red_packet_type_2;
    }

    @Override
    protected void initView() {
        contentLayout = (RelativeLayout) findViewById(R.id.btn_new_user_red_packet_type_2_content);
        bgImage =  (LoaderImageView)findViewById(R.id.btn_new_user_red_packet_type_2_bg);
        initListener();
    }

    @Override
    public void onClick(View v) {
        // A content-layout tap is recorded as operate 3 and leads only to dismissal, with no
        // redirect.
        if (v.getId() == R.id.btn_new_user_red_packet_type_2_content) {
            reportGaEvent(3, redPacketModel == null ? 0 : redPacketModel.id);
            reportNodeEvent(3, redPacketModel == null ? 0 : redPacketModel.id);
        } else if (v.getId() == R.id.btn_new_user_red_packet_type_2_bg) {
            // The redirect URL takes precedence; the listener runs only when there is none.
            if(redPacketModel!=null && !TextUtils.isEmpty(redPacketModel.btn_redirect_url)){
                EcoUriHelper.handleUri(
                        activityRef.get(),
                        redPacketModel.btn_redirect_url);
            } else if (clickListener != null) {
                clickListener.onClick(redPacketModel == null ? 0 : redPacketModel.id);
            }
            reportGaEvent(2, redPacketModel == null ? 0 : redPacketModel.id);
            reportNodeEvent(2, redPacketModel == null ? 0 : redPacketModel.id);
        }
        // Dismisses after a tap on either registered view.
        dismiss();
    }

    @Override
    public void show() {
        // Guards against a second display and against a finishing activity; the impression is
        // reported only when the dialog is actually about to be shown.
        if (!isShowing() && activityRef != null && !activityRef.get().isFinishing()) {
            reportGaEvent(1, redPacketModel == null ? 0 : redPacketModel.id);
            reportNodeEvent(1, redPacketModel == null ? 0 : redPacketModel.id);
            super.show();
        }
    }

    @Override
    protected void initLogic() {

    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected float bgAlpha() {
        return 0.4f;
    }
}
