/*
 * Shows one saved ChannelBrandItemDo as a selectable row: a square picture, title, prices, buy and
 * go buttons or an offline label, and a check icon. bindPosition is the entry point. It stores the
 * position, recomputes the picture size, draws the item only when its id is positive, and then
 * redraws the check icon from CollectionTaoHolderModel.checked. The model arrives through
 * setModel, which accepts only a CollectionTaoHolderModel. Clicks and long clicks on the
 * container, and taps on the check area, are reported to the onSwipeListener with the stored
 * position; toggleChecked switches the icon without writing to the model.
 */
package com.oblatia.ecomain.holder;

import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.model.PriceItemDo;
import com.oblatia.ecobase.utils.EcoHtmlUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.collect.onSwipeListener;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelCollectionGoodsHolder extends NewRecommendDetailHolder {

    /**
     * These are shop_type values tested in bindBuyButton. 1 and 2 each select their own go-button
     * string, and any other value gets the default text.
     */
    private static final int FLAG_FIRST = 1;
    private static final int FLAG_SECOND = 2;
    /**
     * Picture width and height in pixels, converted from 130dp in initLogic, which bindPosition
     * reruns on every bind.
     */
    private int imageSize;
    /**
     * The inflated top margin of taeAdapterBase, saved in initView before any bind can zero it, so
     * rows after the first can get it back.
     */
    private int baseTopMargin;

    /**
     * Last bound position. The click listeners read this field when they fire, so they report the
     * current row rather than the one bound when they were attached.
     */
    private int position = 0;

    private TextView title,// 标题
            subtitle,// 子标题
            vipPrice,// VIP 价格
            originalPrice,// 原价
            buyButton, // 购买按钮
            goButton; // 去购买
    ;

    private ImageView checkIcon;


    //菜单父布局
    private LinearLayout styleLayout;
    private LinearLayout taeContainer;
    private RelativeLayout taeAdapterBase;
    // 左侧
    private LoaderImageView picImage;

    private RelativeLayout checkLayout;
    private TextView offLineText;

    private View dividerView;


    /**
     * Rebuilt by each bindVipPrice call and used only within it.
     */
    List<PriceItemDo> priceItems;
    private onSwipeListener swipeListener;

    /**
     * Starts as an empty model and is replaced by setModel, which never stores null.
     */
    private CollectionTaoHolderModel holderModel = new CollectionTaoHolderModel();

    public ChannelCollectionGoodsHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        checkLayout = (RelativeLayout) v.findViewById(R.id.rlCheck);
        checkIcon = (ImageView) v.findViewById(R.id.ivCheck);

        taeContainer = (LinearLayout) v.findViewById(R.id.item_channel_tae_container);
        taeAdapterBase = (RelativeLayout) v.findViewById(R.id.item_channel_tae_adapter_base);
        // Must be read here, before bindPosition first runs, because after position 0 is bound the
        // params hold 0.
        baseTopMargin = ((RelativeLayout.LayoutParams) taeAdapterBase.getLayoutParams()).topMargin;
        picImage = (LoaderImageView) v.findViewById(R.id.item_channel_tae_image_pic);

        title = (TextView) v.findViewById(R.id.item_channel_title);// 标题
        subtitle = (TextView) v.findViewById(R.id.item_channel_subtitle);// 子标题
        vipPrice = (TextView) v.findViewById(R.id.item_channel_vip_price);// VIP 价格
        originalPrice = (TextView) v.findViewById(R.id.item_channel_original_price);// 原价

        styleLayout = (LinearLayout) v.findViewById(R.id.item_channel_tae_style);// 菜单父布局
        buyButton = (TextView) v.findViewById(R.id.item_channel_tae_style_buying); // 购买按钮
        goButton = (TextView) v.findViewById(R.id.item_channel_tae_go); // 去购买

        offLineText = (TextView) v.findViewById(R.id.item_collection_tv_off_line);// 失效文案

        dividerView = v.findViewById(R.id.item_channel_hide_divider);

        // Listeners are attached once here and read swipeListener and position only when clicked,
        // so setSwipeListener can be called after initView.
        bindClicks();
    }

    @Override
    protected void initLogic() {
        super.initLogic();
        imageSize = DeviceUtils.dpToPx(getContext().getApplicationContext(), 130);
    }

    @Override
    public void ensureModel() {
        if (holderModel == null) {
            holderModel = new CollectionTaoHolderModel();
        }
    }

    @Override
    public void setModel(HolderModel model) {
        // A null model, or any other subclass of HolderModel, is ignored and the current model is
        // kept.
        if (model == null || !(model instanceof CollectionTaoHolderModel)) {
            return;
        }
        this.holderModel = (CollectionTaoHolderModel) model;
    }

    @Override
    public void bindPosition(int position) {
        this.position = position;

        // Rerunning initLogic on every bind also reruns super.initLogic each time; this holder
        // does not call super.bindPosition.
        initLogic();
        ensureModel();

        // With a null item, visibility and contents stay as the last bind left them; only the
        // check icon below is refreshed.
        if (holderModel.item != null) {
            // An id of 0 or less hides the item: the container becomes GONE and the base
            // INVISIBLE.
            if (holderModel.item.id > 0) {
                taeContainer.setVisibility(View.VISIBLE);
                taeAdapterBase.setVisibility(View.VISIBLE);
                // Only the first row has its top margin set to 0; other rows get the layout's
                // original margin back.
                if (position == 0) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) taeAdapterBase.getLayoutParams();
                    lp.topMargin = 0;
                    taeAdapterBase.setLayoutParams(lp);
                } else {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) taeAdapterBase.getLayoutParams();
                    lp.topMargin = baseTopMargin;
                    taeAdapterBase.setLayoutParams(lp);
                }
                loadPicture(holderModel.item);
                bindTexts(holderModel.item);

            } else {
                taeContainer.setVisibility(View.GONE);
                taeAdapterBase.setVisibility(View.INVISIBLE);
            }
        }

        // The icon follows holderModel.checked on every bind, whatever the item state. Checked
        // shows the filled icon on the red circle background; unchecked shows the hollow icon, and
        // background resource 0 removes the background.
        if (holderModel.checked) {
            ViewUtil.setSkinImage(checkIcon, R.drawable.apk_ic_all_vote_on);
            ViewUtil.setSkinBackgroundId(checkIcon, R.drawable.apk_press_red_circular);

        } else {
            ViewUtil.setSkinImage(checkIcon, R.drawable.apk_white_hollow_circular);
            checkIcon.setBackgroundResource(0);
        }


    }

    /**
     * 绑定图片
     */
    private void loadPicture(ChannelBrandItemDo cbid) {
        // The view's params are set to an imageSize square before loading. API 21 and above also
        // ask the loader for a non-circular FIT_XY image at imageSize. Older versions pass the
        // same size, read back from the params, and leave circle and scale type unset.
        RelativeLayout.LayoutParams fImg = (RelativeLayout.LayoutParams) picImage.getLayoutParams();
        fImg.width =
                fImg.height = imageSize;
        if (Build.VERSION.SDK_INT >= 21) {
            ImageLoadParams params = new ImageLoadParams();
            params.placeholder = R.color.black_f;
            params.retryHolder =
                    params.failHolder = R.color.bg_transparent;
            params.isCircle = false;
            params.width =
                    params.height = imageSize;
            params.scaleType = ImageView.ScaleType.FIT_XY;
            ImageLoader.getInstance().displayImage(
                    getContext().getApplicationContext(),
                    picImage, String.valueOf(cbid.picture), params, null);
        } else {
            ImageLoadParams params = new ImageLoadParams();
            params.placeholder = R.color.black_f;
            params.retryHolder =
                    params.failHolder = R.color.bg_transparent;
            params.width = fImg.width;
            params.height = fImg.height;
            ImageLoader.getInstance().displayImage(
                    getContext().getApplicationContext(),
                    picImage, String.valueOf(cbid.picture), params, null);
        }
    }

    /**
     * 绑定文字
     */
    private void bindTexts(ChannelBrandItemDo cbid) {
        title.setText(cbid.name);
        // Both branches set every view they touch, so a row reused from an item in the other state
        // shows no leftovers. Active items get visible prices and buttons and the black_at title
        // color; inactive items get the offline text, hidden prices and buttons, and black_d.
        if (cbid.iSactive()) {
            offLineText.setVisibility(View.GONE);
            styleLayout.setVisibility(View.VISIBLE);
            vipPrice.setVisibility(View.VISIBLE);
            originalPrice.setVisibility(View.VISIBLE);
            ViewUtil.setSkinTextColor(getContext(),title,R.color.black_at);
            bindVipPrice(vipPrice, cbid);
            bindOriginalPrice(originalPrice, cbid);
            bindBuyButton(cbid);
        } else {
            offLineText.setVisibility(View.VISIBLE);
            styleLayout.setVisibility(View.GONE);
            vipPrice.setVisibility(View.GONE);
            originalPrice.setVisibility(View.GONE);
            ViewUtil.setSkinTextColor(getContext(),title,R.color.black_d);
        }
    }


    /**
     * 绑定监听器，选择取消和边部视图的点击事件
     */
    private void bindClicks() {
        // A click on the container reports onItemChanged and a long click reports onItemRemoved.
        // The long click returns true, so no click follows it. Without a listener both do nothing,
        // and the long click is still consumed.
        this.itemView.findViewById(R.id.item_channel_tae_container).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (swipeListener != null) {
                            swipeListener.onItemChanged(position);
                        }
                    }
                });
        this.itemView.findViewById(R.id.item_channel_tae_container).
                setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (swipeListener != null) {
                            swipeListener.onItemRemoved(position);
                        }
                        return true;
                    }
                });
        // Taps on the check area only toggle the icon and notify the listener, through
        // toggleChecked.
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChecked();
            }
        });
    }

    /**
     * 绑定vip 价格
     */
    private void bindVipPrice(TextView tv, ChannelBrandItemDo cbid) {
        // An empty vip_price clears the view's text. Each PriceItemDo pairs a text size
        // with an end index: for "¥12.5" the ends are 1, 3 and 5, so "¥" is 16, "12" is 22 and
        // ".5" is 13.
        if (!TextUtils.isEmpty(cbid.vip_price)) {
            String price = "¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString(cbid.vip_price + ""));
            priceItems = new ArrayList<PriceItemDo>();
            // Without a dot there are two spans: "¥12" gives "¥" at 16 up to index 1 and "12" at
            // 22 up to length 3.
            if (price.contains(".")) {
                priceItems.add(new PriceItemDo(16.0f, 1));
                priceItems.add(new PriceItemDo(22.0f, price.indexOf(".")));
                // END
                priceItems.add(new PriceItemDo(13.0f, price.length()));
            } else {
                priceItems.add(new PriceItemDo(16.0f, 1));
                priceItems.add(new PriceItemDo(22.0f, price.length()));
            }
            tv.setText(EcoHtmlUtils.applyPriceSizes(price, priceItems));
        } else {
            tv.setText("");
        }
    }

    /**
     * 绑定原价
     */
    private void bindOriginalPrice(TextView tv, ChannelBrandItemDo cbid) {
        // Unlike the vip price, no empty check is made, so the ¥ prefix is always shown.
        // Paint.setFlags replaces all paint flags, so anti-aliasing is switched back on in the
        // next line.
        tv.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatNumberString(cbid.original_price + "")));
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 原始价格加删除线
        tv.getPaint().setAntiAlias(true);
    }

    /**
     * 绑定购买按钮
     */
    private void bindBuyButton(ChannelBrandItemDo cbid) {
        // purchase_btn is shown as given; the go button text depends only on shop_type.
        buyButton.setText(cbid.purchase_btn);

        //到往那个平台（Shop_Type）
        int type = cbid.shop_type;
        if (type == FLAG_FIRST) {//跳转到手机淘宝：1
            goButton.setText(getContext().getResources().getString(R.string.btn_title_goto_taobao));
        } else if (type == FLAG_SECOND) {//跳转到天猫：2
            goButton.setText(getContext().getResources().getString(R.string.btn_title_goto_tmall));
        } else {//默认文案
            goButton.setText(getContext().getResources().getString(R.string.to_pance_buy));
        }
    }

    /**
     * Calls the listener before redrawing. With checked true it reports onSwiped(false, position)
     * and shows the hollow icon; otherwise it reports onSwiped(true, position) and shows the
     * filled one. holderModel.checked is read here but not changed.
     */
    public void toggleChecked() {
        if (holderModel.checked) {
            if (swipeListener != null) {
                swipeListener.onSwiped(false, position);
            }
            ViewUtil.setSkinImage(checkIcon, R.drawable.apk_white_hollow_circular);
            checkIcon.setBackgroundResource(0);
        } else {
            if (swipeListener != null) {
                swipeListener.onSwiped(true, position);
            }

            ViewUtil.setSkinImage(checkIcon, R.drawable.apk_ic_all_vote_on);
            ViewUtil.setSkinBackgroundId(checkIcon, R.drawable.apk_press_red_circular);

        }

    }

    /**
     * The listener can be set or cleared at any time; null turns off all three callbacks.
     */
    public void setSwipeListener(onSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }


    /**
     * The data for one row: checked decides the check icon, and item must have a positive id to be
     * drawn.
     */
    public static class CollectionTaoHolderModel extends HolderModel {
        public boolean checked;

        public ChannelBrandItemDo item;
    }
}
