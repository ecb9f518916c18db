/*
 * Shows a full-screen sign-in success popup built from a SignSuccessModelV2, with an optional ad
 * and an endless loop of short messages. The constructor inflates the layout, sets up the window
 * and finds the views. setData then binds the model and asks NewSignSuccessManager for an ad,
 * whose callbacks go to setAdView and handleAdClick. show checks whether the popup may appear, and
 * doShow starts the message loop and records exposure events. The close button runs a
 * shrink-and-fly animation before dismiss. The isDismissing flag and the stored animator sets tie
 * closing to the running animations, and the isShowing checks stop any steps already posted.
 */
package com.oblatia.ecomain.view.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.data.SignSuccessModelV2;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.listener.OnLoadAdListener;
import com.oblatia.ecobase.listener.OnShowDialogListener;
import com.oblatia.ecobase.manager.NewSignSuccessManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.utils.ColorUtils;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.PopSignAnimationEvent;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UCoinSignSuccessDialogV2 extends VelmefenDialog implements View.OnClickListener {
    /**
     * Kept for the isFinishing check in show, for resource lookups in addCheckinDays and for the
     * status bar height in playDismissAnimation.
     */
    private Activity activity;

    /**
     * onAdLoaded is called from setAdView whenever an ad result arrives, even when there is no ad
     * view. onRedirect is called from the sign button with the model's redirect URL.
     */
    public interface UcoinSignSuccessListener {
        void onAdLoaded();

        void onRedirect(String url);

        void onClose();
    }

    private UcoinSignSuccessListener successListener;
    private OnShowDialogListener showDialogListener;
    private SignSuccessModelV2 model;

    private NewSignSuccessManager signSuccessManager;
    /**
     * The three animation handles are kept in fields so that dismiss can cancel whichever ones are
     * still running.
     */
    private AnimationSet dismissAnimationSet;
    private AnimatorSet messageAnimatorSet;
    private AnimatorSet flipInAnimatorSet;
    private RelativeLayout dialogLayout;
    private LinearLayout signListContent;
    private ImageView imgClose;
    /**
     * flipper holds the incoming message and flipperUp holds the outgoing one. The two stacked
     * layers let one message leave while the next arrives.
     */
    private FrameLayout flipper;
    private FrameLayout flipperUp;
    private TextView tvSignTitle;
    private LoaderImageView imgCoin;
    private TextView tvLeftCoin;
    private ImageView imgPlus;
    private ConstraintLayout consRightAward;
    private LoaderImageView imgRightAward;
    private TextView tvRightCorn;
    private TextView tvAwardTag;
    private ConstraintLayout consMoney;
    private TextView tvPreTag;
    private TextView tvAmount;
    private TextView tvEndTag;
    private ImageView imgOverdue;
    private TextView tvBottomDes;
    private LoaderImageView imgBtnPre;
    private TextView tvBtnText;
    private RelativeLayout rlAdContent;
    private LinearLayout llSignBtn;
    private ConstraintLayout consBottomAd;

    /**
     * The ad fields are written by setAdView and read by doShow when exposures are recorded. If
     * the ad arrives after show has already run, no ad exposure is recorded for this showing.
     */
    private boolean hasAd;
    private String adResourcesId;
    private String adType;
    private String adIndexCount;

    /**
     * Index of the message that flipper shows or is about to show. showNextMessage moves that
     * message into flipperUp and advances the index, wrapping to 0 at the end of the list.
     */
    private int messageIndex = 0;
    /**
     * True from the start to the end of the dismiss animation. While it is set, dismiss and
     * playDismissAnimation both return at once.
     */
    private boolean isDismissing = false;

    /**
     * requestWindowFeature must run before setContentView, because Android rejects window features
     * once content has been added. The views exist only after setContentView, so initView comes
     * last.
     */
    public UCoinSignSuccessDialogV2(Activity context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ucoin_sign_success_v2);
        setupWindow();
        activity = context;
        signSuccessManager = new NewSignSuccessManager(context);
        initView();
    }

    /**
     * The row is inflated with a null parent, so layout_ attributes on its root are not applied
     * here. A null message gives back the row unfilled.
     */
    private View createMessageItemView(SignSuccessModelV2.MessageListDTO message) {
        View view = ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_sign_scroll_item_view, null);
        if (message != null) {
            TextView hint = (TextView) view.findViewById(R.id.tv_hint);
            TextView hintAmount = (TextView) view.findViewById(R.id.tv_hint_amount);
            hint.setText(message.getContent());
            hintAmount.setText(message.getAward_str());
        }
        return view;
    }

    /**
     * Returns without doing anything when no model is set. signListContent is not cleared here, so
     * each call appends another set of day views.
     */
    private void bindContent() {
        if (model == null) {
            return;
        }
        addCheckinDays();
        tvSignTitle.setText(model.getPopup_title());
        EcoImageLoaderUtils.loadImageWithScaleType(getContext(), imgCoin, model.getCoin_pict_url(), ImageView.ScaleType.CENTER_CROP, DeviceUtils.dpToPx(getContext(), 82), DeviceUtils.dpToPx(getContext(), 82));
        tvLeftCoin.setText(model.getCoin_str());
        tvBottomDes.setText(model.getCheckin_tips());
        // The tips text is drawn at 80% opacity.
        tvBottomDes.setAlpha(0.8f);
        tvBtnText.setText(model.getBtn_str());
        // The icon left of the button text is shown only when its URL is non-empty, at a 20dp
        // square size.
        if (StringUtils.isEmpty(model.getBtn_str_left_icon())) {
            ViewUtil.setVisible(imgBtnPre, false);
        } else {
            ViewUtil.setVisible(imgBtnPre, true);
            EcoImageLoaderUtils.loadImageWithScaleType(getContext(), imgBtnPre, model.getBtn_str_left_icon(), ImageView.ScaleType.CENTER_CROP, DeviceUtils.dpToPx(getContext(), 20), DeviceUtils.dpToPx(getContext(), 20));
        }
        // Without a marketing award, or when isIs_award is false, the plus sign and the right-hand
        // award block are hidden, and the coin stands alone.
        if (model.getMarketing_award() == null || !model.getMarketing_award().isIs_award()) {
            ViewUtil.setVisible(imgPlus, false);
            ViewUtil.setVisible(consRightAward, false);
        } else {
            SignSuccessModelV2.MarketingAwardDTO marketingAward = model.getMarketing_award();
            if (marketingAward != null) {
                ViewUtil.setVisible(imgPlus, true);
                ViewUtil.setVisible(consRightAward, true);
                EcoImageLoaderUtils.loadImageWithScaleType(getContext(), imgRightAward, marketingAward.getPict_url(), ImageView.ScaleType.CENTER_CROP, DeviceUtils.dpToPx(getContext(), 82), DeviceUtils.dpToPx(getContext(), 82));
                tvRightCorn.setText(marketingAward.getAward_str());
                // The award tag appears only for non-empty tag text. Its background is tinted from
                // the color string, with R.color.red_e passed to ColorUtils.parseColor as the
                // second argument.
                if (StringUtils.isNotEmpty(marketingAward.getTop_tag_str())) {
                    ViewUtil.setVisible(tvAwardTag, true);
                    tvAwardTag.setText(marketingAward.getTop_tag_str());
                    if (StringUtils.isNotEmpty(marketingAward.getTop_tag_str_bg_color())) {
                        ViewUtil.setGradientColor(getContext(), tvAwardTag, R.drawable.bg_sign_award_tag, ColorUtils.parseColor(marketingAward.getTop_tag_str_bg_color(), getContext().getResources().getColor(R.color.red_e)));
                    }
                } else {
                    ViewUtil.setVisible(tvAwardTag, false);
                }
                // Benefit type chooses the colors and which side tag shows. Types 2 and 3 keep
                // tvPreTag and hide tvEndTag. Type 302 hides tvPreTag and shows tvEndTag. Any
                // other type leaves colors and tag visibility as they already are, and only the
                // amount text is set.
                if (StringUtils.isNotEmpty(marketingAward.getPict_award_str())) {
                    ViewUtil.setVisible(consMoney, true);
                    if (marketingAward.getBenefit_type() == 2) {
                        tvPreTag.setTextColor(getContext().getResources().getColor(R.color.eco_sign_amount));
                        tvAmount.setTextColor(getContext().getResources().getColor(R.color.eco_sign_amount));
                        ViewUtil.setVisible(tvEndTag, false);
                        setAmountTextSize(marketingAward.getPict_award_str().length(), tvAmount, tvPreTag);
                    } else if (marketingAward.getBenefit_type() == 3) {
                        tvPreTag.setTextColor(getContext().getResources().getColor(R.color.eco_sign_ticket));
                        tvAmount.setTextColor(getContext().getResources().getColor(R.color.eco_sign_ticket));
                        ViewUtil.setVisible(tvEndTag, false);
                        setAmountTextSize(marketingAward.getPict_award_str().length(), tvAmount, tvPreTag);
                    } else if (marketingAward.getBenefit_type() == 302) {
                        ViewUtil.setVisible(tvEndTag, true);
                        ViewUtil.setVisible(tvPreTag, false);
                        tvAmount.setTextColor(getContext().getResources().getColor(R.color.eco_sign_ticket));
                        tvEndTag.setTextColor(getContext().getResources().getColor(R.color.eco_sign_ticket));
                        setAmountTextSize(marketingAward.getPict_award_str().length(), tvAmount, tvEndTag);
                    }
                    tvAmount.setText(marketingAward.getPict_award_str());
                } else {
                    ViewUtil.setVisible(consMoney, false);
                }
                // Any status other than 1 dims the award block and its tag to 30% and shows the
                // overdue mark. Status 1 hides the mark but does not reset the alpha.
                if (marketingAward.getStatus() != 1) {
                    consRightAward.setAlpha(0.3f);
                    tvAwardTag.setAlpha(0.3f);
                    ViewUtil.setVisible(imgOverdue, true);
                } else {
                    ViewUtil.setVisible(imgOverdue, false);
                }
            }
        }
    }

    /**
     * A transparent window background and a MATCH_PARENT layout let the layout's own content
     * supply the whole visible popup. Touching outside it or pressing back cancels the dialog
     * directly, without the fly-away animation.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * One step of the endless message loop. The message that is showing moves into flipperUp and
     * slides 22dp up while fading out. Then flipper fades in the following message, and 1000 ms
     * later it calls back here. With a list of 3 and messageIndex 2, current is item 2 and next
     * wraps to item 0. With a list of 1, both are item 0. model must already be set. Once the
     * dialog is dismissed, a step still posted ends the loop here.
     */
    final void showNextMessage() {
        // This guard also stops the loop once the dialog is gone, because steps already posted
        // still arrive after dismiss.
        if (!isShowing() || model.getMessage_list() == null || model.getMessage_list().size() <= 0) {
            return;
        }
        // Keeps the index in range if it points past the end of the list. The wrap below normally
        // prevents that.
        if (messageIndex >= model.getMessage_list().size()) {
            messageIndex = 0;
        }
        View current = createMessageItemView(model.getMessage_list().get(messageIndex));
        // Advancing and then wrapping picks the next item. The message just moved into flipperUp
        // is drawn again in flipper only when the list has one item.
        messageIndex++;
        flipperUp.removeAllViews();
        flipperUp.addView(current);
        if (messageIndex >= model.getMessage_list().size()) {
            messageIndex = 0;
        }
        View next = createMessageItemView(model.getMessage_list().get(messageIndex));
        flipper.removeAllViews();
        flipper.addView(next);
        // flipperUp now shows the outgoing text in the place flipper used. flipper stays hidden
        // until animateFlipIn reveals the next message.
        ViewUtil.setVisibleOrInvisible(flipperUp, true);
        ViewUtil.setVisibleOrInvisible(flipper, false);
        messageAnimatorSet = new AnimatorSet();
        // With a single value, the animator starts from the view's current translationY.
        // resetViewState has left that at 0, so the row rises from 0 to -22dp.
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(flipperUp, "translationY", -DeviceUtils.dpToPx(getContext(), 22));
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(flipperUp, "alpha", 1f, 0f);
        messageAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The incoming slide starts 250 ms into the 500 ms exit. The timeline is: exit
                // from 0 to 500 ms, entry from 250 to 500 ms, a hold until 1500 ms, then the next
                // step.
                flipperUp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateFlipIn(flipper);
                    }
                }, 250);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hiding and resetting flipperUp here leaves it at translation 0 and alpha 1,
                // ready for the next step.
                ViewUtil.setVisibleOrInvisible(flipperUp, false);
                resetViewState(flipperUp);
            }
        });
        messageAnimatorSet.playTogether(moveUp, fadeOut);
        messageAnimatorSet.setDuration(500l);
        messageAnimatorSet.start();
    }

    /**
     * Slides targetView in from 40dp on the left over 250 ms. After a 1000 ms hold the view is
     * hidden and reset, and the loop continues in showNextMessage. The end that cancel fires on
     * dismiss posts no next step.
     */
    private void animateFlipIn(final FrameLayout targetView) {
        ViewUtil.setVisible(targetView, true);
        flipInAnimatorSet = new AnimatorSet();
        // The slide runs from 40dp left of the resting spot to 0, and the fade runs from 0 to 1 at
        // the same time.
        ObjectAnimator flipIn = ObjectAnimator.ofFloat(targetView, "translationX", -DeviceUtils.dpToPx(getContext(), 40), 0f);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f);
        flipInAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShowing()) {
                    return;
                }
                targetView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // flipper is hidden and reset before showNextMessage draws the same text
                        // again in flipperUp, which now sits where flipper did.
                        ViewUtil.setVisibleOrInvisible(targetView, false);
                        resetViewState(targetView);
                        showNextMessage();
                    }
                }, 1000);
            }
        });
        flipInAnimatorSet.playTogether(flipIn, fadeIn);
        flipInAnimatorSet.setDuration(250);
        flipInAnimatorSet.start();
    }

    /**
     * Each entry in the check-in list becomes one day row. A null entry ends the loop, so the rows
     * after it are never added.
     */
    private void addCheckinDays() {
        List<SignSuccessModelV2.CheckinDataListDTO> daysList = model.getCheckin_data_list();
        if (daysList != null && daysList.size() > 0) {
            for (int i = 0; i < daysList.size(); i++) {
                SignSuccessModelV2.CheckinDataListDTO dto = daysList.get(i);
                if (dto == null) {
                    return;
                }
                View view = ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_sign_days_view, null);
                TextView tagView = (TextView) view.findViewById(R.id.tv_sign_tag);
                TextView dayView = (TextView) view.findViewById(R.id.tv_sign_day);
                LoaderImageView imgView = (LoaderImageView) view.findViewById(R.id.img_sign_red);
                LinearLayout llTag = (LinearLayout) view.findViewById(R.id.ll_sign_tag);
                View leftView = view.findViewById(R.id.view_line_left);
                ConstraintLayout consRed = (ConstraintLayout) view.findViewById(R.id.cons_red_content);
                // The first row hides its left connector line and gets a 3dp left margin. The last
                // row gets a 15dp right margin, and a single-entry list gets both. The margins are
                // edited on the params object before the row is attached, so its first layout uses
                // them.
                if (i == 0) {
                    ViewUtil.setVisibleOrInvisible(leftView, false);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) consRed.getLayoutParams();
                    params.leftMargin = DeviceUtils.dpToPx(getContext(), 3.0f);
                }
                if ((i + 1) == daysList.size()) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) consRed.getLayoutParams();
                    params.rightMargin = DeviceUtils.dpToPx(getContext(), 15.0f);
                }
                // Days not yet checked in have their left line dimmed to 30% and their day text
                // drawn in black_b.
                if (!dto.isIs_checkin()) {
                    leftView.setAlpha(0.3f);
                    dayView.setTextColor(activity.getResources().getColor(R.color.black_b));
                }
                if (StringUtils.isNotEmpty(dto.getTop_tag_str())) {
                    ViewUtil.setVisibleOrInvisible(llTag, true);
                    // The tag width is the text measured at 10sp plus 8dp. For example, text
                    // measuring 30px on a density-3 screen gives 30 + 24 = 54px.
                    Paint paint = new Paint();
                    paint.setTextSize(DeviceUtils.spToPx(activity, 10));
                    float textWidth = paint.measureText(dto.getTop_tag_str());
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagView.getLayoutParams();
                    params.width = (int) textWidth + DeviceUtils.dpToPx(getContext(), 8);
                    tagView.setLayoutParams(params);
                    tagView.setText(dto.getTop_tag_str());
                } else {
                    ViewUtil.setVisibleOrInvisible(llTag, false);
                }
                dayView.setText(dto.getDay_str());
                // The day image is fitted into a 26dp by 32dp box with FIT_CENTER.
                EcoImageLoaderUtils.loadImageWithScaleType(getContext(), imgView, dto.getPict_url(), ImageView.ScaleType.FIT_CENTER, DeviceUtils.dpToPx(getContext(), 26), DeviceUtils.dpToPx(getContext(), 32));
                signListContent.addView(view);
            }
        }
    }

    /**
     * With no messages, both layers are hidden and the loop never starts. model must be set,
     * because it is read here without a null check.
     */
    private void startMessageFlip() {
        if (model.getMessage_list() == null || model.getMessage_list().size() <= 0) {
            ViewUtil.setVisible(flipper, false);
            ViewUtil.setVisible(flipperUp, false);
            return;
        }
        // 800 ms after show, the first message slides and fades in over 500 ms. It then holds for
        // 1000 ms, and showNextMessage takes over at about 2300 ms.
        flipper.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewUtil.setVisibleOrInvisible(flipper, true);
                ViewUtil.setVisibleOrInvisible(flipperUp, false);
                // Resetting to 0 makes every showing start with the first message. The first
                // showNextMessage call then moves item 0 up and brings in item 1.
                messageIndex = 0;
                SignSuccessModelV2.MessageListDTO message = model.getMessage_list().get(messageIndex);
                View first = createMessageItemView(message);
                flipper.removeAllViews();
                flipper.addView(first);
                // This set is local, so dismiss cannot cancel it. Its end handler relies on
                // isShowing to stop the loop instead.
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator flipIn = ObjectAnimator.ofFloat(flipper, "translationX", -DeviceUtils.dpToPx(getContext(), 40), 0f);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(flipper, "alpha", 0f, 1f);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!isShowing()) {
                            return;
                        }
                        flipper.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNextMessage();
                            }
                        }, 1000);
                    }
                });
                set.playTogether(flipIn, fadeIn);
                set.setDuration(500);
                set.start();
            }
        }, 800);
    }

    /**
     * Sends two tracking events for an ad click, then may open the link. bizResourceId gets the
     * fourth value from onAdClick, and isJump and jumpUrl get the last two.
     */
    private void handleAdClick(String resourceId, String adType, String adIndexCount, String bizResourceId, boolean isJump, String jumpUrl) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("resources_id", resourceId);
        // An adType of "1" records index 1 and one fixed type label. Any other type records
        // bizResourceId as the index with a different fixed label.
        if ("1".equals(adType)) {
            params.put("index", 1);
            params.put("type", "女人通广告");
        } else {
            params.put("index", bizResourceId);
            params.put("type", "柚子街广告");
        }
        // The last argument is empty when jumpUrl is empty; otherwise it is a fixed literal.
        HomeGaUtils.trackExposureInternal(null, 13, 2, "ad", params, StringUtils.isEmpty(jumpUrl) ? "" : "xxx");
        HashMap<String, Object> feedbackParams = new HashMap<>();
        feedbackParams.put("index", 2);
        feedbackParams.put("type", model.getBtn_str());
        HomeGaUtils.trackExposureInternal(null, 13, 2, "homepage_module", feedbackParams, jumpUrl);
        // On a jump, the URI is opened with the framework context, and the popup closes through
        // dismiss without the fly-away animation.
        if (isJump) {
            EcoUriHelper.handleUri(QuavolixFramework.getContext(), jumpUrl);
            dismiss();
        }
    }

    /**
     * The ad metadata is stored even when adView is null. A null view clears hasAd and hides the
     * ad area, and successListener is notified in both cases.
     */
    private void setAdView(View adView, String resourcesId, String adType, String adIndexCount) {
        this.adResourcesId = resourcesId;
        this.adType = adType;
        this.adIndexCount = adIndexCount;
        if (adView != null) {
            hasAd = true;
            // Clearing the container first means a repeat load replaces the old ad instead of
            // stacking a second one.
            rlAdContent.removeAllViews();
            rlAdContent.addView(adView);
            ViewUtil.setVisible(consBottomAd, true);
        } else {
            hasAd = false;
            ViewUtil.setVisible(consBottomAd, false);
        }
        if (this.successListener != null) {
            this.successListener.onAdLoaded();
        }
    }

    /**
     * super.show comes first, so isShowing is already true when the message loop's handlers check
     * it.
     */
    private void doShow() {
        super.show();
        startMessageFlip();
        if (signSuccessManager != null && signSuccessManager.getAdShowListener() != null) {
            // This gets adResourcesId as it is at show time, which is still null if no ad result
            // has arrived yet.
            signSuccessManager.getAdShowListener().onAdShow(adResourcesId);
        }
        Map<String, Object> params = new HashMap<>();
        if (model != null) {
            params.put("type", model.getBtn_str());
        }
        HomeGaUtils.trackExposureWithParams(null, 13, 1, "homepage_module", params);
        // Type "1" sends one ad exposure. Other types send one exposure for each index from 1 to
        // the parsed adIndexCount. For example, "3" sends indexes 1, 2 and 3. An empty or
        // unparsable count, or one of 0 or less, sends none.
        if (hasAd) {
            HashMap<String, Object> adFbParams = new HashMap<>();
            adFbParams.put("resources_id", adResourcesId);
            if ("1".equals(adType)) {
                adFbParams.put("index", 1);
                adFbParams.put("type", "女人通广告");
                HomeGaUtils.trackExposureWithParams(null, 13, 1, "ad", adFbParams);
            } else {
                adFbParams.put("type", "柚子街广告");
                int indexCount = 0;
                if (StringUtils.isNotEmpty(adIndexCount)) {
                    try {
                        indexCount = Integer.parseInt(adIndexCount);
                    } catch (Exception e) {
                        LogUtils.error("Exception", e);
                    }
                }
                for (int i = 0; i < indexCount; i++) {
                    adFbParams.put("index", (i + 1));
                    HomeGaUtils.trackExposureWithParams(null, 13, 1, "ad", adFbParams);
                }
            }
        }
    }

    /**
     * Puts translation, scale, rotation and alpha back to their defaults. The flip steps need this
     * because every animation starts from the values left by the step before.
     */
    final void resetViewState(View view) {
        if (view != null) {
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setRotation(0);
            view.setAlpha(1f);
        }
    }

    /**
     * The dialog content shrinks from its center to nothing while moving toward a point near the
     * top-right corner. The horizontal motion speeds up and the vertical motion slows down, so the
     * path curves. The call does nothing while a previous run is still active.
     */
    private void playDismissAnimation() {
        if (isDismissing) {
            return;
        }
        // The target sits 58dp left of the screen's right edge and 10dp above the bottom of the
        // status bar.
        final int toX = DeviceUtils.getDisplayWidth(getContext()) - DeviceUtils.dpToPx(getContext(), 58);
        final int toY = DeviceUtils.getStatusBarHeight(activity) - DeviceUtils.dpToPx(getContext(), 10);

        // The deltas are measured from the layout's center. For example, on a 1080px-wide screen
        // at density 3, toX is 1080 − 174 = 906, currentX is 540, and the X shift is 366px.
        int currentX = dialogLayout.getWidth() / 2;
        int currentY = dialogLayout.getHeight() / 2;

        LogUtils.debug("dialog--->targetX->" + toX + "--targetY-->" + toY);
        LogUtils.debug("dialog--->currentX->" + currentX + "--currentY-->" + currentY);

        // Passing false gives each child its own interpolator. The 450 ms set on the set applies
        // to every child.
        dismissAnimationSet = new AnimationSet(false);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new LinearInterpolator());

        TranslateAnimation translateXAnimation = new TranslateAnimation(0, toX - currentX, 0, 0);
        translateXAnimation.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation translateYAnimation = new TranslateAnimation(0, 0, 0, toY - currentY);
        translateYAnimation.setInterpolator(new DecelerateInterpolator());

        dismissAnimationSet.addAnimation(scaleAnimation);
        dismissAnimationSet.addAnimation(translateXAnimation);
        dismissAnimationSet.addAnimation(translateYAnimation);
        dismissAnimationSet.setDuration(450);
        // fillAfter keeps the shrunk, moved state on screen until dismiss removes the window, so
        // the content does not flash back at full size.
        dismissAnimationSet.setFillAfter(true);
        dismissAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.debug("dialog--->onAnimationStart");
                // The flag is set when the animation starts, and PopSignAnimationEvent is posted
                // on the default EventBus for subscribers elsewhere.
                isDismissing = true;
                EventBus.getDefault().post(new PopSignAnimationEvent());
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.debug("dialog--->onAnimationEnd");
                // The flag is cleared before dismiss, because dismiss returns early while
                // isDismissing is true.
                isDismissing = false;
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                LogUtils.debug("dialog--->onAnimationRepeat");
            }
        });

        dialogLayout.startAnimation(dismissAnimationSet);
    }

    /**
     * Amounts of up to 3 characters get 22sp text with a 14sp tag, and longer ones get 18sp with
     * 11sp. For example, "100" uses 22sp and "1000" uses 18sp. The third argument is whichever tag
     * sits beside the amount.
     */
    private void setAmountTextSize(int length, TextView tvAmount, TextView tvEndTag) {
        if (length <= 3) {
            tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            tvEndTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            tvAmount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tvEndTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }
    }

    /**
     * Only the close image and the sign button get click handling. Both go to onClick.
     */
    private void initView() {
        dialogLayout = (RelativeLayout) findViewById(R.id.dialog_ucoin_sign_rl_layout);
        signListContent = (LinearLayout) findViewById(R.id.ll_sign_list_content);
        imgClose = (ImageView) findViewById(R.id.img_close);
        flipper = (FrameLayout) findViewById(R.id.fl_flipper);
        tvSignTitle = (TextView) findViewById(R.id.tv_sign_title);
        imgCoin = (LoaderImageView) findViewById(R.id.img_coin);
        tvLeftCoin = (TextView) findViewById(R.id.tv_left_coin);
        imgPlus = (ImageView) findViewById(R.id.img_plus);
        consRightAward = (ConstraintLayout) findViewById(R.id.cons_right_award);
        imgRightAward = (LoaderImageView) findViewById(R.id.img_right_award);
        tvRightCorn = (TextView) findViewById(R.id.tv_right_corn);
        tvAwardTag = (TextView) findViewById(R.id.tv_award_tag);
        consMoney = (ConstraintLayout) findViewById(R.id.cons_money);
        tvPreTag = (TextView) findViewById(R.id.tv_pre_tag);
        tvAmount = (TextView) findViewById(R.id.tv_amount);
        imgOverdue = (ImageView) findViewById(R.id.img_overdue);
        tvBottomDes = (TextView) findViewById(R.id.tv_bottom_des);
        imgBtnPre = (LoaderImageView) findViewById(R.id.img_btn_pre);
        tvBtnText = (TextView) findViewById(R.id.tv_btn_text);
        consBottomAd = (ConstraintLayout) findViewById(R.id.cons_bottom_ad);
        rlAdContent = (RelativeLayout) findViewById(R.id.rl_ad_content);
        llSignBtn = (LinearLayout) findViewById(R.id.ll_sign_btn);
        tvEndTag = (TextView) findViewById(R.id.tv_end_tag);
        flipperUp = (FrameLayout) findViewById(R.id.fl_flipper_up);
        imgClose.setOnClickListener(this);
        llSignBtn.setOnClickListener(this);
    }

    /**
     * Call this before show: it binds the views right away and starts the ad load. The ad
     * callbacks route to setAdView and handleAdClick, which may run after the popup is already
     * visible.
     */
    public void setData(SignSuccessModelV2 model) {
        this.model = model;
        bindContent();
        signSuccessManager.loadAd(new OnLoadAdListener() {
            @Override
            public void onAdLoaded(View view, String adResId, String adType, String adIndexCount) {
                setAdView(view, adResId, adType, adIndexCount);
            }

            @Override
            public void onAdClick(String adResId, String adType, String adIndexCount, String url, boolean isExp, String expLink) {
                handleAdClick(adResId, adType, adIndexCount, url, isExp, expLink);
            }
        });
    }

    @Override
    public void dismiss() {
        // Ignored while the fly-away animation runs. That animation's end handler clears the flag
        // and calls back here.
        if (isDismissing) {
            return;
        }
        // super.dismiss runs before the cancels. A cancelled AnimatorSet still fires
        // onAnimationEnd, and the end handlers then see isShowing as false and post no further
        // step.
        super.dismiss();
        if (dismissAnimationSet != null) {
            dismissAnimationSet.cancel();
        }
        if (flipInAnimatorSet != null) {
            flipInAnimatorSet.cancel();
        }
        if (messageAnimatorSet != null) {
            messageAnimatorSet.cancel();
        }
    }

    public void setSignSuccessListener(UcoinSignSuccessListener listener) {
        successListener = listener;
    }

    public void setShowDialogListener(OnShowDialogListener listener) {
        showDialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The close button records its event and animates out, and dismiss runs only when the
        // animation ends.
        if (vId == R.id.img_close) {
            HomeGaUtils.trackExposure(null, 13, 3, "homepage_module_close");
            playDismissAnimation();
        } else if (vId == R.id.ll_sign_btn) {
            Map<String, Object> params = new HashMap<>();
            if (model != null) {
                params.put("type", model.getBtn_str());
                params.put("index", 1);
            }
            HomeGaUtils.trackExposureInternal(null, 13, 2, "homepage_module", params, model == null ? "" : model.getBtn_redirect_url());
            if (successListener != null && model != null) {
                successListener.onRedirect(model.getBtn_redirect_url());
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        // When a showDialogListener is set, its canShow alone decides. Without one, the popup
        // shows only if the context exists and the activity is not finishing, so no window is
        // added for an activity that is closing.
        if (showDialogListener != null) {
            if (showDialogListener.canShow()) {
                doShow();
            }
        } else {
            if (getContext() == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }
            doShow();
        }
    }
}
