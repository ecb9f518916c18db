/*
 * Binds drawer live-stream entries into rows of a single layout. Each bind fills the host name, a
 * tag icon and a background image, sets a click that reports and then opens the entry's redirect
 * URL, and reports an exposure once per item object. The image loaders share the
 * R.id.image_gif_tag view tag, which records the URL last requested for that view. Tracking maps
 * come from buildParams, and the caller then adds a 1-based floor and an action code: 1 for
 * exposure, 2 for click. Image sizes are read from resources once, in the constructor.
 */
package com.oblatia.eco.player.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quavolix.wukong.ExposeMaker;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LiveDataDetailDo;
import com.oblatia.ecobase.adapter.EcoMultiItemQuickAdapter;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.QuavolixBiAgentHelper;
import com.oblatia.ecobase.statistics.exposure.EcoExposeManager;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * drawer序列直播Adapter
 */
public class DrawerLiveAdapter extends EcoMultiItemQuickAdapter<LiveDataDetailDo, BaseViewHolder> {
    /**
     * Pixel width from drawer_live_width. loadBgImage passes it as both the requested width and
     * the requested height.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Fixed height of the tag icon. The icon's width is scaled from the size ratio found in its
     * URL.
     */
    private int tagImageSize;
    private QuavolixBiAgentHelper agentHelper;

    public DrawerLiveAdapter(Context context) {
        super(null);
        itemWidth = (int) context.getResources().getDimension(R.dimen.drawer_live_width);
        itemHeight = (int) context.getResources().getDimension(R.dimen.drawer_live_height);
        tagImageSize = (int) context.getResources().getDimension(R.dimen.dp_value_16);
        // This is the only view type registered, so convert handles just ITEM_VALUE_1.
        addItemType(ITEM_VALUE_1, R.layout.item_drawer_live);
    }

    private static final int ITEM_VALUE_1 = 1;

    @Override
    public void convert(final BaseViewHolder holder, final LiveDataDetailDo item) {
        // Rows of any other type get neither binding nor exposure.
        switch (holder.getItemViewType()) {
            case ITEM_VALUE_1:
                bindItem(holder, item);
                reportExposure(holder, item);
                break;
        }
    }

    /**
     * Loads with a transparent placeholder and error colour. An empty URL clears the image so that
     * a recycled row does not keep the previous picture.
     */
    private void loadBgImage(LoaderImageView bgImageView, String imageUrl) {
        if (bgImageView == null) return;
        if (!TextUtils.isEmpty(imageUrl)) {
            // Records the requested URL under the same tag key that loadTagImage uses for its GIF
            // check.
            bgImageView.setTag(R.id.image_gif_tag, imageUrl);
            bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            EcoImageLoaderUtils.loadImageWithPlaceholderAndError(mContext, bgImageView, imageUrl, ImageView.ScaleType.CENTER_CROP, itemWidth, itemWidth, R.color.bg_transparent, R.color.bg_transparent);
        } else {
            bgImageView.setImageResource(0);
        }

    }

    private void bindItem(BaseViewHolder holder, final LiveDataDetailDo item) {
        if (holder == null || item == null) return;

        TextView name = holder.getView(R.id.tv_live_name);
        bindHostName(name, item.host_name);

        LoaderImageView tag = holder.getView(R.id.imge_tag);
        loadTagImage(tag, item.tip_icon_pict_url);

        LoaderImageView bg = holder.getView(R.id.image_live_bg);
        loadBgImage(bg, item.img_url);


        // The listener is replaced on every bind, so it always holds the item currently shown. The
        // click is reported before navigation starts.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportClick(holder, item);
                EcoUriHelper.openUri(QuavolixFramework.getContext(), item.redirect_url);
            }
        });


    }

    private void bindHostName(TextView name, String host_name) {
        if (name == null) return;
        if (!TextUtils.isEmpty(host_name)) {
            name.setText(host_name);
        } else {
            name.setText("");
        }
    }

    private void loadTagImage(LoaderImageView imageView, String imageUrl) {
        if (imageView == null) return;

        // An empty URL takes the else branch, which clears both the image and the tag.
        if (!TextUtils.isEmpty(imageUrl)) {
            boolean isGif = false;
            if (GifUtil.isGif(imageUrl)) {
                isGif = true;
            }

            if (isGif) {
                // If this view was already asked to load the same GIF URL, the method returns and
                // the GIF is not reloaded on rebind. A different URL, or any non-GIF URL, falls
                // through and loads.
                Object gifTag = imageView.getTag(R.id.image_gif_tag);
                if (gifTag != null && (gifTag instanceof String)) {
                    if (gifTag.equals(imageUrl)) {
                        LogUtils.debug(BaseQuickAdapter.TAG, "handleTag: gifTag.equals true");

                        return;
                    } else {
                        LogUtils.debug(BaseQuickAdapter.TAG, "handleTag: gifTag.equals false");

                    }
                }
            } else {
                LogUtils.debug(BaseQuickAdapter.TAG, "handleTag: picture = " + imageUrl);
            }

            imageView.setTag(R.id.image_gif_tag, imageUrl);

            int height = tagImageSize;
            // Width stays 0 when the URL yields fewer than two numbers. For example, with
            // tagImageSize 48 and parsed sizes {90, 30}, the width is 48 * 90 / 30 = 144.
            int width = 0;

            int[] sizes = UrlUtil.parseImageSize(imageUrl);
            if (sizes != null && sizes.length > 1) {
                width = tagImageSize * sizes[0] / sizes[1];
            }

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            EcoImageLoaderUtils.loadImageWithPlaceholder(mContext, imageView, imageUrl, ImageView.ScaleType.CENTER_CROP, width, height, R.color.bg_transparent);
        } else {
            // Clearing the tag means the next GIF URL bound to this view is always loaded.
            imageView.setTag(R.id.image_gif_tag, null);
            imageView.setImageResource(0);
        }
    }

    private void reportClick(BaseViewHolder holder, LiveDataDetailDo item) {
        try {
            // Positions are 0-based, so the first row reports floor 1.
            int floor = holder.getAdapterPosition() + 1;//从1开始
            HashMap<String, Object> trackParam = buildParams(item);
            trackParam.put("floor", floor);
            trackParam.put("action", 2);//点击
            EcoExposeManager.getInstance().sendClickGa(trackParam);
        } catch (Exception e) {
            LogUtils.logThrowable(BaseQuickAdapter.TAG, e);
        }
    }

    private void reportExposure(BaseViewHolder holder, LiveDataDetailDo item) {
        if (holder == null || item == null) return;
        // Items with id 0 are never reported.
        if (item.id == 0) return;
        if (item.sendExposure) return;


        try {
            // The flag is set before tracking, so rebinding the same item object does not report
            // it again, and an exception below does not cause a retry.
            item.sendExposure = true;
            int floor = holder.getAdapterPosition() + 1;//从1开始
            HashMap<String, Object> trackParam = buildParams(item);
            trackParam.put("floor", floor);
            trackParam.put("action", 1);//曝光
            // The same map is bound to the view under "more_live" and also registered with
            // EcoExposeManager along with the floor. The floor is also stored as a view tag.
            ExposeMaker.bindExposure(holder.itemView, "more_live", trackParam, -1);
            holder.itemView.setTag(R.id.trace_data_pos, floor);
            EcoExposeManager.getInstance().trackExposure(holder.itemView, "more_live", floor, trackParam);
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * Works like reportExposure but sends through the agent helper. It does nothing until a
     * fragment is available, and it has no once-only flag.
     */
    private void reportExposureByAgent(BaseViewHolder holder, LiveDataDetailDo item) {
        if (getFragment() == null) return;
        try {
            int floor = holder.getAdapterPosition() + 1;//从1开始
            HashMap<String, Object> trackParam = buildParams(item);
            trackParam.put("floor", floor);
            trackParam.put("action", 1);//曝光
            ExposeMaker.bindExposure(holder.itemView, "more_live", trackParam, -1);
            holder.itemView.setTag(R.id.trace_data_pos, floor);
            getAgentHelper().reportExposure(holder.itemView, floor, "more_live", trackParam);
        } catch (Exception e) {
            LogUtils.logException(this.getClass().getSimpleName(), e);
        }
    }

    /**
     * Creates the helper lazily. On each call it hands the helper the adapter's fragment until the
     * helper holds one.
     */
    public QuavolixBiAgentHelper getAgentHelper() {
        if (agentHelper == null) {
            agentHelper = new QuavolixBiAgentHelper();
        }
        if (agentHelper.getFragment() == null) {
            agentHelper.setFragment(getFragment());
        }
        return agentHelper;
    }

    /**
     * 构造曝光点击数据
     */
    public HashMap<String, Object> buildParams(LiveDataDetailDo dataDetailDo) {
        // A new map is built on every call, so callers can add floor and action without affecting
        // other reports.
        HashMap<String, Object> trackParam = new HashMap<>();
        trackParam.put("event", "more_live");
        trackParam.put("live_id", dataDetailDo.id);//直播ID
        trackParam.put("live_status", dataDetailDo.live_status);//直播状态
        trackParam.put("live_market_type", dataDetailDo.live_market_type);//区分直播类型

        return trackParam;
    }

}
