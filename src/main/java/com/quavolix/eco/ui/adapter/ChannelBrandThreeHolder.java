/*
 * Binds a third-type brand floor from a ChannelBrandItemDo: a picture, a promotion tag image, and
 * title, subtitle and time text. It extends ChannelViewHolder rather than ChannelBrandHolder. It
 * therefore uses that class's prepare and bind pair and its setBound flag, and attaches no click
 * listener here.
 */
package com.quavolix.eco.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;

/**
 * 频道页：分场——楼层三
 */
public class ChannelBrandThreeHolder extends ChannelViewHolder<BaseRecyclerAdapter> {
    public static ChangeQuickRedirect changeQuickRedirect;
    public RelativeLayout rootLayout;
    public LoaderImageView picImage;            /** 图片*/
    public LoaderImageView brandTagImage;            /** 图片*/
    public TextView titleView;
    public TextView subtitleView;
    public TextView timeView;

    int iconSize;                               /** 图片标签大小*/

    public ChannelBrandThreeHolder(View itemView) {
        super(itemView);
        // Sets view type 6 as a literal, where the other floor holders use named constants.
        setViewType(6);
    }

    /**
     * 1.各种控件初始化
     */
    @Override
    protected void initView(View contentView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{contentView}, this, changeQuickRedirect, false, 2483)) {
            PatchProxy.accessDispatchVoid(new Object[]{contentView}, this, changeQuickRedirect, false, 2483);
            return;
        }
        // The superclass initView runs before this holder's own lookups, so its setup is done
        // first.
        super.initView(contentView);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.channel_brand_three_root);
        picImage = (LoaderImageView) contentView.findViewById(R.id.channel_brand_three_image_pic);
        brandTagImage = (LoaderImageView) contentView.findViewById(R.id.iv_brand_one_tag);
        titleView = (TextView) contentView.findViewById(R.id.channel_brand_three_title);
        subtitleView = (TextView) contentView.findViewById(R.id.channel_brand_three_subtitle);
        timeView = (TextView) contentView.findViewById(R.id.channel_brand_three_time);
    }

    /**
     * 2.准备会用到的一些东西，或者预处理一些东西
     *
     * @param adapter
     * @param position 数组中的位置
     */
    @Override
    public void prepare(BaseRecyclerAdapter adapter, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect, false, 2484)) {
            PatchProxy.accessDispatchVoid(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect, false, 2484);
            return;
        }
        setAdapter(adapter);
        // Stores the adapter, marks the holder bound and computes a 70dp size in pixels (210 px at
        // density 3), kept in iconSize.
        setBound(true);
        // 1.图片标签大小70dp
        iconSize = DeviceUtils.dip2px(getContext().getApplicationContext(), 70.0F);
    }

    /**
     * 3.绑定数据
     *
     * @param adapter
     * @param position 数组中的位置
     */
    @Override
    public void bind(BaseRecyclerAdapter adapter, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect, false, 2485)) {
            PatchProxy.accessDispatchVoid(new Object[]{adapter, new Integer(position)}, this, changeQuickRedirect, false, 2485);
            return;
        }
        // The item at the position is cast to ChannelBrandItemDo, so the adapter must hold that
        // type at every position this holder binds.
        ChannelBrandItemDo cbid = (ChannelBrandItemDo) adapter.getItem(position);
        titleView.setText(cbid.main_title);
        subtitleView.setText(cbid.sub_title);
        timeView.setText(cbid.item_text);
        // One default ImageLoadParams instance is shared by both loads, so the picture and the
        // promotion image use the same options.
        ImageLoadParams params = new ImageLoadParams();
        ImageLoader.getInstance().loadImage(getContext().getApplicationContext(), picImage, cbid.picture, params, null);
        ImageLoader.getInstance().loadImage(getContext().getApplicationContext(), brandTagImage, cbid.promotion_image, params, null);
    }
}
