/*
 * Shows a full-screen, cancelable dialog that describes one lucky bag. The dialog shows the title,
 * the countdown label, a hint with the bag count in red, the task condition and its status, the
 * prize list, and a rule icon whose URL comes from shared preferences. initView must run before
 * bindData and setCountDownTime, because both write into the views it looks up. The owner pushes
 * countdown text in separately while the dialog is open. One onClick handles the close icon, the
 * join button and the outside area; showing and closing each report an analytics event.
 */
package com.oblatia.eco.player.widget.luckybag;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LuckyBagDialogDetailModel;
import com.oblatia.eco.player.event.LiveTaskEvent;
import com.oblatia.eco.player.widget.luckybag.helper.LuckyBagPrizeDialogAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class LuckyBagDetailDialog extends EcoBaseDialog implements View.OnClickListener {

    private ImageView closeButton;
    private TextView joinButton;
    private TextView countDownTime;
    private TextView title;
    private TextView countDownText;
    private TextView subHint;
    private TextView conditionTitle;
    private TextView conditionContent;
    private TextView taskStatus;
    private ImageView ruleImage;
    private ConstraintLayout conditionLayout;
    private RecyclerView prizeList;
    private LuckyBagPrizeDialogAdapter prizeAdapter;
    /**
     * Last model passed to bindData; it stays null until then, and onClick uses that null to make
     * the join button simply close the dialog.
     */
    private LuckyBagDialogDetailModel detailModel;

    public LuckyBagDetailDialog(Context context) {
        super(context);
        // The back key and touches outside the window both cancel the dialog; the full-screen
        // layout also has its own touch_outside view, which dismisses through onClick.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void reportPopupEvent(int showType, String button_name) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("type", "底部悬浮任务弹窗");
        // A showType of 1 sends an exposure event; any other value, such as the 3 used by onClick,
        // sends a pending event that carries button_name, which the callers here pass as empty.
        if (showType == 1) {
            EcoGaManager.getInstance().sendExposureEvent("popup", mapParams);
        } else {
            EcoGaManager.getInstance().sendEventWithPending("popup", mapParams, button_name);
        }
    }

    private void openRuleUrl(String ruleUrl, View view) {
        EcoUriHelper.handleUri(getContext(), ruleUrl);
    }

    public void bindData(LuckyBagDialogDetailModel detailModel) {
        // A null model is ignored, so the previous content and detailModel stay in place.
        if (detailModel == null) {
            return;
        }
        this.detailModel = detailModel;
        title.setText(detailModel.title);
        countDownText.setText(detailModel.countdown_str);
        String prefix = detailModel.lucky_bag_count_prefix;
        String lucky_bag_count = detailModel.lucky_bag_count;
        String suffix = detailModel.lucky_bag_count_suffix;
        // Joins prefix, count and suffix, then the participant string after a separator; for
        // example "Only ", "3", " left" and "20 joined" give "Only 3 left | 20 joined".
        String hint = prefix + lucky_bag_count + suffix + " | " + detailModel.partake_count_str;
        SpannableString sb = new SpannableString(hint);
        // The red span covers exactly the count characters: with a 5-character prefix and count
        // "3" it runs from index 5 to 6, end exclusive, so prefix and count must be non-null here.
        sb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.red_b)),
                prefix.length(), prefix.length() + lucky_bag_count.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        subHint.setText(sb);
        // With task data the condition block shows; an unfinished task gets red status text and a
        // red button, while a finished one gets the gray button.
        if (detailModel.task_data != null) {
            ViewUtil.setVisible(conditionLayout, true);
            LuckyBagDialogDetailModel.TaskDataModel task = detailModel.task_data;
            conditionTitle.setText(task.title);
            conditionContent.setText(task.desc);
            if (detailModel.task_data.has_finished) {
                taskStatus.setText("已达成");
                taskStatus.setTextColor(getContext().getResources().getColor(R.color.text_luckybag_finished));
                joinButton.setBackgroundResource(R.drawable.bg_gray_24);
                joinButton.setTextColor(getContext().getResources().getColor(R.color.black_b));
            } else {
                taskStatus.setText("未达成");
                taskStatus.setTextColor(getContext().getResources().getColor(R.color.red_b));
                joinButton.setBackgroundResource(R.drawable.red_bg_24);
                joinButton.setTextColor(getContext().getResources().getColor(R.color.white));
            }
        } else {
            // Without task data the condition block is hidden and the button takes the same gray
            // style as a finished task.
            joinButton.setBackgroundResource(R.drawable.bg_gray_24);
            joinButton.setTextColor(getContext().getResources().getColor(R.color.black_b));
            ViewUtil.setVisible(conditionLayout, false);
        }
        joinButton.setText(detailModel.button_str);
        prizeAdapter.setNewData(detailModel.award_list);
        // The rule icon is visible only when this preference holds a non-empty URL; an empty
        // default hides it.
        String ruleUrl = EcoSPHepler.getShareInstance().getString("fudai_rule_redirect_url", "");
        ViewUtil.setVisible(ruleImage, StringUtils.isNotEmpty(ruleUrl));
        // Each bindData call replaces this listener, so a tap opens the URL read during the latest
        // bind.
        ruleImage.setOnClickListener(v -> {
            openRuleUrl(ruleUrl, v);
        });
    }

    /**
     * Called by the owner on each countdown tick; it depends only on initView having run, not on
     * bindData.
     */
    public void setCountDownTime(String countDownTimeStr) {
        countDownTime.setText(countDownTimeStr);
    }

    @Override
    protected int getLayout() {
        return R.layout.luckbag_detail_dialog;
    }

    @Override
    protected void initView() {
        // Looks up every view the other methods touch; these fields must be set before bindData or
        // setCountDownTime runs.
        closeButton = findViewById(R.id.img_close);
        joinButton = findViewById(R.id.tv_join);
        countDownTime = findViewById(R.id.tv_count_down_time);
        title = findViewById(R.id.tv_title);
        countDownText = findViewById(R.id.tv_count_down_str);
        subHint = findViewById(R.id.tv_sub_hint);
        conditionTitle = findViewById(R.id.tv_condition);
        conditionContent = findViewById(R.id.tv_condition_content);
        taskStatus = findViewById(R.id.tv_task_status);
        conditionLayout = findViewById(R.id.cons_condition_content);
        prizeList = findViewById(R.id.rv_prize);
        ruleImage = findViewById(R.id.img_luck_rule);
        View touchOutsideView = findViewById(R.id.touch_outside);
        prizeAdapter = new LuckyBagPrizeDialogAdapter();
        // Vertical prize list; the adapter gets its rows later in bindData through setNewData.
        prizeList.setLayoutManager(new LinearLayoutManager(getContext()));
        prizeList.setAdapter(prizeAdapter);
        closeButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        touchOutsideView.setOnClickListener(this);
    }

    @Override
    protected void initLogic() {
    }

    @Override
    public void onClick(View v) {
        // Close reports the click event first, then dismisses.
        if (v.getId() == R.id.img_close) {
            reportPopupEvent(3, "");
            dismiss();
        } else if (v.getId() == R.id.tv_join) {
            // With no bound model the button just dismisses. With a model it acts only when the
            // task exists and is unfinished: type 2 posts a comment event with the task's comment
            // text, any other type posts a follow event, and then the dialog closes. A finished
            // task, or a model without task data, leaves the dialog open.
            if (detailModel != null) {
                if (detailModel.task_data != null && !detailModel.task_data.has_finished) {
                    reportPopupEvent(3, "");
                    if (detailModel.task_data.type == 2) {
                        EventBus.getDefault().post(new LiveTaskEvent.CommentEvent(detailModel.task_data.comment));
                    } else {
                        // 关注
                        EventBus.getDefault().post(new LiveTaskEvent.FollowEvent(7));
                    }
                    dismiss();
                }
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.touch_outside) {
            dismiss();
        }
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void show() {
        // The exposure event is sent after super.show(), so it follows the dialog becoming
        // visible.
        super.show();
        reportPopupEvent(1, "");
    }

    @Override
    protected float bgAlpha() {
        return 0.6f;
    }
}
