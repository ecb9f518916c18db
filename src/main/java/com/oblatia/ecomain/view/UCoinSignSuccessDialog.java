/*
 * Shows the daily sign-in success popup: the coin count, one icon per day, an optional activity
 * button, a rotating light effect, and an ad slot with a background image that is sized to fit.
 * The caller builds the dialog, calls bindSignResult to fill the views and start the async ad
 * load, then calls show, which checks the gate and logs exposure events. When the ad callback
 * arrives, showAd picks the background for the with-ad or no-ad case, scales it to screen width
 * and lays out the coin block over it. The close button plays a shrink-and-fly-out animation, and
 * isClosing blocks dismiss until that animation ends.
 */
package com.oblatia.ecomain.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.ecobase.data.NewSignSuccessModel;
import com.oblatia.ecobase.http.EcoHttpConfigures;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.listener.OnLoadAdListener;
import com.oblatia.ecobase.listener.OnShowDialogListener;
import com.oblatia.ecobase.manager.NewSignSuccessManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.SignAdView;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.event.PopSignAnimationEvent;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class UCoinSignSuccessDialog extends VelmefenDialog implements View.OnClickListener {


    private RelativeLayout signLayout;//签到背景布局
    private LinearLayout ucoinLayout;//签到内容布局
    private RelativeLayout adLayout;//广告布局
    private RelativeLayout adViewContainer;//广告容器
    private LoaderImageView btnImage;//活动按钮图片
    private RelativeLayout btnLayout;
    private ImageView lightImage;//光效
    private ImageView closeButton;//关闭按钮
    private RelativeLayout rootLayout;

    private TextView ucoinNumText;//ucoin数量
    private LinearLayout daysLayout;

    private TextView buttonAboveText;
    private TextView buttonBelowText;


    /**
     * Created lazily and then reused. dismiss cancels it together with the button pulse and the
     * close animation.
     */
    private RotateAnimation lightRotateAnimation;
    private ScaleAnimation btnScaleAnimation;

    private String popTitle;
    private String popDesc;

    /**
     * Set only by showAd. It picks the background image and the coin-block proportions, and
     * decides whether show logs ad_show.
     */
    private boolean hasAd;

    /**
     * adType, adId and adPattern stay null until the async ad callback reaches showAd, so exposure
     * events sent before then carry null values.
     */
    private String adType;
    private String adId;
    private String adPattern;

    private OnShowDialogListener showDialogListener;

    /**
     * Holds the cached model passed to bindSignResult, not the fresh sign result. All layout and
     * button URLs are read from it.
     */
    private NewSignSuccessModel signModel;

    private Activity activity;

    private boolean isClosing = false;//关闭动画播放中，防止重复触发
    private AnimationSet closeAnimationSet;
    private UcoinSignSuccessListener successListener;
    private int screenWidth;//屏幕宽度
    private NewSignSuccessManager signManager;

    /**
     * Placeholder tokens that resolvePopTexts swaps for numbers from the fresh sign result.
     */
    private static final String COINS_PLACEHOLDER = "[youbi_count]";
    private static final String CONTINUE_DAY_PLACEHOLDER = "[continue_day]";

    public UCoinSignSuccessDialog(Activity context) {
        super(context);
        // The no-title feature has to be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ucoin_sign_success_new);
        setupWindow();
        activity = context;
        // activity and screenWidth must be set before bindSignResult runs, because the layout
        // maths and finishing checks read them.
        signManager = new NewSignSuccessManager(context);
        screenWidth = DeviceUtils.getScreenWidth(context);
        initView();
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            // A transparent background plus a full-screen layout lets rootLayout cover the whole
            // screen, so a tap outside the content lands on rootLayout's click handler.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Binds every view once and sends close, button, background and root taps to onClick.
     * signLayout is registered even though onClick has no branch for it, so a tap on the content
     * is used up there and does not reach rootLayout's close branch.
     */
    private void initView() {
        signLayout = findViewById(R.id.dialog_ucoin_sign_ll_ucoin_sign);
        ucoinNumText = findViewById(R.id.dialog_ucoin_sign_tv_ucoin_num);

        daysLayout = findViewById(R.id.dialog_ucoin_sign_rcy_days);
        ucoinLayout = findViewById(R.id.dialog_ucoin_sign_ll_ucoin_layout);
        adLayout = findViewById(R.id.dialog_ucoin_sign_rl_ad);
        adViewContainer = findViewById(R.id.dialog_ucoin_sign_rl_ad_view);
        btnImage = findViewById(R.id.dialog_ucoin_sign_iv_btn);
        lightImage = findViewById(R.id.dialog_ucoin_sign_iv_light);
        closeButton = findViewById(R.id.dialog_ucoin_sign_close);
        rootLayout = findViewById(R.id.dialog_ucoin_sign_rl_layout);
        buttonAboveText = findViewById(R.id.tv_success_above_str);
        buttonBelowText = findViewById(R.id.tv_success_below_str);
        btnLayout = findViewById(R.id.rl_ucoin_sign_iv_btn);
        closeButton.setOnClickListener(this);
        btnLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    //绑定签到成功的信息
    public void bindSignResult(NewSignSuccessModel signSuccessModel, NewSignSuccessModel cachedModel) {
        this.signModel = cachedModel;
        populateSuccessView();
        resolvePopTexts(signSuccessModel, cachedModel);
        signManager.loadDefaultAd(new OnLoadAdListener() {
            @Override
            public void onAdLoaded(View adView, String adId, String adType, String adPattern) {
                showAd(adView, adId, adType, adPattern);
            }

            @Override
            public void onAdClick(String content, String type, String firstNum, String secondNum, boolean isLeft, String impressionUrl) {
                // The callback values map by position: content becomes adId, type becomes adType,
                // firstNum becomes adPattern, secondNum becomes the click position, and isLeft
                // becomes the close flag.
                reportAdClick(content, type, firstNum, secondNum, isLeft);
            }
        });
    }

    /**
     * Does nothing when no model is bound, so the number, days, button and light all stay at their
     * layout defaults.
     */
    private void populateSuccessView() {
        if (signModel != null) {
            ucoinNumText.setText(String.format(getContext().getResources().getString(R.string.text_ucoin_num), signModel.coins));
            addCoinDayViews(signModel.sign_earn_coin, signModel.coin_active_pict_url, signModel.coin_inactive_pict_url);
            if (signModel.is_show_btn) {
                ViewUtil.setVisible(btnLayout, true);
                // A height of 0 gives the loader only a width to fit against, and the button image
                // is requested 218dp wide.
                loadImageInto(btnImage, DeviceUtils.dpToPx(getContext(), 218), 0, signModel.activity_btn_pict_url);
                bindButtons(signModel);
                // The pulse starts only when the button is shown, so a hidden button never
                // animates.
                startButtonPulse();
            } else {
                ViewUtil.setVisible(btnLayout, false);
            }
            Drawable lightDrawable = getContext().getResources().getDrawable(R.drawable.dialog_ucoin_sign_light);

            //设置光效
            int h = (int) ((float) lightDrawable.getIntrinsicHeight() / (float) lightDrawable.getIntrinsicWidth() * screenWidth);
            ViewGroup.LayoutParams lightImageLp = lightImage.getLayoutParams();
            lightImageLp.width = screenWidth;
            lightImageLp.height = h;
            lightImage.setLayoutParams(lightImageLp);
            lightImage.setBackground(lightDrawable);
            startLightRotation();
        }
    }

    /**
     * Requests the ad-show URL on a background task, but only for ad types that
     * SignAdView.isOtherAD accepts. The result is not used.
     */
    private void fetchAdDetail(String adType, String adId) {
        if (!SignAdView.isOtherAD(adType)) {
            return;
        }

        Map<String, Object> params = new HashMap<>(1);
        params.put("id", adId);

        ThreadUtil.addTask(getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return EcoHttpManager.getInstance().request(getContext(), EcoHttpConfigures.OTHER_AD_SHOW_URL, params);
            }

            @Override
            public void onFinish(Object result) {
            }
        });
    }

    /**
     * Adds one inflated item to daysLayout for each bean. Items are appended, so a second call
     * would add a second row of days.
     */
    private void addCoinDayViews(List<NewSignSuccessModel.UCoinBean> coinBeans, String activeUrl, String inactiveUrl) {
        if (coinBeans == null || coinBeans.size() == 0) {
            return;
        }
        int dp2 = getContext().getResources().getDimensionPixelSize(R.dimen.dp_value_2);
        for (int index = 0; index < coinBeans.size(); index++) {
            View dayItem = ViewUtil.chooseInflater(getContext()).inflate(R.layout.item_ucoin_sign_day, null);
            LoaderImageView topTag = dayItem.findViewById(R.id.iv_top_tag);
            LoaderImageView dayIcon = dayItem.findViewById(R.id.iv_icon_day);
            TextView dayLabel = dayItem.findViewById(R.id.tv_bottom_des);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dayItem.getLayoutParams();
            if (lp == null) {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            if (index > 0) {
                // Every item after the first is pulled left by five times dp_value_2, so
                // neighbouring day items overlap.
                lp.leftMargin = -5 * dp2;
            }

            NewSignSuccessModel.UCoinBean coinBean = coinBeans.get(index);
            if (coinBean == null) {
                // A null bean ends the whole method, not just this pass, so no later days are
                // added.
                return;
            }
            RelativeLayout.LayoutParams dayIconLp = (RelativeLayout.LayoutParams) dayIcon.getLayoutParams();
            boolean isActive = coinBean.active;
            if (isActive) {
                // Active days get a slightly larger icon: 2px more in each dimension, set before
                // the load so the requested size matches.
                dayIconLp.width += 2;
                dayIconLp.height += 2;
            }
            loadImageInto(dayIcon, dayIconLp.width, dayIconLp.height, isActive ? activeUrl : inactiveUrl);
            loadImageInto(topTag, topTag.getWidth(), topTag.getHeight(), coinBean.pict_url);
            dayIcon.setLayoutParams(dayIconLp);
            // Active and inactive days use different icon URLs and label colours.
            dayLabel.setTextColor(getContext().getResources().getColor(isActive ? R.color.color_ucoin_num : R.color.search_hint_color));
            dayLabel.setText(coinBean.coin_str);

            daysLayout.addView(dayItem, lp);
        }
    }

    /**
     * Returns without touching the view when the target is null or the URL is empty, so the view
     * keeps whatever it showed before. GIF URLs load animated and start playing at once.
     */
    private void loadImageInto(LoaderImageView target, int reqWidth, int reqHeight, String url) {
        if (target == null || TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = params.errorholder = R.color.transparent;
        params.defaultholder = R.color.bg_transparent;
        params.scaleType = ImageView.ScaleType.FIT_CENTER;
        params.width = reqWidth;
        params.height = reqHeight;
        if (GifUtil.isGif(url)) {
            params.animated = true;
            params.autoPlay = true;
        }
        ImageLoader.getInstance().displayImage(getContext(), target, url, params, null);
    }

    public void setSuccessListener(UcoinSignSuccessListener listener) {
        this.successListener = listener;
    }

    /**
     * Runs when the default ad has loaded. A null adView hides the whole ad area. The ids are
     * stored either way for later tracking.
     */
    private void showAd(View adView, String adId, String adType, String adPattern) {
        this.adId = adId;
        this.adType = adType;
        this.adPattern = adPattern;
        if (adView != null) {
            hasAd = true;
            adViewContainer.removeAllViews();
            adViewContainer.addView(adView);
            ViewUtil.setVisible(adLayout, true);
            ViewUtil.setVisible(adViewContainer, true);
        } else {
            hasAd = false;
            ViewUtil.setVisible(adLayout, false);
        }
        if (signModel == null) {
            return;
        }
        // The field names show which background URL is used with an ad and which without one. The
        // chosen image decides the height of signLayout.
        final String sign_bg_pict_url = hasAd ? signModel.has_ad_pict_url : signModel.no_ad_pict_url;
        loadScaledImage(signLayout, sign_bg_pict_url, screenWidth, new loadImgSuccessCallBack() {
            @Override
            public void onImageSized(int width, int height) {
                RelativeLayout.LayoutParams ulp = (RelativeLayout.LayoutParams) ucoinLayout.getLayoutParams();
                if (ulp == null) {
                    ulp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                if (height > 0) {
                    int spaceSize10 = DeviceUtils.dpToPx(activity, 10);
                    if (hasAd) {
                        // Places the coin block inside the scaled background height. With an ad,
                        // height 900 and a 10dp gap of 30px: height = 2*(900-30)/3 = 580 and
                        // topMargin = (900+30)/3 - 15 = 295.
                        ulp.height = (int) ((2.0f * (height - spaceSize10)) / 3.0f);
                        ulp.topMargin = (int) ((height + spaceSize10) * 1.0f / 3.0f) - spaceSize10 / 2;
                    } else {
                        int spaceSize16 = DeviceUtils.dpToPx(activity, 16);
                        // Without an ad the block takes three fifths of the height. With height
                        // 900 and a 16dp gap of 48px: height = 3*852/5 = 511 and topMargin = 948/3
                        // - 24 = 292.
                        ulp.height = (int) ((3.0f * (height - spaceSize16)) / 5.0f);
                        ulp.topMargin = (int) ((height + spaceSize16) * 1.0f / 3.0f) - spaceSize16 / 2;
                    }
                    ucoinLayout.setLayoutParams(ulp);
                }
                // The guide event and callback fire on every completed background load, including
                // a failed load that reports 0x0, but only when a listener is set.
                if (successListener != null) {
                    NodeEvent.uploadEvent("signin_guide", new HashMap<>());
                    successListener.onGuideShown();
                }
            }
        });
    }

    /**
     * Receives the scaled size of the background. A failed load reports 0, 0, so callers must
     * treat a non-positive height as no image.
     */
    public interface loadImgSuccessCallBack {
        void onImageSized(int width, int height);
    }

    /**
     * Scales the bitmap to maxReqWidth and keeps its aspect ratio, then sets it as the attached
     * view's background. For example, a 750x1000 bitmap at width 1080 gives height 1000/750*1080 =
     * 1440.
     */
    private void loadScaledImage(View attachView, String finalUrl, int maxReqWidth, final loadImgSuccessCallBack callBack) {
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = params.errorholder = R.color.transparent;
        params.defaultholder = R.color.bg_transparent;
        params.scaleType = ImageView.ScaleType.FIT_XY;
        if (GifUtil.isGif(finalUrl)) {
            params.animated = true;
        }
        ImageLoader.getInstance().loadBitmap(getContext(), finalUrl, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onExtend(Object... objects) {
                LogUtils.info("TAG", "onExtend: ");
            }

            @Override
            public void onProgress(int i, int i1) {
                LogUtils.info("TAG", "onProgress: ");
            }

            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String s, Object... objects) {
                if (bitmap == null) {
                    // A success callback with a null bitmap hides the view and, unlike onFail,
                    // never calls callBack.
                    ViewUtil.setVisible(attachView, false);
                    return;
                }
                ViewUtil.setVisible(attachView, true);
                int imageWidth = maxReqWidth;
                int imageHeight = (int) ((float) bitmap.getHeight() / bitmap.getWidth() * maxReqWidth);
                ViewGroup.LayoutParams lp = attachView.getLayoutParams();
                lp.width = imageWidth;
                lp.height = imageHeight;
                attachView.setLayoutParams(lp);
                attachView.setBackground(new BitmapDrawable(bitmap));

                if (callBack != null) {
                    callBack.onImageSized(imageWidth, imageHeight);
                }
            }

            @Override
            public void onFail(String s, Object... objects) {
                ViewUtil.setVisible(attachView, false);
                if (callBack != null) {
                    callBack.onImageSized(0, 0);
                }
            }
        });
    }

    /**
     * Calls the base show directly, so the gating in the overridden show is not run again. It then
     * logs the events and starts the ad-detail request.
     */
    private void showAndTrack() {
        super.show();
        if (signManager != null && signManager.getAdShowListener() != null) {
            signManager.getAdShowListener().onAdShow(adId);
        }

        Map<String, Object> params = new HashMap<>(1);
        // With an ad, two signin events are sent in order, ad_show and then show. The same map is
        // cleared and reused, so the ad keys do not leak into the second event.
        if (hasAd) {
            params.put("operate", "ad_show");
            params.put("ad_id", adId);
            params.put("ad_type", adType);
            params.put("ad_pattern", adPattern);
            NodeEvent.uploadEvent("signin", params);

            params.clear();
            params.put("operate", "show");
            NodeEvent.uploadEvent("signin", params);
        } else {
            params.put("operate", "show");
            NodeEvent.uploadEvent("signin", params);
        }

        fetchAdDetail(adType, adId);

        HashMap<String, Object> exposureParam = new HashMap<>();
        exposureParam.put("index", 1);
        exposureParam.put("resources_id", adId);
        // The module exposure uses the label from adTypeLabel, so it reflects whatever adType
        // showAd has stored at this point.
        exposureParam.put("type", adTypeLabel());
        HomeGaUtils.reportModuleWithParams(null, 13, 1, "homepage_module", exposureParam);
    }

    /**
     * Sends the signin ad_click event with the values passed in, but the module report uses the
     * stored this.adId. When isClose is true the dialog closes right away, without the exit
     * animation.
     */
    private void reportAdClick(String adId, String adType, String adPattern, String clickPos, boolean isClose) {
        Map<String, Object> params = new HashMap<>();
        params.put("operate", "ad_click");
        params.put("ad_id", adId);
        params.put("ad_type", adType);
        params.put("ad_pattern", adPattern);
        params.put("click_position", clickPos);
        NodeEvent.uploadEvent("signin", params);

        HashMap<String, Object> clickParam = new HashMap<>();
        clickParam.put("index", 1);
        clickParam.put("resources_id", this.adId);
        clickParam.put("type", adTypeLabel());
        HomeGaUtils.reportModuleWithParams(null, 13, 2, "homepage_module", clickParam);

        if (isClose) {
            dismiss();
        }
    }

    /**
     * Maps adType "1" to one label, "2" or "3" to a second, and anything else, including null, to
     * the no-ad label.
     */
    private String adTypeLabel() {
        return "1".equals(adType) ? "女人通广告"
                : "2".equals(adType) || "3".equals(adType) ? "柚子街广告" : "无广告";
    }

    private String nullToEmpty(String source) {
        return TextUtils.isEmpty(source) ? "" : source;
    }

    private String safeIntToString(int rawNumber) {
        try {
            return nullToEmpty(String.valueOf(rawNumber));
        } catch (NumberFormatException e) {
            LogUtils.error("Exception", e);
            return "";
        }
    }

    /**
     * Scales the button between 100% and 95% around its centre. REVERSE with a 600ms duration
     * gives a full in-and-out cycle of 1.2s that never stops until dismiss cancels it.
     */
    private void startButtonPulse() {
        if (btnLayout == null) {
            return;
        }
        if (btnScaleAnimation == null) {
            btnScaleAnimation = new ScaleAnimation(1, 0.95f, 1, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            btnScaleAnimation.setRepeatCount(Animation.INFINITE);
            btnScaleAnimation.setRepeatMode(Animation.REVERSE);
            btnScaleAnimation.setDuration(600);
            btnScaleAnimation.setInterpolator(new LinearInterpolator());
            btnScaleAnimation.start();
        }
        btnLayout.setAnimation(btnScaleAnimation);
    }

    @Override
    public void dismiss() {
        //正在播放关闭动画，不触发
        if (isClosing) {
            return;
        }

        super.dismiss();

        // The infinite animations are cancelled after the window is gone, so they do not keep
        // running against detached views.
        if (btnScaleAnimation != null) {
            btnScaleAnimation.cancel();
        }
        if (lightRotateAnimation != null) {
            lightRotateAnimation.cancel();
        }
        if (closeAnimationSet != null) {
            closeAnimationSet.cancel();
        }
        // A cancel event is sent on every dismiss that gets past the guard, including after the
        // button click and after the exit animation.
        Map<String, Object> params = new HashMap<>(1);
        params.put("operate", "cancel");
        NodeEvent.uploadEvent("signin", params);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the close button runs the exit animation. The other closing branches dismiss at
        // once.
        if (vid == R.id.dialog_ucoin_sign_close) {
            HomeGaUtils.reportModule(null, 13, 3, "homepage_module_close");
            if (successListener != null) {
                successListener.onClose();
            }
            playExitAnimation();
        } else if (vid == R.id.rl_ucoin_sign_iv_btn) {
            HashMap<String, Object> clickEvent = new HashMap<>();
            clickEvent.put("position", 0);
            clickEvent.put("resources_id", adId);
            clickEvent.put("type", adTypeLabel());
            // signModel is read without a null check. This branch can only be reached when
            // btnLayout is visible, which populateSuccessView allows only with a non-null model
            // whose is_show_btn is true.
            HomeGaUtils.reportModuleWithRedirect(null, 13, 2, "homepage_module", clickEvent, signModel.activity_btn_redirect_url);
            Map<String, Object> videoClick = new HashMap<>(1);
            videoClick.put("operate", "video_click");
            NodeEvent.uploadEvent("signin", videoClick);
            if (successListener != null) {
                successListener.onAdButtonClick(signModel.activity_btn_redirect_url);
            }
            dismiss();
        } else if (vid == R.id.dialog_ucoin_sign_rl_layout) {
            HomeGaUtils.reportModule(null, 13, 3, "homepage_module_close");
            dismiss();
        }
    }

    @Override
    public void show() {
        // A listener, when set, fully decides whether the dialog shows, and the activity-finishing
        // check is skipped in that case. Without one, the dialog is not shown on a finishing
        // activity.
        if (showDialogListener != null) {
            if (showDialogListener.canShow()) {
                showAndTrack();
            }
        } else {
            if (getContext() == null || activity.isFinishing()) {
                return;
            }
            showAndTrack();
        }
    }

    public void setShowDialogListener(OnShowDialogListener showDialogListener) {
        this.showDialogListener = showDialogListener;
    }

    /**
     * Lets the host react to the activity button (with its redirect URL), to the close button, and
     * to the background finishing loading.
     */
    public interface UcoinSignSuccessListener {
        void onAdButtonClick(String url);

        void onClose();

        void onGuideShown();
    }

    /**
     * Shrinks rootLayout to nothing while moving it toward a spot near the bottom-right corner.
     * The X and Y moves use separate interpolators, so the path curves instead of running
     * straight.
     */
    private void playExitAnimation() {
        if (isClosing) return;

        // 获取屏幕尺寸和目标位置
        int screenWidth = DeviceUtils.getScreenWidth(getContext());
        int screenHeight = DeviceUtils.getScreenHeight(activity);

        // 目标位置
        int targetX = screenWidth - DeviceUtils.dpToPx(getContext(), 58); // 右侧留出空间
        int targetY = screenHeight - DeviceUtils.dpToPx(getContext(), 10); // 底部留出空间

        // 当前Dialog中心
        int currentCenterX = rootLayout.getWidth() / 2;
        int currentCenterY = rootLayout.getHeight() / 2;

        LogUtils.debug("dialog--->targetX->" + targetX + "--targetY-->" + targetY);
        LogUtils.debug("dialog--->currentX->" + currentCenterX + "--currentY-->" + currentCenterY);

        // 创建动画集
        // AnimationSet(false) lets each child keep its own interpolator.
        closeAnimationSet = new AnimationSet(false);

        // 缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 0.0f, // 缩小到0
                1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // Each child keeps its own timing: linear shrink, accelerating X move, decelerating Y
        // move. The setDuration call below applies 450ms to all three.
        scaleAnimation.setInterpolator(new LinearInterpolator());
        // 平移到目标位置
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, targetX - currentCenterX,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0
        );

        translateAnimation.setInterpolator(new AccelerateInterpolator());

        TranslateAnimation translateAnimationY = new TranslateAnimation(
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, targetY - currentCenterY

        );
        translateAnimationY.setInterpolator(new DecelerateInterpolator());
        // 添加动画到集合
        closeAnimationSet.addAnimation(scaleAnimation);
        closeAnimationSet.addAnimation(translateAnimation);
        closeAnimationSet.addAnimation(translateAnimationY);

        closeAnimationSet.setDuration(450);
        // fillAfter keeps the shrunken, moved state until dismiss removes the window, so the
        // content does not snap back for a frame.
        closeAnimationSet.setFillAfter(true);

        closeAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogUtils.debug("dialog--->onAnimationStart");
                // The guard is raised when the animation starts, not when this method is called.
                // The event lets other screens run their matching animation at the same time.
                isClosing = true;
                EventBus.getDefault().post(new PopSignAnimationEvent());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                LogUtils.debug("dialog--->onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtils.debug("dialog--->onAnimationEnd");
                isClosing = false;
                dismiss();
            }
        });

        // 开始动画
        rootLayout.startAnimation(closeAnimationSet);
    }


    /**
     * Turns the light a full circle every 5 seconds at constant speed and restarts without a
     * pause. It is built once and reused on later calls.
     */
    private void startLightRotation() {
        if (lightImage == null) {
            return;
        }
        if (lightRotateAnimation == null) {
            lightRotateAnimation = new RotateAnimation(
                    0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            lightRotateAnimation.setRepeatCount(Animation.INFINITE);
            lightRotateAnimation.setRepeatMode(Animation.RESTART);
            lightRotateAnimation.setDuration(5000);
            lightRotateAnimation.setInterpolator(new LinearInterpolator());
            lightRotateAnimation.start();
        }
        lightImage.setAnimation(lightRotateAnimation);
    }

    /**
     * The lower text is hidden when the model gives none, and otherwise shown after
     * EcoStringUtils.toDisplayText processes it.
     */
    private void bindButtons(NewSignSuccessModel successModel) {
        buttonAboveText.setText(successModel.btn_above_str);
        boolean emptyText = TextUtils.isEmpty(successModel.btn_below_str);
        ViewUtil.setVisible(buttonBelowText, !emptyText);
        buttonBelowText.setText(EcoStringUtils.toDisplayText(successModel.btn_below_str));
    }

    /**
     * Templates come from the cached model and numbers from the fresh result. For example, "Got
     * [youbi_count] coins" with coins 5 becomes "Got 5 coins". An empty title or desc, or one with
     * no placeholder, is copied as it is.
     */
    private void resolvePopTexts(NewSignSuccessModel source, NewSignSuccessModel target) {
        if (source == null || target == null) {
            return;
        }
        String sign_pop_title = target.sign_pop_title;
        if (StringUtils.isEmptyText(sign_pop_title) || !sign_pop_title.contains(COINS_PLACEHOLDER)) {
            popTitle = sign_pop_title;
        } else {
            popTitle = sign_pop_title.replace(COINS_PLACEHOLDER, source.coins + "");
        }
        String sign_pop_desc = target.sign_pop_desc;
        if (StringUtils.isEmptyText(sign_pop_desc) || !sign_pop_desc.contains(CONTINUE_DAY_PLACEHOLDER)) {
            popDesc = sign_pop_desc;
        } else {
            popDesc = sign_pop_desc.replace(CONTINUE_DAY_PLACEHOLDER, source.real_continuous + "");
        }
    }

}
