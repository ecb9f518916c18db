/*
 * Binds a first-type brand floor: a header, up to two corner tags, a large picture, and a
 * popularity row with a custom tag. The corner tags appear either as icon images or as text.
 * prepare stores the adapter and computes a default picture box: the screen width less 10dp on
 * each side, by a fixed 110dp height. bindData then reads the BrandItemModel at the position and
 * runs the text, tag, picture and popularity steps in turn. Finally it attaches the same click
 * action to both the picture and the header.
 */
package com.quavolix.eco.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.quavolix.eco.model.BrandItemModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

/**
 * 品牌馆-商品-楼层一
 * 使用方法:
 *   ChannelBrandOneHolder holder = new ChannelBrandOneHolder(convertView);
 *   holder.prepare(adapter, position);
 *   holder.bindData(adapter, position);
 */
public class ChannelBrandOneHolder extends ChannelBrandHolder<SaleBrandViewAdapter> {
    public static ChangeQuickRedirect changeQuickRedirect;
    RelativeLayout headerLayout;                    /** 头部-布局*/
    TextView titleView;                             /** 头部-标题*/
    TextView discountView;                          /** 头部-折扣*/
    /**
     * bindTexts puts the model's remain_time here, not its description. The description goes to
     * discountView.
     */
    TextView descriptionView;                       /** 头部-描述*/
    TextView popularityView;                        /** 热度*/
    ImageView popularityTipView;                    /** 热度提示*/
    TextView customTagView;                         /** 自定义标签*/
    LinearLayout popularLayout;                     /** 热度-布局*/

    RelativeLayout picturesLayout;                  /** 图片的布局*/
    LinearLayout leftUpTagLayout;                   /** 图片 左上角 的标签*/
    TextView tagView1;
    TextView tagView2;
    LoaderImageView tagImage1;
    LoaderImageView tagImage2;

    LoaderImageView picView;                            /** 图片 */

    /**
     * The picture box is in pixels. prepare sets it and bindPicture overwrites it, so its value
     * also depends on the last bind.
     */
    private int contentWidth;                       /** 图片的宽度*/
    private int contentHeight;                      /** 图片的高度*/
    private int screenWidth;
    private int horizontalMargin;                   /** 水平的左右间距10dp*/

    /**
     * 1.构造方法
     * @param itemView
     */
    public ChannelBrandOneHolder(View itemView) {
        super(itemView);
        // Marks this holder as the first floor type, TYPE_ONE in the base class.
        setViewType(TYPE_ONE);
    }

    /**
     * 2.各种控件初始化
     * @param contentView
     */
    @Override
    protected void initView(View contentView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{contentView}, this, changeQuickRedirect, false, 2476)) {
            PatchProxy.accessDispatchVoid(new Object[]{contentView}, this, changeQuickRedirect, false, 2476);
            return;
        }
        // Each id looked up here must exist in the layout passed in, since the bind methods use
        // these fields without null checks.
        headerLayout = (RelativeLayout) contentView.findViewById(R.id.channel_brand_one_header);
        titleView = (TextView) contentView.findViewById(R.id.channel_brand_one_header_title);
        discountView = (TextView) contentView.findViewById(R.id.channel_brand_one_header_discount);
        descriptionView = (TextView) contentView.findViewById(R.id.channel_brand_one_header_des);

        picturesLayout = (RelativeLayout) contentView.findViewById(R.id.channel_brand_one_pictures_one);
        leftUpTagLayout = (LinearLayout) contentView.findViewById(R.id.channel_brand_one_left_up_tag);
        tagView1 = (TextView) contentView.findViewById(R.id.channel_brand_one_left_up_tag_1);
        tagView2 = (TextView) contentView.findViewById(R.id.channel_brand_one_left_up_tag_2);
        tagImage1 = (LoaderImageView) contentView.findViewById(R.id.channel_brand_one_left_up_tag_img1);
        tagImage2 = (LoaderImageView) contentView.findViewById(R.id.channel_brand_one_left_up_tag_img2);
        picView = (LoaderImageView) contentView.findViewById(R.id.channel_brand_one_pic);
        popularityView = (TextView) contentView.findViewById(R.id.channel_brand_one_ren_qi);
        popularityTipView = (ImageView) contentView.findViewById(R.id.channel_brand_one_ren_qi_tip);
        customTagView = (TextView) contentView.findViewById(R.id.channel_brand_one_choazhi);

        popularLayout = (LinearLayout) contentView.findViewById(R.id.channel_brand_one_popular_ly);
    }

    /**
     * 3.准备会用到的一些东西，或者预处理一些东西
     * @param saleBrandViewAdapter
     * @param position  数组中的位置
     */
    @Override
    protected void prepare(SaleBrandViewAdapter saleBrandViewAdapter, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{saleBrandViewAdapter, new Integer(position)}, this, changeQuickRedirect, false, 2477)) {
            PatchProxy.accessDispatchVoid(new Object[]{saleBrandViewAdapter, new Integer(position)}, this, changeQuickRedirect, false, 2477);
            return;
        }
        // Stores the adapter, marks the holder loaded and computes the default picture box from
        // the application context. For example, a 1080 px screen at density 3 gives a 30 px
        // margin, a width of 1080 - 2*30 = 1020 px and a height of 110*3 = 330 px.
        setAdapter(saleBrandViewAdapter);
        setLoaded(true);
        // 获取 水平的左右间距10dp
        horizontalMargin = DeviceUtils.dip2px(CalendarUtil.context.getApplicationContext(), 10.0F);
        // 获取 屏幕的宽度
        screenWidth = DeviceUtils.getScreenWidth(CalendarUtil.context.getApplicationContext());
        // 图片的宽度 = 屏幕宽度 - 左右间距
        contentWidth = screenWidth - horizontalMargin * 2;
        // 图片的高度。固定值 110dp
        contentHeight = DeviceUtils.dip2px(CalendarUtil.context.getApplicationContext(), 110.0F);
    }

    /**
     * 4.绑定数据
     * @param saleBrandViewAdapter
     * @param position 数组中的位置
     */
    @Override
    protected void bindData(SaleBrandViewAdapter saleBrandViewAdapter, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{saleBrandViewAdapter, new Integer(position)}, this, changeQuickRedirect, false, 2478)) {
            PatchProxy.accessDispatchVoid(new Object[]{saleBrandViewAdapter, new Integer(position)}, this, changeQuickRedirect, false, 2478);
            return;
        }
        // 1.取数据
        BrandItemModel model = (BrandItemModel) saleBrandViewAdapter.getItem(position);
        // 2.绑定文字
        bindTexts(model);
        // 3.绑定标签
        bindTags(model);
        // 4.绑定图片
        bindPicture(model);
        // 5.绑定热度
        bindPopularity(model);
        // 6.绑定点击事件
        bindClickListener(getContext(), model.id, picView, model.brand_area_id, model.activity_id, model.left_item_id, position);
        // The header gets the same listener as the picture, and both carry left_item_id, so
        // tapping either one opens the same item.
        bindClickListener(getContext(), model.id, headerLayout, model.brand_area_id, model.activity_id, model.left_item_id, position);
    }

    /**
     * 绑定文本
     * @param model
     */
    private void bindTexts(BrandItemModel model) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, 2479)) {
            PatchProxy.accessDispatchVoid(new Object[]{model}, this, changeQuickRedirect, false, 2479);
            return;
        }
        // 1.倒计时
        descriptionView.setText(model.remain_time);
        // 2.标题
        titleView.setText(model.name);
        // 3.折扣
        if (!StringUtils.isNull(model.description)) {
            // A non-empty description is shown as the discount. A null or empty one hides the view
            // with GONE, so it takes no space in the header.
            discountView.setVisibility(View.VISIBLE);
            discountView.setText(model.description);
        } else {
            discountView.setVisibility(View.GONE);
        }
    }

    /**
     * 根据model 绑定标签数据
     * @param model
     */
    private void bindTags(BrandItemModel model) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, 2480)) {
            PatchProxy.accessDispatchVoid(new Object[]{model}, this, changeQuickRedirect, false, 2480);
            return;
        }
        // 1.有图片标签的时候
        if (model.tag_icons.size() > 0) {
            // Icon tags take priority. When tag_icons has any entry, both text tags are hidden;
            // the text tag list is used only when tag_icons is empty.
            tagView1.setVisibility(View.GONE);
            tagView2.setVisibility(View.GONE);
            // 1.1.只有一个图片标签
            if (model.tag_icons.size() == 1) {
                // With exactly one icon, a null or empty URL hides the first icon instead of
                // loading it. The second icon is always hidden in this branch.
                if (StringUtils.isNull(model.tag_icons.get(0))) {
                    tagImage1.setVisibility(View.GONE);
                } else {
                    tagImage1.setVisibility(View.VISIBLE);
                    // The icon box comes from UrlUtil.getIconSize on the URL, read as width at
                    // index 0 and height at index 1. It is applied before the image is loaded into
                    // the view.
                    int[] sizes = UrlUtil.getIconSize(model.tag_icons.get(0));
                    tagImage1.getLayoutParams().width = sizes[0];
                    tagImage1.getLayoutParams().height = sizes[1];
                    tagImage1.requestLayout();
                    ImageLoader.getInstance().displayImage(CalendarUtil.context.getApplicationContext(), tagImage1, model.tag_icons.get(0), 0, 0, 0, 0, false, 0, 0, null);
                }
                tagImage2.setVisibility(View.GONE);
            } else {
                // 1.2.有两个图片标签
                tagImage1.setVisibility(View.VISIBLE);
                // With two or more icons, only indexes 0 and 1 are used. Both views are made
                // visible, sized from their own URLs, and then loaded.
                tagImage2.setVisibility(View.VISIBLE);
                // 1.2.1.第一个图片标签的尺寸
                int[] sizes = UrlUtil.getIconSize(model.tag_icons.get(0));
                tagImage1.getLayoutParams().width = sizes[0];
                tagImage1.getLayoutParams().height = sizes[1];
                tagImage1.requestLayout();
                // 1.2.2.第二个图片标签的尺寸
                sizes = UrlUtil.getIconSize(model.tag_icons.get(1));
                tagImage2.getLayoutParams().width = sizes[0];
                tagImage2.getLayoutParams().height = sizes[1];
                tagImage2.requestLayout();
                // 1.2.3.下载图片
                ImageLoader.getInstance().displayImage(CalendarUtil.context.getApplicationContext(), tagImage1, model.tag_icons.get(0), 0, 0, 0, 0, false, 0, 0, null);
                ImageLoader.getInstance().displayImage(CalendarUtil.context.getApplicationContext(), tagImage2, model.tag_icons.get(1), 0, 0, 0, 0, false, 0, 0, null);
            }
        } else {
            // With no icons, both icon views are hidden, and the text tag list decides what shows,
            // from zero to two labels.
            tagImage1.setVisibility(View.GONE);
            tagImage2.setVisibility(View.GONE);
            // 2.没有标签
            if (model.tag.size() == 0) {
                tagView1.setVisibility(View.GONE);
                tagView2.setVisibility(View.GONE);
            } else if (model.tag.size() == 1) {
                // 3.有一个标签
                if (StringUtils.isNull(model.tag.get(0))) {
                    // A single text tag that is null or empty hides the first tag view as well, so
                    // no empty label shows.
                    tagView1.setVisibility(View.GONE);
                } else {
                    tagView1.setText(model.tag.get(0));
                    tagView1.setVisibility(View.VISIBLE);
                }
                tagView2.setVisibility(View.GONE);
            } else {
                // 4.有两个标签
                tagView1.setText(model.tag.get(0));
                // With two or more text tags, only the first two entries are shown and any others
                // are ignored.
                tagView2.setText(model.tag.get(1));
                tagView1.setVisibility(View.VISIBLE);
                tagView2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定图片
     * @param model
     */
    private void bindPicture(BrandItemModel model) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, 2481)) {
            PatchProxy.accessDispatchVoid(new Object[]{model}, this, changeQuickRedirect, false, 2481);
            return;
        }
        // 1.取出图片的布局参数
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) picView.getLayoutParams();
        // 2.取出图片的宽高
        int[] sizes = UrlUtil.getPictureSize(model.one_item_pic);
        // 2.1 如果取不到图片的宽高，取默认值
        if (sizes == null || sizes.length != 2) {
            // When no usable size is found (null, or not exactly two values), the width becomes
            // MATCH_PARENT and the height is reset to 110dp. These values are stored in the fields
            // and passed on to loadBrandImage.
            contentWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            contentHeight = DeviceUtils.dip2px(CalendarUtil.context.getApplicationContext(), 110.0F);
            params.width = contentWidth;
            params.height = contentHeight;
        } else {
            // 2.2 如果能获取到图片的宽高
            LogUtils.debug("获取图片宽高为：" + sizes[0] + "<-->" + sizes[1]);
            params.width = contentWidth;
            // The height keeps the picture's aspect ratio at the current width. For example, a
            // width of 1020 px and a 750x300 picture give 1020 * 300 / 750 = 408 px. Multiplying
            // before dividing keeps the integer result closer.
            params.height = contentWidth * sizes[1] / sizes[0];
            LogUtils.debug("转换后图片宽高为：" + params.width + "<-->" + params.height);
            // The fields are overwritten with the scaled box. The next bind of this holder
            // therefore starts from this width rather than the one prepare computed, unless
            // prepare runs again first.
            contentWidth = params.width;
            contentHeight = params.height;
        }
        // 3.加载图片
        loadBrandImage(getContext(), contentWidth, contentHeight, picView, model.one_item_pic, model);
    }

    /**
     * 绑定热度
     * @param model
     */
    private void bindPopularity(BrandItemModel model) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{model}, this, changeQuickRedirect, false, 2482)) {
            PatchProxy.accessDispatchVoid(new Object[]{model}, this, changeQuickRedirect, false, 2482);
            return;
        }
        if (StringUtils.isNull(model.popularity)|| model.popularity.equals("0")) {
            // Popularity is hidden with GONE when it is null, empty or the literal string "0".
            // Otherwise its text is shown.
            popularLayout.setVisibility(View.GONE);
        } else {
            popularLayout.setVisibility(View.VISIBLE);
            popularityView.setText(model.popularity);
        }
        if (StringUtils.isNull(model.custom_tag)) {
            // An empty custom tag uses INVISIBLE rather than GONE, so the view keeps its space in
            // the layout.
            customTagView.setVisibility(View.INVISIBLE);
        } else {
            customTagView.setVisibility(View.VISIBLE);
            customTagView.setText(model.custom_tag);
        }
    }

}
