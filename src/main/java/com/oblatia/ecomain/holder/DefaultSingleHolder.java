/*
 * Builds and partly binds the single-slot classify cell. createItemView inflates default_single,
 * stores each child view in a public field and aliases a second set of fields to the same widgets.
 * onBindData then uses picImage and priceText from the first set, so createItemView must run
 * before any bind. Binding loads the item picture with a flat-color placeholder and writes the VIP
 * price after a yuan sign. The timers, discounts, title and counts are not touched by onBindData.
 */
package com.oblatia.ecomain.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.holder.BaseViewHolder;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.ecomain.R;
import com.quavolix.eco.model.SecondClassifyModle;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;

/**
 * @Description 单坑位
 */
public class DefaultSingleHolder extends BaseViewHolder<SecondClassifyModle.SecondClassifyItemModel> {
    /**
     * Robust patch redirect for this class, checked at the start of both createItemView and
     * onBindData.
     */
    public static ChangeQuickRedirect changeQuickRedirect3;
    //根元素
    public RelativeLayout rootLayout;

    public RelativeLayout mainLayout;

    public LoaderImageView picImage;
    //遮罩
    public RelativeLayout offLineShadeLayout;
    //遮罩文本
    public TextView offLineText;
    //时分秒的容器
    public LinearLayout timeLayout;
    //倒计时控件
    public CountDownTimerView countDownTimer;
    //剩余XXX秒,标签
    public TextView timeTagText;
    //已抢XX件
    public LinearLayout countLayout;
    public TextView countText;

    public TextView titleText;
    //活动价
    public TextView priceText;
    //打几折
    public TextView discountText;
    //再打几折
    public TextView discount2Text;
    //原价
    public TextView originalPriceText;
    //倒计时
    public CountDownTimerView countTimeView;
    //抢购字样
    public TextView panicBuyingText;
    //秒杀图
    public LoaderImageView secondKillImage;
    // The same views under the names ClassifyDefaultController binds
    public View itemLayout;
    public LoaderImageView ivPromotionTag;
    public TextView tvPurchase;
    public CountDownTimerView purchaseCountDown;
    public LinearLayout timerLayout;
    public CountDownTimerView countDownView;
    public TextView tvTimerLabel;
    public TextView tvOriginalPrice;
    public TextView tvPromotionFirst;
    public TextView tvPromotionSecond;
    public TextView tvName;

    public DefaultSingleHolder(Context context) {
        super(context);
    }

    @Override
    public View createItemView() {
        // A patch that supports method id 2742 supplies the view itself, and none of the fields
        // below are set.
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect3, false, 2742, new Class[0], View.class);
        if (localPatchProxyResult.isSupported) {
            return (View)localPatchProxyResult.result;
        }
        // The null parent leaves the inflated root without parent layout params until the caller
        // attaches it.
        View view = ViewUtil.chooseInflater(context).inflate(R.layout.default_single, null);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_single_root);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rl_single_main);
        picImage = (LoaderImageView) view.findViewById(R.id.iv_single_pic);
        offLineShadeLayout = (RelativeLayout) view.findViewById(R.id.rl_single_off_line_shade);
        offLineText = (TextView) view.findViewById(R.id.tv_single_off_line);
        timeLayout = (LinearLayout) view.findViewById(R.id.ll_single_time);
        countDownTimer = (CountDownTimerView) view.findViewById(R.id.countdown_timer);
        timeTagText = (TextView) view.findViewById(R.id.tv_single_time_tag);
        countLayout = (LinearLayout) view.findViewById(R.id.ll_single_count);
        countText = (TextView) view.findViewById(R.id.tv_single_count);
        titleText = (TextView) view.findViewById(R.id.tv_single_title);
        priceText = (TextView) view.findViewById(R.id.tv_single_price);
        discountText = (TextView) view.findViewById(R.id.tv_good_discount);
        discount2Text = (TextView) view.findViewById(R.id.tv_good_discount2);
        originalPriceText = (TextView) view.findViewById(R.id.tv_single_original_price);
        countTimeView = (CountDownTimerView) view.findViewById(R.id.counttime_ctv);
        panicBuyingText = (TextView) view.findViewById(R.id.tv_panic_buying);
        secondKillImage = (LoaderImageView) view.findViewById(R.id.second_kill_img);
        // The aliases follow specific pairings. itemLayout is the root layout, not mainLayout, and
        // ivPromotionTag is the seckill image. purchaseCountDown is countTimeView while
        // countDownView is countDownTimer, which are two different CountDownTimerView instances.
        itemLayout = rootLayout;
        ivPromotionTag = secondKillImage;
        tvPurchase = panicBuyingText;
        purchaseCountDown = countTimeView;
        timerLayout = timeLayout;
        countDownView = countDownTimer;
        tvTimerLabel = timeTagText;
        tvOriginalPrice = originalPriceText;
        tvPromotionFirst = discountText;
        tvPromotionSecond = discount2Text;
        tvName = titleText;
        return view;
    }

    @Override
    public void onBindData(SecondClassifyModle.SecondClassifyItemModel model) {
        // A patch supporting method id 2743 replaces the whole bind, including the image load and
        // the price text.
        PatchProxyResult localPatchProxyResult = PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect3, false, 2743, new Class[]{SecondClassifyModle.SecondClassifyItemModel.class}, Void.TYPE);
        if (localPatchProxyResult.isSupported) {
            return;
        }

        // One color resource serves as the placeholder, the retry image and the fail image.
        // Loading, retrying and a failed load therefore all show the same flat color.
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.placeholder = R.color.black_f;
        imageLoadParams.retry = imageLoadParams.placeholder;
        imageLoadParams.fail = imageLoadParams.placeholder;
        // No callback is passed, so this bind does not react to load success or failure or resize
        // the picture.
        ImageLoader.getInstance().displayImage(context, picImage, model.picture, imageLoadParams, null);
        // vip_price becomes a string by concatenation and goes through StringUtil.format and then
        // subZeroAndDot. Only after those two steps is the ¥ sign put in front.
        priceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.format(model.vip_price + "")));
    }
}
