/*
 * Binds a list of brand-area models to list rows. Each row is one inflated layout that holds two
 * alternative arrangements: a single large picture with header, tags, popularity and a custom tag
 * (style 1), or one big picture plus two small priced pictures (style 2). The constructor derives
 * pixel sizes from the screen width once. getView reuses rows through a ViewHolder, reapplies
 * skin, switches arrangement by area_style, sizes and loads images through loadPicture, and
 * attaches listeners through bindTrackedClick that send a statistics event and open a session
 * page. Every bound position is also reported as an exposure record through onItemExposed.
 */
package com.oblatia.ecomain.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.adapter.EcoBaseAdapter;
import com.oblatia.ecobase.entitys.ExposureRecordDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.proxy.model.SessionProxyDo;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoActivityCtrl;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecomain.R;
import com.quavolix.eco.model.BrandItemModel;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 品牌馆子条目列表的 适配器
 */
public class HuodongListAdapter extends EcoBaseAdapter {
    private static final String logTag = "BrandItemListAdapter";
    /**
     * The constructor replaces this empty list with the caller's list object itself, so getCount,
     * getItem, getItemId and the click-time title lookup all read that shared list.
     */
    private List<BrandItemModel> brandItems = new ArrayList<>();
    private String pageSource = "";

    /**
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * 图片宽度
     */
    private int itemWidth;

    /**
     * 图片高度
     */
    private int itemHeight;

    /**
     * 两个商品间的间距
     */
    private int spacing;

    private long extraId;

    /**
     * Used for inflating rows, loading images and opening pages; size, skin and image calls pass
     * its application context instead.
     */
    private Context context;

    // 大小图的长度
    private int bigImageSize;
    // 小图的长度
    private int smallImageSize;

    /**
     * Runs the two-argument constructor first, so every size field is computed before extraId is
     * stored.
     */
    public HuodongListAdapter(List<BrandItemModel> brandItems, Context context, long extraId) {
        this(brandItems, context);
        this.extraId = extraId;
    }

    /**
     * Derives all pixel sizes once from the display width; rotation or a width change is not
     * picked up afterwards.
     */
    public HuodongListAdapter(List<BrandItemModel> brandItems, Context context) {
        this.brandItems = brandItems;
        this.context = context;
        // The field initializer for horizontalMargin further down runs before this constructor
        // body, so the value assigned here is the one that stays.
        horizontalMargin = DeviceUtils.dpToPx(this.context.getApplicationContext(), 10.0F);
        screenWidth = DeviceUtils.getDisplayWidth(this.context.getApplicationContext());
        itemWidth = screenWidth - horizontalMargin * 2;
        itemHeight = DeviceUtils.dpToPx(this.context.getApplicationContext(), 110.0F);
        spacing = DeviceUtils.dpToPx(this.context.getApplicationContext(), 6.0F);
        // Style 2 splits the usable width into a big square and a column of two small squares. For
        // example, width 1080 at 3x density gives margin 30 and spacing 18, so (1080 - 60 - 18) *
        // 2 / 3 = 668 and the small size is 334.
        bigImageSize = (screenWidth - horizontalMargin * 2 - spacing) * 2 / 3;
        smallImageSize = bigImageSize / 2;
    }

    /**
     * 左右与父布局的间距
     */
    private int horizontalMargin = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Logs on every bind, so it fires again for each row scrolled back into view.
        LogUtils.d(logTag, "getView position:" + position);
        final BrandItemModel brandItemOne = brandItems.get(position);

        // Exposure is reported on every bind, including repeat binds of the same position, so the
        // listener can receive duplicates.
        onItemExposed(position);

        // 第二个实体类
        BrandItemModel brandItemTwo = null;
        if (position + 1 < getCount()) {
            brandItemTwo = brandItems.get(position);
        }

        ViewHolder viewHolder = null;
        // A null convertView means a fresh row: it is inflated with no parent and its holder is
        // cached in the tag. Otherwise the holder from an earlier bind is reused with stale
        // content that the branches below overwrite.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.today_sale_area_style_1, null);

            // 执行绑定操作
            viewHolder = new ViewHolder();
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            // 复用Tag
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Skin is applied to the views of both styles on every bind, whichever style the row ends
        // up showing.
        applySkin(viewHolder);
        // 配置所有的样式
        LogUtils.d(logTag, "area_style:" + brandItemOne.area_style);
        // Only styles 1 and 2 are handled. Any other value skips both branches, so a recycled row
        // keeps whatever an earlier row set, and a fresh row keeps the layout defaults.
        if (brandItemOne.area_style == 1) {
            // Switches six container and divider views so only the style 1 header, picture block
            // and divider are visible.
            viewHolder.showStyleOne();
            // 显示尚新节段信息
            if (brandItemOne.isShowShangxin) {
                // The section strip is shown or hidden on every bind, so a recycled row never
                // keeps an earlier row's strip.
                viewHolder.shangxinText.setText(brandItemOne.shangxinName);
                viewHolder.shangxinLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.shangxinLayout.setVisibility(View.GONE);
            }

            // 设置样式 一 的头部信息
            viewHolder.headerDesc.setText(brandItemOne.remain_time);
            viewHolder.headerTitle.setText(brandItemOne.name);
            viewHolder.headerDiscount.setText(brandItemOne.description);
            // 只设置最前面两个 tag
            if (brandItemOne.tag.size() == 0) {
                viewHolder.leftUpTagOne.setVisibility(View.GONE);
                viewHolder.leftUpTagTwo.setVisibility(View.GONE);
            } else if (brandItemOne.tag.size() == 1) {
                viewHolder.leftUpTagOne.setText(brandItemOne.tag.get(0));
                viewHolder.leftUpTagOne.setVisibility(View.VISIBLE);

                viewHolder.leftUpTagTwo.setVisibility(View.GONE);
            } else {
                viewHolder.leftUpTagOne.setText(brandItemOne.tag.get(0));
                viewHolder.leftUpTagTwo.setText(brandItemOne.tag.get(1));

                viewHolder.leftUpTagOne.setVisibility(View.VISIBLE);
                viewHolder.leftUpTagTwo.setVisibility(View.VISIBLE);
            }

            // These are the picture's own layout params. loadPicture later writes the same width
            // and height to them again and also resizes the picture's parent.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewHolder.picture.getLayoutParams();
            // 获取宽高
            int[] itemWidthHeight = UrlUtil.parseImageSize(brandItemOne.one_item_pic);
            // A null result or one without exactly two entries means no size could be read from
            // the picture URL, so a fixed 110dp height is used instead of the picture's aspect
            // ratio.
            if (itemWidthHeight == null || itemWidthHeight.length != 2) {
                // 图片没有匹配上
                itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                itemHeight = DeviceUtils.dpToPx(context.getApplicationContext(), 110.0F);
                // 设置宽高
                params1.width = itemWidth;
                params1.height = itemHeight;
            } else {
                LogUtils.d("获取图片宽高为：" + itemWidthHeight[0] + "<-->" + itemWidthHeight[1]);
                // 按图片宽高比计算高度
                itemWidth = screenWidth - horizontalMargin * 2;
                params1.width = itemWidth;
                // Height follows the picture's aspect ratio at full content width. For example, a
                // returned pair of 750 and 300 with width 1020 gives 1020 * 300 / 750 = 408.
                params1.height = itemWidth * itemWidthHeight[1] / itemWidthHeight[0];
                LogUtils.d("转换后图片宽高为：" + params1.width + "<-->" + params1.height);

                // Kept in the shared fields so the loadPicture call below uses the computed size;
                // the values stay there until the next style 1 row overwrites them.
                itemWidth = params1.width;
                itemHeight = params1.height;
            }

            // 设置人气值
            if (StringUtils.isEmpty(brandItemOne.popularity) || brandItemOne.popularity.equals("0")) {
                viewHolder.popularLayout.setVisibility(View.GONE);
            } else {
                viewHolder.popularLayout.setVisibility(View.VISIBLE);
                viewHolder.popularityText.setText(brandItemOne.popularity);
            }


            // 设置定制标签
            if (!StringUtils.isEmpty(brandItemOne.custom_tag)) {
                viewHolder.customTag.setVisibility(View.VISIBLE);
                viewHolder.customTag.setText(brandItemOne.custom_tag);
            } else {
                // INVISIBLE rather than GONE, so the tag's space stays reserved and the
                // neighbouring views do not shift when it is missing.
                viewHolder.customTag.setVisibility(View.INVISIBLE);
            }

            // 设置图片
            loadPicture(itemWidth,
                    itemHeight,
                    viewHolder.picture,
                    brandItemOne.one_item_pic, brandItemOne, brandItemTwo);

            // 设置整个样式的点击状态
            bindTrackedClick(viewHolder.picture,
                    brandItemOne.brand_area_id,
                    brandItemOne.activity_id,
                    brandItemOne.left_item_id,
                    position,
                    brandItemOne.id,
                    brandItemOne.is_coin);

            // 样式一 的头部也设置点击事件
            bindTrackedClick(viewHolder.headerOne,
                    brandItemOne.brand_area_id,
                    brandItemOne.activity_id,
                    brandItemOne.left_item_id,
                    position,
                    brandItemOne.id,
                    brandItemOne.is_coin);
        } else if (brandItemOne.area_style == 2) { // 样式二

            // Style 2 has three image targets, each with its own click. The left image and the
            // header both pass left_item_id, while the two right images pass rt_item_id and
            // rb_item_id.
            viewHolder.showStyleTwo();
            // 显示尚新节段信息
            if (brandItemOne.isShowShangxin) {
                viewHolder.shangxinText.setText(brandItemOne.shangxinName);
                viewHolder.shangxinLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.shangxinLayout.setVisibility(View.GONE);
            }

            // 样式二的头部信息
            viewHolder.rightDesc.setText(brandItemOne.remain_time);
            // Style 2 shows name and description as two title lines, where style 1 shows them as
            // title and discount text.
            viewHolder.titleTop.setText(brandItemOne.name);
            viewHolder.titleBottom.setText(brandItemOne.description);

            // 设置三个价格
            viewHolder.leftPrice.setText(brandItemOne.left_item_tag + "¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + brandItemOne.left_item_price)));
            // Only the left price is prefixed with left_item_tag. Each price is turned into a
            // string, formatted with StringUtil.formatPrice and passed through
            // EcoUtil.subZeroAndDot before "¥" is added.
            viewHolder.rightTopPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + brandItemOne.rt_item_price)));
            viewHolder.rightBottomPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice("" + brandItemOne.rb_item_price)));

            // 1、设置左边的图片显示
            loadPicture(bigImageSize,
                    bigImageSize,
                    viewHolder.leftImage,
                    brandItemOne.left_item_pic, brandItemOne, brandItemTwo);

            // 设置整个样式的点击状态
            bindTrackedClick(viewHolder.leftImage,
                    brandItemOne.brand_area_id,
                    brandItemOne.activity_id,
                    brandItemOne.left_item_id,
                    position,
                    brandItemOne.id,
                    brandItemOne.is_coin);

            // 2、右上角的图片展示
            loadPicture(smallImageSize,
                    smallImageSize,
                    viewHolder.rightImageOne,
                    brandItemOne.rt_item_pic, brandItemOne, brandItemTwo);

            // 设置整个样式的点击状态
            bindTrackedClick(viewHolder.rightImageOne,
                    brandItemOne.brand_area_id,
                    brandItemOne.activity_id,
                    brandItemOne.rt_item_id,
                    position,
                    brandItemOne.id,
                    brandItemOne.is_coin);

            // 3、右下角的图片展示
            loadPicture(smallImageSize,
                    smallImageSize,
                    viewHolder.rightImageTwo,
                    brandItemOne.rb_item_pic, brandItemOne, brandItemTwo);

            // 设置整个样式的点击状态
            bindTrackedClick(viewHolder.rightImageTwo,
                    brandItemOne.brand_area_id,
                    brandItemOne.activity_id,
                    brandItemOne.rb_item_id,
                    position,
                    brandItemOne.id,
                    brandItemOne.is_coin);

            // 样式二 的头部也设置点击事件
            bindTrackedClick(viewHolder.headerTwo,
                    brandItemOne.brand_area_id,
                    brandItemOne.activity_id,
                    brandItemOne.left_item_id,
                    position,
                    brandItemOne.id,
                    brandItemOne.is_coin);

        }
        // The same row view is returned whether it was inflated or reused, now carrying the holder
        // in its tag.
        return convertView;
    }

    /**
     * 设置pageSource
     */
    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    /**
     * 方法描述：品牌馆item的点击事件
     */
    private void bindItemClick(View view, final BrandItemModel brandItem, final int position) {
        // Opens the session page through the URI entry, passing only brand_area_id as a JSON
        // params value. Unlike bindTrackedClick, it sends no statistics event and does not choose
        // between routes.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 这里使用uri唯一入口跳转
                EcoUriHelper.handleUri(context, "oblatia:///sale/session?params="
                        + JSONUtils.buildParamJson("brand_area_id", ("" + brandItem.brand_area_id)));
            }
        });
    }

    /**
     * 设置统计的点击事件
     */
    private void bindTrackedClick(View view,
                                  final int brandAreaId,
                                  final int activityId,
                                  final int itemId,
                                  final int position,
                                  final int itemCode,
                                  final int isCoin) {

        // Each bind installs a new listener, replacing the previous one, so a recycled view always
        // opens the row it currently shows.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sets the current page before fetching the common params, so the event sent below
                // is recorded against that page.
                EcoStatisticsManager.getInstance().setCurrentPage("004");
                Map<String, Object> parmas = EcoStatisticsManager.getInstance().getCommonParams();
                parmas.put("brand_area_id", "" + brandAreaId);
                parmas.put("activity_id", "" + activityId);
                // 设置统计事件
                EcoStatisticsManager.getInstance().setActionAndSend("001000", position, parmas);
                // Only an is_coin value of exactly 1 selects the coin session route; every other
                // value, including 0 and 2, uses the sale session route.
                boolean isYoubi = isCoin == 1;
                String url = "";
                if (isYoubi)
                    url = "/youbi/session";
                else
                    url = "/sale/session";
                // 实例化 session的实体类
                SessionProxyDo sessionProxyDo = new SessionProxyDo();
                sessionProxyDo.brand_area_id = "" + brandAreaId;
                sessionProxyDo.activity_id = "" + activityId;
                sessionProxyDo.item_id = "" + itemId;
                sessionProxyDo.is_coin = "" + isCoin;
                // The title is read from the list when the click happens, not when the row was
                // bound. The range check guards against the list having shrunk in the meantime; if
                // it has, the title is left unset.
                if (position >= 0 && position < brandItems.size()) {
                    sessionProxyDo.tltle = brandItems.get(position).name;
                }
                // 跳转到下一个页面
                EcoActivityCtrl.getInstance().openProxy(context, url, sessionProxyDo);
            }
        });
    }

    @Override
    public int getCount() {
        // Counts one row per model; each row shows a single model.
        return brandItems.size();
    }

    @Override
    public Object getItem(int position) {
        return brandItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the model's own id as the row id, so two models with the same id get the same row
        // id.
        return brandItems.get(position).id;
    }

    private void setHighlightedText(TextView textView, String text) {
        // Highlights only the first run of digits in red. For example, "剩余3天" highlights "3", and
        // text with no digits is set unchanged.
        String subString = extractNumber(text);

        if (StringUtils.isEmpty(subString)) {
            textView.setText(text);
        } else {
            textView.setText(Helper.highlightText(context, text, subString, R.color.red_b));
        }
    }

    public String extractNumber(String text) {
        // Compiles the pattern on every call. find() returns the first run of consecutive digits,
        // so "12a34" yields "12".
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);

        if (matcher.find()) {
            return matcher.group(0);
        }

        // Returning an empty string rather than null lets callers test the result with isEmpty
        // alone.
        return "";
    }

    public void loadPicture(int width,
                            int height,
                            LoaderImageView imageView,
                            String url,
                            BrandItemModel brandItemTop,
                            BrandItemModel brandItemBottom) {
        // 调整imageView
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).getLayoutParams().width = width;
            ((ViewGroup) imageView.getParent()).getLayoutParams().height = height;
            ((ViewGroup) imageView.getParent()).requestLayout();
        }

        // The parent container and the image view get the same width and height, so the parent
        // wraps the image exactly. A -1 width arriving from the style 1 fallback becomes
        // MATCH_PARENT on both.
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        imageView.requestLayout();

        // A new params object is built for each call, and its width and height fields are copied
        // from the sizes just applied to the view.
        ImageLoadParams params = new ImageLoadParams();
        params.a = R.color.black_f;
        params.b = R.color.bg_transparent;
        params.c = R.color.bg_transparent;
        params.f = width;
        params.g = height;

        // Hands the URL to the shared loader with the application context and no callback, so the
        // result of the load is not observed here.
        ImageLoader.getInstance().displayImage(context.getApplicationContext(), imageView,
                url, params,
                null);
    }

    // 设置皮肤属性
    @SuppressLint("ResourceAsColor")
    private void applySkin(ViewHolder holder) {
        // A single try block wraps every skin call, so an exception in one call is printed and all
        // the calls after it are skipped for this bind.
        try {
            // 设置主布局
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), holder.styleOneLayout,
                    R.drawable.apk_all_white);
            // 设置尚新节点
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), holder.shangxinDivider,
                    R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), holder.headerTitle,
                    R.color.black_a);
            // This icon is set directly from a resource rather than through SkinEngine, so it does
            // not follow the skin.
            holder.shangxinIcon.setImageResource(R.drawable.apk_mall_redline);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), holder.leftUpTagOne,
                    R.color.white_a);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) holder.leftUpTagOne,
                    R.drawable.apk_bg_b2c_redad);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), holder.leftUpTagTwo,
                    R.color.white_a);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) holder.leftUpTagTwo,
                    R.drawable.apk_bg_b2c_orangead);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), holder.dividerOne,
                    R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) holder.popularityIcon,
                    R.drawable.apk_ic_b2c_moods);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), holder.customTag,
                    R.color.white_a);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), (View) holder.customTag,
                    R.drawable.apk_bg_b2c_redflag);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), holder.popularLayout,
                    R.drawable.apk_bg_b2c_moods);
            SkinEngine.getInstance().setTextColor(context.getApplicationContext(), holder.titleTop,
                    R.color.black_a);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), holder.leftDividerTop,
                    R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), holder.rightDividerTop,
                    R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), holder.dividerTwo,
                    R.drawable.apk_all_lineone);
            SkinEngine.getInstance().setViewBackground(context.getApplicationContext(), holder.brandItemLayout,
                    R.drawable.apk_all_white);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemExposed(int index) {
        // The base class is called first, then the record for the same index is built and passed
        // to the listener.
        super.onItemExposed(index);
        BrandItemModel event = (BrandItemModel) getItem(index);
        // getItem reads the list directly, so a null entry in the list stops the report here.
        if (event == null) {
            return;
        }
        // Records are fetched by brand_area_id as a string, so models that share an area id share
        // one record object.
        ExposureRecordDo erd = ExposureRecordDo.get("" + event.brand_area_id);
        // Only nonzero item ids are copied, so a zero id leaves whatever value the shared record
        // already holds.
        if (event.left_item_id != 0)
            erd.left_item_id = event.left_item_id + "";
        if (event.rb_item_id != 0)
            erd.rb_item_id = event.rb_item_id + "";
        if (event.rt_item_id != 0)
            erd.rt_item_id = event.rt_item_id + "";
        // Without a listener the record is still fetched and updated but never reported.
        if (getExposureRecordListener() != null) {
            getExposureRecordListener().exposureRecord(index, erd);
        }
    }

    // ============ 内部使用的类 =================================================================

    /**
     * 这是一个视图管理的类
     *
     * 配置了 通用的属性
     * 其余样式的 属性
     */
    private class ViewHolder {
        // 通用的属性
        // 根布局
        LinearLayout styleOneLayout;

        // 顶部的横条
        RelativeLayout shangxinLayout;
        ImageView shangxinIcon;
        TextView shangxinText;
        View shangxinDivider;

        // 样式一
        RelativeLayout headerOne;
        TextView headerTitle;
        TextView headerDiscount;
        TextView headerDesc;

        /**
         * Container for the style 1 picture block; showStyleOne and showStyleTwo toggle it
         * together with headerOne and dividerOne.
         */
        RelativeLayout picturesOne;
        LinearLayout leftUpTag;
        TextView leftUpTagOne;
        TextView leftUpTagTwo;
        LoaderImageView picture;

        View dividerOne;
        TextView popularityText;
        ImageView popularityIcon;
        TextView customTag;

        LinearLayout popularLayout;

        // 样式二
        RelativeLayout headerTwo;
        TextView titleTop;
        TextView titleBottom;

        /**
         * Container for the style 2 pictures; shown or hidden together with headerTwo and
         * dividerTwo.
         */
        LinearLayout picturesTwo;
        RelativeLayout leftLayout;
        LoaderImageView leftImage;
        TextView leftPrice;

        View leftDividerTop;
        LinearLayout rightLayout;
        RelativeLayout rightItemOne;
        LoaderImageView rightImageOne;
        TextView rightTopPrice;
        View rightDividerTop;
        RelativeLayout rightItemTwo;
        LoaderImageView rightImageTwo;
        TextView rightBottomPrice;

        View dividerTwo;
        TextView rightDesc;

        LinearLayout brandItemLayout;

        /**
         * 方法描述：表明使用的是样式一
         */
        public void showStyleOne() {
            // showStyleOne and showStyleTwo each set all six of the same views, so calling either
            // one fully replaces the state left by the other.
            headerTwo.setVisibility(View.GONE);
            picturesTwo.setVisibility(View.GONE);
            dividerTwo.setVisibility(View.GONE);

            dividerOne.setVisibility(View.VISIBLE);

            headerOne.setVisibility(View.VISIBLE);
            picturesOne.setVisibility(View.VISIBLE);
        }

        /**
         * 方法描述：表明使用的是样式二
         */
        public void showStyleTwo() {
            headerTwo.setVisibility(View.VISIBLE);
            picturesTwo.setVisibility(View.VISIBLE);
            dividerTwo.setVisibility(View.VISIBLE);

            headerOne.setVisibility(View.GONE);
            picturesOne.setVisibility(View.GONE);
            dividerOne.setVisibility(View.GONE);
        }

        private void bindViews(View view) {
            // 绑定 样式一
            styleOneLayout = (LinearLayout)view.findViewById(R.id.brand_item_style1);
            // Views for both styles are looked up once per inflated row, so switching style later
            // never needs another lookup.
            headerOne = (RelativeLayout) view.findViewById(R.id.brand_item_header_one);
            headerTitle = (TextView) view.findViewById(R.id.brand_item_header_title);
            headerDiscount = (TextView) view.findViewById(R.id.brand_item_header_discount);
            headerDesc = (TextView) view.findViewById(R.id.brand_item_header_des);

            picturesOne = (RelativeLayout)view.findViewById(R.id.brand_item_pictures_one);
            leftUpTag = (LinearLayout) view.findViewById(R.id.left_up_tag);
            leftUpTagOne = (TextView) view.findViewById(R.id.left_up_tag_1);
            leftUpTagTwo = (TextView)view.findViewById(R.id.left_up_tag_2);
            picture = (LoaderImageView) view.findViewById(R.id.pic);

            dividerOne = view.findViewById(R.id.divider_item_one);
            popularityText = (TextView) view.findViewById(R.id.ren_qi);
            popularityIcon = (ImageView) view.findViewById(R.id.ren_qi_tip);
            customTag = (TextView) view.findViewById(R.id.choazhi);

            popularLayout = (LinearLayout) view.findViewById(R.id.popular_ly);

            // 绑定 样式二
            headerTwo = (RelativeLayout)view.findViewById(R.id.brand_item_header_two);
            titleTop = (TextView)view.findViewById(R.id.title_top);
            titleBottom = (TextView)view.findViewById(R.id.title_bottom);

            // The left container, the two right containers and their images are the parents that
            // loadPicture resizes along with each image.
            picturesTwo = (LinearLayout) view.findViewById(R.id.brand_item_pictures_two);
            leftLayout = (RelativeLayout)view.findViewById(R.id.rl_left);
            leftImage = (LoaderImageView)view.findViewById(R.id.rl_left_iv);
            leftPrice = (TextView)view.findViewById(R.id.left_price_tv);

            leftDividerTop = view.findViewById(R.id.line3);
            rightLayout = (LinearLayout) view.findViewById(R.id.right);
            rightItemOne = (RelativeLayout)view.findViewById(R.id.right1);
            rightImageOne = (LoaderImageView)view.findViewById(R.id.right_1_iv);
            rightTopPrice = (TextView)view.findViewById(R.id.right_top_price_tv);
            rightDividerTop = view.findViewById(R.id.line4);
            rightItemTwo = (RelativeLayout)view.findViewById(R.id.right2);
            rightImageTwo = (LoaderImageView)view.findViewById(R.id.right_2_iv_2);
            rightBottomPrice = (TextView)view.findViewById(R.id.right_bottom_price_tv);
            dividerTwo = view.findViewById(R.id.divider_item_two);
            rightDesc = (TextView)view.findViewById(R.id.title_right_des);

            // 设置头部红色尚新高亮展示
            shangxinLayout = (RelativeLayout)view.findViewById(R.id.rl_shangxin);
            // The section strip views are shared by both styles, and getView shows or hides the
            // strip for either style.
            shangxinIcon = (ImageView) view.findViewById(R.id.iv_shangxin_red);

            shangxinText = (TextView) view.findViewById(R.id.tv_shagnxin);
            shangxinDivider = view.findViewById(R.id.divider_shangxin);
            // The style 2 root gets the same white skin background as the style 1 root in
            // applySkin.
            brandItemLayout = (LinearLayout)view.findViewById(R.id.brand_item_ly);
        }
    }
}
