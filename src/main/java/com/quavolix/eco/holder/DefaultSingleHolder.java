/*
 * Inflates the single-column item layout and keeps its views in public fields. On setData it loads
 * the model's picture and writes its VIP price. View lookup runs once, from the BaseViewHolder
 * constructor. Binding covers only the picture and price, so the timer, count, title, discount and
 * tag fields are left for outside code.
 */
package com.quavolix.eco.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.model.SecondClassifyModle;
import com.quavolix.eco.view.CountDownTimerView;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

public class DefaultSingleHolder extends BaseViewHolder<SecondClassifyModle.SecondClassifyItemModel> {

    /**
     * Like every field here, this has no initializer, because createView assigns it during
     * super(context), before initializers would run; an initializer would overwrite the looked-up
     * view.
     */
    public RelativeLayout rootLayout;
    public RelativeLayout mainLayout;

    public LoaderImageView picImage;

    public RelativeLayout offLineShade;
    public TextView offLineText;

    public LinearLayout timeLayout;
    public CountDownTimerView countDownTimer;// 倒计时
    public TextView timeTagText;

    public LinearLayout countLayout;
    public TextView countText;

    public TextView titleText;
    public TextView priceText;
    public TextView discountText;
    public TextView discountText2;

    public TextView originalPriceText;// 原价

    //商品，倒计时
    public CountDownTimerView secondCountDownTimer;

    public TextView panicBuyingText;
    public LoaderImageView secondKillImage;

    public DefaultSingleHolder(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        // A null parent means the root's layout_ attributes from the XML are not applied as layout
        // params.
        View view = View.inflate(context, R.layout.default_single, null);

        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_single_root);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rl_single_main);

        picImage = (LoaderImageView) view.findViewById(R.id.iv_single_pic);

        offLineShade = (RelativeLayout) view.findViewById(R.id.rl_single_off_line_shade);
        offLineText = (TextView) view.findViewById(R.id.tv_single_off_line);

        timeLayout = (LinearLayout) view.findViewById(R.id.ll_single_time);
        // This and secondCountDownTimer are looked up from different ids, so they are two separate
        // countdown views.
        countDownTimer = (CountDownTimerView) view.findViewById(R.id.countdown_timer);
        timeTagText = (TextView) view.findViewById(R.id.tv_single_time_tag);

        countLayout = (LinearLayout) view.findViewById(R.id.ll_single_count);
        countText = (TextView) view.findViewById(R.id.tv_single_count);

        titleText = (TextView) view.findViewById(R.id.tv_single_title);
        priceText = (TextView) view.findViewById(R.id.tv_single_price);
        discountText = (TextView) view.findViewById(R.id.tv_good_discount);
        discountText2 = (TextView) view.findViewById(R.id.tv_good_discount2);

        originalPriceText = (TextView) view.findViewById(R.id.tv_single_original_price);

        //商品，倒计时
        secondCountDownTimer = (CountDownTimerView) view.findViewById(R.id.counttime_ctv);

        panicBuyingText = (TextView) view.findViewById(R.id.tv_panic_buying);
        secondKillImage = (LoaderImageView) view.findViewById(R.id.second_kill_img);

        return view;
    }

    @Override
    protected void bindData(SecondClassifyModle.SecondClassifyItemModel model) {
        // A new default ImageLoadParams is built for each binding, and no load callback is passed.
        ImageLoadParams loadParams = new ImageLoadParams();
        ImageLoader.getInstance().displayImage(context, picImage, model.picture, loadParams, null);
        // The numeric vip_price becomes a string through the "" concatenation, then passes through
        // formatPrice and subZeroAndDot before the ¥ sign is prefixed.
        priceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.vip_price)));
    }

}
