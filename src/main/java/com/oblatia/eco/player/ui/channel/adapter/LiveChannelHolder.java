/*
 * Holds the child views of one live channel row, which LiveChannelAdapter fills and tags during
 * binding. initView looks up the shared views by id. The typed constructor looks up the main
 * picture and, for types 1 and 4, builds a TimerHelper that animates inside layout_animator. The
 * adapter resets and starts that timer on every bind. For other types timerHelper stays null, and
 * the adapter checks for that.
 */
package com.oblatia.eco.player.ui.channel.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.eco.player.R;
import com.oblatia.ecobase.live.TimerHelper;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 直播列表holder
 */

public class LiveChannelHolder extends BaseViewHolder {

    public RelativeLayout rootLayout;
    public RelativeLayout mainPicLayout;
    public LoaderImageView mainPicImage;
    public RelativeLayout rightLayout;
    public RelativeLayout bottomGoodsCountLayout;
    public ImageView moreIcon;
    public LoaderImageView avatarImage;
    public TextView titleText;
    public TextView followText;
    public View followClickView;
    public TextView nameText;
    public TextView liveStatusText;
    public LoaderImageView liveStatusImage;
    public LoaderImageView livingIcon;
    public ImageView likeStartIcon;
    public TextView likeCountText;
    public RelativeLayout topGoodsLayout;
    public RelativeLayout bottomGoodsLayout;
    public LoaderImageView topGoodsImage;
    public TextView topGoodsPrice;
    public LoaderImageView bottomGoodsImage;
    public TextView bottomGoodsPrice;
    public TextView goodsCountText;
    /**
     * Non-null only when the holder was built with type 1 or 4.
     */
    public TimerHelper timerHelper;
    public RelativeLayout animatorLayout;
    private int animatorWidth;
    private PointF[] animatorPoints;
    public View clickView;


    /**
     * Sets neither mainPicImage nor timerHelper, so a holder built this way gets no cover or timer
     * from this class.
     */
    public LiveChannelHolder(View view) {
        super(view);
    }

    public LiveChannelHolder(View view, int type, Context context) {
        super(view);
        if (type == 1) {
            mainPicImage = (LoaderImageView) view.findViewById(R.id.iv_live_main_pic);
            initTimer(context);
        }else if (type == 4){
            initTimer(context);
            mainPicImage = (LoaderImageView) view.findViewById(R.id.iv_live_main_pic);
        }else {
            mainPicImage = (LoaderImageView) view.findViewById(R.id.iv_live_main_pic);
        }
    }

    /**
     * The animation width is 48dp. The first point sits 10dp inside that width and 90dp down, i.e.
     * (38dp, 90dp), and the second at (0, 45dp), all converted to pixels before being handed to
     * TimerHelper.
     */
    private void initTimer(Context context){
        animatorWidth = DeviceUtils.dpToPx(context, 48f);
        animatorLayout = (RelativeLayout) itemView.findViewById(R.id.layout_animator);
        animatorPoints = new PointF[]{new PointF(animatorWidth - DeviceUtils.dpToPx(context, 10f), DeviceUtils.dpToPx(context, 90f)),
                new PointF(0, DeviceUtils.dpToPx(context, 45f))};
        timerHelper = new TimerHelper(context , 100 , animatorLayout, animatorPoints, 160f);
    }

    @Override
    protected void initView(View view) {
        if (view != null) {
            rootLayout = (RelativeLayout) view.findViewById(R.id.layout_live_item_root);
            mainPicLayout = (RelativeLayout) view.findViewById(R.id.layout_main_pic);
            rightLayout = (RelativeLayout) view.findViewById(R.id.layout_right);
            bottomGoodsCountLayout = (RelativeLayout) view.findViewById(R.id.layout_bottom_goods_count);
            moreIcon = (ImageView) view.findViewById(R.id.iv_count_more);
            avatarImage = (LoaderImageView) view.findViewById(R.id.iv_avatar);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            followText = (TextView) view.findViewById(R.id.tv_follow);
            followClickView = view.findViewById(R.id.view_follow_click);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            liveStatusText = (TextView) view.findViewById(R.id.tv_live_status);
            liveStatusImage = (LoaderImageView) view.findViewById(R.id.iv_live_status);
            livingIcon = (LoaderImageView) view.findViewById(R.id.iv_living_icon);
            likeStartIcon = (ImageView) view.findViewById(R.id.iv_like_start);
            likeCountText = (TextView) view.findViewById(R.id.tv_like_count);
            topGoodsLayout = (RelativeLayout) view.findViewById(R.id.live_top_goods);
            bottomGoodsLayout = (RelativeLayout) view.findViewById(R.id.live_bottom_goods);
            // The top and bottom goods layouts contain the same child ids, so each lookup is
            // scoped to its own layout to keep the two sets of image and price views apart.
            topGoodsImage = (LoaderImageView) topGoodsLayout.findViewById(R.id.iv_goods);
            topGoodsPrice = (TextView) topGoodsLayout.findViewById(R.id.tv_goods_price);
            bottomGoodsImage = (LoaderImageView) bottomGoodsLayout.findViewById(R.id.iv_goods);
            bottomGoodsPrice = (TextView) bottomGoodsLayout.findViewById(R.id.tv_goods_price);
            goodsCountText = (TextView) view.findViewById(R.id.tv_goods_count);
            clickView = view.findViewById(R.id.view_click);
        }
    }
}
