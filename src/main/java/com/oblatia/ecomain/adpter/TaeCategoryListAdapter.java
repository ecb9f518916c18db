/*
 * Renders a list of UCoinChildItemModel products in one of two row layouts: a simple style with
 * one product per row, and a grid style whose cells alternate left and right margins. getView
 * inflates or reuses a row and caches its child views in a ViewHolder stored as the row's tag. In
 * simple style it then fills the promotion button and tip texts, and in grid style it sets the
 * cell margins. Next it sizes and loads the picture and, only for items with a positive id, binds
 * the title, prices, countdown, tags and click handler. Pixel sizes are computed once in the
 * constructor from the screen width, and the style field chooses both the layout file and the
 * picture size.
 */
package com.oblatia.ecomain.adpter;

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

import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.SpecialConcertCountDownTimerView;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.UCoinChildItemModel;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TaeCategoryListAdapter extends EcoBaseAdapter {

    /**
     * Style codes; setStyle maps any value other than styleSimple to styleGrid, and getView and
     * bindImage compare against the literal 2, which equals styleGrid.
     */
    private final int styleSimple = 1, styleGrid = 2;
    private int style = styleSimple;  //默认是原来的样子
    private static final int columnCount = 4;
    private Activity activity;
    private List<UCoinChildItemModel> items;
    private LayoutInflater inflater;
    private int screenWidth;
    private int margin;
    private int columnWidth;
    private int spacing;
    private int singleWidth;
    private int textSizeXs;
    private boolean enabled = false;
    private OnCallBackListener callBackListener;
    private String title = "";
    private String source = "";

    public TaeCategoryListAdapter(List<UCoinChildItemModel> list, Activity mActivity, int p_style) {
        this.activity = mActivity;
        this.items = list;
        inflater = ViewUtil.chooseInflater(activity);
        screenWidth = DeviceUtils.getScreenWidth(activity.getApplicationContext());
        margin = DeviceUtils.dpToPx(activity.getApplicationContext(), 10.0F);
        spacing = DeviceUtils.dpToPx(activity.getApplicationContext(), 10.0F);
        // Width of one grid cell: screen width minus a 10dp margin on each side and one 10dp gap,
        // halved with integer division; e.g. a 1080px screen where 10dp is 30px gives (1080 - 60 -
        // 30) / 2 = 495px.
        columnWidth = (screenWidth - margin * 2 - spacing) / 2;// 减去头尾的边距和分隔宽度
        // Square picture size for simple style, two fifths of the screen width; 1080px gives 1080
        // * 2 / 5 = 432px.
        singleWidth = screenWidth * 2 / 5;
        textSizeXs = activity.getResources().getDimensionPixelOffset(R.dimen.text_size_xs);
        // setStyle normalises p_style, so any value other than 1 selects the grid layout.
        setStyle(p_style);
    }

    @Override
    public int getCount() {
        // The caller's list is held by reference, and a null list makes this throw; changes to it
        // appear after notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when items are inserted or removed.
        return position;
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById; boundStyle records which
     * layout the row was inflated for, so getView can tell whether a recycled row fits the current
     * style.
     */
    class ViewHolder {
        private LinearLayout container;
        private RelativeLayout baseLayout;
        private RelativeLayout baseLayoutAlt;
        private RelativeLayout shadeLayout;
        private TextView offLineText;
        private LoaderImageView picture;
        private TextView leftTopTag;
        private View divider;
        private TextView titleText;
        private TextView priceText;
        private TextView originalPriceText;
        private TextView rightBottomTag;
        private LinearLayout timeLayout;
        private SpecialConcertCountDownTimerView countDownTimer;
        private TextView timeTag;
        private View ucoinIcon;
        private TextView panicBuyButton;// 抢购按钮
        private TextView tipText1;// 折扣说明文本1
        private TextView tipText2;// 折扣说明文本2
        private View hideDivider;// 隐藏分割线
        private int boundStyle;

        @SuppressLint("ResourceAsColor")
        private void applySkin(Context mContext) {
            try {
                SkinEngine.getInstance().setViewBackground(
                        mContext.getApplicationContext(), baseLayoutAlt,
                        R.drawable.apk_all_white_selector);
                SkinEngine.getInstance().setViewBackground(
                        mContext.getApplicationContext(), baseLayout,
                        R.drawable.apk_all_white_selector);
                SkinEngine.getInstance().setViewBackground(
                        mContext.getApplicationContext(), shadeLayout,
                        R.color.count_down_timer_layout_background);
                SkinEngine.getInstance().setViewTextColor(
                        mContext.getApplicationContext(), offLineText,
                        R.color.white_a);

                SkinEngine.getInstance().setViewBackground(
                        mContext.getApplicationContext(), leftTopTag,
                        R.drawable.apk_bg_b2c_blacktab);

                SkinEngine.getInstance().setViewTextColor(
                        mContext.getApplicationContext(), leftTopTag,
                        R.color.white_a);
                SkinEngine.getInstance().setViewBackground(
                        mContext.getApplicationContext(), timeLayout,
                        R.color.count_down_timer_layout_background);
                SkinEngine.getInstance().setViewTextColor(
                        mContext.getApplicationContext(), timeTag,
                        R.color.white_a);
                SkinEngine.getInstance().setViewTextColor(
                        mContext.getApplicationContext(), titleText,
                        R.color.black_at);
                SkinEngine.getInstance().setViewTextColor(
                        mContext.getApplicationContext(), originalPriceText,
                        R.color.black_b);
                SkinEngine
                        .getInstance()
                        .setViewBackground(mContext.getApplicationContext(),
                                divider, R.drawable.apk_all_lineone);
                SkinEngine
                        .getInstance()
                        .setViewTextColor(mContext.getApplicationContext(),
                                panicBuyButton, R.color.black_b);
                SkinEngine
                        .getInstance()
                        .setViewBackground(mContext.getApplicationContext(),
                                tipText1, R.drawable.red_round_stroke);
                SkinEngine
                        .getInstance()
                        .setViewBackground(mContext.getApplicationContext(),
                                tipText2, R.drawable.red_round_stroke);
                SkinEngine
                        .getInstance()
                        .setViewBackground(mContext.getApplicationContext(),
                                hideDivider, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setViewBackground(
                        mContext.getApplicationContext(), rightBottomTag,
                        R.drawable.red_round_stroke);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void bindViews(Context mContext, View convertView, int style) {
            // Stored so that getView can reject this row for reuse after the adapter's style
            // changes.
            boundStyle = style;
            // Only the base layout belonging to the chosen layout file is looked up; getView's
            // grid branch reads only baseLayoutAlt.
            if (style == styleGrid) {
                baseLayoutAlt = (RelativeLayout) convertView.findViewById(R.id.ll_adapter_base_rly1);
            } else {
                baseLayout = (RelativeLayout) convertView.findViewById(R.id.ll_adapter_base_rly);
            }
            container = (LinearLayout) convertView.findViewById(R.id.llContainer);
            offLineText = (TextView) convertView.findViewById(R.id.tv_off_line);
            timeLayout = (LinearLayout) convertView.findViewById(R.id.rl_time);
            timeTag = (TextView) convertView.findViewById(R.id.tvTimeTags);
            countDownTimer = (SpecialConcertCountDownTimerView) convertView.findViewById(R.id.countdown_timer);
            shadeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_shade);
            picture = (LoaderImageView) convertView.findViewById(R.id.iv_image_pic);
            leftTopTag = (TextView) convertView.findViewById(R.id.tvTagsLeftTop);
            divider = convertView.findViewById(R.id.divider);
            hideDivider = convertView.findViewById(R.id.hide_divider);
            titleText = (TextView) convertView.findViewById(R.id.title);
            priceText = (TextView) convertView.findViewById(R.id.price);
            originalPriceText = (TextView) convertView.findViewById(R.id.original_price);
            ucoinIcon = convertView.findViewById(R.id.t3_ucion_iv);
            rightBottomTag = (TextView) convertView.findViewById(R.id.tvTagsRightBottom);
            panicBuyButton = (TextView) convertView.findViewById(R.id.panic_buying_btv);
            tipText1 = (TextView) convertView.findViewById(R.id.t3_product_tip_tv1);
            tipText2 = (TextView) convertView.findViewById(R.id.t3_product_tip_tv2);
            // Runs once per inflation, after every field above is set, because applySkin reads
            // those fields.
            applySkin(mContext);
        }


        /**
         * 隐藏右下角的tags
         */
        public void hideRightBottomTag() {
            // INVISIBLE rather than GONE keeps the tag's space, so the rest of the row keeps its
            // position.
            rightBottomTag.setVisibility(View.INVISIBLE);
        }


        /**
         * 显示右下角的tags
         */
        public void showRightBottomTag() {
            rightBottomTag.setVisibility(View.VISIBLE);
        }

    }

    /**
     * timer_type 0 hides the countdown strip. Otherwise a down_count of zero or less sets the
     * left-top tag text and black tab background and hides the strip. A positive count starts the
     * timer, labelled as time until start for type 1 and time until end for any other type.
     */
    private void bindTimer(ViewHolder holder, UCoinChildItemModel data, int position) {
        if (data.timer_type == 0) {
            holder.timeLayout.setVisibility(View.GONE);
        } else {
            if (data.down_count <= 0) {
                holder.leftTopTag.setText("结束");
                SkinManager.getInstance().setDrawable(holder.leftTopTag, R.drawable.apk_bg_b2c_blacktab);
                holder.timeLayout.setVisibility(View.GONE);
            } else {
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.countDownTimer.setTime(data.down_count);
                if (data.timer_type == 1) {
                    holder.timeTag.setText("距开始");
                } else {
                    holder.timeTag.setText("距结束");
                }
            }
        }
    }

    /**
     * Non-coin items with shop_type 2 or 1 get a shop icon before the name, and item_type 3 with
     * sttag_type 5 gets a rounded red text tag. Every other case shows the plain name.
     */
    private void bindPriceAndName(ViewHolder holder, UCoinChildItemModel data, int position) {
        if (data.shop_type == 2 &&
                data.item_type != 3) {
            SpannableUtil.setTextWithTagImage(activity,
                    holder.titleText, data.name, R.drawable.tmail_icon, "");
        } else if (data.shop_type == 1 &&
                data.item_type != 3) {
            SpannableUtil.setTextWithTagImage(activity,
                    holder.titleText, data.name, R.drawable.taobao_icon, "");
        } else if (data.item_type == 3 &&
                data.sttag_type == 5) {
            SpannableUtil.setTextWithRoundedTag(activity,
                    holder.titleText, data.name, "新品", R.color.red_b,
                    R.color.xiyou_tag_today_bg, 8);
        } else {
            holder.titleText.setText(data.name);
        }
        if (data.item_type != 3) {
            // Non-coin items show the struck-through original price next to vip_price;
            // visibilities are set on both branches because a recycled row may last have shown the
            // other kind of item.
            holder.originalPriceText.setText("¥" +
                    EcoUtil.subZeroAndDot(StringUtil.formatNumberString(data.original_price + "")));
            // setFlags replaces every paint flag with strike-through alone, clearing
            // anti-aliasing, which is why it is switched back on right after.
            holder.originalPriceText.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalPriceText.getPaint().setAntiAlias(true);
            holder.originalPriceText.setVisibility(View.VISIBLE);
            holder.ucoinIcon.setVisibility(View.GONE);
            holder.priceText.setText("¥" +
                    EcoUtil.subZeroAndDot(StringUtil.formatNumberString(data.vip_price + "")));
        } else {
            // item_type 3 shows need_coin_amount beside the coin icon and no yuan prices.
            holder.ucoinIcon.setVisibility(View.VISIBLE);
            holder.originalPriceText.setVisibility(View.GONE);
            holder.priceText.setText(data.need_coin_amount + "");
        }

        // Runs after the prices because bindTags may hide originalPriceText again when a grid item
        // has a long promotion text.
        bindTimer(holder, data, position);
        bindTags(holder, data);
    }

    private void bindClick(ViewHolder holder, final UCoinChildItemModel data, final int position) {
        // A new listener replaces the previous item's on every bind, so a recycled row opens its
        // current item.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "ppzc-spxq");
                // Items with sttag_type 6 still open redirect_url but send no goods node event.
                if (data.sttag_type != 6) {
                    NodeEvent.getInstance().addParam("mallid", data.brand_area_id);
                    NodeEvent.getInstance().addParam("tbid", data.item_id);
                    // The reported position is one-based; list index 4 is sent as padTo3Digits(5).
                    NodeEvent.getInstance().addParam("position", NodeEvent.padTo3Digits(position + 1));
                    NodeEvent.sendAction("goods");
                }
                EcoUriHelper.handleUri(activity, data.redirect_url);
            }

        });
    }

    /**
     * Sizes the picture, shade overlay and timer strip to the style's square edge, then loads
     * data.picture at that size with colour placeholders for loading, retry and failure.
     */
    public void bindImage(final ViewHolder holder, UCoinChildItemModel data, int position, int style) {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) holder.picture.getLayoutParams();
        rlp.width = style == 2 ? columnWidth : singleWidth;
        rlp.height = style == 2 ? columnWidth : singleWidth;
        holder.picture.requestLayout();
        // The shade receives the picture's own LayoutParams object, so both views share one size
        // and one set of rules from here on.
        holder.shadeLayout.setLayoutParams(rlp);
        // The width is changed in place on the existing params object rather than through
        // setLayoutParams.
        holder.timeLayout.getLayoutParams().width = style == 2 ? columnWidth : singleWidth;
        ImageLoadParams params = new ImageLoadParams();
        params.placeholder = R.color.black_f;
        params.retryholder = R.color.bg_transparent;
        params.failholder = R.color.bg_transparent;
        params.width = style == 2 ? columnWidth : singleWidth;
        // rlp.height was just set to the same edge as the width, so the image is requested square.
        params.height = rlp.height;
        ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.picture, data.picture, params, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        UCoinChildItemModel data = items.get(position);
        // A convertView without a tag, or one built for another style, is inflated again instead
        // of being reused.
        if ((convertView == null) || (convertView.getTag() == null)
                || ((ViewHolder) convertView.getTag()).boundStyle != style) {
            holder = new ViewHolder();
            // 自定义布局
            if (style == 2) {
                // Grid style uses category_list_item_euc and simple style uses the style2 layout;
                // with a null parent, the layout root's XML LayoutParams are not applied.
                convertView = inflater.inflate(R.layout.category_list_item_euc, null);
            } else {
                convertView = inflater.inflate(R.layout.category_list_item_style2_euc, null);
            }

            holder.bindViews(activity.getApplicationContext(), convertView, style);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Grid cells at odd positions form the right column and get 10dp right and 5dp left, while
        // even positions get the reverse. The two 5dp inner margins meet as a 10dp gap matching
        // spacing; e.g. position 0 is left and position 1 is right.
        if (style == 2) {  //处理拼接关系
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.baseLayoutAlt.getLayoutParams();
            if ((position + 1) % 2 == 0) {
                params.rightMargin = DeviceUtils.dpToPx(activity.getApplicationContext(), 10.0F);
                params.leftMargin = DeviceUtils.dpToPx(activity.getApplicationContext(), 5.0F);
            } else {
                params.leftMargin = DeviceUtils.dpToPx(activity.getApplicationContext(), 10.0F);
                params.rightMargin = DeviceUtils.dpToPx(activity.getApplicationContext(), 5.0F);
            }
            params.bottomMargin = DeviceUtils.dpToPx(activity.getApplicationContext(), 10.0F);
            holder.baseLayoutAlt.requestLayout();

        } else {
            // Type 0 clears the button background; types 1 and 2 set a tag drawable and red text,
            // and other values change neither.
            if (data.promotion_type == 0) {// 普通
                holder.panicBuyButton.setVisibility(View.VISIBLE);
                holder.panicBuyButton.setBackgroundResource(0);

            } else if (data.promotion_type == 1) {// 秒杀
                holder.panicBuyButton.setVisibility(View.VISIBLE);
                holder.panicBuyButton.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
                holder.panicBuyButton.setTextColor(activity.getResources().getColor(R.color.red_b));

            } else if (data.promotion_type == 2) {
                holder.panicBuyButton.setVisibility(View.VISIBLE);
                holder.panicBuyButton.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
                holder.panicBuyButton.setTextColor(activity.getResources().getColor(R.color.red_b));

            }
            holder.panicBuyButton.setText(data.purchase_btn);

            List<String> promotion_text_arr = data.promotion_text_arr;

            // No promotion texts hides both tips. One text shows it in tipText1, or leaves
            // tipText1 invisible if it is empty, while tipText2 keeps its space. Two or more show
            // the first two entries.
            if (promotion_text_arr == null || promotion_text_arr.size() <= 0) {
                holder.tipText1.setVisibility(View.GONE);
                holder.tipText2.setVisibility(View.GONE);
            } else {
                if (data.promotion_text_arr.size() == 1) {
                    holder.tipText1.setVisibility(View.VISIBLE);
                    holder.tipText2.setVisibility(View.INVISIBLE);
                    if (StringUtils.isEmpty(data.promotion_text_arr.get(0))) {
                        holder.tipText1.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tipText1.setVisibility(View.VISIBLE);
                        holder.tipText1.setText(data.promotion_text_arr.get(0));
                    }
                } else {
                    holder.tipText1.setVisibility(View.VISIBLE);
                    holder.tipText2.setVisibility(View.VISIBLE);
                    holder.tipText1.setText(data.promotion_text_arr.get(0));
                    holder.tipText2.setText(data.promotion_text_arr.get(1));
                }
            }
        }


        // An exception in this block is logged instead of propagating, leaving the row partly
        // bound.
        try {
            bindImage(holder, data, position, style);
            // Items with id 0 or less keep their row space but show nothing, and get no new click
            // listener.
            if (data.id > 0) {
                holder.container.setVisibility(View.VISIBLE);
                bindPriceAndName(holder, data, position);
                bindClick(holder, data, position);
            } else {
                holder.container.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }

        return convertView;
    }


    /**
     * 绑定tag
     */
    public void bindTags(ViewHolder holder, UCoinChildItemModel data) {
        // Resets the shade and sets the left-top tag from sttag_text and the right-bottom tag from
        // the first promotion text. For non-coin items, sttag_type then overrides the visibility
        // of the shade and both tags.
        holder.shadeLayout.setVisibility(View.GONE);

        if (StringUtils.isEmpty(data.sttag_text)) {
            holder.leftTopTag.setVisibility(View.GONE);
        } else {
            holder.leftTopTag.setVisibility(View.VISIBLE);
            holder.leftTopTag.setText(data.sttag_text);
        }

        if (data.promotion_text_arr == null) {
            holder.rightBottomTag.setText("");
            holder.rightBottomTag.setVisibility(View.INVISIBLE);
        } else {
            if (data.promotion_text_arr.size() < 1) {
                holder.rightBottomTag.setText("");
                holder.rightBottomTag.setVisibility(View.INVISIBLE);
            } else {
                if (StringUtils.isEmpty(data.promotion_text_arr.get(0))) {
                    holder.rightBottomTag.setText("");
                    holder.rightBottomTag.setVisibility(View.INVISIBLE);
                } else {
                    holder.rightBottomTag.setVisibility(View.VISIBLE);
                    holder.rightBottomTag.setText(data.promotion_text_arr.get(0));

                    // In grid style, a trimmed promotion text of 5 or more characters hides the
                    // original price; e.g. a 4-character text keeps it visible.
                    if (style == 2 && data.item_type != 3) {//处理原价和促销文案的互斥逻辑
                        String text = data.promotion_text_arr.get(0).trim();
                        if (text.length() >= 5) { //隐藏原价
                            holder.originalPriceText.setVisibility(View.GONE);
                        } else {
                            holder.originalPriceText.setVisibility(View.VISIBLE);
                        }
                    }

                }


            }
        }
        // The shade overlay's text is the same sttag_text, shown when a case below makes
        // shadeLayout visible.
        holder.offLineText.setText(data.sttag_text);
        // The price colour is reset to red on every bind because sttag_type 6 turns it black, and
        // the row may be recycled.
        holder.priceText.setTextColor(activity.getResources().getColor(R.color.red_b));

        // Coin items skip the sttag_type overrides below.
        if (data.item_type == 3)
            return;
        // sttag_type 1, 2 and 5 show both tags without the shade. Type 3 shows the shade and only
        // the right-bottom tag. Types 4 and 6 show the shade and hide both tags, and 6 also
        // blackens the price. Other values keep the settings made above.
        switch (data.sttag_type) {
            case 1:
                holder.shadeLayout.setVisibility(View.GONE);
                holder.leftTopTag.setVisibility(View.VISIBLE);
                holder.rightBottomTag.setVisibility(View.VISIBLE);
                SkinManager.getInstance().setDrawable(holder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
                break;
            case 2:
                holder.leftTopTag.setVisibility(View.VISIBLE);
                holder.rightBottomTag.setVisibility(View.VISIBLE);
                holder.shadeLayout.setVisibility(View.GONE);
                SkinManager.getInstance().setDrawable(holder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
                break;
            case 3:
                holder.shadeLayout.setVisibility(View.VISIBLE);
                holder.leftTopTag.setVisibility(View.GONE);
                holder.rightBottomTag.setVisibility(View.VISIBLE);
                SkinManager.getInstance().setDrawable(holder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
                break;
            case 4:
                holder.leftTopTag.setVisibility(View.GONE);
                holder.shadeLayout.setVisibility(View.VISIBLE);
                holder.rightBottomTag.setVisibility(View.INVISIBLE);
                SkinManager.getInstance().setDrawable(holder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
                break;
            case 5:
                holder.leftTopTag.setVisibility(View.VISIBLE);
                holder.rightBottomTag.setVisibility(View.VISIBLE);
                holder.shadeLayout.setVisibility(View.GONE);
                SkinManager.getInstance().setDrawable(holder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
                break;
            case 6:
                holder.shadeLayout.setVisibility(View.VISIBLE);
                holder.leftTopTag.setVisibility(View.GONE);
                holder.rightBottomTag.setVisibility(View.INVISIBLE);
                SkinManager.getInstance().setTextColor(holder.priceText, R.color.black_a);
                break;
        }
    }


    public void setItems(List<UCoinChildItemModel> items) {
        this.items = items;
        // Redraws every visible row from the new list reference.
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setOnCallBackListener(OnCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    public void setStyle(int style) {
        // Any value other than 1 becomes styleGrid; existing rows are re-inflated in getView when
        // their boundStyle no longer matches.
        this.style = style == styleSimple ? styleSimple : styleGrid;
    }

    public void setTitleAndSource(String title, String source) {
        this.title = title;
        this.source = source;
    }
}
