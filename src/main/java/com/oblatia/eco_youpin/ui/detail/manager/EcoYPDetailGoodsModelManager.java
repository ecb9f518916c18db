/*
 * Binds one goods-detail model onto the price, promotion, activity-timer, freight/safeguard and
 * title views of a detail page. The constructor looks up every view under the given root and
 * attaches two click listeners. bindData then runs the theme/price, service and title binders in
 * that order. State is shared between binding and clicks: the coupon list built during price
 * binding feeds the coupon dialog, and the model stored during service binding feeds the safeguard
 * dialog. A countdown view and a lazily created timer ask the fragment to reload the detail when
 * they finish, and release stops both.
 */
package com.oblatia.eco_youpin.ui.detail.manager;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.CouponDialogModel;
import com.oblatia.eco_youpin.model.CouponModel;
import com.oblatia.eco_youpin.model.DetailServiceModel;
import com.oblatia.eco_youpin.model.DetailsFrightModel;
import com.oblatia.eco_youpin.model.PreferentialModel;
import com.oblatia.eco_youpin.model.YouPinDetailModel;
import com.oblatia.eco_youpin.ui.detail.EcoYouPinGoodsDetailFragment;
import com.oblatia.eco_youpin.ui.detail.dialog.YouPinDetailSafeguardDialog;
import com.oblatia.eco_youpin.ui.detail.widget.PointTextView;
import com.oblatia.eco_youpin.ui.detail.widget.YouPinDetailCountDownView;
import com.oblatia.eco_youpin.view.widget.YouPinDetailCouponDialog;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.eco_youpin_base.utils.TimerTaskUtils;
import com.oblatia.eco_youpin_base.widget.YouPinTagView;
import com.oblatia.ecobase.entitys.CustomFontTextDo;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every view field is found once in the constructor and written by the bind methods, so the layout
 * holding these ids must already be inflated under the root passed in.
 */
public class EcoYPDetailGoodsModelManager {

    /**
     * Taken from the fragment at construction and used for resources, image loading, dialogs and
     * runOnUiThread, so the fragment should be attached when this manager is built.
     */
    private final FragmentActivity activity;
    /**
     * 详情实体
     */
    private YouPinDetailModel detailModel;
    /**
     * 优品详情fragment
     */
    private EcoYouPinGoodsDetailFragment goodsDetailFragment;
    /**
     * Written only by bindService; the title falls back to "快递" when the service gives no freight
     * title.
     */
    private TextView freightTitle, freightDesc;
    /**
     * 保障title
     */
    private TextView safeguardTitle;

    /**
     * 保障内容
     */
    private LinearLayout safeguardContent;
    /**
     * 保障点点击区域
     */
    private RelativeLayout guideRoot;
    /**
     * 商品title
     */
    private TextView goodsTitle;
    /**
     * 商品副标题
     */
    private TextView goodsSubTitle;
    /**
     * 价格区域
     */
    private RelativeLayout priceRoot;
    /**
     * 优惠带背景图
     */
    private LoaderImageView saleBgImage;
    /**
     * 标签控件
     */
    private YouPinTagView tagView;
    /**
     * 标签点击区域
     */
    private RelativeLayout tagViewContent;

    /**
     * 主价格
     */
    private TextView mainPrice;
    /**
     * 价格标签
     */
    private TextView priceTag;
    /**
     * 优惠价格标签
     */
    private TextView finalPriceTag;
    /**
     * 控制优惠价格标签的显示隐藏
     */
    private Group finalPriceGroup;
    /**
     * 价格说明
     */
    private TextView priceLabel;
    /**
     * 销量
     */
    private TextView saleCount;
    /**
     * 活动状态
     */
    private TextView activityStatus;
    /**
     * 活动倒计时
     */
    private LinearLayout countDownContent;
    /**
     * 领取or查看
     */
    private TextView showLook;
    /**
     * 优惠区域
     */
    private RelativeLayout priceContent;
    /**
     * 倒计时
     */
    private YouPinDetailCountDownView countDownView;
    /**
     * 优惠券列表
     */
    private List<CouponDialogModel> couponDialogModels;
    /**
     * Created on first use by getTimerTaskUtils; drives the delayed reload that fires when a
     * pre-heat period ends, and is cancelled by the themed branch and by release.
     */
    private TimerTaskUtils timerTaskUtils;


    /**
     * 处理不同情况的文本
     *
     * @param isAppend     此处处理Tag添加其后的标示，理论后面还有添加，可封装
     */
    private Spanned buildFinalPriceText(String desc, int reservePrice, boolean isAppend) {
        // Splits the formatted price at its first dot so the integer and decimal parts get
        // different font sizes. If formatPrice gives "99.90", the spans are desc at 11, "¥99" at
        // 12 and ".90" at 9; for "99" it is one span "¥99" at 13. A null or empty desc becomes "",
        // so the first span is always added, even when empty.
        List<CustomFontTextDo> customFontTextDos = new ArrayList<>();
        if (TextUtils.isEmpty(desc)) {
            desc = "";
        }
        customFontTextDos.add(new CustomFontTextDo(desc, 11));
        String strprice = EcoYouPinPriceUtil.formatPrice(reservePrice);
        int lastIndex = -1;
        if (!TextUtils.isEmpty(strprice)) {
            if (strprice.contains(".")) {
                lastIndex = strprice.indexOf(".");
                //小数点的index作为分界
                String integerPrice = strprice.substring(0, lastIndex);
                // The substring starts at the dot itself, so the decimal span keeps the "."
                // character.
                String decimalsPrice = strprice.substring(lastIndex);
                customFontTextDos.add(new CustomFontTextDo("¥" + integerPrice, 12));
                customFontTextDos.add(new CustomFontTextDo(decimalsPrice, 9));
            } else {
                customFontTextDos.add(new CustomFontTextDo("¥" + strprice, 13));
            }
        }
        // When isAppend is true, a trailing "起" span is added after the price.
        if (isAppend) {
            customFontTextDos.add(new CustomFontTextDo("起", 11));
        }
        return SpannableUtil.buildCustomFontText(customFontTextDos);

    }

    /**
     * 处理不同情况的文本
     *
     * @param isAppend 此处处理Tag添加其后的标示，理论后面还有添加，可封装
     */
    private Spanned buildMainPrice(int finalPrice, boolean isAppend) {
        // Works like buildFinalPriceText but adds no "¥" and no leading description, and uses
        // larger sizes. For "128.5" the spans are "128" at 22 and ".5" at 12. If the formatted
        // price is empty, only the optional " 起" suffix remains.
        List<CustomFontTextDo> customFontTextDos = new ArrayList<>();

        String strprice = EcoYouPinPriceUtil.formatPrice(finalPrice);
        int lastIndex = -1;
        if (!TextUtils.isEmpty(strprice)) {
            if (strprice.contains(".")) {
                lastIndex = strprice.indexOf(".");
                //小数点的index作为分界
                String integerPrice = strprice.substring(0, lastIndex);
                String decimalsPrice = strprice.substring(lastIndex);
                customFontTextDos.add(new CustomFontTextDo(integerPrice, 22));
                customFontTextDos.add(new CustomFontTextDo(decimalsPrice, 12));
            } else {
                customFontTextDos.add(new CustomFontTextDo(strprice, 22));
            }
        }
        if (isAppend) {
            //增加空格
            customFontTextDos.add(new CustomFontTextDo(" 起", 15));
        }
        return SpannableUtil.buildCustomFontText(customFontTextDos);

    }


    /**
     * 保障标签累计宽度
     */
    private int childWidthTotal;

    /**
     * 保障间隙宽度
     */
    private int tagSpacing;

    /**
     * Because the fragment's activity is stored and later dereferenced, the fragment should be
     * attached when this runs.
     */
    public EcoYPDetailGoodsModelManager(View superview, EcoYouPinGoodsDetailFragment fragment) {
        this.activity = fragment.getActivity();
        this.goodsDetailFragment = fragment;
        this.tagSpacing = (int) (fragment.getResources().getDimension(R.dimen.dp_value_19));
        freightTitle = superview.findViewById(R.id.tv_freight_title);
        freightDesc = superview.findViewById(R.id.tv_freight_dec);
        safeguardTitle = superview.findViewById(R.id.tv_safeguard_title);
        safeguardContent = superview.findViewById(R.id.tv_safeguard_content);
        guideRoot = superview.findViewById(R.id.rl_guide_root);
        goodsTitle = superview.findViewById(R.id.tv_goods_title);
        goodsSubTitle = superview.findViewById(R.id.tv_goods_sub_title);
        priceRoot = superview.findViewById(R.id.rl_price_root);
        saleBgImage = superview.findViewById(R.id.img_goods_sale_bg);
        tagView = superview.findViewById(R.id.yp_tag_view);
        tagViewContent = superview.findViewById(R.id.rl_tagview_content);
        mainPrice = superview.findViewById(R.id.tv_main_price);
        priceTag = superview.findViewById(R.id.tv_price_Tag);
        finalPriceTag = superview.findViewById(R.id.tv_final_price_tag);
        finalPriceGroup = superview.findViewById(R.id.group_final_price);
        priceLabel = superview.findViewById(R.id.tv_price_label);
        saleCount = superview.findViewById(R.id.tv_sale_count);
        activityStatus = superview.findViewById(R.id.tv_activity_status);
        countDownContent = superview.findViewById(R.id.ll_count_down_content);
        showLook = superview.findViewById(R.id.tv_show_look);
        priceContent = superview.findViewById(R.id.rl_detail_price_content);
        countDownView = superview.findViewById(R.id.detail_count_down_view);
        // Called last because the listeners capture guideRoot, tagViewContent and showLook, which
        // are only assigned above.
        bindClickListeners();
    }


    /**
     * Sets the view's layout size and the loader's request size to the same width and height, so
     * FIT_XY stretches the image to exactly that box. The cast means imageView's parent must be a
     * RelativeLayout. All holders are transparent and animation is off.
     */
    private void loadBackground(String url, int width, int height, LoaderImageView imageView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        ImageLoadParams loader = new ImageLoadParams();
        loader.placeholder = R.color.bg_transparent;
        loader.errorHolder = R.color.bg_transparent;
        loader.retryHolder = R.color.bg_transparent;
        loader.backgroundHolder = R.color.bg_transparent;
        loader.animate = false;
        layoutParams.width = width;
        layoutParams.height = height;
        loader.height = height;
        loader.width = width;
        // Needed so the new width and height set on the layout params take effect before the image
        // is shown.
        imageView.requestLayout();
        loader.scaleType = ImageView.ScaleType.FIT_XY;
        ImageLoader.getInstance().displayImage(activity, imageView, url, loader, null);
    }

    /**
     * 测量文字宽度
     */
    private int measureTextWidth(String text) {
        // A fresh Paint sized to sp_14 measures the text. The result is the width of the glyph
        // bounding box from getTextBounds, which can be a little narrower than the advance width
        // TextView uses.
        Paint paint = new Paint();
        paint.setTextSize(activity.getResources().getDimension(R.dimen.sp_14));
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    private TimerTaskUtils getTimerTaskUtils() {
        // Lazy creation means release and the themed branch may create an instance only to cancel
        // it.
        if (timerTaskUtils == null) {
            timerTaskUtils = new TimerTaskUtils();
        }
        return timerTaskUtils;
    }


    /**
     * 将优惠券和活动组装为优惠券列表
     */
    private void buildCouponList(YouPinDetailModel itemModel) {
        // Reuses the same list instance, cleared on every call, so the coupon dialog always sees
        // the data from the latest bind. Activities come first under their title and coupons
        // follow under theirs; a section is left out entirely when its list is null or empty. Two
        // activities and one coupon give five entries.
        if (itemModel == null) {
            return;
        }
        if (couponDialogModels == null) {
            couponDialogModels = new ArrayList<>();
        }
        couponDialogModels.clear();

        //活动数据处理
        if (itemModel.activity != null && itemModel.activity.size() > 0) {
            couponDialogModels.add(CouponDialogModel.createTitleModel(activity.getString(R.string.string_title_activity_publish)));   //活动标题
            for (PreferentialModel activityModel : itemModel.activity) {
                couponDialogModels.add(CouponDialogModel.createActivityModel(activityModel));   //活动列表
            }
        }
        if (itemModel.coupon != null && itemModel.coupon.size() > 0) {
            couponDialogModels.add(CouponDialogModel.createTitleModel(activity.getString(R.string.string_title_activity_coupon)));   //优惠券标题
            for (CouponModel couponModel : itemModel.coupon) {
                couponDialogModels.add(CouponDialogModel.createCouponModel(couponModel));   //优惠券列表
            }
        }

    }

    private void bindClickListeners() {
        //保障点击
        guideRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is skipped whenever ViewUtil.isTagThrottled returns true for this
                // view.
                if (ViewUtil.isTagThrottled(v, R.id.btn_click_tag, 1000)) {
                    return;
                }
                // Stays inert until bindService has stored detailModel with a non-empty promise
                // list.
                if (detailModel == null || detailModel.service == null || detailModel.service.getPromise() == null || detailModel.service.getPromise().size() <= 0) {
                    return;
                }
                YouPinDetailSafeguardDialog dialog = new YouPinDetailSafeguardDialog();
                dialog.setData(detailModel.service.getPromise());
                dialog.show(activity.getSupportFragmentManager());
            }
        });

        //优惠券点击
        tagViewContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看不显示不做操作
                if (showLook.getVisibility() == View.GONE) {
                    return;
                }
                if (ViewUtil.isTagThrottled(v, R.id.btn_click_tag, 1000)) {
                    return;
                }
                YouPinDetailCouponDialog dialog = new YouPinDetailCouponDialog();
                // Passes the list filled by buildCouponList during the last bind.
                dialog.setData(couponDialogModels);
                dialog.setFragment(goodsDetailFragment);
                dialog.show(activity.getSupportFragmentManager());
            }
        });

    }

    /**
     * Each pass runs after layout via post, so measured widths are available. It sums the child
     * widths, removes the last child if the total reaches desiredWidth, then re-posts. Widths 200,
     * 200, 200 against 500 give a total of 600, so the third child is dropped; the next pass gives
     * 400 and stops. A desiredWidth of 0 returns at once.
     */
    private void trimChildViews(int desiredWidth) {
        if (desiredWidth == 0) {
            return;
        }
        childWidthTotal = 0;

        safeguardContent.post(new Runnable() {
            @Override
            public void run() {
                //获取每个child的宽度,使用post方式，会在onmesure的时候才能获取到child宽度
                for (int i = 0; i < safeguardContent.getChildCount(); i++) {
                    int measuredWidth = safeguardContent.getChildAt(i).getMeasuredWidth();
                    LogUtils.log("measuredWidth", "measuredWidth-->child" + measuredWidth);
                    childWidthTotal += measuredWidth;
                }
                //这里还包含margin-padding 可自行计算
                if (childWidthTotal >= desiredWidth && safeguardContent.getChildCount() - 1 > 0) {
                    safeguardContent.removeViewAt(safeguardContent.getChildCount() - 1);
                    trimChildViews(desiredWidth);
                }
            }
        });
    }

    /**
     * Reloads the detail through the fragment with false; triggered when the countdown or the
     * pre-heat timer finishes.
     */
    private void refreshItemDetail() {
        if (goodsDetailFragment != null) {
            goodsDetailFragment.requestItemDetailData(false);
        }
    }


    /**
     * * 时间转为月日和几时几分
     *
     * @param second 秒级时间戳
     */
    private String formatTimestamp(String second) {
        // The argument is parsed as whole seconds and multiplied by 1000 for Date's milliseconds,
        // then shown as month, day, hour and minute in the default time zone. A non-numeric string
        // throws NumberFormatException. For example, "0" formats the epoch instant.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        long time = new Long(second).longValue();
        String d = simpleDateFormat.format(new Date(time * 1000));
        return d;
    }

    private void bindThemeAndPrice(YouPinDetailModel model) {
        YouPinDetailModel.PublishItem publishItem = model.publish_item;
        // Without publish_item nothing is bound, including the coupon list, so the previous list
        // stays in place.
        if (publishItem == null) {
            return;
        }
        // Must run before the showLook decision below, because the coupon click reads this list.
        buildCouponList(model);
        //后端下发主题背景时按活动样式展示
        if (model.theme != null && !StringUtils.isNullOrEmpty(model.theme.background)) {
            ViewUtil.setVisible(saleBgImage, true);
            ViewUtil.setVisible(saleCount, false);
            // Stops any running countdown and cancels the pre-heat timer before bindLimitActivity,
            // so a re-bind does not leave an earlier timer running.
            countDownView.stopCountDown();
            getTimerTaskUtils().cancelTask();
            bindLimitActivity(model);

            mainPrice.setTextColor(activity.getResources().getColor(R.color.white_a));
            finalPriceTag.setBackgroundResource(R.drawable.shape_detail_coupon_white_bg);
            finalPriceTag.setTextColor(activity.getResources().getColor(R.color.red_b));
            String backgroud = model.theme.background;
            int screenWidth = DeviceUtils.getDisplayWidth(activity);
            int[] wh = UrlUtil.getImageSize(backgroud);
            int realHiht = 0;
            // The height scales the image's own size to the full screen width, multiplying before
            // dividing. A 750×300 image on a 1080-px screen gives 300*1080/750 = 432. Without a
            // two-element size the height defaults to 74dp; a zero image width leaves it at 0.
            if (wh != null && wh.length == 2) {
                if (wh[0] != 0) {
                    realHiht = wh[1] * screenWidth / wh[0];
                }
            } else {
                realHiht = DeviceUtils.dpToPx(activity, 74);
            }
            // These casts require priceRoot and tagViewContent to sit in a LinearLayout and
            // priceContent in a RelativeLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) priceRoot.getLayoutParams();
            layoutParams.height = realHiht;
            layoutParams.topMargin = 0;
            priceRoot.setLayoutParams(layoutParams);
            loadBackground(backgroud, screenWidth, realHiht, saleBgImage);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) priceContent.getLayoutParams();
            layoutParams1.bottomMargin = DeviceUtils.dpToPx(activity, 10);
            priceContent.setLayoutParams(layoutParams1);


            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tagViewContent.getLayoutParams();
            layoutParams2.topMargin = DeviceUtils.dpToPx(activity, 18);
            tagViewContent.setLayoutParams(layoutParams2);

        } else {
            // The plain style hides the background, activity status and countdown, shows the sales
            // count, and uses a fixed 28dp price row with a 16dp top margin.
            ViewUtil.setVisible(saleBgImage, false);
            ViewUtil.setVisible(saleCount, true);
            ViewUtil.setVisible(activityStatus, false);
            ViewUtil.setVisible(countDownContent, false);

            saleCount.setText(publishItem.sale_volume_str);

            mainPrice.setTextColor(activity.getResources().getColor(R.color.red_b));
            priceTag.setTextColor(activity.getResources().getColor(R.color.red_b));
            priceTag.setText(publishItem.final_price_str);
            priceLabel.setTextColor(activity.getResources().getColor(R.color.red_b));

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) priceRoot.getLayoutParams();
            layoutParams.topMargin = DeviceUtils.dpToPx(activity, 16);
            layoutParams.height = DeviceUtils.dpToPx(activity, 28);
            priceRoot.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) priceContent.getLayoutParams();
            layoutParams1.bottomMargin = 0;
            priceContent.setLayoutParams(layoutParams1);

            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tagViewContent.getLayoutParams();
            layoutParams2.topMargin = DeviceUtils.dpToPx(activity, 8);
            tagViewContent.setLayoutParams(layoutParams2);
        }

        // The local shadows the field of the same name, so the field must be reached as
        // this.mainPrice.
        Spanned mainPrice = buildMainPrice(publishItem.final_price, false);
        this.mainPrice.setText(mainPrice);
        // The reserve-price group shows only when the final price is strictly lower; equal prices
        // hide it.
        if (publishItem.final_price < publishItem.reserve_price) {
            ViewUtil.setVisible(finalPriceGroup, true);
            Spanned priceTagText = buildFinalPriceText(null, publishItem.reserve_price, false);
            finalPriceTag.setText(priceTagText);
        } else {
            ViewUtil.setVisible(finalPriceGroup, false);

        }
        if (publishItem.promotion_tag_list != null && publishItem.promotion_tag_list.size() > 0) {
            ViewUtil.setVisible(tagView, true);
            tagView.dynamicAddTagArrays(publishItem.promotion_tag_list);
        } else {
            ViewUtil.setVisible(tagView, false);
        }

        // showLook is hidden only when both lists are non-null and empty. Otherwise it reads "领券"
        // if coupons exist and "查看" if not.
        if ((model.coupon != null && model.coupon.size() <= 0) && (model.activity != null && model.activity.size() <= 0)) {
            ViewUtil.setVisible(showLook, false);
        } else {
            ViewUtil.setVisible(showLook, true);
            if ((model.coupon != null && model.coupon.size() > 0)) {
                this.showLook.setText("领券");
            } else {
                this.showLook.setText("查看");
            }

        }

    }


    private void bindLimitActivity(YouPinDetailModel model) {
        // Reached only from the themed branch; with no limit_time_activity, the visibility of the
        // status and countdown views is left as it was.
        if (model.limit_time_activity == null) {
            return;
        }
        int nowSec = model.now;
        long activityStartSec = model.limit_time_activity.getStart_at();
        long activityreadySec = model.limit_time_activity.getPredict_start_at();
        long activityEndSec = model.limit_time_activity.getEnd_at();
        // A zero now, start or end hides both views. The predicted start time is not part of this
        // check.
        if (nowSec == 0
                || activityStartSec == 0
                || activityEndSec == 0) {
            ViewUtil.setVisible(countDownContent, false);
            ViewUtil.setVisible(activityStatus, false);
            return;
        }
        // The states are decided by strict comparisons: before pre-heat, pre-heat, running, then
        // ended. Now equal to the pre-heat, start or end time falls to the final else and hides
        // both views.
        if (nowSec < activityreadySec) {
            //没有开始。不显示文档
            ViewUtil.setVisible(countDownContent, false);
            ViewUtil.setVisible(activityStatus, false);
        } else if (nowSec > activityreadySec && nowSec < activityStartSec) {
            //预热中
            ViewUtil.setVisible(countDownContent, false);
            ViewUtil.setVisible(activityStatus, true);
            activityStatus.setText(String.format("%s开抢", formatTimestamp(String.valueOf(activityStartSec))));

            // The delay is the seconds until start times 1000. With now 1000 and start 1600 it is
            // 600000. On finish, runOnUiThread moves the reload onto the main thread.
            getTimerTaskUtils().startDelayTask((activityStartSec - nowSec) * 1000);
            getTimerTaskUtils().setOnTimeTaskFinish(new TimerTaskUtils.onTimeTaskFinish() {
                @Override
                public void onFinish() {
                    activity.runOnUiThread(()-> refresh());
                }

                private void refresh() {
                    refreshItemDetail();
                }
            });


        } else if (nowSec > activityStartSec && nowSec < activityEndSec) {
            // A running activity shows a countdown only when countdown_show is 1; otherwise both
            // views are hidden.
            if (model.limit_time_activity.getCountdown_show() == 1) {
                ViewUtil.setVisible(activityStatus, false);
                ViewUtil.setVisible(countDownContent, true);
                // The countdown receives the remaining seconds; with end 5000 and now 4000 that is
                // 1000.
                countDownView.setDownTime(activityEndSec - nowSec);
                countDownView.setOnCountDownListener(new YouPinDetailCountDownView.OnCountDownListener() {
                    @Override
                    public void onFinish() {
                        refreshItemDetail();
                    }
                });
            } else {
                ViewUtil.setVisible(countDownContent, false);
                ViewUtil.setVisible(activityStatus, false);
            }

        } else if (nowSec > activityEndSec) {
            //结束了
            ViewUtil.setVisible(countDownContent, false);
            ViewUtil.setVisible(activityStatus, true);
            activityStatus.setText("已结束");
        } else {
            ViewUtil.setVisible(countDownContent, false);
            ViewUtil.setVisible(activityStatus, false);
        }

    }

    private void bindService(YouPinDetailModel model) {
        // detailModel is assigned only after both service and freight_policy are present, so
        // otherwise the safeguard click stays inert.
        if (model.service == null || model.freight_policy == null) {
            return;
        }
        detailModel = model;
        DetailServiceModel serviceModel = model.service;
        DetailsFrightModel frightModel = model.freight_policy;
        if (!StringUtils.isNullOrEmpty(serviceModel.getFreight_title())) {
            freightTitle.setText(serviceModel.getFreight_title());
        } else {
            freightTitle.setText("快递");
        }
        // Shipping counts as free when the item is flagged single_free_freight or the freight
        // threshold is 0. Otherwise the text shows the formatted threshold as "满%s元包邮".
        if ((model.publish_item != null && model.publish_item.single_free_freight == 1) || frightModel.getThreshold() == 0) { //单品包邮
            if (!StringUtils.isNullOrEmpty(serviceModel.getFreight_content())) {
                freightDesc.setText(serviceModel.getFreight_content());
            } else {
                freightDesc.setText("免运费");
            }
        } else {
            freightDesc.setText(String.format("满%s元包邮", EcoYouPinPriceUtil.formatPrice(frightModel.getThreshold())));
        }

        safeguardTitle.setText(serviceModel.getSummary_title());
        List<String> titles = serviceModel.getTitle();
        // At most the first three safeguard titles are considered.
        if (titles.size() > 3) {
            titles = titles.subList(0, 3);
        }
        safeguardContent.removeAllViews();
        //已累计的保障标签宽度
        int desiredWidth = 0;
        //父容器的宽度
        int parentWidth = safeguardContent.getMeasuredWidth();
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i);
            desiredWidth += measureTextWidth(title) + tagSpacing;
            if (desiredWidth <= parentWidth) {
                PointTextView tempTextView = new PointTextView(activity);
                tempTextView.setTagName(titles.get(i));
                safeguardContent.addView(tempTextView);
            } else {
                // Stops at the first title that overflows, so shorter titles after it are not
                // tried.
                break;
            }
        }
        LogUtils.log("measuredWidth", "measuredWidth-->" + parentWidth);

    }

    private void bindTitle(YouPinDetailModel model) {
        // Binds the title and the first recommendation reason as the subtitle. When recomm_reasons
        // is null or empty, the subtitle's visibility is left unchanged.
        YouPinDetailModel.PublishItem publishItem = model.publish_item;
        if (publishItem == null) {
            return;
        }
        goodsTitle.setText(publishItem.title);
        if (publishItem.recomm_reasons != null && publishItem.recomm_reasons.size() > 0) {
            if (!StringUtils.isNullOrEmpty(publishItem.recomm_reasons.get(0))) {
                ViewUtil.setVisible(goodsSubTitle, true);
                goodsSubTitle.setText(publishItem.recomm_reasons.get(0));
            } else {
                ViewUtil.setVisible(goodsSubTitle, false);
            }
        }
    }


    /**
     * Stops the countdown view and cancels the pre-heat timer so neither triggers a reload after
     * the page is gone.
     */
    public void release() {
        if (countDownView != null) {
            countDownView.release();
        }
        getTimerTaskUtils().cancelTask();
    }

    /**
     * The order matters: price binding builds the coupon list the coupon click reads, and service
     * binding stores the model the safeguard click reads.
     */
    public void bindData(YouPinDetailModel model) {
        if (model == null) {
            return;
        }
        bindThemeAndPrice(model);
        bindService(model);
        bindTitle(model);
    }

}
