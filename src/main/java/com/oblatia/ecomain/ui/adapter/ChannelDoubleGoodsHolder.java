/*
 * Binds one cell of a two-column goods list in a RecyclerView from a ChannelBrandItemDo. bindData
 * works out the cell width, tag limits and spacing from the screen width and the resources, and
 * caches them in fields. updateView reads those fields, so it depends on bindData having run for
 * this holder. updateView then fills the header picture, the today tag and, when there is no
 * advertising picture, the titles, promotion tags, prices and shop label. Each method first passes
 * its arguments to the Robust PatchProxy with changeQuickRedirect and returns at once when the
 * result reports the call as supported.
 */
package com.oblatia.ecomain.ui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.frescopainter.IFrescoImageView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.model.ItemTagsDo;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.PriceItemDo;
import com.oblatia.ecomain.utils.EcoHtmlUtils;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 双列列表
 */
public class ChannelDoubleGoodsHolder extends ChannelViewHolder<BaseRecyclerAdapter> {
    /**
     * Robust redirect handed to every PatchProxy.proxy call in this class; when it reports a call
     * as supported, the method skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String logTag = "ChannelDoubleGoodsHolder";
    //顶部图片 HeaderView
    private View topHeaderView;
    //顶部图片
    private LoaderImageView headerPicView;
    //内容视图
    private View contentsView;
    //小标签容器
    private LinearLayout tagsContainer;
    //主标题
    private TextView mainTitleView;
    //子标题
    private TextView subTitleView;
    //价格
    private TextView leftPriceView;
    //VIP 价格
    private TextView vipPriceView;
    //原价格
    private TextView originalPriceView;
    //品类
    private TextView categoryView;
    /**
     * Shown only when bindShopType finds a shop_type other than 1 or 2.
     */
    private ImageView enterSwitchView;
    //今日标签图片
    private LoaderImageView todayTagView;
    /**
     * Pixel size of R.dimen.eco_space_s; used in the cell width, header height and text-tag
     * padding.
     */
    private int spaceSmall;
    /**
     * Gap of R.dimen.eco_space_s_a added before every tag except the first when bindPromotionTags
     * sums tag widths.
     */
    private int spaceSmallAlt;
    //获取此页面允许的每个商品的宽度
    private int itemWidth;
    //最大标签的宽度
    private int tagMaxWidth;
    /**
     * Height in pixels given to promotion tag images and to the today tag; widths are scaled from
     * it.
     */
    private int tagHeight;
    //文字类型标签
    private static final int TAG_TYPE_TEXT = 2;
    //图片类型标签
    private static final int TAG_TYPE_PICTURE = 1;
    /**
     * Chosen by ViewUtil.chooseInflater in bindData.
     */
    private LayoutInflater inflater;
    //标签描边的背景
    private static final int strokeBackgroundRes = R.drawable.corner_rec_redb_stroke;
    //标签背景
    private static final int promotionBackgroundRes = R.drawable.corner_rec_bg_baokuan;

    /**
     * Builds the holder around an inflated item view.
     */
    public ChannelDoubleGoodsHolder(View itemView) {
        super(itemView);
        this.setHolderType(3);
    }

    /**
     * Caches the child views of the item layout so the binding methods can reach them without
     * further lookups.
     */
    @Override
    public void initView(View itemView) {
        if (PatchProxy.proxy(new Object[]{itemView}, this, changeQuickRedirect, false, 3302, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        contentsView = itemView.findViewById(R.id.layout_contents);
        topHeaderView = itemView.findViewById(R.id.layout_top_header);
        tagsContainer = (LinearLayout) itemView.findViewById(R.id.layout_tags_container);
        todayTagView = (LoaderImageView) itemView.findViewById(R.id.iv_today_tag);
        headerPicView = (LoaderImageView) itemView.findViewById(R.id.iv_item_header_pic);
        subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
        mainTitleView = (TextView) itemView.findViewById(R.id.tv_main_title);
        leftPriceView = (TextView) itemView.findViewById(R.id.tv_left_price);
        vipPriceView = (TextView) itemView.findViewById(R.id.tv_vip_price);
        originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_price);
        categoryView = (TextView) itemView.findViewById(R.id.tv_item_good_category);
        enterSwitchView = (ImageView) itemView.findViewById(R.id.iv_enter_switch);

    }

    /**
     * Works out the layout sizes that updateView and the tag and picture methods rely on.
     */
    @Override
    public void bindData(BaseRecyclerAdapter adapter, int position) {

        if (PatchProxy.proxy(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect, false, 3303, new Class[]{BaseRecyclerAdapter.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        setHolderContent(adapter);
        setVisibleHide(true);
        // Sizes are recomputed on every bind from the current screen width, so they follow the
        // current screen width.
        int screenWidth = DeviceUtils.getScreenWidth(getContext().getApplicationContext());
        spaceSmall = getContext().getResources().getDimensionPixelSize(R.dimen.eco_space_s);
        spaceSmallAlt = getContext().getResources().getDimensionPixelSize(R.dimen.eco_space_s_a);
        // One column is half of the screen minus one small gap; for example a 1080 px screen with
        // a 20 px gap gives (1080 - 20) / 2 = 530.
        itemWidth = (screenWidth - spaceSmall) / 2;
        // A single picture tag may take at most a third of the column, 176 px in the 530 px
        // example.
        tagMaxWidth = itemWidth / 3;
        tagHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_value_12);
        inflater = ViewUtil.chooseInflater(getContext());
    }


    /**
     * Turns null or "" into "", so callers can test length() and call setText without null checks.
     */
    private String emptyIfNull(String str) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 3304, new Class[]{String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * 设置SVIP 价格
     *
     * @param vipPriceView
     * @param item
     */
    private void setVipPrice(TextView vipPriceView, ChannelBrandItemDo item) {
        // Shows the VIP price as the currency sign plus the price with trailing zeros and dot
        // removed by EcoUtil.subZeroAndDot.
        if (PatchProxy.proxy(new Object[]{vipPriceView, item}, this, changeQuickRedirect, false, 3305, new Class[]{TextView.class, ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!TextUtils.isEmpty(item.vip_price)) {
            // An empty vip_price clears the view, so a recycled holder does not keep a previous
            // item's VIP price.
            String vipPrice = "¥" + EcoUtil.subZeroAndDot(StringUtil.toPriceString("" + item.vip_price));
            // Builds two PriceItemDo entries, 13.0F with 1 and 16.0F with the whole string length,
            // and hands them with the text to EcoHtmlUtils.buildPriceSpan.
            List<PriceItemDo> priceItemDos = new ArrayList<>();
            PriceItemDo priceItemDo = new PriceItemDo(13.0F, 1);
            priceItemDos.add(priceItemDo);
            priceItemDo = new PriceItemDo(16.0F, vipPrice.length());
            priceItemDos.add(priceItemDo);
            vipPriceView.setText(EcoHtmlUtils.buildPriceSpan(vipPrice, priceItemDos));
        } else {
            vipPriceView.setText("");
        }
    }

    /**
     * 设置item划线价，promotion_type == 4 时隐藏
     *
     * @param originalPriceView 展示容器
     * @param item              数据源
     */
    private void setOriginalPrice(TextView originalPriceView, ChannelBrandItemDo item) {
        // Shows the struck-through original price, or hides it when promotion_type is 4.
        if (PatchProxy.proxy(new Object[]{originalPriceView, item}, this, changeQuickRedirect, false, 3306, new Class[]{TextView.class, ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (item.promotion_type == 4) {
            // INVISIBLE rather than GONE keeps the view's space, so the rest of the price row does
            // not move.
            originalPriceView.setVisibility(View.INVISIBLE);
        } else {
            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.toPriceString("" + item.original_price)));
            // setFlags replaces every paint flag, so anti-aliasing has to be switched back on
            // after it.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.getPaint().setAntiAlias(true);//抗锯齿
        }
    }

    /**
     * 绑定default promotion type tags
     *
     * @param item 商品数据
     */
    private void bindPromotionTags(ChannelBrandItemDo item) {
        // Fills at most three prebuilt tag slots in tagsContainer from promotion_voarr, adding up
        // their widths so that no tag runs past the cell width.
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 3307, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        List<ItemTagsDo> itemTagsDos = item.promotion_voarr;
        // A null or empty tag list hides the whole container and leaves the slots as they were.
        if (itemTagsDos == null || itemTagsDos.size() <= 0) {
            tagsContainer.setVisibility(View.GONE);
            String msg = " hide tag container";
            LogUtils.log(logTag, msg);
            return;
        }
        //数据复用,重置,
        int childCount = tagsContainer.getChildCount();
        // Each child is a slot holding a TextView and an image view; all are hidden first so tags
        // from a previously bound item do not stay on screen.
        for (int i = 0; i < childCount; i++) {
            ViewGroup viewGroup = (ViewGroup) tagsContainer.getChildAt(i);
            if (viewGroup != null) {
                viewGroup.setVisibility(View.GONE);
                for (int j = 0; j < viewGroup.getChildCount(); j++) {
                    viewGroup.getChildAt(j).setVisibility(View.GONE);
                }
            }
        }
        // Running right edge of the tags, starting from the content area's left padding; each
        // shown tag adds its width plus a gap.
        int forthLeft = contentsView.getPaddingLeft();
        int viewIndex = 0;
        for (ItemTagsDo itemTagsDo : itemTagsDos) {
            if (itemTagsDo != null) {
                int type = itemTagsDo.type;
                String typeText = emptyIfNull(itemTagsDo.text);
                // No new slots are created, so tags beyond the inflated child count are dropped.
                if (viewIndex >= childCount) {
                    break;
                }
                ViewGroup tagViewItem = (ViewGroup) tagsContainer.getChildAt(viewIndex);
                // A slot needs at least two children; position 0 is used as the text tag and
                // position 1 as the picture tag.
                if (tagViewItem == null || tagViewItem.getChildCount() < 2) {
                    continue;
                }
                TextView tagView = (TextView) tagViewItem.getChildAt(0);
                LoaderImageView tagPictureView = (LoaderImageView) tagViewItem.getChildAt(1);
                // Slots from index 3 on, and any tag once the running edge is already past
                // itemWidth, are skipped.
                if (tagView == null || tagPictureView == null || viewIndex >= 3 || forthLeft > itemWidth) { //最多只显示3个
                    continue;
                }
                // The slot itself is made visible before the width check, while its inner text or
                // picture view is shown only if it fits.
                tagViewItem.setVisibility(View.VISIBLE);
                // A picture tag needs type TAG_TYPE_PICTURE and a picture URL; otherwise the text
                // branch is tried.
                if (type == TAG_TYPE_PICTURE && !TextUtils.isEmpty(itemTagsDo.picture)) {//图片标签
                    int[] wh;
                    int tagWidth = tagMaxWidth;
                    int tagHeight1 = tagHeight;
                    // UrlUtil.getImageSize reads width and height from the picture URL; without a
                    // two-element result the width falls back to tagMaxWidth.
                    wh = UrlUtil.getImageSize(itemTagsDo.picture);
                    if (wh != null && wh.length == 2) {
                        //维持当前的宽高比
                        tagWidth = (wh[0] * tagHeight1 / wh[1]);
                        tagWidth = tagWidth > tagMaxWidth ? tagMaxWidth : tagWidth;
                    }
                    // The first tag adds no gap; later tags add spaceSmallAlt before their width.
                    forthLeft += ((viewIndex == 0 ? 0 : spaceSmallAlt) + tagWidth);
                    if (forthLeft <= itemWidth) {
                        tagPictureView.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = tagPictureView.getLayoutParams();
                        // Layout params are reassigned only when the width changed, which avoids a
                        // relayout on rebinding the same size.
                        if (params.width != tagWidth) {
                            params.width = tagWidth;
                            params.height = tagHeight1;
                            tagPictureView.setLayoutParams(params);
                        }
                        loadTagImage(itemTagsDo.picture, tagPictureView, tagWidth, tagHeight1);
                    }
                } else if (itemTagsDo.is_text && typeText.length() > 0) {
                    tagView.setText(typeText);
                    //图片类型标签用填充背景, 其他用描边背景
                    if (type == TAG_TYPE_PICTURE) {
                        tagView.setBackgroundResource(promotionBackgroundRes);
                        tagView.setTextColor(getContext().getResources().getColor(R.color.white_a));
                    } else {
                        tagView.setBackgroundResource(strokeBackgroundRes);
                        tagView.setTextColor(getContext().getResources().getColor(R.color.white_a));
                    }
                    // A text tag's width is its measured text width plus spaceSmall on each side;
                    // with a 60 px text and a 20 px gap, a second tag adds spaceSmallAlt + 40 +
                    // 60.
                    forthLeft += ((viewIndex == 0 ? 0 : spaceSmallAlt) + spaceSmall * 2
                            + tagView.getPaint().measureText(typeText));
                    if (forthLeft <= itemWidth) {
                        tagView.setVisibility(View.VISIBLE);
                    }
                }
                // The slot is tagged with the tag text, or "" when it has none.
                tagViewItem.setTag(typeText);
            }
            // Only reached for entries that were not skipped by a continue, and also for null
            // entries.
            viewIndex += 1;
        }
        //有可见标签时显示容器, 否则隐藏
        for (int i = 0; i < childCount; i++) {
            // Shows the container as soon as one slot is visible; if the last slot is reached with
            // none visible, the container is hidden. With no children at all, its visibility is
            // left unchanged.
            View childAt = tagsContainer.getChildAt(i);
            if (childAt != null && childAt.getVisibility() == View.VISIBLE) {
                tagsContainer.setVisibility(View.VISIBLE);
                break;
            }
            if (i == childCount - 1) {//全部隐藏
                tagsContainer.setVisibility(View.GONE);
                String msg = " hide tag container";
                LogUtils.log(logTag, msg);
            }
        }
    }

    /**
     * Loads a promotion tag picture stretched with FIT_XY to exactly the computed tag size; an
     * empty URL or null view does nothing.
     */
    private void loadTagImage(String url, IFrescoImageView imageView, int tagWidth, int tagHeight) {
        if (PatchProxy.proxy(new Object[]{url, imageView, new Integer(tagWidth), new Integer(tagHeight)}, this, changeQuickRedirect, false, 3308, new Class[]{String.class, IFrescoImageView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.placeholder = R.color.black_f;
        loadParams.errorholder = R.color.bg_transparent;
        loadParams.retryholder = R.color.bg_transparent;
        loadParams.anim = false;
        loadParams.scaleType = ImageView.ScaleType.FIT_XY;

        loadParams.width = tagWidth;
        loadParams.height = tagHeight;

        // The decode size matches the view size worked out in bindPromotionTags.
        ImageLoader.getInstance().displayImage(getContext(), imageView, url, loadParams, null);
    }

    //展示 店铺类型
    private void bindShopType(TextView categoryView, ChannelBrandItemDo item) {
        // Sets one of three fixed labels: one for shop_type 2, one for shop_type 1 and one for any
        // other value.
        if (PatchProxy.proxy(new Object[]{categoryView, item}, this, changeQuickRedirect, false, 3309, new Class[]{TextView.class, ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (item.shop_type == 2) {
            categoryView.setText("天猫");
        } else if (item.shop_type == 1) {
            categoryView.setText("淘宝");
        } else {
            categoryView.setText("专场");
        }
        int visibility = View.VISIBLE;
        // The enter icon is shown only for the third, catch-all shop type.
        if (item.shop_type == 2 || item.shop_type == 1) {//淘宝,天猫时跳转图标隐藏
            visibility = View.GONE;
        }
        enterSwitchView.setVisibility(visibility);
    }

    /**
     * Chooses the header picture URL, hides the subtitle and content area when the advertising
     * picture is used, and sizes and loads the header.
     */
    private void bindHeaderPicture(ChannelBrandItemDo item, int position) {
        if (PatchProxy.proxy(new Object[]{item, new Integer(position)}, this, changeQuickRedirect, false, 3310, new Class[]{ChannelBrandItemDo.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Both views are made visible first so a recycled holder does not keep them hidden from an
        // earlier advertising item.
        subTitleView.setVisibility(View.VISIBLE);
        contentsView.setVisibility(View.VISIBLE);
        boolean isCombine = false;
        String headPicUrl = "";
        if (!TextUtils.isEmpty(item.picture) || !TextUtils.isEmpty(item.adv_picture)) {
            //联合模式
            if (!TextUtils.isEmpty(item.adv_picture)) {//广告图片优先
                isCombine = true;
                subTitleView.setVisibility(View.GONE);
                contentsView.setVisibility(View.GONE);
                headPicUrl = item.adv_picture;
            } else {
                headPicUrl = item.picture;
            }
        }
        // Without a URL the header views keep their current size and no load starts.
        if (TextUtils.isEmpty(headPicUrl)) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = headerPicView.getLayoutParams();
        final int headPicWidth;
        if (!isCombine) {
            headPicWidth = itemWidth;
        } else {
            // With the advertising picture, the content area's height from
            // R.dimen.layout_height_channel_double_item_contents is added, since that area is
            // hidden.
            headPicWidth = (int) (itemWidth + getContext().getResources().getDimension(R.dimen.layout_height_channel_double_item_contents));
        }
        final int headPicHeight;
        // Even and odd positions get different sizes; with itemWidth 530 and spaceSmall 20, even
        // gives 530 + 30 = 560 and odd gives 530 + 10 = 540.
        if (position % 2 == 0) {
            headPicHeight = itemWidth + spaceSmall * 3 / 2;
        } else {
            headPicHeight = itemWidth + spaceSmall / 2;
        }
        // The same two values are written to the picture and header containers and used as the
        // decode size, so the image request matches the view.
        if (layoutParams != null) {
            layoutParams.height = headPicWidth;
            layoutParams.width = headPicHeight;
        }
        ViewGroup.LayoutParams topHeaderParams = topHeaderView.getLayoutParams();
        if (topHeaderParams != null) {
            topHeaderParams.width = headPicHeight;
            topHeaderParams.height = headPicWidth;
        }
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.placeholder = R.color.black_f;
        loadParams.errorholder = R.color.bg_transparent;
        loadParams.retryholder = R.color.bg_transparent;
        loadParams.anim = false;

        loadParams.width = headPicHeight;
        loadParams.height = headPicWidth;

        // CENTER_CROP fills the header and crops overflow instead of stretching as the tag images
        // do.
        loadParams.scaleType = ImageView.ScaleType.CENTER_CROP;
        ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), headerPicView, headPicUrl, loadParams, null);
    }

    /**
     * Shows the today tag at tagHeight with a width taken from the URL's image size, or tagHeight
     * * 2 when no size is found, and hides it when the URL is empty.
     */
    private void bindTodayTag(String todayTagUrl) {
        if (PatchProxy.proxy(new Object[]{todayTagUrl}, this, changeQuickRedirect, false, 3311, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (todayTagView != null && !TextUtils.isEmpty(todayTagUrl)) {
            int tagWidth = tagHeight * 2;
            int tagHeight1 = tagHeight;
            int[] wh = UrlUtil.getImageSize(todayTagUrl);
            if (wh != null && wh.length > 1) {
                tagWidth = (wh[0] * tagHeight1 / wh[1]);
            }
            todayTagView.setVisibility(View.VISIBLE);
            loadTodayTagImage(todayTagUrl, todayTagView, tagWidth, tagHeight1);
        } else if (todayTagView != null) {//隐藏图片
            todayTagView.setVisibility(View.GONE);
        }
    }

    /**
     * Same loading setup as loadTagImage, applied to the today tag view.
     */
    private void loadTodayTagImage(String url, IFrescoImageView todayTagView, int tagWidth, int tagHeight) {
        if (PatchProxy.proxy(new Object[]{url, todayTagView, new Integer(tagWidth), new Integer(tagHeight)}, this, changeQuickRedirect, false, 3312, new Class[]{String.class, IFrescoImageView.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(url) || todayTagView == null) {
            return;
        }
        ImageLoadParams loadParams = new ImageLoadParams();
        loadParams.placeholder = R.color.black_f;
        loadParams.errorholder = R.color.bg_transparent;
        loadParams.retryholder = R.color.bg_transparent;
        loadParams.anim = false;
        loadParams.scaleType = ImageView.ScaleType.FIT_XY;

        loadParams.width = tagWidth;
        loadParams.height = tagHeight;

        ImageLoader.getInstance().displayImage(getContext(), todayTagView, url, loadParams, null);
    }

    /**
     * Shows each title only when it has text and hides it otherwise, so empty titles take no
     * space.
     */
    private void bindTitles(ChannelBrandItemDo item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 3313, new Class[]{ChannelBrandItemDo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (item != null) {
            String mainTitle = emptyIfNull(item.name);
            if (mainTitle.length() > 0) {
                mainTitleView.setVisibility(View.VISIBLE);
                mainTitleView.setText(mainTitle);
            } else {
                mainTitleView.setVisibility(View.GONE);
            }
            String subTitle = emptyIfNull(item.sub_name);
            if (subTitle.length() > 0) {
                subTitleView.setVisibility(View.VISIBLE);
                subTitleView.setText(subTitle);
            } else {
                subTitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the item at position; a null item leaves the previous binding in place.
     */
    @Override
    public void updateView(BaseRecyclerAdapter adapter, int position) {
        if (PatchProxy.proxy(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect, false, 3314, new Class[]{BaseRecyclerAdapter.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ChannelBrandItemDo item = (ChannelBrandItemDo) adapter.getItem(position);
        if (item != null) {
            // A null new_brand_picture becomes "", which bindTodayTag treats as hide.
            bindTodayTag(emptyIfNull(item.new_brand_picture));
            // Runs before the content checks below, since it also resets subtitle and content
            // visibility.
            bindHeaderPicture(item, position);
            // Without an advertising picture the content area is filled; with one it stays hidden
            // and only the header picture is shown.
            if (TextUtils.isEmpty(item.adv_picture)) {//有广告图片时不显示内容区域
                contentsView.setVisibility(View.VISIBLE);
                bindTitles(item);
                bindPromotionTags(item); // 标签列表
                // The price text is shown as given, without the currency formatting used for the
                // VIP and original prices.
                if (emptyIfNull(item.price_text).length() > 0) {
                    leftPriceView.setVisibility(View.VISIBLE);
                    leftPriceView.setText(emptyIfNull(item.price_text));
                } else {
                    leftPriceView.setVisibility(View.GONE);
                }
                setVipPrice(vipPriceView, item);
                setOriginalPrice(originalPriceView, item);
                bindShopType(categoryView, item);
            } else {
                contentsView.setVisibility(View.GONE);
            }
        }

    }
}
