/*
 * Shows a full-screen cash red packet popup built from a LiveNewsUserRedPacketModel. The
 * constructor stores the model and the width cap, then bindData fills in the subtitle image, the
 * texts, the button label and an auto-flipping list of rank lines. A tap on the content area or
 * the close icon goes through onClick, which opens the model's redirect URL or passes the model id
 * to the registered listener, reports the tap and dismisses the dialog. Each report goes to two
 * trackers with an operate code: 1 when show actually displays the dialog, 2 for a content tap and
 * 3 for close.
 */
package com.oblatia.eco.player.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
import java.util.List;
import java.util.Map;

/**
 * 新用户现金红包弹窗
 */
public class NewUserRedPacketDialog extends EcoBaseDialog implements View.OnClickListener {

    /**
     * Source of all displayed texts and of the id sent with every report. It may be null: bindData
     * then binds nothing and every report uses id 0.
     */
    private LiveNewsUserRedPacketModel redPacketModel;

    private RelativeLayout contentLayout;
    private LoaderImageView subtitleImage;
    private TextView descText;
    private ViewFlipper rankListFlipper;
    private TextView confirmButton;
    private TextView footerText;
    private ImageView closeButton;

    /**
     * Receives the model id on a content tap, but only when the model has no non-empty redirect
     * URL.
     */
    private OnClickListener clickListener;
    /**
     * Held weakly so the dialog does not keep the activity reachable; used for the finishing check
     * in show, for image loading and for URI handling.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Upper bound in pixels for the subtitle image width, read once from the
     * new_user_red_packet_width dimension.
     */
    private int imageWidth;
    /**
     * Selects the confirm button label in bindData: true shows btn_common_str, false shows
     * btn_focus_str.
     */
    private boolean focused;

    /**
     * Callback for content taps that carry no redirect URL; the argument is the model id, or 0
     * when there is no model.
     */
    public interface OnClickListener {
        void onClick(int id);
    }

    public NewUserRedPacketDialog(@NonNull Activity context, LiveNewsUserRedPacketModel model, boolean focused) {
        super(context);
        activityRef = new WeakReference<>(context);
        redPacketModel = model;
        imageWidth = context.getResources().getDimensionPixelSize(R.dimen.new_user_red_packet_width);
        this.focused = focused;
        // bindData writes into views that are only looked up in initView, so those fields must
        // already be set when the constructor reaches this call.
        bindData();
    }

    /**
     * Sends the popup event to the GA manager with the resource id and a fixed type label. Any
     * exception is logged and swallowed, so a tracking failure does not interrupt a click or a
     * show.
     */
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
     * Sizes and loads the subtitle image. With a URL, the size parsed from it is scaled to keep
     * its aspect ratio while the width is capped at imageWidth: a 600x300 image with a 450px cap
     * gives 450x225, and a 300x100 image stays 300x100. Without a two-value size, the width is the
     * cap and the height is the view's minimum height.
     */
    private void loadSubtitleImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            int width;
            int height;
            int[] imageSize = UrlUtil.parseImageSize(url);
            if (imageSize != null && imageSize.length == 2) {
                width = Math.min(imageSize[0], imageWidth);
                // Integer arithmetic, so the height is truncated toward zero.
                height = imageSize[1] * width / imageSize[0];
            } else {
                width = imageWidth;
                height = subtitleImage.getMinimumHeight();
            }
            ViewGroup.LayoutParams layoutParams = subtitleImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            subtitleImage.setLayoutParams(layoutParams);
            // The same width and height are set on the layout params and passed to the loader, so
            // the loaded image is fitted to the reserved box.
            EcoImageLoaderUtils.loadImageWithPlaceholder(activityRef.get(),
                    subtitleImage,
                    url,
                    ImageView.ScaleType.CENTER_INSIDE, width, height, R.color.transparent);
        } else {
            // An empty URL loads nothing and only sets a local drawable as the background.
            subtitleImage.setBackgroundResource(R.drawable.bg_new_user_red_packet_subtitle);
        }
    }

    /**
     * Reports the same operate code and id to the node-event tracker under new_user_cash_popup,
     * with page live_room and type 1. The withdrawal popup reports type 2 under the same event
     * name.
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
        // Without a model nothing is bound and the flipper is never started.
        if (redPacketModel == null) {
            return;
        }
        loadSubtitleImage(redPacketModel.subtitle_pict_url);
        descText.setText(redPacketModel.subtitle);
        footerText.setText(redPacketModel.foot_title);
        confirmButton.setText(focused ? redPacketModel.btn_common_str : redPacketModel.btn_focus_str);

        // This colour goes only on the amount inside each rank line; the rest of the line keeps
        // the rank-money colour set on its TextView.
        int fontColor = getContext().getResources().getColor(R.color.text_color_new_user_red_packet_des);
        List<LiveNewsUserRedPacketModel.RankListModel> rankList = redPacketModel.ranking_list;
        if (rankList != null) {
            for (LiveNewsUserRedPacketModel.RankListModel model : rankList) {
                int start = -1;
                int end = -1;
                // A null rank_str becomes an empty line instead of failing.
                SpannableStringBuilder spannableString = new SpannableStringBuilder(model.rank_str == null ? "" : model.rank_str);
                // Only the first occurrence of amount_str is coloured: "No.1 won 50" with amount
                // "50" gives start 9 and end 11. If the amount is null or not found, start stays
                // -1 and the line stays plain.
                if (!TextUtils.isEmpty(model.rank_str) && model.amount_str != null && model.rank_str.contains(model.amount_str)) {
                    start = model.rank_str.indexOf(model.amount_str);
                    end = start + model.amount_str.length();
                }
                if(start >= 0) {
                    spannableString.setSpan(new ForegroundColorSpan(fontColor),
                            start,
                            end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(12);
                textView.setTextColor(getContext().getResources().getColor(R.color.text_color_new_user_red_packet_rank_money));
                textView.setText(spannableString);
                // Each rank becomes one flipper child, in list order. An empty, non-null list adds
                // no children, but flipping is still started.
                rankListFlipper.addView(textView);
            }
            rankListFlipper.setAutoStart(true);
            rankListFlipper.startFlipping();
        }
    }

    private void initListener() {
        contentLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * With no listener set, a content tap without a redirect URL only reports and dismisses.
     */
    public void setOnRedPacketClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_new_user_red_packet;
    }

    @Override
    protected void initView() {
        contentLayout = (RelativeLayout) findViewById(R.id.rl_new_user_red_packet_content);
        subtitleImage = (LoaderImageView) findViewById(R.id.liv_new_user_red_packet_subtitle);
        descText = (TextView) findViewById(R.id.tv_new_user_red_packet_des);
        rankListFlipper = (ViewFlipper) findViewById(R.id.auto_scroll_tv_rank_list);
        confirmButton = (TextView) findViewById(R.id.btn_new_user_red_packet_confrim);
        footerText = (TextView) findViewById(R.id.tv_new_user_red_packet_footer_str);
        closeButton = (ImageView) findViewById(R.id.liv_new_user_red_packet_close);

        // Runs after every lookup because it registers this dialog on two of the views just found.
        initListener();
    }

    @Override
    public void onClick(View v) {
        // Close tap: reports operate 3 only. The dismiss call at the end of the method closes the
        // dialog.
        if (v.getId() == R.id.liv_new_user_red_packet_close) {
            reportGaEvent(3, redPacketModel == null ? 0 : redPacketModel.id);
            reportNodeEvent(3, redPacketModel == null ? 0 : redPacketModel.id);
        } else if (v.getId() == R.id.rl_new_user_red_packet_content) {
            // A non-empty redirect URL takes precedence; the listener is called only when there is
            // none.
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
        // Every tap on a registered view dismisses the dialog, whichever branch ran.
        dismiss();
    }

    @Override
    public void show() {
        // Reports and displays only while not already showing and while the activity is not
        // finishing, so repeated show calls do not count the impression twice.
        if (!isShowing() && activityRef != null && !activityRef.get().isFinishing()) {
            reportNodeEvent(1, redPacketModel == null ? 0 : redPacketModel.id);
            reportGaEvent(1, redPacketModel == null ? 0 : redPacketModel.id);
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
        // Dim alpha handed to the base dialog for the backdrop.
        return 0.6f;
    }
}
