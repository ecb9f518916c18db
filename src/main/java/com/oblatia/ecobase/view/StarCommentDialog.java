/*
 * Asks the user for a star rating in a dialog that cannot be cancelled. Any rating change
 * dismisses it. A rating above HIGH_RATING_THRESHOLD opens this app's store page and submits the
 * rating through the manager. A positive rating at or below the threshold opens
 * StarCommentFeedbackDialog, and the later button simply closes the dialog. Each path records an
 * "evaluatepopup" event with an operate value of well, other or cancel.
 */
package com.oblatia.ecobase.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.manager.StarCommentManager;
import com.oblatia.ecobase.model.StarCommentModel;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

/**
 * 点赞弹窗
 * 如果评分不高于4颗星，可写建议
 */
public class StarCommentDialog extends VelmefenDialog implements View.OnClickListener {
    private static final String TAG = "StarCommentDialog";
    private Context context;
    private StarCommentModel.DataBean data;
    private TextView titleText;
    private TextView messageText;
    private TextView laterButton;
    private RatingBar ratingBar;

    private StarCommentManager manager;
    /**
     * Static, and recomputed by each configureWindow as 90% of the display width.
     */
    private static int dialogWidth;

    private StarCommentFeedbackDialog feedbackDialog;


    /**
     * 评分高于4星会自动进入应用市场
     * 不高于4星显示反馈弹窗
     */
    public static final int HIGH_RATING_THRESHOLD = 4;

    public StarCommentDialog(@NonNull Context context, StarCommentModel.DataBean data, StarCommentManager manager) {
        super(context);
        this.context = context;
        this.data = data;
        this.manager = manager;
        initView();
    }


    /**
     * Dismisses any earlier feedback dialog and builds a new one with the rating truncated, so 3.5
     * stars arrives as 3.
     */
    private void showFeedbackDialog(float rating) {
        if(feedbackDialog!=null){
            if(feedbackDialog.isShowing()){
                feedbackDialog.dismiss();
            }
            feedbackDialog = null;
        }
        feedbackDialog = new StarCommentFeedbackDialog(context, data, manager, (int) rating);
        feedbackDialog.show();
    }


    private void initView() {
        configureWindow();
        setContentView(R.layout.dialog_star_comment);

        titleText = (TextView) findViewById(R.id.title);
        messageText = (TextView) findViewById(R.id.message);
        laterButton = (TextView) findViewById(R.id.tv_later);
        ratingBar = (RatingBar) findViewById(R.id.rbStar);


        if (data != null && data.getAndroidStr() != null) {
            titleText.setText(data.getAndroidStr().getCommentTitle());
            messageText.setText(data.getAndroidStr().getCommentContent());
        }
        laterButton.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            onRatingChanged(ratingBar, rating, fromUser);
        });

    }


    private void configureWindow() {
        dialogWidth = DeviceUtils.getDisplayWidth(getContext()) * 90 / 100;
        // 一定先调用，放到窗口创建后面，事件分发之前
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // Neither cancelable nor closed by outside touches, so a rating or the later button is the
        // only way out.
        setCancelable(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dialogWidth;
        lp.height = DeviceUtils.getScreenHeightPixels(getContext()) / 2;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


    /** 评分改变回调
     * @param ratingBar
     * @param rating
     * @param fromUser
     */
    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        LogUtils.logInfo(TAG, "rating: " + rating + " fromUser: " + fromUser);
        // Dismisses before acting, so every callback closes this dialog, including one with rating
        // 0, which takes neither branch.
        dismiss();
        // 高于规定的评分跳转应用市场
        if (rating > HIGH_RATING_THRESHOLD) {
            NodeEvent.getInstance().addParam("operate", "well");
            NodeEvent.sendAction("evaluatepopup");
            try {
                // An installed store app has to handle the market: scheme. When startActivity
                // throws, for example because no activity handles it, the user gets the feedback
                // dialog instead and nothing is submitted here.
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the activity start from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                showFeedbackDialog(rating);
                return;
            }
            if (null != manager) {
                // Sends the configured feedback content as the feedback text, or an empty string
                // when it is missing.
                String feedback = "";
                if (data != null && data.getAndroidStr() != null) {
                    feedback = data.getAndroidStr().getFeedbackContent();
                }
                manager.submitStarComment(context, (int) rating, feedback);
            }
            // 不高于规定的评分显示反馈界面
        } else if (rating <= HIGH_RATING_THRESHOLD && rating > 0) {
            NodeEvent.getInstance().addParam("operate", "other");
            NodeEvent.sendAction("evaluatepopup");
            showFeedbackDialog(rating);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_later) {
            dismiss();
            NodeEvent.getInstance().addParam("operate", "cancel");
            NodeEvent.sendAction("evaluatepopup");
        }
    }

    @Override
    public void show() {
        // Skips showing while the activity is finishing. The cast requires the context to be an
        // Activity.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }
}
