/*
 * Supplies navigation tabs to an EcoFlowLayout, inflating a text or image layout for every tab
 * according to style. Each bind fills the tab and then tracks its exposure with the mall id and
 * the tab's id and name. Text tabs get 24dp side padding when their name is wider than 52dp. Image
 * tabs prefetch the picture and set it as a rounded drawable, or hide the view when loading fails.
 */
package com.oblatia.ecomain.ui.specialnew.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SpecialCommonModelV3;
import com.oblatia.ecomain.view.EcoFlowLayout;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.views.RoundedDrawable;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.fragment.BaseFragment;

import java.util.HashMap;
import java.util.List;

public class SpecialTypeTabFlowAdapter extends EcoFlowLayout.FlowAdapter<SpecialTypeTabFlowAdapter.SpecialTabFlowViewHolder> {

    /**
     * May be null, which yields zero items. The list is held by reference, and getTabList returns
     * the same list.
     */
    private List<SpecialCommonModelV3.TabTagModel> tabList;
    private Context context;
    // 分组状态 1 文字  2 图片
    private int style;
    /**
     * Owner used to scope the exposure tracking of each tab.
     */
    private BaseFragment fragment;
    private long mallId;

    public SpecialTypeTabFlowAdapter(List<SpecialCommonModelV3.TabTagModel> tabList,
                                     Context context,
                                     int style,
                                     long mallId,
                                     BaseFragment fragment) {
        this.tabList = tabList;
        this.context = context;
        this.style = style;
        this.mallId = mallId;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        return tabList == null ? 0 : tabList.size();
    }

    @Override
    public SpecialTabFlowViewHolder onCreateViewHolder(ViewGroup parent) {
        // Style 1 inflates the text layout; any other value inflates the image layout.
        View viewGroup = ViewUtil.chooseInflater(context).inflate(style == 1 ?
                R.layout.layout_special_type_tab_text_pop:
                R.layout.layout_special_type_tab_img_pop, parent, false);
        return new SpecialTabFlowViewHolder(viewGroup);
    }

    public List<SpecialCommonModelV3.TabTagModel> getTabList() {
        return tabList;
    }

    @Override
    public void onBindViewHolder(SpecialTabFlowViewHolder holder, int position) {
        // The tab is bound before tracking; tracking failures are only logged, so the tab still
        // shows.
        holder.bindTab(position);

        // add ga
        try {
            SpecialCommonModelV3.TabTagModel item = getTabList().get(position);
            HashMap<String, Object> bidata = new HashMap<>();
            // 埋点数据
            bidata.put("mall_id", mallId);
            bidata.put("navigation_id", item.id);
            bidata.put("navigation_name", item.name);
            bidata.put("event", "navigation");
            // One exposure key per position, for example bi_navigation_3 for the fourth tab.
            String tag = "bi_navigation_" + position;
            EcoGaManager.getInstance().trackFragmentExposure(fragment, holder.itemView, position, tag, bidata);
        } catch (Exception e) {
            LogUtils.printException("Exception",e);
        }
    }

    public class SpecialTabFlowViewHolder extends EcoFlowLayout.FlowViewHolder {

        public SpecialTabFlowViewHolder(View itemView) {
            super(itemView);
        }

        public void bindTab(final int position) {
            // Null entries are skipped and leave the view as it was inflated.
            SpecialCommonModelV3.TabTagModel item = tabList.get(position);
            if (item == null) {
                return;
            }
            // Dispatches on the root view class of the inflated layout, so a root that is neither
            // type is left unbound.
            if (itemView instanceof TextView) {
                String show = item.name;
                int padding24dp = context.getResources().getDimensionPixelSize(R.dimen.dp_value_24);
                int maxWidth52dp = context.getResources().getDimensionPixelSize(R.dimen.dp_value_52);
                if (!StringUtils.isNull(show)) {
                    // 文字样式, 设置padding
                    TextView textView = (TextView) itemView;
                    // Padding is only added, never removed. For example, at density 3 the limit is
                    // 156px, so a name measuring 180px gets 72px of padding on each side.
                    if (textView.getPaint().measureText(show) > maxWidth52dp) {
                        itemView.setPadding(padding24dp, 0, padding24dp, 0);
                    }
                    ((TextView) itemView).setText(show);
                }
            } else if (itemView instanceof LoaderImageView) {
                // 图片
                int width = DeviceUtils.dp2px(context, 64f);
                int height = DeviceUtils.dp2px(context, 28f);
                loadTabImage(item, (LoaderImageView) itemView);
            }
        }
    }

    /**
     * Uses transparent placeholder and error images and centers the image without cropping; GIF
     * playback is enabled only for GIF URLs.
     */
    private void loadTabImage(SpecialCommonModelV3.TabTagModel tab, final LoaderImageView itemView) {
        String url = tab.picture;
        ImageLoadParams params = new ImageLoadParams();
        params.placeholderResId = params.errorResId = R.color.transparent;
        params.backgroundResId = R.color.bg_transparent;
        params.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        final boolean isGif = GifUtil.isGif(url);
        if (isGif) {
            params.playGif = true;
        }
        // The image is prefetched rather than bound directly, and the callback sets the drawable
        // on the view itself.
        ImageLoader.getInstance().prefetchImage(context, url, params, new AbstractImageLoader.onCallBack() {
            @Override
            public void onExtend(Object... objects) {
                LogUtils.logDebug("TAG", "onExtend: ");
            }

            @Override
            public void onFail(String s, Object... objects) {
                // A failed load hides the tab instead of leaving an empty slot.
                ViewUtil.setVisible(itemView, false);
            }

            @Override
            public void onProgress(int i, int i1) {

            }

            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String s, Object... objects) {
                // A null bitmap is treated like a failure. On success the view is shown again,
                // since an earlier failure may have hidden it.
                if (bitmap == null) {
                    ViewUtil.setVisible(itemView, false);
                    return;
                }
                ViewUtil.setVisible(itemView, true);
                RoundedDrawable drawable = new RoundedDrawable(bitmap);
                // The drawable rounds the bitmap with 8dp corners and keeps the CENTER_INSIDE
                // scaling.
                drawable.setCornerRadius(DeviceUtils.dp2px(context, 8f));
                drawable.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                itemView.setImageDrawable(drawable);
            }
        });
    }

}
