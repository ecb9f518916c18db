/*
 * Turns a list of product models into list rows in one of two layouts: style 1 with a square image
 * 2/5 of the screen width beside promotion text and images, or style 2 with square images in two
 * equal columns. getView either reuses a recycled row whose holder matches the current style or
 * inflates a new one. It then counts an exposure for the position and sets margins (style 2) or
 * the buy button and tip rows (style 1). Next it binds images and, for models with a positive id,
 * the price, name, countdown, status tags and click navigation. Exposure counts build up in the
 * models until collectExposureRecords drains them, and the first row's tag or tip view is
 * remembered so showTodaySaleTipIfNeeded can anchor a one-time popup to it. Many methods first ask
 * PatchProxy whether quickRedirect handles them and, if so, let PatchProxy run the call instead of
 * the body.
 */
package com.quavolix.eco.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.ui.SpecialConcertActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.model.TaeChildItemModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.ecobase.utils.TodaySaleNotifyADView;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.SpecialConcertCountDownTimerView;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The list given to the constructor or to setItems is kept by reference. Its models are changed in
 * place: exposureTimes is incremented while binding and reset when records are collected.
 */
public class TaeCategoryListAdapter extends BaseAdapter {

    /**
     * When non-null, each guarded method passes its own integer constant to PatchProxy.isSupport.
     * If that returns true, the body is skipped and the result comes from
     * PatchProxy.accessDispatch or accessDispatchVoid.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static final int GRID_COLUMNS = 4;
    /**
     * setViewStyle reduces any style value to these two constants, so code elsewhere only compares
     * viewStyle against styleOne and styleTwo.
     */
    private final int styleOne = 1;
    private final int styleTwo = 2;
    //列表样式:1-图片占2/5; 2-双列等分.
    private int viewStyle = 1;
    private List<TaeChildItemModel> items;
    private LayoutInflater inflater;
    private Activity activity;         //当前页面context
    /**
     * Pixel sizes from here down are computed once in the constructor and are not updated if the
     * screen width changes later.
     */
    private int screenWidth;
    private int edgeMargin;   //左右边距
    /**
     * Width of one column in style 2; bindImages also uses it as both sides of the square product
     * image.
     */
    private int itemWidth;    //每个item的宽度
    private int itemGap;      //间隔
    /**
     * Side of the square product image in style 1, 2/5 of the screen width.
     */
    private int imageSize;
    /**
     * Extra-small text size in pixels, used only to offset the today-sale popup from its anchor
     * view.
     */
    private int textSizePx;
    private int tagSize;
    private int promotionImageSize;
    /**
     * Read by bindImages when choosing the popup anchor and by showTodaySaleTipIfNeeded before
     * showing it.
     */
    boolean todaySaleEnabled = false; //是否显示今日销量提示
    private boolean selectMode = false;
    private OnCallBackListener callBackListener;
    /**
     * Appended as the source query value to web URLs and passed to the item-page calls when a row
     * is clicked; empty until setParams is called.
     */
    private String sourceParam = "";
    private String tabParam = "";
    /**
     * Set once the popup has been shown and never reset here, so each adapter instance shows the
     * popup at most once.
     */
    boolean todaySaleNotified = false;  //是否弹出过top销量

    /**
     * @param viewStyle         视图样式类型
     * @param todaySaleEnabled  是否开启今日热销提示功能
     */
    public TaeCategoryListAdapter(List<TaeChildItemModel> items, Activity activity, int viewStyle, boolean todaySaleEnabled) {
        this.activity = activity;
        this.items = items;
        // The inflater and the size lookups use the application context, while resources for
        // colors and text size come from the activity.
        inflater = (LayoutInflater) activity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        screenWidth = DeviceUtils.getScreenWidth(activity.getApplicationContext());

        edgeMargin = DeviceUtils.dip2px(activity.getApplicationContext(), 10.0F);
        itemGap = DeviceUtils.dip2px(activity.getApplicationContext(), 10.0F);
        // With a 1080 px screen and 30 px for both edgeMargin and itemGap, each column is (1080 -
        // 60 - 30) / 2 = 495 px; integer division drops any odd pixel.
        itemWidth = (screenWidth - edgeMargin * 2 - itemGap) / 2;
        // The same 1080 px screen gives a style 1 image of 2160 / 5 = 432 px.
        imageSize = (screenWidth * 2) / 5;
        textSizePx = activity.getResources().getDimensionPixelOffset(R.dimen.text_size_xs);
        // Goes through setViewStyle so an unknown style value falls back to style 2.
        setViewStyle(viewStyle);
        this.todaySaleEnabled = todaySaleEnabled;
        // Both sizes feed the ImageLoadParams in bindImages: tagSize is the side of the promotion
        // tag, and promotionImageSize is the width of the promotion image.
        tagSize = DeviceUtils.dip2px(activity.getApplicationContext(), 45.0F);
        promotionImageSize = DeviceUtils.dip2px(activity.getApplicationContext(), 105.0F);
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setItems(List<TaeChildItemModel> items) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{items}, this, quickRedirect, false, 2274)) {
            PatchProxy.accessDispatchVoid(new Object[]{items}, this, quickRedirect, false, 2274);
        } else {
            this.items = items;
            // Makes the list call getView again for visible rows, which also counts a new exposure
            // for each rebound row.
            notifyDataSetChanged();
        }
    }

    /**
     * Only stores the flag. Rows already bound keep their anchor, and the flag is read again the
     * next time bindImages or showTodaySaleTipIfNeeded runs.
     */
    public void setTodaySaleEnabled(boolean todaySaleEnabled) {
        this.todaySaleEnabled = todaySaleEnabled;
    }

    /**
     * Only 1 keeps style 1; any other value, such as 0 or 3, becomes style 2. Rows already bound
     * with the other style are inflated again on their next getView because their holder's
     * boundStyle no longer matches.
     */
    public void setViewStyle(int viewStyle) {
        this.viewStyle = viewStyle == styleOne ? styleOne : styleTwo;
    }

    @Override
    public int getCount() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2275)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2275)).intValue();
        } else {
            // items must not be null here, because size() is called without a check.
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, 2276)) {
            return PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, quickRedirect, false, 2276);
        } else {
            // Throws IndexOutOfBoundsException for positions outside the list. recordExposure and
            // collectExposureRecords only pass positions that getView or getCount have already
            // bounded.
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow a model when setItems reorders or
        // replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), convertView, parent}, this, quickRedirect, false, 2277)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(position), convertView, parent}, this, quickRedirect, false, 2277);
        } else {
            ViewHolder holder = null;
            // A recycled view is reused only when it carries a holder tag bound for the current
            // style; a view built for another style is inflated again.
            if (convertView == null || convertView.getTag() == null
                    || ((ViewHolder) convertView.getTag()).boundStyle != viewStyle) {
                holder = new ViewHolder();
                // Style 2 inflates category_list_item and style 1 inflates
                // category_list_item_style2. bindViews then looks up the style-specific ids that
                // exist in each layout.
                if (viewStyle == styleTwo) {
                    convertView = inflater.inflate(R.layout.category_list_item, null);
                } else {
                    convertView = inflater.inflate(R.layout.category_list_item_style2, null);
                }
                // bindViews stores the style in the holder's boundStyle, which the reuse check
                // above compares against viewStyle.
                holder.bindViews(activity.getApplicationContext(), convertView, viewStyle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A negative position, a null list or a position past the end skips all binding, and
            // the row is returned with whatever a recycled view last showed.
            if (position >= 0) {
                if (items != null && position < items.size()) {
                    final TaeChildItemModel model = items.get(position);
                    // Counting happens on every bind, so a row that scrolls out and back in, or is
                    // rebound by notifyDataSetChanged, is counted again.
                    recordExposure(position);
                    if (viewStyle == styleTwo) {

                        LinearLayout.LayoutParams baseLayoutParams = (LinearLayout.LayoutParams) holder.baseLayoutStyle2.getLayoutParams();
                        // Odd positions are the right column. Position 1 gives (1 + 1) % 2 == 0,
                        // so it gets 10 dp on the right and 5 dp on the left, while position 0
                        // gets 10 dp on the left and 5 dp on the right. The two inner 5 dp margins
                        // add up to a 10 dp gap between columns.
                        if ((position + 1) % 2 == 0) {
                            baseLayoutParams.rightMargin = DeviceUtils.dip2px(activity.getApplicationContext(), 10.0F);
                            baseLayoutParams.leftMargin = DeviceUtils.dip2px(activity.getApplicationContext(), 5.0F);
                        } else {
                            baseLayoutParams.leftMargin = DeviceUtils.dip2px(activity.getApplicationContext(), 10.0F);
                            baseLayoutParams.rightMargin = DeviceUtils.dip2px(activity.getApplicationContext(), 5.0F);
                        }
                        baseLayoutParams.bottomMargin = DeviceUtils.dip2px(activity.getApplicationContext(), 10.0F);
                        // Needed so the changed margins take effect on a reused view that has
                        // already been laid out.
                        holder.baseLayoutStyle2.requestLayout();

                    } else {
                        //立即购买文字
                        if (model.promotion_type == 0) {
                            holder.panicBuyingButton.setVisibility(View.VISIBLE);
                            holder.panicBuyingButton.setBackgroundResource(0);

                            ViewUtil.setVisible(false, holder.promotionImage);
                        } else if (model.promotion_type == 1) {
                            holder.panicBuyingButton.setVisibility(View.VISIBLE);
                            holder.panicBuyingButton.setBackgroundResource(R.drawable.apk_b2c_tag_miaosha);
                            holder.panicBuyingButton.setTextColor(activity.getResources().getColor(R.color.red_b));

                            ViewUtil.setVisible(false, holder.promotionImage);
                        } else if (model.promotion_type == 2) {
                            holder.panicBuyingButton.setVisibility(View.VISIBLE);
                            holder.panicBuyingButton.setBackgroundResource(R.drawable.apk_b2c_tag_baokuan);
                            holder.panicBuyingButton.setTextColor(activity.getResources().getColor(R.color.red_b));

                            ViewUtil.setVisible(false, holder.promotionImage);
                        } else if (model.promotion_type == 5) {
                            holder.panicBuyingButton.setVisibility(View.GONE);

                            ViewUtil.setVisible(true, holder.promotionImage);
                        }

                        // This is not the final state: for style 1, bindImages later shows or
                        // hides promotionTagImage depending on whether promotion_tag is empty.
                        ViewUtil.setVisible(true, holder.promotionTagImage);

                        holder.panicBuyingButton.setText(model.purchase_btn);

                        // One entry fills only the first tip row. Two or more fill both rows from
                        // the first two entries, and any further entries are ignored. A null or
                        // empty list hides both rows. INVISIBLE is used instead of GONE so the row
                        // height stays the same whether or not tips are present.
                        if (model.promotion_text_arr != null
                                && model.promotion_text_arr.size() > 0) {
                            //显示2个提示;
                            if (model.promotion_text_arr.size() == 1) {
                                holder.productTipText1.setVisibility(View.VISIBLE);
                                holder.productTipText2.setVisibility(View.INVISIBLE);
                                //只有一个,显示在第一行
                                if (StringUtils.isNull(model.promotion_text_arr.get(0))) {
                                    holder.productTipText1.setVisibility(View.INVISIBLE);
                                } else {
                                    holder.productTipText1.setVisibility(View.VISIBLE);
                                    holder.productTipText1.setText(model.promotion_text_arr.get(0));
                                }
                            } else {
                                holder.productTipText1.setVisibility(View.VISIBLE);
                                holder.productTipText2.setVisibility(View.VISIBLE);

                                holder.productTipText1.setText(model.promotion_text_arr.get(0));
                                holder.productTipText2.setText(model.promotion_text_arr.get(1));
                            }
                        } else {
                            holder.productTipText1.setVisibility(View.INVISIBLE);
                            holder.productTipText2.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Any exception from image binding, price binding or listener setup is caught
                    // and printed. The row is still returned, possibly only partly updated,
                    // instead of the exception propagating out of getView.
                    try {
                        bindImages(holder, model, position, viewStyle);
                        // For an id of 0 or less, only the images are bound. The container is made
                        // INVISIBLE so the row keeps its size in the list but shows no product.
                        if (model.id > 0) {//如果商品id大于0, 显示商品数据
                            holder.container.setVisibility(View.VISIBLE);
                            bindPriceAndName(holder, model, position);
                            bindClickListener(holder, model, position);
                        } else {
                            holder.container.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // This runs after bindStatusTag and sets rightBottomTag's final visibility for
                    // every row: always shown in style 2, even when its text was cleared to "",
                    // and always hidden in style 1, whatever the status-tag code chose.
                    if (viewStyle == styleTwo) {
                        holder.showPromotionTag();
                    } else {
                        holder.hidePromotionTag();
                    }
                }
            }

            return convertView;
        }
    }

    public void setCallBackListener(OnCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Both values are read from the fields at click time, so calling this after rows are bound
     * still affects their existing listeners.
     */
    public void setParams(String sourceParam, String tabParam) {
        this.sourceParam = sourceParam;
        this.tabParam = tabParam;
    }

    /**
     * Called on every bind, and each call replaces the container's previous listener, so the
     * listener always captures the model and position of the latest bind.
     */
    private void bindClickListener(final ViewHolder holder, final TaeChildItemModel model, final int position) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{holder, model, new Integer(position)}, this, quickRedirect, false, 2278)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, model, new Integer(position)}, this, quickRedirect, false, 2278);
        } else {
            holder.container.setOnClickListener(new View.OnClickListener() {
                // The anonymous listener has its own patch field, separate from the adapter's, and
                // checks it with a separate constant.
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(View view) {
                    if (quickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 2270)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this, quickRedirect, false, 2270);
                    } else {
                        Log.i("setOnClickListener", "onItemClick: ");
                        // If ViewUtil.isThrottled reports the container as throttled under
                        // R.id.item_click_tag, the click ends here, before any statistics are sent
                        // or any page is opened.
                        if (ViewUtil.isThrottled(holder.container, R.id.item_click_tag)) {
                            Log.i("setOnClickListener", "onItemClick: return");
                            return;
                        }

                        MobclickAgent.onEvent(activity, "ppzc-spxq");
                        EcoStatisticsManager.getInstance().setCurrentPageId("003");
                        // The map returned for the model's id is filled in with extra keys below
                        // and then sent with the position as the event's index.
                        Map<String, String> result = EcoStatisticsManager.getInstance().getItemParams("" + model.id);
                        // A non-zero redirect_brand_area_id takes priority over redirect_type and
                        // opens SpecialConcertActivity with tabParam, whatever the item's own
                        // redirect settings are.
                        if (model.redirect_brand_area_id != 0) {//跳转到专场页
                            result.put("brand_area_id", "" + model.redirect_brand_area_id);
                            EcoStatisticsManager.getInstance().onEvent("002000", position, result);

                            SpecialConcertActivity.start(activity, model.redirect_brand_area_id, 0, 0, "", tabParam);
                        } else {//跳转到商品页
                            // sttag_type 6 gets only the MobclickAgent event and the page id set
                            // above; no "002000" event is sent and nothing is opened.
                            if (model.sttag_type == 6) {
                                //意味着该商品下架
                            } else {
                                result.put("brand_area_id", "" + model.brand_area_id);
                                result.put("item_id", "" + model.item_id);
                                EcoStatisticsManager.getInstance().onEvent("002000", position, result);
                                // Types 1 and 3 open a web page, and types 2 and 4 go through
                                // AliTaeUtil. Any other redirect_type sends the event but opens
                                // nothing.
                                if (model.redirect_type == 1) { //跳转h5

                                    String url = model.redirect_url;
                                    // redirect_url must be non-null here. The check is a plain
                                    // substring test, so any occurrence of "source" anywhere in
                                    // the URL skips adding it. For example, "page" with
                                    // sourceParam "s1" becomes "page?source=s1", and then
                                    // "page?source=s1&tab=item" below.
                                    if (!model.redirect_url.contains("source")) {
                                        if (model.redirect_url.contains("?")) {
                                            url = model.redirect_url + "&source=" + sourceParam;
                                        } else {
                                            url = model.redirect_url + "?source=" + sourceParam;
                                        }
                                    }

                                    url = url + "&tab=item";

                                    // shop_type 1 picks the first title, and every other value,
                                    // including 0, picks the second.
                                    String title = model.shop_type == 1 ? "淘宝商品" : "天猫商品";
                                    EcoWebViewActivity.enterActivity(activity.getApplicationContext(),
                                            url,
                                            title, false, true, true, true);
                                } else if (model.redirect_type == 2) {
                                    //淘宝短链或券跳转
                                    if (AliTaeUtil.isWithinValidPeriod(model.coupon_start_at, model.coupon_end_at)) {
                                        AliTaeUtil.openCouponPage(activity, model.coupon_url, model.item_id, model.coupon_id, model.coupon_type == 1);
                                    } else {
                                        AliTaeUtil.openItemPageWithFlag(activity, model.item_id, model.shop_type, 1,
                                                AliTaeUtil.getPlatformName(model.shop_type), sourceParam, true);
                                    }
                                } else if (model.redirect_type == 3) {
                                    //跳转h5页面
                                    String url = model.redirect_url;
                                    if (!model.redirect_url.contains("source")) {
                                        if (model.redirect_url.contains("?")) {
                                            url = model.redirect_url + "&source=" + sourceParam;
                                        } else {
                                            url = model.redirect_url + "?source=" + sourceParam;
                                        }
                                    }
                                    // The only difference from type 1 is that the tab value is
                                    // tabParam instead of the fixed item.
                                    url = url + "&tab=" + tabParam;
                                    String title = model.shop_type == 1 ? "淘宝商品" : "天猫商品";
                                    EcoWebViewActivity.enterActivity(activity.getApplicationContext(),
                                            url,
                                            title, false, true, true, true);
                                } else if (model.redirect_type == 4) {
                                    if (AliTaeUtil.isWithinValidPeriod(model.coupon_start_at, model.coupon_end_at)) {
                                        AliTaeUtil.openCouponPage(activity, model.coupon_url, model.item_id, model.coupon_id, model.coupon_type == 1);
                                    } else {
                                        AliTaeUtil.openItemPageWithFlag(activity, model.item_id, model.shop_type, 2,
                                                AliTaeUtil.getPlatformName(model.shop_type), sourceParam, true);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void bindPriceAndName(ViewHolder holder, TaeChildItemModel model, int position) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{holder, model, new Integer(position)}, this, quickRedirect, false, 2279)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, model, new Integer(position)}, this, quickRedirect, false, 2279);
        } else {
            // shop_type 2 and 1 get an icon before the name. Other shop types get a colored tag
            // before the name only when sttag_type is 5, and otherwise plain text.
            if (model.shop_type == 2) {
                SpannableUtil.setTitleWithIcon(activity, holder.titleText, model.name, R.drawable.tmail_icon, "");
            } else if (model.shop_type == 1) {
                SpannableUtil.setTitleWithIcon(activity, holder.titleText, model.name, R.drawable.taobao_icon, "");
            } else {
                if (model.sttag_type == 5) {
                    SpannableUtil.setTitleWithTag(activity, holder.titleText, model.name, "今日",
                            R.color.red_b, R.color.xiyou_tag_today_bg, 8);
                } else {
                    holder.titleText.setText(model.name);
                }
            }

            holder.originalPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal("" + model.original_price)));
            // Paint.setFlags replaces the whole flag set and so clears anti-aliasing, which is why
            // the next line turns it back on after strike-through is applied.
            holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            holder.originalPriceText.getPaint().setAntiAlias(true);  //抗锯齿
            holder.priceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatDecimal("" + model.vip_price)));

            //显示倒计时
            bindCountDown(holder, model, position);

            //显示标签状态信息
            bindStatusTag(holder, model);

            //显示商品数量提示语
            bindItemCountMsg(holder, model);
        }
    }

    private void bindItemCountMsg(ViewHolder holder, TaeChildItemModel model) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{holder, model}, this, quickRedirect, false, 2280)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, model}, this, quickRedirect, false, 2280);
        } else {
            // An empty or null message changes nothing, leaving the time layout as bindCountDown
            // set it. A non-empty one shows the layout centered, hides the timer, and replaces the
            // tag text and background.
            if (!TextUtils.isEmpty(model.item_count_msg)) {
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.timeLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                holder.countDownTimer.setVisibility(View.GONE);
                holder.timeTagText.setVisibility(View.VISIBLE);
                holder.timeTagText.setText(model.item_count_msg);
                holder.timeLayout.setBackgroundColor(activity.getResources().getColor(R.color.new_sepc_dialog_bg));
            }
        }
    }

    private void bindCountDown(ViewHolder holder, TaeChildItemModel model, int position) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{holder, model, new Integer(position)}, this, quickRedirect, false, 2281)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, model, new Integer(position)}, this, quickRedirect, false, 2281);
        } else {
            // Any non-zero timer_type first sets up a right-aligned, visible countdown with its
            // background. The checks below may then hide it again.
            if (model.timer_type == 0) {//无限时提示
                holder.timeLayout.setVisibility(View.GONE);
            } else {
                holder.timeLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.countDownTimer.setVisibility(View.VISIBLE);
                holder.timeLayout.setBackgroundColor(activity.getResources().getColor(R.color.count_down_timer_layout_background)); //有限时提示

                //超过999小时不显示
                if (model.down_count > 0 &&
                        model.down_count / 3600 <= 999) {
                    holder.timeLayout.setVisibility(View.VISIBLE);
                    holder.countDownTimer.setTime(model.down_count);
                    // timer_type 1 labels the timer as time until the start, and any other
                    // non-zero type labels it as time remaining.
                    if (model.timer_type == 1) {
                        holder.timeTagText.setText("距开始");
                    } else {
                        holder.timeTagText.setText("剩余");
                    }
                } else {
                    // When no countdown is shown, leftTopTag gets the black tab background.
                    // bindStatusTag may replace that background afterwards, depending on
                    // sttag_type.
                    SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) holder.leftTopTag, R.drawable.apk_bg_b2c_blacktab);
                    holder.timeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    //显示标签状态信息
    public void bindStatusTag(ViewHolder holder, TaeChildItemModel model) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{holder, model}, this, quickRedirect, false, 2282)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, model}, this, quickRedirect, false, 2282);
        } else {
            // Every bind resets the shade to hidden, so a recycled row that was shaded does not
            // carry that over. The switch below shows it again only for sttag_type 3, 4 and 6.
            holder.shadeLayout.setVisibility(View.GONE); //默认购买状态
            if (StringUtils.isNull(model.sttag_text)) {
                holder.leftTopTag.setVisibility(View.GONE);
            }
            // rightBottomTag shows only the first promotion text. It is cleared and hidden when
            // the list is null, empty, or the first entry is null as judged by StringUtils.isNull.
            if (model.promotion_text_arr == null) {
                holder.rightBottomTag.setText("");
                holder.rightBottomTag.setVisibility(View.INVISIBLE);
            } else {
                if (model.promotion_text_arr.size() < 1) {
                    holder.rightBottomTag.setText("");
                    holder.rightBottomTag.setVisibility(View.INVISIBLE);
                } else {
                    if (StringUtils.isNull(model.promotion_text_arr.get(0))) {
                        holder.rightBottomTag.setText("");
                        holder.rightBottomTag.setVisibility(View.INVISIBLE);
                    } else {
                        holder.rightBottomTag.setVisibility(View.VISIBLE);
                        holder.rightBottomTag.setText(model.promotion_text_arr.get(0));

                        if(viewStyle == styleTwo){
                            // In style 2, a first text of 5 or more characters after trimming
                            // hides the original price, and a shorter one shows it again. For
                            // example, a 6-character text hides the price and a 4-character one
                            // keeps it.
                            if(model.promotion_text_arr.get(0).trim().length() >= 5){
                                holder.originalPriceText.setVisibility(View.GONE);
                            }else {
                                holder.originalPriceText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
            holder.offLineText.setText(model.sttag_text);
            // The price color is reset to red on every bind, so a recycled row that was last bound
            // with sttag_type 6 (black price) gets the red color back.
            holder.priceText.setTextColor(activity.getResources().getColor(R.color.red_b));
            // No case here makes leftTopTag visible; each case hides it and sets only its
            // background. Cases 4 and 6 hide rightBottomTag. Other sttag_type values keep the
            // visibilities set earlier in this method, and getView later overrides
            // rightBottomTag's visibility anyway.
            switch (model.sttag_type) {
                case 1:
                    holder.shadeLayout.setVisibility(View.GONE);
                    holder.leftTopTag.setVisibility(View.GONE);
                    holder.rightBottomTag.setVisibility(View.VISIBLE);
                    SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) holder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
                    break;
                case 2:
                    holder.leftTopTag.setVisibility(View.GONE);
                    holder.rightBottomTag.setVisibility(View.VISIBLE);
                    holder.shadeLayout.setVisibility(View.GONE);
                    SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) holder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
                    break;
                case 3:
                    holder.shadeLayout.setVisibility(View.VISIBLE);
                    holder.leftTopTag.setVisibility(View.GONE);
                    holder.rightBottomTag.setVisibility(View.VISIBLE);
                    SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) holder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
                    break;
                case 4:
                    holder.leftTopTag.setVisibility(View.GONE);
                    holder.shadeLayout.setVisibility(View.VISIBLE);
                    holder.rightBottomTag.setVisibility(View.INVISIBLE);
                    SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) holder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
                    break;
                case 5:
                    holder.leftTopTag.setVisibility(View.GONE);
                    holder.rightBottomTag.setVisibility(View.VISIBLE);
                    holder.shadeLayout.setVisibility(View.GONE);
                    SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), (View) holder.leftTopTag, R.drawable.apk_bg_b2c_redprice);
                    break;
                case 6: //已下架商品
                    holder.shadeLayout.setVisibility(View.VISIBLE);
                    holder.leftTopTag.setVisibility(View.GONE);
                    holder.rightBottomTag.setVisibility(View.INVISIBLE);
                    SkinEngine.getInstance().setViewTextColor(activity.getApplicationContext(), holder.priceText, R.color.black_a);
                    break;
            }
        }
    }

    //绑定图片
    public void bindImages(ViewHolder holder, final TaeChildItemModel model, final int position, int viewStyle) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{holder, model, new Integer(position), new Integer(viewStyle)}, this, quickRedirect, false, 2283)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, model, new Integer(position), new Integer(viewStyle)}, this, quickRedirect, false, 2283);
        } else {
            // The picture's LayoutParams must be RelativeLayout params, or the cast fails and
            // getView's catch stops the rest of this row's binding.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.picture.getLayoutParams();
            int width;
            int height;
            if (viewStyle == styleTwo) {
                width = height = itemWidth;
            } else {
                width = height = imageSize;
            }
            params.width = width;
            params.height = height;
            holder.picture.requestLayout();
            // The shade receives the same LayoutParams object as the picture, so it is always
            // exactly the picture's size.
            holder.shadeLayout.setLayoutParams(params);

            ViewGroup.LayoutParams paramsShadeLayout = holder.timeLayout.getLayoutParams();
            // The time bar is stretched to the image width, so the countdown strip spans exactly
            // under or over the picture.
            paramsShadeLayout.width = width;

            //加载图片
            ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.picture, model.picture,
                    R.drawable.bg_transparent,
                    R.drawable.bg_transparent, R.drawable.bg_transparent, R.color.black_f, false, width, params.height, null);

            // Only row 0 sets the anchor, and only while the feature is on. The reference is kept
            // after the row is recycled and is not cleared when the feature is turned off, which
            // is why showTodaySaleTipIfNeeded checks todaySaleEnabled again.
            if (todaySaleEnabled && position == 0) {
                if (viewStyle == styleTwo) {
                    targetView = holder.rightBottomTag; //显示在第一个商品的右下角标签上
                } else {
                    targetView = holder.productTipText1; //显示在第一个商品下的提示语上
                }
            }

            if(viewStyle == styleOne){  //自定义促销位置显示图 (只显示2/5的图片)
                // One params object is reused for both loads. The tag is requested at tagSize by
                // tagSize, and then only the width changes, so the promotion image is requested at
                // promotionImageSize wide by tagSize high, for example 105 dp by 45 dp.
                final ImageLoadParams imageLoadParams = new ImageLoadParams();
                imageLoadParams.placeholderRes = R.color.trans_color;
                imageLoadParams.failureRes = R.color.trans_color;
                imageLoadParams.retryRes = R.color.trans_color;
                imageLoadParams.backgroundRes = R.color.trans_color;
                imageLoadParams.animate = false;
                imageLoadParams.scaleType = ImageView.ScaleType.CENTER;
                imageLoadParams.width = tagSize; //手动适配图片大小
                imageLoadParams.height = tagSize;
                if(!TextUtils.isEmpty(model.promotion_tag)){
                    ViewUtil.setVisible(true, holder.promotionTagImage);
                    ImageLoader.getInstance().displayImageWithParams(activity.getApplication(), holder.promotionTagImage, model.promotion_tag, imageLoadParams, null);
                }else{
                    ViewUtil.setVisible(false, holder.promotionTagImage);
                }

                imageLoadParams.width = promotionImageSize;
                if(!TextUtils.isEmpty(model.promotion_image)){
                    ViewUtil.setVisible(true, holder.promotionImage);
                    ImageLoader.getInstance().displayImageWithParams(activity.getApplication(), holder.promotionImage, model.promotion_image, imageLoadParams, null);
                }else{
                    ViewUtil.setVisible(false, holder.promotionImage);
                }
            }
        }
    }

    /**
     * Does nothing until a row at position 0 has been bound with the feature on. Calling it after
     * the list has been laid out lets the anchor report a real screen position.
     */
    public void showTodaySaleTipIfNeeded() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2284)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2284);
        } else if (todaySaleEnabled && targetView != null) {
            showTodaySaleTip(targetView);
        }
    }

    private void showTodaySaleTip(View targetView) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{targetView}, this, quickRedirect, false, 2285)) {
            PatchProxy.accessDispatchVoid(new Object[]{targetView}, this, quickRedirect, false, 2285);
        } else {
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            // A position of (0, 0) is treated as not yet laid out. Nothing is shown and
            // todaySaleNotified stays false, so a later call can try again.
            if (location[0] == 0 && location[1] == 0) {
            } else {
                if (!todaySaleNotified) {
                    if (viewStyle == styleOne) {
                        // In style 1, the popup is moved 2.5 text sizes left and 2 text sizes up
                        // from the anchor. With textSizePx of 30, an anchor at (200, 900) gives a
                        // popup at (125, 840). Style 2 keeps the anchor's x and moves up by the
                        // same 60 px.
                        new TodaySaleNotifyADView().showZhuanxiangPopup(activity, viewStyle, (int) (location[0] - 2.5 * textSizePx), location[1] - 2 * textSizePx);
                    } else {
                        new TodaySaleNotifyADView().showZhuanxiangPopup(activity, viewStyle, location[0], location[1] - 2 * textSizePx);
                    }
                    todaySaleNotified = true;
                }
            }
        }
    }

    //每个item显示时＋1
    private void recordExposure(int position) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, 2286)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(position)}, this, quickRedirect, false, 2286);
        } else {
            // Only getView calls this, after checking the position against the list size, so
            // getItem here does not go out of range.
            final TaeChildItemModel item = (TaeChildItemModel) getItem(position);
            if (item.exposureTimes > 0) {
                // Both branches increment, so each call adds exactly one to the model's count.
                item.exposureTimes++;
            } else {
                item.exposureTimes++;
            }
        }
    }

    //取曝光数据
    public List<ExposureRecordDo> collectExposureRecords() {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2287)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 2287);
        } else {
            // Drains the counters. Each model with a positive count adds one record with that
            // count, its brand area id as a string, and its item id, and then its count is reset
            // to 0. A model shown three times yields times 3 once, and is left out of the next
            // call until it is shown again.
            List<ExposureRecordDo> exList = new ArrayList();
            int len = getCount();
            for (int i = 0; i < len; i++) {
                TaeChildItemModel item = (TaeChildItemModel) getItem(i);
                if (item.exposureTimes > 0) {
                    ExposureRecordDo model = new ExposureRecordDo();
                    model.times = item.exposureTimes;
                    model.brand_area_id = "" + item.brand_area_id;
                    model.item_id = item.item_id;
                    exList.add(model);
                    item.exposureTimes = 0;
                }
            }
            return exList;
        }
    }

    /**
     * An inner class, so it reads styleTwo from the adapter. Some fields are set only for one
     * style: baseLayoutStyle2 only for style 2, and baseLayout, promotionImage and
     * promotionTagImage only for style 1. getView and bindImages touch each of these only under
     * the matching style.
     */
    class ViewHolder {
        public static ChangeQuickRedirect quickRedirect;
        private RelativeLayout baseLayout;
        private RelativeLayout baseLayoutStyle2;

        private LinearLayout container; //item容器
        private TextView offLineText;   //显示线下提示
        private LinearLayout timeLayout; //显示下架还有，倒计时，快开抢了
        private TextView timeTagText;   //倒计时标签
        private SpecialConcertCountDownTimerView countDownTimer; //倒计时
        private RelativeLayout shadeLayout;
        private LoaderImageView picture;  //商品图片
        private TextView leftTopTag;//左上角的标签
        private ImageView chooseIcon;
        private View divider;
        private View hiddenDivider;
        private TextView titleText;   //商品标题
        private TextView priceText;   //商品vip价格标签
        private TextView originalPriceText; //商品原价
        private TextView rightBottomTag; //右下角的标签
        private TextView panicBuyingButton; //立即抢购控制

        private TextView productTipText1; //商品提示1
        private TextView productTipText2; //商品提示2

        private LoaderImageView promotionTagImage; //商品自定义促销标签
        private LoaderImageView promotionImage;    //商品自定义促销图片
        /**
         * The style the holder's views were looked up for. getView compares it with the adapter's
         * current style to decide whether a recycled view can be reused.
         */
        private int boundStyle;

        public void hidePromotionTag() {
            if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2271)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2271);
            } else {
                // INVISIBLE rather than GONE, so the tag's space in the layout is kept in both
                // styles.
                rightBottomTag.setVisibility(View.INVISIBLE);
            }
        }

        public void showPromotionTag() {
            if (quickRedirect != null && PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 2272)) {
                PatchProxy.accessDispatchVoid(new Object[0], this, quickRedirect, false, 2272);
            } else {
                rightBottomTag.setVisibility(View.VISIBLE);
            }
        }

        public void bindViews(Context context, View normalView, int viewStyle) {
            if (quickRedirect != null && PatchProxy.isSupport(new Object[]{context, normalView, new Integer(viewStyle)}, this, quickRedirect, false, 2273)) {
                PatchProxy.accessDispatchVoid(new Object[]{context, normalView, new Integer(viewStyle)}, this, quickRedirect, false, 2273);
            } else {
                // Recorded before the lookups so the holder always carries the style of the layout
                // it was built from.
                boundStyle = viewStyle;
                if (viewStyle == styleTwo) {
                    baseLayoutStyle2 = (RelativeLayout) normalView.findViewById(R.id.ll_adapter_base_rly1);
                } else {
                    baseLayout = (RelativeLayout) normalView.findViewById(R.id.ll_adapter_base_rly);
                    promotionImage = (LoaderImageView) normalView.findViewById(R.id.iv_promotion_image);
                    promotionTagImage = (LoaderImageView) normalView.findViewById(R.id.iv_promotion_tag);
                }
                container = (LinearLayout) normalView.findViewById(R.id.llContainer);
                offLineText = (TextView) normalView.findViewById(R.id.tv_off_line);
                timeLayout = (LinearLayout) normalView.findViewById(R.id.rl_time);
                timeTagText = (TextView) normalView.findViewById(R.id.tvTimeTags);
                countDownTimer = (SpecialConcertCountDownTimerView) normalView.findViewById(R.id.countdown_timer);
                shadeLayout = (RelativeLayout) normalView.findViewById(R.id.rl_shade);
                picture = (LoaderImageView) normalView.findViewById(R.id.iv_image_pic);
                leftTopTag = (TextView) normalView.findViewById(R.id.tvTagsLeftTop);
                chooseIcon = (ImageView) normalView.findViewById(R.id.ivChoose);
                divider = normalView.findViewById(R.id.divider);
                hiddenDivider = normalView.findViewById(R.id.hide_divider);
                titleText = (TextView) normalView.findViewById(R.id.title);
                priceText = (TextView) normalView.findViewById(R.id.price);
                originalPriceText = (TextView) normalView.findViewById(R.id.original_price);
                rightBottomTag = (TextView) normalView.findViewById(R.id.tvTagsRightBottom);
                panicBuyingButton = (TextView) normalView.findViewById(R.id.panic_buying_btv);
                productTipText1 = (TextView) normalView.findViewById(R.id.t3_product_tip_tv1);
                productTipText2 = (TextView) normalView.findViewById(R.id.t3_product_tip_tv2);

                setupViews(context);
            }
        }

        @SuppressLint({"ResourceAsColor"})
        private void setupViews(Context context) {
        }
    }

    /**
     * Package-private so bindImages can write it and showTodaySaleTipIfNeeded can read it. It
     * stays null until row 0 is bound with the feature on.
     */
    View targetView;   //今日热销提示所依附的View
}
