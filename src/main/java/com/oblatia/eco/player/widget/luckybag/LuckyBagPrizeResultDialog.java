/*
 * Shows the outcome of a lucky-bag draw in a full-screen dialog and reports its exposure and
 * clicks to analytics. initView looks up the views and wires the click listeners, then bindAward
 * fills them from a LuckyBagAwardModel, so bindAward must run after initView. show sends an
 * exposure event, and onClick sends a click or close event before dismissing. The award kept by
 * bindAward is the only state onClick reads: a won award makes the confirm button open its
 * redirect_url, while anything else just closes.
 */
package com.oblatia.eco.player.widget.luckybag;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LuckyBagAwardModel;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

/**
 * 福袋抽奖结果弹窗
 */
public class LuckyBagPrizeResultDialog extends EcoBaseDialog implements View.OnClickListener {
    /**
     * Set only by bindAward and null until then; onClick treats a null award like a lost draw.
     */
    private LuckyBagAwardModel awardModel;

    private RelativeLayout rootLayout;
    private ConstraintLayout contentLayout;
    private TextView prizeTitle, prizeHint, confirmButton, prizeAmount, luckyListView;
    private LoaderImageView prizeImage;
    private ImageView closeImage;
    private ConstraintLayout crashLayout;


    public LuckyBagPrizeResultDialog(Context context) {
        super(context);
    }

    @Override
    protected float bgAlpha() {
        return 0.6f;
    }

    @Override
    protected void initLogic() {

    }

    /**
     * Sends operate 1 as an exposure event and any other value as a click that carries url, all
     * under the same popup type parameter.
     */
    private void trackPopupEvent(int operate, String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "福袋开奖弹窗");
        //type：1,展示，2，去领取或者前往使用，3，关闭
        if (operate == 1) {
            EcoGaManager.getInstance().sendExposureEvent("popup", params);
        } else {
            EcoGaManager.getInstance().trackClick("popup", params, url);
        }
    }

    /**
     * Opens the lucky-list link through EcoUriHelper and leaves the dialog open.
     */
    private void openRedirectUrl(String redirectUrl, View view) {
        EcoUriHelper.openUri(getContext(), redirectUrl);
    }

    @Override
    protected int getLayout() {
        return R.layout.luckbag_prize_dialog;
    }

    @Override
    protected void initView() {
        // A back press and a tap outside the content both cancel the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        closeImage = findViewById(R.id.img_close);
        rootLayout = findViewById(R.id.rl_root);
        contentLayout = findViewById(R.id.cons_content);
        prizeTitle = findViewById(R.id.tv_prize_title);
        prizeHint = findViewById(R.id.tv_prize_hint);
        confirmButton = findViewById(R.id.tv_button_confirm);

        crashLayout = findViewById(R.id.cons_crash);
        prizeAmount = findViewById(R.id.tv_prize_amout);
        prizeImage = findViewById(R.id.img_prize);

        luckyListView = findViewById(R.id.tv_lucky_list);

        closeImage.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // cons_content matches no branch in onClick, so this listener only makes the content
        // absorb taps that would otherwise reach rl_root and dismiss the dialog.
        contentLayout.setOnClickListener(this);
    }

    /**
     * Shrinks the text as the string grows: an amount of "8.8" (3 chars) gets 29sp, "88.8" (4)
     * gets 24sp and "888.88" (6) gets 18sp.
     */
    private void setPrizeTextSize(TextView textView, int length) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        if (length >= 5) {
            textView.setTextSize(18);
        } else if (length >= 4) {
            textView.setTextSize(24);
        } else {
            textView.setTextSize(29);
        }
        textView.setLayoutParams(layoutParams);
    }

    public void bindAward(LuckyBagAwardModel award) {
        awardModel = award;
        // An empty list URL hides the lucky-list entry through ViewUtil; the click listener is set
        // either way and opens the URL read here.
        String listRedirectUrl = EcoSPHepler.getInstance().getString("fudai_reward_list_redirect_url", "");
        ViewUtil.setVisible(luckyListView, StringUtils.isNotEmpty(listRedirectUrl));
        luckyListView.setOnClickListener((view) -> openRedirectUrl(listRedirectUrl, view));
        if (award != null && award.has_won) {
            //中奖
            prizeTitle.setText(award.title);
            prizeHint.setText(award.award_str);
            prizeHint.setTextColor(getContext().getResources().getColor(R.color.red_b));
            confirmButton.setText(award.button_str);
            // award_type 1 loads a remote picture at 120dp square, 2 shows the coin drawable, and
            // 3 shows the cash drawable plus the amount block; any other type leaves the image and
            // the cash block as they were.
            if (award.award_type == 1) {
                ViewUtil.setVisible(crashLayout, false);
                EcoImageLoaderUtils.loadImageWithPlaceholder(getContext(), prizeImage,
                        award.award_pict_url,
                        ImageView.ScaleType.CENTER_CROP, DeviceUtils.dp2px(getContext(), 120),
                        DeviceUtils.dp2px(getContext(), 120),
                        8);
            } else if (award.award_type == 2) {
                ViewUtil.setVisible(crashLayout, false);
                prizeImage.setImageResource(R.drawable.luckybag_reslt_coin);
            } else if (award.award_type == 3) {
                ViewUtil.setVisible(crashLayout, true);
                prizeImage.setImageResource(R.drawable.luckybag_reslt_crash);
                // A null or empty amount skips resizing, and the setText below then shows an empty
                // amount.
                if (StringUtils.isNotEmpty(award.amount)) {
                    setPrizeTextSize(prizeAmount, award.amount.length());
                }
                prizeAmount.setText(award.amount);
            }
        } else {
            //未中奖
            prizeTitle.setText("没抽中福袋");
            // Lost draws and a null award share this branch: fixed texts, the black_b hint colour,
            // the empty-prize image and a hidden cash block.
            prizeHint.setText("别气馁，下次好运可能就来了");
            prizeHint.setTextColor(getContext().getResources().getColor(R.color.black_b));
            confirmButton.setText("知道了");
            ViewUtil.setVisible(crashLayout, false);
            prizeImage.setImageResource(R.drawable.luckybag_prize_empty);
        }

    }

    @Override
    public void onClick(View v) {
        // The close icon reports a close event, while a tap on the root backdrop dismisses without
        // any event.
        if (v.getId() == R.id.img_close) {
            trackPopupEvent(3, "");
            dismiss();
        } else if (v.getId() == R.id.rl_root) {
            dismiss();
        } else if (v.getId() == R.id.tv_button_confirm) {
            // A winner is sent to redirect_url after a click event that carries it; otherwise the
            // confirm button acts like the close icon.
            if (awardModel != null && awardModel.has_won) {
                trackPopupEvent(2, awardModel.redirect_url);
                EcoUriHelper.openUri(getContext(), awardModel.redirect_url);
                dismiss();
            } else {
                trackPopupEvent(3, "");
                dismiss();
            }
        }
    }

    @Override
    public void show() {
        // Each call to show reports one exposure, so showing the same dialog again counts again.
        super.show();
        trackPopupEvent(1, "");
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
