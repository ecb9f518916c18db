/*
 * Shows sale categories in a RecyclerView, where each item has a name and a picture, and a tap
 * records analytics and then opens the category's redirect URL. The optional channel set by
 * setChannel decides which statistics codes a tap records, and it adds the channel id to the click
 * parameters. Both bind paths, RecyclerView's onBindViewHolder and the base adapter's
 * bindViewHolder, end in bindItem. bindItem keeps the last loaded URL in the picture's
 * image_gif_tag tag, so rebinding to the same URL skips the reload. Methods that check the static
 * changeQuickRedirect hand the call to PatchProxy when it supports that method's id, and skip
 * their own body.
 */
package com.oblatia.ecobase.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.globallistener.EcoUcoinGlobalListener;
import com.oblatia.ecobase.model.SaleCategoryDO;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.statistics.UrlToLinkType;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.BaseRecyclerAdapter;
import com.oblatia.ecobase.widget.recycle.BaseViewHolder;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 分类标签adapter
 */

public class SaleCategoryAdapter extends BaseRecyclerAdapter {
    /**
     * Static redirect that the PatchProxy checks read; while it is null, each method runs its own
     * body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private LayoutInflater inflater;
    /**
     * Null until setChannel is called; with no channel, clicks use the sale codes and no channel
     * id is added.
     */
    private SaleChannelTypeDo channel;

    /**
     * Sets the inflater that createItemHolder inflates from.
     */
    public SaleCategoryAdapter(Context context) {
        super(context);
        inflater = ViewUtil.chooseInflater(context);
        // Field initializers run before the constructor body, so recyclerListener is already
        // non-null when it is registered here.
        setOnRecyclerViewListener(recyclerListener);
    }

    /**
     * Same setup as the one-argument constructor, but the adapter starts with dataSet as its
     * items.
     */
    public SaleCategoryAdapter(Context context, LinkedList dataSet) {
        super(context, dataSet);
        inflater = ViewUtil.chooseInflater(context);
        setOnRecyclerViewListener(recyclerListener);
    }

    public void setChannel(SaleChannelTypeDo channel) {
        this.channel = channel;
    }

    /**
     * Only onItemClick does any work; long presses and child clicks are left unhandled.
     */
    private OnRecyclerViewListener recyclerListener = new OnRecyclerViewListener() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onItemClick(BaseRecyclerAdapter baseAdapter, View v, int p) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{baseAdapter, v, new Integer(p)}, this, changeQuickRedirect, false, 3425)) {
                PatchProxy.accessDispatchVoid(new Object[]{baseAdapter, v, new Integer(p)}, this, changeQuickRedirect, false, 3425);
                return;
            }
            try {
                // The Umeng event name is 1-based: a tap on position 0 logs "wdyb-hd1".
                MobclickAgent.onEvent(getContext(), "wdyb-hd" + (p + 1));
                final SaleCategoryDO centerBean = (SaleCategoryDO) baseAdapter.getItem(p);
                UrlToLinkType.getLinkTypeFromScheme(centerBean.redirect_url);
                Map<String, String> extendMap = new ArrayMap<>();
                if (null != channel) {
                    extendMap.put("channelid", String.valueOf(channel.id));
                }
                // URL query parameters are merged after channelid, so a channelid parameter in the
                // redirect URL replaces the channel's own id.
                extendMap.putAll(EcoStringUtils.parseUrlParams(centerBean.redirect_url));
                // A channel whose type is 3 records mall code "022" and click "005000"; any other
                // type, or no channel, records sale code "002" and click "002000".
                if (null != channel && channel.channel_type == 3l) {
                    //经济统计点击分类
                    EcoStatisticsManager.getInstance().setMallEventCode("022");
                    //经济统计点击"分类图标"
                    EcoStatisticsManager.getInstance().recordClick("005000", p, extendMap);
                } else {
                    //经济统计点击分类
                    EcoStatisticsManager.getInstance().setSaleEventCode("002");
                    //经济统计点击"分类图标"
                    EcoStatisticsManager.getInstance().recordClick("002000", p, extendMap);
                }
                // This inner try keeps a failure in Umeng logging from stopping the URL from
                // opening below.
                try {
                    Map<String, String> map = new HashMap<>();
                    if (null != channel) {
                        map.put(EcoStringUtils.getStringRes(R.string.event_tag_belongs_channel), channel.id + "");// 所属频道
                    }
                    // The total event and the per-position event share one tag map, which holds
                    // the channel id only when a channel is set.
                    MobclickAgent.onEvent(getContext(), "zxtm-fl", map);     //所有分类事件的总数
                    //友盟统计分类事件
                    MobclickAgent.onEvent(getContext(), "zxtm-fl" + (p + 1), map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Navigation runs last, after all logging; if the item cast or anything outside
                // the inner try throws, the outer catch only prints the stack trace and nothing
                // opens.
                EcoUcoinGlobalListener.getInstance().openUrl(getContext(), centerBean.redirect_url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onItemLongClick(BaseRecyclerAdapter baseAdapter, View v, int p) {
            return false;
        }

        @Override
        public void onItemChildClick(BaseRecyclerAdapter baseAdapter, View v, int p, int i) {

        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Creation goes through createItemHolder, so that method's patch check also covers this
        // path.
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on every holder coming from createItemHolder.
        bindItem((SaleCategoryViewHolder) holder, position);

    }

    public SaleCategoryViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 3427)) {
            return (SaleCategoryViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 3427);
        }
        // The view is inflated without a parent, so the layout_* attributes on the XML root are
        // not applied.
        View view = inflater.inflate(R.layout.today_category_item, null, false);
        return new SaleCategoryViewHolder(view);
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, int position) {
        // Both binding entry points converge on bindItem.
        bindItem((SaleCategoryViewHolder) holder, position);
    }

    public void bindItem(SaleCategoryViewHolder holder, int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 3428)) {
            PatchProxy.accessDispatchVoid(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 3428);
            return;
        }
        // This calls the base adapter's bindViewHolder, not the override above, so it does not
        // loop back into bindItem.
        super.bindViewHolder(holder, position);
        holder.title.setText(((SaleCategoryDO) getItem(position)).name);
        String url = ((SaleCategoryDO) getItem(position)).picture_url;
        Object item = holder.itemView.getTag();
        // The position tag from the previous bind only feeds this log line: "recycle success"
        // means the holder was last bound to this same position.
        if (item != null && Integer.valueOf(item.toString()) == position) {
            Log.i(getClass().getSimpleName(), "onBindViewHolder: recycle success");
        } else {
            Log.i(getClass().getSimpleName(), "onBindViewHolder: recycle fail");
        }
        // Stored for the next bind's recycle check.
        holder.itemView.setTag(position);
        Object tag = holder.picture.getTag(R.id.image_gif_tag);
        // A holder rebound to an item with the same picture_url skips displayImage; on the first
        // bind (tag null) or with a different URL, the image loads and the tag is updated.
        if (tag == null || !(tag instanceof String) || !tag.equals(url)) {
            holder.picture.setTag(R.id.image_gif_tag, url);//防止图片重复加载
            ImageLoadParams params = new ImageLoadParams();
            params.placeholderRes = R.color.bg_transparent;
            params.failureRes = 0;
            params.retryRes = 0;
            params.cornerRadius = 0;
            params.isCircle = false;
            // Width and height both come from ImageLoader.getImageSize, so the requested size is
            // square.
            params.width = ImageLoader.getImageSize(context);
            params.height = ImageLoader.getImageSize(context);
            // Only URLs that GifUtil recognises as GIFs load animated; all others keep the
            // default.
            if (GifUtil.isGif(((SaleCategoryDO) getItem(position)).picture_url)) {
                params.isAnimated = true;
            }
            ImageLoader.getInstance().displayImage(context, holder.picture, url, params, null);
        }
    }

    @Override
    public int getItemCount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3429)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3429)).intValue();
        }
        // The count is exactly the data list size, with no extra header or footer rows.
        return getDataList().size();
    }

    /**
     * bindItem fills title and picture, which findViews looks up from the item view.
     */
    public class SaleCategoryViewHolder extends BaseViewHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public TextView title;
        public LoaderImageView picture;

        public SaleCategoryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void findViews(View view) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 3426)) {
                PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 3426);
                return;
            }
            title = (TextView) view.findViewById(R.id.title);
            picture = (LoaderImageView) view.findViewById(R.id.pic);
        }
    }


}
