/*
 * Binds one coupon card in a horizontal header list. bindItem looks up the coupon by position and
 * then runs four steps in order: the left margin, the background picture, the texts, and a click
 * listener. The click listener compares the current time, in seconds, with the coupon's start and
 * end. Outside that window it shows a toast; inside it, it opens the coupon's redirect URL. The
 * source id and type given to the constructor are stored and handed to bindClick on every bind.
 */
package com.oblatia.ecomain.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.CouponTabModel;
import com.oblatia.ecomain.ui.adapter.HeaderCouponAdapter;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class HeaderCouponHolder extends BaseViewHolder {

    /**
     * Set once in the constructor and forwarded unchanged to bindClick on each bindItem call,
     * together with sourceType.
     */
    private long sourceId;
    private int sourceType;

    private RelativeLayout rootLayout;
    private LoaderImageView backgroundImage;
    private TextView discountText;
    private TextView mainTitleText;
    private TextView subTitleText;

    public HeaderCouponHolder(View itemView, long sourceId, int sourceType) {
        super(itemView);

        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    /**
     * 调整优惠券view距离父容器左侧的距离，第一个优惠券左边距为21dp，其余为0。
     *
     * @param position 当前优惠券的位置。
     */
    private void applyLeftMargin(int position) {
        // The cast requires the root's params to be RelativeLayout.LayoutParams, so the root must
        // sit in a RelativeLayout parent. The params object is edited in place.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        // Both branches assign a value because holders are recycled. A view first bound at
        // position 0 would otherwise keep its 21dp margin when reused at a later position.
        if (position == 0) {
            layoutParams.leftMargin = DeviceUtils.dp2px(getContext(), 21);
        } else {
            layoutParams.leftMargin = DeviceUtils.dp2px(getContext(), 0);
        }
        // Setting the margin field alone does not re-measure the view; requestLayout makes the new
        // margin take effect.
        rootLayout.requestLayout();
    }

    /**
     * 加载背景图片。
     *
     * @param coupon 优惠券数据。
     */
    private void loadBackground(CouponTabModel.Coupon coupon) {
        // With a null coupon or a blank URL no load starts, and the default background is shown
        // instead.
        if (coupon != null && !StringUtils.isBlank(coupon.background_picture)) {
            // The load size is taken from the discount text's layout params, not from the
            // background view's own params.
            final RelativeLayout.LayoutParams couponTextParam = (RelativeLayout.LayoutParams) discountText.getLayoutParams();

            ImageLoadParams imageLoadParams = new ImageLoadParams();
            // The same drawable is used for every placeholder state and for the else branch, so a
            // pending or failed load looks like a coupon with no picture.
            imageLoadParams.defaultHolder = R.drawable.special_coupon_bg;
            imageLoadParams.failureHolder = R.drawable.special_coupon_bg;
            imageLoadParams.retryHolder = R.drawable.special_coupon_bg;
            imageLoadParams.loadingHolder = R.drawable.special_coupon_bg;

            imageLoadParams.width = couponTextParam.width;
            imageLoadParams.height = couponTextParam.height;

            ImageLoader.getInstance().displayImage(getContext(), backgroundImage,
                    coupon.background_picture, imageLoadParams, null);
        } else {
            backgroundImage.setImageResource(R.drawable.special_coupon_bg);
        }
    }

    /**
     * 设置文本信息。
     *
     * @param coupon 优惠券数据。
     */
    private void bindTexts(CouponTabModel.Coupon coupon) {
        // With a null coupon nothing is set, so a recycled view keeps the texts of the item it
        // showed before.
        if (coupon != null) {

            discountText.setText(EcoUtil.subZeroAndDot(StringUtil.formatPrice(coupon.coupon_amount)));
            mainTitleText.setText(coupon.title);
            subTitleText.setText(coupon.sub_title);
        }
    }

    @Override
    protected void initView(View rootView) {
        rootLayout = rootView.findViewById(R.id.coupon_root);
        backgroundImage = rootView.findViewById(R.id.coupon_bg);
        discountText = rootView.findViewById(R.id.coupon_discount);
        mainTitleText = rootView.findViewById(R.id.coupon_main_title);
        subTitleText = rootView.findViewById(R.id.coupon_sub_title);
    }

    /**
     * 点击事件，判断优惠券的领取时间：若还未开始或已过期，则弹出toast提示信息；否则跳转到领取链接。
     */
    public void bindClick(CouponTabModel.Coupon coupon, final int position, final long sourceId,
                          final int sourceType) {
        // Each bind installs a new listener that replaces the old one, so a click always acts on
        // the coupon captured in this call.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Times are compared in whole seconds; for example, 12,999 ms becomes 12 s. The
                // start is checked first, so a coupon that has both not started and already ended
                // shows the not-started toast. A time equal to the start or end counts as inside
                // the window.
                if (coupon.coupon_start_at > System.currentTimeMillis() / 1000) {
                    //当前毫秒数/1000=当前秒数
                    ToastUtils.showToast(getContext(), "优惠券还未开始领取哦！");
                } else if (coupon.coupon_end_at < System.currentTimeMillis() / 1000) {
                    ToastUtils.showToast(getContext(), "优惠券已过期！");
                } else {
                    // Reached only when start <= now <= end, in seconds.
                    EcoUriHelper.handleUri(getContext(), coupon.redirect_url);
                }
            }
        });
    }

    /**
     * Every step reads the same item fetched here, and the margin depends only on position, not on
     * the item.
     */
    public void bindItem(HeaderCouponAdapter adapter, int position) {
        CouponTabModel.Coupon item = adapter.getItem(position);
        applyLeftMargin(position);
        loadBackground(item);
        bindTexts(item);

        bindClick(item, position, sourceId, sourceType);
    }

}
