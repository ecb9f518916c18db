/*
 * Binds a list of product models to rows in one of two layouts, and sizes each row's image from
 * the screen width measured once in the constructor. getView reuses a recycled row only when its
 * ViewHolder was built for the current layoutStyle; otherwise it inflates and binds a new one. It
 * then sets style-specific margins or promotion labels, and calls bindImage, bindTitleAndPrice
 * (which calls bindCountDown and then bindTags) and bindItemClick in that order. Rows whose model
 * id is not positive keep their space but hide their content and get no new click handler. A click
 * logs statistics and then hands the model's redirect_url to EcoUriHelper.
 */
package com.quavolix.ecoucoin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.model.TaeChildItemModel;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.SpecialConcertCountDownTimerView;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * 商品列表
 */
public class TaeCategoryListAdapter extends EcoBaseAdapter {
    private LayoutInflater inflater;
    /**
     * Backing list read directly by getCount, getItem and getView, so it must be non-null before
     * the list asks for rows.
     */
    private List<TaeChildItemModel> items;
    private Activity activity;

    private int screenWidth;//屏幕宽度
    private int margin;//左右空白距离
    private int gap;//两项间距
    /**
     * Width of one column in the two-column style: screen width minus both outer margins and the
     * single gap between columns, halved. For example, with a 1080px screen and 10dp converting to
     * 30px, this is (1080 - 60 - 30) / 2 = 495.
     */
    private int itemWidth;//每个item宽度
    /**
     * Two fifths of the screen width, used as both sides of the square image in style one; a
     * 1080px screen gives 1080 * 2 / 5 = 432.
     */
    private int itemHeight;//每个item高度
    private int textSizeXs;//每个item title字体大小

    /**
     * The two layout styles; setLayoutStyle maps every adapterType to one of these values.
     */
    private final int STYLE_ONE = 1;
    private final int STYLE_TWO = 2;
    /**
     * Read on each getView and compared with ViewHolder.boundStyle to decide whether a recycled
     * row can be reused.
     */
    private int layoutStyle = STYLE_ONE;

    private boolean enabledFlag = false;

    private OnCallBackListener callBackListener;

    private String sourceName = "";
    private String sourceId = "";

    private static final int SPAN_COUNT = 4;


    /**
     * The pixel sizes are computed once here from the application context, so a later change in
     * screen width is not picked up by an adapter that already exists.
     */
    public TaeCategoryListAdapter(List<TaeChildItemModel> items, Activity activity, int adapterType) {
        this.activity = activity;
        this.items = items;
        this.inflater = ViewUtil.b(activity);

        screenWidth = DeviceUtils.getDisplayWidth(activity.getApplicationContext());
        margin = DeviceUtils.dpToPx(activity.getApplicationContext(), 10.0F);
        gap = DeviceUtils.dpToPx(activity.getApplicationContext(), 10.0F);

        itemWidth = (screenWidth - margin * 2 - gap) / 2;
        itemHeight = screenWidth * 2 / 5;

        textSizeXs = activity.getResources().getDimensionPixelOffset(R.dimen.text_size_xs);

        setLayoutStyle(adapterType);
    }

    public void setEnabledFlag(boolean enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    /**
     * Replaces the list reference rather than copying it, then asks the view to rebind all rows.
     */
    public void setItems(List<TaeChildItemModel> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * 设置列表样式
     *
     * @param adapterType
     */
    public void setLayoutStyle(int adapterType) {
        // Only 1 selects STYLE_ONE; any other value, such as 0 or 3, falls through to STYLE_TWO.
        // Rows already on screen keep their old layout until they are rebound, and getView then
        // rebuilds them because boundStyle no longer matches.
        layoutStyle = adapterType == STYLE_ONE ? STYLE_ONE : STYLE_TWO;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever items are inserted or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Throws if position is outside items; this relies on the list only asking for positions
        // below getCount.
        TaeChildItemModel model = items.get(position);

        ViewHolder holder;

        // A recycled row without a tag, or one built for another style, is treated like a new one,
        // so the cast below only ever sees a ViewHolder this adapter set for the current style.
        if (convertView == null || convertView.getTag() == null
                || ((ViewHolder) convertView.getTag()).boundStyle != layoutStyle) {
            holder = new ViewHolder();

            // Each style inflates its own row layout, and bindViews looks up that layout's root
            // id, so the layout chosen here and the one passed to bindViews must stay paired.
            if (layoutStyle == STYLE_TWO) {
                convertView = inflater.inflate(R.layout.category_list_item_euc, null);
            } else {
                convertView = inflater.inflate(R.layout.category_list_item_style2_euc, null);
            }

            // Records layoutStyle in the holder, which lets the reuse check above detect a style
            // change.
            holder.bindViews(activity.getApplicationContext(), convertView, layoutStyle);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In style two, rows sit in two columns. Position 0 gives (0+1)%2 = 1, so the left column
        // gets 10dp outside and 5dp inside; position 1 gives 0, so the right column gets 5dp
        // inside and 10dp outside. Together the two inner margins give a 10dp gap.
        if (layoutStyle == STYLE_TWO) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.layoutStyleTwoRoot.getLayoutParams();
            if ((position + 1) % 2 == 0) {
                layoutParams.rightMargin = DeviceUtils.dpToPx(activity.getApplicationContext(), 10.0F);
                layoutParams.leftMargin = DeviceUtils.dpToPx(activity.getApplicationContext(), 5.0F);
            } else {
                layoutParams.leftMargin = DeviceUtils.dpToPx(activity.getApplicationContext(), 10.0F);
                layoutParams.rightMargin = DeviceUtils.dpToPx(activity.getApplicationContext(), 5.0F);
            }
            layoutParams.bottomMargin = DeviceUtils.dpToPx(activity.getApplicationContext(), 10.0F);

            // The margins are changed on the existing params object, so the layout must be
            // requested again for them to apply.
            holder.layoutStyleTwoRoot.requestLayout();
        } else {
            //促销
            if (model.promotion_type == 0) {
                // Style one only: type 0 shows the label without a background, while types 1 and 2
                // choose their tag drawable and red text. Any other type leaves visibility and
                // background as the recycled row had them.
                holder.panicBuyingText.setVisibility(View.VISIBLE);
                holder.panicBuyingText.setBackgroundResource(0);
            } else if (model.promotion_type == 1) {//秒杀
                holder.panicBuyingText.setVisibility(View.VISIBLE);
                holder.panicBuyingText.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
                holder.panicBuyingText.setTextColor(activity.getResources().getColor(R.color.red_b));
            } else if (model.promotion_type == 2) {//爆款
                holder.panicBuyingText.setVisibility(View.VISIBLE);
                holder.panicBuyingText.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
                holder.panicBuyingText.setTextColor(activity.getResources().getColor(R.color.red_b));
            }
            // The button text is set for every promotion type, including values matched by none of
            // the branches above.
            holder.panicBuyingText.setText(model.purchase_btn);
            // A null or empty list hides both tips with GONE, so they take no space.
            if (model.promotion_text_arr == null || model.promotion_text_arr.size() <= 0) {
                holder.productTipText1.setVisibility(View.GONE);
                holder.productTipText2.setVisibility(View.GONE);
            } else if (model.promotion_text_arr.size() == 1) {
                // With exactly one entry, the second tip is INVISIBLE so it keeps its space. The
                // first tip is shown only if its text is non-empty.
                holder.productTipText1.setVisibility(View.VISIBLE);
                holder.productTipText2.setVisibility(View.INVISIBLE);
                if (StringUtils.isEmpty(model.promotion_text_arr.get(0))) {
                    holder.productTipText1.setVisibility(View.INVISIBLE);
                } else {
                    holder.productTipText1.setVisibility(View.VISIBLE);
                    holder.productTipText1.setText(model.promotion_text_arr.get(0));
                }
            } else {
                // With two or more entries, only the first two are shown and the rest are ignored.
                holder.productTipText1.setVisibility(View.VISIBLE);
                holder.productTipText2.setVisibility(View.VISIBLE);
                holder.productTipText1.setText(model.promotion_text_arr.get(0));
                holder.productTipText2.setText(model.promotion_text_arr.get(1));
            }
        }

        // An exception from any binding step is printed and the row is still returned, possibly
        // half bound.
        try {
            bindImage(holder, model, position, layoutStyle);

            // A non-positive id hides the content with INVISIBLE so the cell keeps its size.
            // Title, price and click handler are bound only for positive ids.
            if (model.id > 0) {
                holder.container.setVisibility(View.VISIBLE);
                bindTitleAndPrice(holder, model, position);
                bindItemClick(holder, model, position);
            } else {
                holder.container.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void setCallBackListener(OnCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public void setSourceInfo(String sourceName, String sourceId) {
        this.sourceName = sourceName;
        this.sourceId = sourceId;
    }

    private void bindItemClick(ViewHolder holder, final TaeChildItemModel model, final int position) {
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports an Umeng event with a fixed event id before the statistics calls and
                // navigation below.
                MobclickAgent.onEvent(activity, "ppzc-spxq");
                EcoStatisticsManager.a().b("003");

                Map<String, String> extMap;

                // The map returned for the model id gets the brand area and item ids added, except
                // when sttag_type is 6. In that case only the first statistics call is made.
                extMap = EcoStatisticsManager.a().n(model.id + "");
                if (model.sttag_type != 6) {
                    extMap.put("brand_area_id", model.brand_area_id + "");
                    extMap.put("item_id", model.item_id + "");
                    EcoStatisticsManager.a().b("002000", position, extMap);
                }

                // Navigation happens after the statistics calls, on every click regardless of
                // sttag_type.
                EcoUriHelper.a(activity, model.redirect_url);
            }
        });

    }

    private void bindTitleAndPrice(ViewHolder holder, TaeChildItemModel model, int position) {
        // Chooses how the title is decorated. Coin items (item_type 3) skip both shop-type
        // branches, and only coin items with sttag_type 5 get the text tag. Everything else gets
        // the plain name.
        if (model.shop_type == 2 && model.item_type != 3) {
            SpannableUtil.a(activity, holder.titleText, model.name, R.drawable.tmail_icon, "");
        } else if (model.shop_type == 1 && model.item_type != 3) {
            SpannableUtil.a(activity, holder.titleText, model.name, R.drawable.taobao_icon, "");
        } else if (model.item_type == 3 && model.sttag_type == 5) {
            SpannableUtil.a(activity, holder.titleText, model.name, "新品", R.color.red_b, R.color.xiyou_tag_today_bg, 8);
        } else {
            holder.titleText.setText(model.name);
        }
        // Non-coin items show a yen sale price and a struck-through original price. Coin items
        // show need_coin_amount with the coin icon and no original price.
        if (model.item_type != 3) {
            holder.originalPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(model.original_price + "")));
            // setFlags replaces every paint flag with strike-through, which drops anti-aliasing,
            // so the next line turns it back on.
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalPriceText.getPaint().setAntiAlias(true);//抗锯齿
            holder.originalPriceText.setVisibility(View.VISIBLE);
            holder.ucoinIcon.setVisibility(View.GONE);
            holder.priceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(model.vip_price + "")));
        } else {
            // Hiding originalPriceText here can be undone only in style two, by bindTags, and only
            // for non-coin items, so coin items keep it hidden.
            holder.ucoinIcon.setVisibility(View.VISIBLE);
            holder.originalPriceText.setVisibility(View.GONE);
            holder.priceText.setText(model.need_coin_amount + "");
        }
        // Order matters: bindTags runs last and may replace the left-top tag text, visibility and
        // background set by bindCountDown. In style two it may also hide the original price shown
        // above.
        bindCountDown(holder, model, position);
        bindTags(holder, model);
    }

    private void bindCountDown(ViewHolder holder, TaeChildItemModel model, int position) {
        // timer_type 0 means no countdown strip. For other types, a remaining count of zero or
        // less marks the tag as ended and hides the strip.
        if (model.timer_type == 0) {
            holder.timeLayout.setVisibility(View.GONE);
        } else {
            if (model.down_count <= 0) {
                holder.tagLeftTop.setText("结束");
                SkinManager.getInstance().setBackground((View) holder.tagLeftTop, R.drawable.apk_bg_b2c_blacktab);
                holder.timeLayout.setVisibility(View.GONE);
            } else {
                holder.timeLayout.setVisibility(View.VISIBLE);

                // Type 1 labels the countdown as time until start; every other non-zero type
                // labels it as time until end.
                holder.countDownTimer.setTime(model.down_count);
                if (model.timer_type == 1) {
                    holder.timeTagsText.setText("距开始");
                } else {
                    holder.timeTagsText.setText("距结束");
                }
            }
        }
    }


    /**
     * 根据标签类型设置布局效果
     */
    public void bindTags(ViewHolder holder, TaeChildItemModel model) {
        // The shade is reset first so a recycled row does not keep it; only cases 3, 4 and 6 of
        // the switch show it again.
        holder.shadeLayout.setVisibility(View.GONE);

        //左上标签
        if (StringUtils.isEmpty(model.sttag_text)) {
            // With no text the left-top tag is hidden here, but cases 1, 2 and 5 below make it
            // visible again for non-coin items, keeping whatever text it last held.
            holder.tagLeftTop.setVisibility(View.GONE);
        } else {
            holder.tagLeftTop.setVisibility(View.VISIBLE);
            holder.tagLeftTop.setText(model.sttag_text);
        }

        //右下标签
        if (model.promotion_text_arr == null) {
            // A null list, an empty list and an empty first entry all clear the right-bottom tag
            // and leave it INVISIBLE so its space is kept.
            holder.tagRightBottom.setText("");
            holder.tagRightBottom.setVisibility(View.INVISIBLE);
        } else if (model.promotion_text_arr.size() < 1) {
            holder.tagRightBottom.setText("");
            holder.tagRightBottom.setVisibility(View.INVISIBLE);
        } else {
            if (StringUtils.isEmpty(model.promotion_text_arr.get(0))) {
                holder.tagRightBottom.setText("");
                holder.tagRightBottom.setVisibility(View.INVISIBLE);
            } else {
                holder.tagRightBottom.setVisibility(View.VISIBLE);
                holder.tagRightBottom.setText(model.promotion_text_arr.get(0));
                // In style two, a long first promotion text hides the original price for non-coin
                // items. For example, "满199减20" trims to 7 characters, which is at least 5, so the
                // price is hidden.
                if (layoutStyle == STYLE_TWO && model.item_type != 3) {
                    if (model.promotion_text_arr.get(0).trim().length() >= 5) {
                        holder.originalPriceText.setVisibility(View.GONE);
                    } else {
                        holder.originalPriceText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Set on every bind, even when sttag_text is empty.
        holder.offLineText.setText(model.sttag_text);
        // The price color is reset to red each time because case 6 turns it black, and a recycled
        // row would otherwise keep that color.
        holder.priceText.setTextColor(activity.getResources().getColor(R.color.red_b));

        // Coin items stop here, so the sttag_type switch never applies to them.
        if (model.item_type == 3) {
            return;
        }
        // Overrides the visibility set above by tag type. Types 1, 2 and 5 show both tags without
        // shade. Type 3 adds the shade and keeps only the right-bottom tag. Types 4 and 6 show the
        // shade with both tags hidden.
        switch (model.sttag_type) {
            case 1:
                holder.shadeLayout.setVisibility(View.GONE);
                holder.tagLeftTop.setVisibility(View.VISIBLE);
                holder.tagRightBottom.setVisibility(View.VISIBLE);
                SkinManager.getInstance().setBackground((View) holder.tagLeftTop, R.drawable.apk_bg_b2c_redprice);
                break;
            case 2:
                holder.tagLeftTop.setVisibility(View.VISIBLE);
                holder.tagRightBottom.setVisibility(View.VISIBLE);
                holder.shadeLayout.setVisibility(View.GONE);
                SkinManager.getInstance().setBackground((View) holder.tagLeftTop, R.drawable.apk_bg_b2c_redprice);
                break;
            // The left-top background is set here even though that tag is hidden, so it is ready
            // if a later bind shows it.
            case 3:
                holder.shadeLayout.setVisibility(View.VISIBLE);
                holder.tagLeftTop.setVisibility(View.GONE);
                holder.tagRightBottom.setVisibility(View.VISIBLE);
                SkinManager.getInstance().setBackground((View) holder.tagLeftTop, R.drawable.apk_bg_b2c_redprice);
                break;
            case 4:
                holder.tagLeftTop.setVisibility(View.GONE);
                holder.shadeLayout.setVisibility(View.VISIBLE);
                holder.tagRightBottom.setVisibility(View.INVISIBLE);
                SkinManager.getInstance().setBackground((View) holder.tagLeftTop, R.drawable.apk_bg_b2c_redprice);
                break;
            case 5:
                holder.tagLeftTop.setVisibility(View.VISIBLE);
                holder.tagRightBottom.setVisibility(View.VISIBLE);
                holder.shadeLayout.setVisibility(View.GONE);
                SkinManager.getInstance().setBackground((View) holder.tagLeftTop, R.drawable.apk_bg_b2c_redprice);
                break;
            // Type 6 leaves the left-top background unchanged and draws the price in black instead
            // of red.
            case 6:
                holder.shadeLayout.setVisibility(View.VISIBLE);
                holder.tagLeftTop.setVisibility(View.GONE);
                holder.tagRightBottom.setVisibility(View.INVISIBLE);
                SkinManager.getInstance().setTextColor(holder.priceText, R.color.black_a);
                break;
            // Unknown types keep the visibility chosen from the text checks above.
            default:
                break;
        }
    }

    /**
     * Makes the image square: itemWidth in style two (495px for a 1080px screen with 30px margins)
     * and itemHeight in style one (432px for the same screen).
     */
    public void bindImage(ViewHolder holder, TaeChildItemModel model, int position, int adapterStyle) {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) holder.imagePic.getLayoutParams();
        int ivHeight;
        int ivWidth;
        if (adapterStyle == STYLE_TWO) {
            ivWidth = itemWidth;
            ivHeight = itemWidth;
        } else {
            ivHeight = itemHeight;
            ivWidth = itemHeight;
        }
        // The image's own params object is changed in place, so requestLayout is needed for the
        // new size to apply.
        rp.width = ivWidth;
        rp.height = ivHeight;
        holder.imagePic.requestLayout();

        // The shade is given the same params instance as the image, so it covers exactly the image
        // area.
        holder.shadeLayout.setLayoutParams(rp);
        // The countdown strip is widened to match the image width; only its width is changed.
        holder.timeLayout.getLayoutParams().width = ivWidth;

        // The load parameters get three color resources and the computed image width and height,
        // so the loader is told the same size the view is laid out at.
        ImageLoadParams ilp = new ImageLoadParams();
        ilp.a = R.color.black_f;
        ilp.b = R.color.bg_transparent;
        ilp.c = R.color.bg_transparent;
        ilp.f = ivWidth;
        ilp.g = rp.height;

        // The image is loaded with the application context rather than the activity, and no
        // listener is passed.
        ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.imagePic, model.picture, ilp, null);
    }

    /**
     * Holds the views looked up once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        private LinearLayout container;//总容器
        private TextView offLineText;
        private LinearLayout timeLayout;
        private TextView timeTagsText;
        private SpecialConcertCountDownTimerView countDownTimer;
        private RelativeLayout shadeLayout;
        private LoaderImageView imagePic;
        private TextView tagLeftTop;
        private TextView tagRightBottom;

        private TextView titleText;
        private TextView priceText;
        private TextView originalPriceText;
        private View ucoinIcon;
        private RelativeLayout layoutStyleOneRoot;
        private RelativeLayout layoutStyleTwoRoot;
        private View divider;
        private View hideDivider;

        private TextView panicBuyingText;// 抢购
        private TextView productTipText1;// 商品提示1
        private TextView productTipText2;// 商品提示2
        /**
         * The style whose layout these views were looked up in; getView rebuilds the row when it
         * differs from the adapter's current style.
         */
        private int boundStyle;

        public void hideTagRightBottom() {
            tagRightBottom.setVisibility(View.INVISIBLE);
        }

        public void showTagRightBottom() {
            tagRightBottom.setVisibility(View.VISIBLE);
        }

        public void bindViews(Context context, View row, int layoutStyle) {
            // Only the root for the given style is looked up, so the other style's root field
            // stays unset in this holder.
            boundStyle = layoutStyle;
            // Uses the same STYLE_TWO test as getView, so the root id looked up matches the layout
            // inflated there.
            if (layoutStyle == STYLE_TWO) {
                layoutStyleTwoRoot = (RelativeLayout) row.findViewById(R.id.ll_adapter_base_rly1);
            } else {
                layoutStyleOneRoot = (RelativeLayout) row.findViewById(R.id.ll_adapter_base_rly);
            }
            container = (LinearLayout) row.findViewById(R.id.llContainer);
            offLineText = (TextView) row.findViewById(R.id.tv_off_line);
            timeLayout = (LinearLayout) row.findViewById(R.id.rl_time);
            timeTagsText = (TextView) row.findViewById(R.id.tvTimeTags);
            countDownTimer = (SpecialConcertCountDownTimerView) row.findViewById(R.id.countdown_timer);
            shadeLayout = (RelativeLayout) row.findViewById(R.id.rl_shade);
            imagePic = (LoaderImageView) row.findViewById(R.id.iv_image_pic);
            tagLeftTop = (TextView) row.findViewById(R.id.tvTagsLeftTop);
            divider = (View) row.findViewById(R.id.divider);
            hideDivider = (View) row.findViewById(R.id.hide_divider);

            titleText = (TextView) row.findViewById(R.id.title);
            priceText = (TextView) row.findViewById(R.id.price);
            originalPriceText = (TextView) row.findViewById(R.id.original_price);
            ucoinIcon = (View) row.findViewById(R.id.t3_ucion_iv);
            tagRightBottom = (TextView) row.findViewById(R.id.tvTagsRightBottom);
            panicBuyingText = (TextView) row.findViewById(R.id.panic_buying_btv);
            productTipText1 = (TextView) row.findViewById(R.id.t3_product_tip_tv1);
            productTipText2 = (TextView) row.findViewById(R.id.t3_product_tip_tv2);

            // Skin colors and backgrounds are applied once when the row is built, not on each
            // rebind.
            applySkin(context);
        }

        @SuppressLint("ResourceAsColor")
        private void applySkin(Context context) {
            // All skin calls share one try, so an exception from any of them skips the remaining
            // calls and is only printed.
            try {
                SkinEngine.getInstance().a(context.getApplicationContext(), layoutStyleTwoRoot, R.drawable.apk_all_white_selector);
                SkinEngine.getInstance().a(context.getApplicationContext(), layoutStyleOneRoot, R.drawable.apk_all_white_selector);
                SkinEngine.getInstance().a(context.getApplicationContext(), shadeLayout, R.color.count_down_timer_layout_background);
                SkinEngine.getInstance().setTextColor(context.getApplicationContext(), offLineText, R.color.white_a);
                SkinEngine.getInstance().a(context.getApplicationContext(), (View) tagLeftTop, R.drawable.apk_bg_b2c_blacktab);
                SkinEngine.getInstance().setTextColor(context.getApplicationContext(), tagLeftTop, R.color.white_a);
                SkinEngine.getInstance().a(context.getApplicationContext(), timeLayout, R.color.count_down_timer_layout_background);
                SkinEngine.getInstance().setTextColor(context.getApplicationContext(), timeTagsText, R.color.white_a);
                SkinEngine.getInstance().setTextColor(context.getApplicationContext(), titleText, R.color.black_at);
                SkinEngine.getInstance().setTextColor(context.getApplicationContext(), originalPriceText, R.color.black_b);
                SkinEngine.getInstance().a(context.getApplicationContext(), divider, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setTextColor(context.getApplicationContext(), panicBuyingText, R.color.black_b);
                SkinEngine.getInstance().a(context.getApplicationContext(), (View) productTipText1, R.drawable.red_round_stroke);
                SkinEngine.getInstance().a(context.getApplicationContext(), (View) productTipText2, R.drawable.red_round_stroke);
                SkinEngine.getInstance().a(context.getApplicationContext(), hideDivider, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().a(context.getApplicationContext(), (View) tagRightBottom, R.drawable.red_round_stroke);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
