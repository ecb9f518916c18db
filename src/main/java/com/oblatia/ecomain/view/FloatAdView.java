/*
 * Shows a floating image ad inside a FrameLayout supplied by the caller, and reports it to
 * analytics. Each show method first builds a "suspension" event map from the model's bi_data and
 * id. It passes that map and the redirect_url to the redirect utilities. It then adds this view to
 * the container with the size and gravity chosen by addToLayout, loads the picture, and sends a
 * "homepage_module" exposure event. The image and the image_btn view share one click handler,
 * which notifies the AdNotifyOnClickListener and hides the view. The longShow flag keeps the view
 * visible after an image tap.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.ecobase.model.TodaySaleNotifyModel;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.statistics.ga.HomeGaUtils;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.RedirectEventUtil;
import com.oblatia.ecobase.utils.RedirectUrlUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.inf.AdNotifyOnClickListener;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class FloatAdView extends LinearLayout implements View.OnClickListener {

    /**
     * 右下角
     */
    public static final int BOTTOM_RIGHT = 2;
    /**
     * 右侧居中
     */
    public static final int MIDDLE_RIGHT = 1;
    /**
     * 底部居中
     */
    public static final int BOTTOM_MIDDLE = 3;
    /**
     * 顶部比例展示
     */
    public static final int TOP_SCALE = 4;


    /**
     * 浮标在开团页面展示
     */
    public static final int SHOW_IN_ECO_HOME = 0;
    /**
     * 浮标在超品折扣页面展示
     */
    public static final int SHOW_IN_DISCOUNT_HOME = 1;

    /**
     * Placement code from the last show call; -1 until a show method runs.
     */
    private int position = -1;

    private LoaderImageView loaderImage;
    private AdNotifyOnClickListener listener;
    /**
     * Starts true and is only ever cleared, by a BOTTOM_MIDDLE placement, so isSupportAnim stays
     * false for the life of this instance once that happens.
     */
    private boolean supportAnim = true;
    /**
     * When true, a tap on the image reports the click but leaves the view on screen.
     */
    private boolean longShow;
    private LinearLayout adLinear;
    private ImageView imageBtn;

    public FloatAdView(Context context) {
        this(context, null);
    }

    public FloatAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The inflated layout must contain ad_linear, loader_image and image_btn, because every
        // later method dereferences these views without null checks.
        ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_pop_ad_type2, this);
        this.adLinear = (LinearLayout) findViewById(R.id.ad_linear);
        this.loaderImage = (LoaderImageView) findViewById(R.id.loader_image);
        loaderImage.setOnClickListener(this);
        findViewById(R.id.image_btn).setOnClickListener(this);
    }

    private void loadImage(String photoUrl) {
        // resizeViews also runs inside addToLayout; calling it again just writes the same fixed
        // sizes and returns the same pair.
        int[] resizeView = resizeViews(photoUrl);//设置loaderImage的宽高
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.defaultholder = R.color.bg_transparent;
        loadParams.failholder = R.color.bg_transparent;
        loadParams.retryholder = R.color.bg_transparent;
        loadParams.bgholder = R.color.bg_transparent;
        // With autoSize off, the loader decodes to the fixed 90dp square from resizeViews, and
        // CENTER_INSIDE fits any aspect ratio inside it.
        loadParams.autoSize = false;
        loadParams.width = resizeView[0];
        loadParams.height = resizeView[1];
        loadParams.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        // Animation is turned on only when the URL is detected as a GIF, so static images are
        // loaded without it.
        if (GifUtil.isGif(photoUrl)) {
            loadParams.anim = true;
        }
        ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), loaderImage, photoUrl, loadParams, null);
    }


    private void addToLayout(int position, double scale, FrameLayout parent, String photoUrl, int displayWhere) {
        int[] resizeView = resizeViews(photoUrl);//设置loaderImage的宽高
        // Adds 24dp in each direction around the 90dp image; at density 2 that is 180 + 48 = 228px
        // for the container slot.
        resizeView[0] = resizeView[0] + DeviceUtils.dpToPx(getContext(), 24);
        resizeView[1] = resizeView[1] + DeviceUtils.dpToPx(getContext(), 24);
        // Only the TOP_SCALE placement gets an extra dp_10 of width, added to the slot width
        // below.
        int offSet = position == TOP_SCALE ? (int) QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_10) : 0;
        FrameLayout.LayoutParams adLayoutParams = null;
        if (resizeView != null && resizeView.length >= 2) {
            adLayoutParams = new FrameLayout.LayoutParams(resizeView[0] + offSet, resizeView[1]);
        } else {
            adLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (position == BOTTOM_RIGHT) {
            adLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else if (position == MIDDLE_RIGHT) {
            adLayoutParams.gravity = Gravity.CENTER | Gravity.RIGHT;
        } else if (position == BOTTOM_MIDDLE) {
            supportAnim = false;
            adLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        } else if (position == TOP_SCALE) {
            // TOP_SCALE has no vertical gravity and is positioned by topMargin alone. Example on
            // the eco home page: screen height 2000, scale 0.5, status bar 50, density 2 gives
            // 1000 - 50 - 184 = 766px.
            adLayoutParams.gravity = Gravity.RIGHT;
            int h = DeviceUtils.getScreenHeightPixels(QuavolixFramework.getContext());
            int topDistance;
            int bottomViewHeight;
            // The discount page subtracts the status bar height once, as bottomViewHeight. The eco
            // home page subtracts it from topDistance and also subtracts a fixed 52 + 40 dp.
            if (displayWhere != SHOW_IN_ECO_HOME) {//超品折扣页面
                topDistance = (int) (h * scale);
                bottomViewHeight = EcoStatusBarController.getStatusBarHeight();
            } else {
                topDistance = (int) (h * scale) - EcoStatusBarController.getStatusBarHeight();
                bottomViewHeight = DeviceUtils.dpToPx(QuavolixFramework.getContext(), 52 + 40);
            }
            int marginTop = topDistance - bottomViewHeight;
            // Negative results are clamped to 0. showAdView always passes scale 0, so a TOP_SCALE
            // placement made through it lands at the top.
            adLayoutParams.topMargin = marginTop >= 0 ? marginTop : 0;
        }
        // Adds this view to the parent on every call; the caller must not show the same instance
        // twice.
        parent.addView(this, adLayoutParams);
    }

    /**
     * resize the width and height
     */
    private int[] resizeViews(String photoUrl) {
        // Forces loaderImage to a fixed 90dp square whatever the picture's real size. It returns
        // {width, height} in pixels for the load request and the container slot.
        ViewGroup.LayoutParams lm = loaderImage.getLayoutParams();
        lm.height = DeviceUtils.dpToPx(getContext(), 90);
        lm.width = DeviceUtils.dpToPx(getContext(), 90);
        loaderImage.setLayoutParams(lm);
        loaderImage.requestLayout();

        ViewGroup.LayoutParams al = adLinear.getLayoutParams();
        // The ad_linear width is widened to hold the image plus its side margins and 10dp. This
        // happens only when the image's params are LinearLayout params; otherwise ad_linear's
        // params are set back unchanged.
        if (lm instanceof LayoutParams) {
            al.width = lm.width + ((LayoutParams) lm).leftMargin + ((LayoutParams) lm).rightMargin + DeviceUtils.dpToPx(getContext(), 10);
        }
        adLinear.setLayoutParams(al);
        return new int[]{lm.width, lm.height};
    }


    public void dismiss() {
        setVisibility(GONE);
    }


    public boolean isSupportAnim() {
        return supportAnim;
    }

    public boolean islongShow() {
        return longShow;
    }

    @Override
    public void onClick(View v) {
        // image_btn always dismisses the view after reporting through onAdLongClicked. A tap on
        // the image reports through onAdShown and dismisses only when longShow is false.
        if (v.getId() == R.id.image_btn) {
            if (listener != null) {
                listener.onAdLongClicked(v);
            }
            dismiss();
        } else if (v.getId() == R.id.loader_image) {
            if (listener != null) {
                listener.onAdShown(v);
            }
            if (!islongShow()) {
                dismiss();
            }
        }
    }

    public void setIslongShow(boolean islong) {
        longShow = islong;
    }

    public void setListener(AdNotifyOnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * 纯图片 悬浮
     */
    public void showAdView(FrameLayout flAdViewContainer, String photoUrl, int position,
                           final TodaySaleNotifyModel data, int displayWhere) {
        // Returns without adding the view or sending any event when there is no container or the
        // URL is empty.
        if (flAdViewContainer == null || TextUtils.isEmpty(photoUrl)) {
            return;
        }
        // The map starts from NodeEvent's base params and is overlaid with bi_data. The
        // suspension_id, position and operate keys are put last, so they override any keys of the
        // same name in bi_data.
        Map<String, Object> map = NodeEvent.getInstance().newParams();
        if (data != null && data.bi_data != null) {
            map.putAll(data.bi_data);
        }
        map.put("suspension_id", data.id);
        map.put("position", position);
        map.put("operate", "show");
        // The event name and params are set on the RedirectEventUtil singleton right before the
        // redirect call that uses this model's redirect_url.
        RedirectEventUtil.getInstance().setEventNameAndParams("suspension", map);
        RedirectUrlUtil.redirectWithEventData(data.redirect_url, true);

        this.position = position;
        addToLayout(position, 0, flAdViewContainer, photoUrl, displayWhere);
        // The view is laid out and sized before the image request, so the request uses the same
        // fixed dimensions.
        loadImage(photoUrl);

        HashMap<String, Object> gaData = new HashMap<>();
        if (data.bi_data != null) {
            gaData.putAll(data.bi_data);
        }
        gaData.put("yzj_homepage_resuorces_id", data.id);
        gaData.put("suspension_position", position);//在哪个位置
        // The argument 4 is the same value as TOP_SCALE, so both show methods pass identical home
        // params.
        gaData.putAll(HomeGaUtils.buildHomeParams(4));
        EcoGaManager.getInstance().sendExposureEvent("homepage_module", gaData);
    }

    /**
     * 纯图片 悬浮
     */
    public void showScaleAdView(FrameLayout flAdViewContainer, String photoUrl, double scale,
                                final TodaySaleNotifyModel data, int displayWhere) {
        // Same guard and event order as showAdView. Here the placement is always TOP_SCALE and the
        // caller supplies the screen-height fraction used for the top margin.
        if (flAdViewContainer == null || TextUtils.isEmpty(photoUrl)) {
            return;
        }
        Map<String, Object> map = NodeEvent.getInstance().newParams();
        if (data != null && data.bi_data != null) {
            map.putAll(data.bi_data);
        }
        map.put("suspension_id", data.id);
        // This local shadows the field until it is copied into it below.
        int position = TOP_SCALE;
        map.put("position", position);
        map.put("operate", "show");
        RedirectEventUtil.getInstance().setEventNameAndParams("suspension", map);
        RedirectUrlUtil.redirectWithEventData(data.redirect_url, true);

        this.position = position;
        addToLayout(position, scale, flAdViewContainer, photoUrl, displayWhere);
        loadImage(photoUrl);

        HashMap<String, Object> gaData = new HashMap<>();
        if (data.bi_data != null) {
            gaData.putAll(data.bi_data);
        }
        gaData.put("yzj_homepage_resuorces_id", data.id);
        gaData.put("suspension_position", position);//在哪个位置
        gaData.putAll(HomeGaUtils.buildHomeParams(TOP_SCALE));
        EcoGaManager.getInstance().sendExposureEvent("homepage_module", gaData);


    }
}
